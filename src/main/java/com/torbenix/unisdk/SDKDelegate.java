package com.torbenix.unisdk;

/** Takes what a vendor answers to an async call, to hand it back to the page. */
public interface SDKDelegate {
    void onAsyncCallResult(String sdkName, int callbackId, String result, byte[] binary);
}
