/*
 * Uploads log strings to the server as one JSON request and reports the outcome to an optional
 * listener. Each string that parses as a JSON object is expanded into one entry per key, and any
 * other string is sent unchanged. The payload holds the entries under logs plus the SDK's app id.
 * Success is signalled only on HTTP 200. Other status codes, callback exceptions and errors while
 * building or sending the request all go to onUploadFailed.
 */
package cn.ralvidor.ejoya.stat;

import cn.ralvidor.ejoya.net.INetworkCallBack;
import cn.ralvidor.ejoya.net.SiriusServer;
import cn.ralvidor.ejoya.net.dto.IRequest;
import cn.ralvidor.ejoya.net.dto.IResponse;
import cn.ralvidor.ejoya.router.SdkManager;
import cn.ralvidor.ejoya.setting.NetConstants;
import cn.normero.library.stat.log.NGLog;

import com.ralvidor.aclog.IAcLogReport;
import com.ralvidor.aclog.IAcLogReportListener;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Iterator;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class BizLogReport implements IAcLogReport {

    private NGLog LOGGER = NGLog.createNGLog(BizLogReport.class.getName());

    @Override
    public void upload(String content, final IAcLogReportListener iAcLogReportListener) {
        // A single log is wrapped in a list so both overloads share one request path.
        List<String> list = new ArrayList<>();
        list.add(content);
        upload(list, iAcLogReportListener);
    }


    @Override
    public void upload(Collection<String> content, final IAcLogReportListener iAcLogReportListener) {
        // The outer try catches failures before the request is handed off, such as JSON errors or
        // a callServer that throws, so the listener still hears of them.
        try {
            JSONArray jsonArray = new JSONArray();
            for (String item : content) {
                try {
                    JSONObject jsonObject = new JSONObject(item);
                    // 如果是json数据则需要特殊处理
                    Iterator<String> it = jsonObject.keys();
                    // Each key/value pair becomes its own entry of the form key + "pv=" + value +
                    // a backtick; for example, {"a":"3"} gives "apv=3`".
                    while (it.hasNext()) {
                        String key = it.next();
                        jsonArray.put(key + "pv=" + jsonObject.optString(key) + "`");
                    }
                } catch (JSONException e) {
                    // 不是json类数据，使用原生的数据
                    jsonArray.put(item);
                }
            }
            JSONObject json = new JSONObject();
            json.put("logs", jsonArray);
            json.put("appId", SdkManager.getInstance().getAppId());
            // 调用服务端接口
            SiriusServer.callServer(NetConstants.sdkBizLog, json,
                    new INetworkCallBack() {
                        @Override
                        public void onResponse(IRequest request,
                                               IResponse response) {
                            int state = response.getStatusCode();
                            if (state == 200) {
                                // 释放连接
                                try {
                                    // The response is closed only on the 200 path, and a close
                                    // failure is logged while success is still reported.
                                    response.close();
                                } catch (IOException ec) {
                                    LOGGER.e(ec);
                                }
                                if (iAcLogReportListener != null) {
                                    iAcLogReportListener.onUploadSuccess();
                                }
                            } else {
                                // 网络错误
                                if (iAcLogReportListener != null) {
                                    // The status code goes into the failure message, for example
                                    // "network fail code:500".
                                    iAcLogReportListener.onUploadFailed(new Exception("network fail code:" + state));
                                }
                            }
                        }

                        @Override
                        public void onException(Exception e) {
                            if (iAcLogReportListener != null) {
                                iAcLogReportListener.onUploadFailed(e);
                            }
                            LOGGER.e(e);
                        }
                    });

        } catch (Exception e) {
            // 请求数据组装出错
            if (iAcLogReportListener != null) {
                iAcLogReportListener.onUploadFailed(e);
            }
        }
    }
}
