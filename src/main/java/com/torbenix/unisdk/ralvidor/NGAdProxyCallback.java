package com.torbenix.unisdk.ralvidor;

import org.json.JSONObject;

/**
 * What an AdTask reports to the proxy: results for a page call, and that its ad is done.
 */
public interface NGAdProxyCallback extends ProxyCallback {

    /**
     * The ad is closed or failed: its id is free to load again.
     */
    void onFinishedAd(String adId);

    void onAsyncCallbackSucc(int callbackId, int code, JSONObject result);

    void onAsyncCallbackError(int callbackId, int status, int code, String msg);
}
