/*
 * Sends a byte array as an HTTP POST body and reports whether the server answered 200. The request
 * uses 15-second connect and read timeouts and sets each header map entry as a request property.
 * Any Throwable is logged and turned into false, the response body is not read, and finally
 * disconnects whenever a connection was opened.
 */
package cn.normero.library.util;

import cn.normero.library.stat.log.NGLog;

import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.Map;

public class HttpUtil {
    private static final NGLog LOGGER = NGLog.createNGLog(HttpUtil.class.getName());

    /**
     * 发送post请求
     * 
     * @param httpUrl
     * @param header
     * @param data
     * @return
     */
    public static boolean httpPostRequest(String httpUrl, Map<String, String> header, byte data[]) {
        HttpURLConnection httpURLConnection = null;
        boolean isSuccess = false;
        try {
            URL url = new URL(httpUrl);
            httpURLConnection = (HttpURLConnection) url.openConnection();
            httpURLConnection.setRequestMethod("POST");
            httpURLConnection.setConnectTimeout(15000);
            httpURLConnection.setReadTimeout(15000);

            httpURLConnection.setDoInput(true);
            httpURLConnection.setDoOutput(true);
            if (header != null) {
                for (java.util.Map.Entry<String, String> entry : header.entrySet()) {
                    httpURLConnection.setRequestProperty(entry.getKey(), entry.getValue());
                }
            }
            // Getting the output stream opens the connection, so the method, timeouts and headers
            // must all be set before this line.
            OutputStream outputStream = httpURLConnection.getOutputStream();
            outputStream.write(data);
            outputStream.flush();
            outputStream.close();
            // getResponseCode sends the request and waits for the status. Only exactly 200 counts
            // as success, so 201 or 204 give false.
            int code = httpURLConnection.getResponseCode();
            LOGGER.d("httpPostRequest result:%d ,url:%s", code, httpUrl);
            isSuccess = code == 200;
        } catch (Throwable e) {
            LOGGER.e("httpPostRequest error! exception:%s, msg:%s", e.toString(), e.getMessage());
        } finally {
            if (httpURLConnection != null) {
                httpURLConnection.disconnect();
            }
        }
        return isSuccess;
    }

}
