/*
 * Runs a named server call through SiriusServer.callServer with JSON params and adapts its network
 * callback to the simpler Callback interface. A null callback makes the call fire-and-forget.
 */
package cn.ralvidor.ejoya.webview.api;

import cn.ralvidor.ejoya.net.INetworkCallBack;
import cn.ralvidor.ejoya.net.SiriusServer;
import cn.ralvidor.ejoya.net.dto.IRequest;
import cn.ralvidor.ejoya.net.dto.IResponse;

import org.json.JSONObject;

public class CallServerDelegate {

    public interface Callback {
        void onReturn(Object[] args);
        void onException(Exception e);
    }
    public static void exec(String method, JSONObject params, Callback callback) {
        SiriusServer.callServer(method, params, new INetworkCallBack() {
            @Override
            public void onResponse(IRequest request, IResponse response) {
                if (callback != null) {
                    try {
                        // onReturn receives the response body string at index 0 and the status
                        // code at index 1; an exception while reading them goes to onException
                        // instead.
                        callback.onReturn(new Object[]{response.getStringContent(), response.getStatusCode()});
                    } catch (Exception e) {
                        callback.onException(e);
                    }
                }
            }

            @Override
            public void onException(Exception e) {
                if (callback != null) {
                    callback.onException(e);
                }
            }
        });
    }


}
