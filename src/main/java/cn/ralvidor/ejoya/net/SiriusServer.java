/*
 * Builds server URLs from the configured host and sends JSON bodies to them. init makes the
 * blocking startup call and returns its data object. callServer sends asynchronously through a
 * callback, and callServerSync returns a completed future. Each call puts a fresh UUID id in its
 * query string.
 */
package cn.ralvidor.ejoya.net;

import cn.ralvidor.ejoya.net.dto.IRequest;
import cn.ralvidor.ejoya.net.dto.IResponse;
import cn.ralvidor.ejoya.net.dto.SecureRequest;
import cn.ralvidor.ejoya.net.dto.SiriusServerInitRequest;
import cn.ralvidor.ejoya.router.AppStatus;
import cn.ralvidor.ejoya.router.DeviceStatus;
import cn.ralvidor.ejoya.setting.Constants;
import cn.ralvidor.ejoya.util.SDKUtil;
import cn.normero.library.stat.log.NGLog;

import java.util.UUID;
import java.util.concurrent.Future;

import org.json.JSONException;
import org.json.JSONObject;

public class SiriusServer {

    private static final NGLog LOGGER = NGLog.createNGLog(SiriusServer.class.getName());
    private static final String SERVER_HTTP_URL = Constants.CONFIG.sServerHost;
    private static INetworkClient client = NetworkClientImpl.getInstance();

    /**
     * Blocks the caller, since the High-priority submit runs the request on this thread. Success
     * means the decimal form of state.code starts with "200": 20000000 passes, while 404 or a
     * missing code (read as 0) fails. A failing code, bad JSON or missing data yields null.
     * Failures in the request itself come out of get() as ExecutionException.
     */
    public static JSONObject init(String appId, AppStatus appStatus, DeviceStatus deviceStatus) throws Exception {
        final String id = UUID.randomUUID().toString();
        final String url = SERVER_HTTP_URL + "sdk.sys.init" + "?id=" + id + "&sb=" + 230811095024L;

        JSONObject body = new JSONObject();
        try {
            body.put("id", id);
            JSONObject data = new JSONObject();
            data.put("appId", appId);

            body.put("data", data);
            body.put("client", SDKUtil.clientParam(appStatus, deviceStatus, url));
        } catch (JSONException e) {
            LOGGER.e(e);
        }
        SiriusServerInitRequest request =
                new SiriusServerInitRequest(url, IRequest.Method.POST, body);
        request.setAutoClose(false);
        Future<IResponse> responseFuture = client.submit(request, INetworkClient.Priority.High);
        IResponse response;
        try {
            response = responseFuture.get();
            JSONObject responseJSON = new JSONObject(response.getStringContent());
            Long code = responseJSON
                    .getJSONObject("state")
                    .optLong("code", 0);
            if (code.toString().indexOf("200") == 0) {
                return responseJSON.getJSONObject("data");
            } else {
                LOGGER.e("code=" + code + " body=" + body.toString());
                return null;
            }
        } catch (JSONException e) {
            LOGGER.e(e);
        }
        return null;
    }

    // Sends the body on the secure channel from a pool thread; the answer goes to callBack.
    public static void callServer(String url, JSONObject body, INetworkCallBack callBack) {
        // Strips one leading slash, so "/sdk/x" and "sdk/x" build the same URL.
        if (url.indexOf("/") == 0)
            url = url.substring(1);
        final String id = UUID.randomUUID().toString();
        url = SERVER_HTTP_URL + url + "?id=" + id + "&sb=" + 230811095024L;
        client.submit(new SecureRequest(url, body), callBack);
    }

    /**
     * Exceptions from the request are held in the returned future and thrown by get() as
     * ExecutionException.
     */
    public static Future<IResponse> callServerSync(String url, JSONObject body) {
        if (url.indexOf("/") == 0)
            url = url.substring(1);
        final String id = UUID.randomUUID().toString();
        url = SERVER_HTTP_URL + url + "?id=" + id + "&sb=" + 230811095024L;
        // Sent on this thread: the future is complete when it is returned.
        return client.submit(new SecureRequest(url, body));
    }

}
