package com.torbenix.unisdk.ralvidor;

import org.json.JSONObject;

/**
 * Takes the result of one page call (its callbackId) back to the vendor: the ad status, its data,
 * and an error code (0 for success) with its message.
 */
public interface ProxyCallback {

    void onAsyncCallback(int callbackId, int status, JSONObject adData, int errorCode, String errorMsg);
}
