/*
 * Base class for bridge services that supplies empty lifecycle hooks, a non-sync default and a
 * false URL-override default, leaving only execute to implement. ServiceEntry.createService fills
 * mBridge and mWebView right after construction. The success and error helpers either take a
 * prepared ServiceResult or wrap a message in one with OK or ERROR status, then send its success
 * or error callback string for the given callbackId through the bridge. They need setContext to
 * have run first, as a null mBridge would throw NullPointerException.
 */
package cn.ralvidor.ejoya.webview.api;

import android.content.Intent;
import android.webkit.WebView;

import org.json.JSONObject;

public abstract class Service implements IService {

    public String id;
    public BridgeInterface mBridge;
    public WebView mWebView;

    public String getId() {
        return id;
    }

    public void setContext(BridgeInterface context) {
        mBridge = context;
    }

    public void setView(WebView webView) {
        mWebView = webView;
    }

    public abstract ServiceResult execute(String action, JSONObject params, String callbackId);

    public void onPause(boolean multitasking) {
    }

    public void onResume(boolean multitasking) {
    }

    public void onNewIntent(Intent intent) {
    }

    public void onActivityResult(int requestCode, int resultCode, Intent intent) {
    }

    public void onMessage(String id, Object data) {
    }

    public void onDestroy() {
    }

    /**
     * Returning false lets ServiceManager.exec run actions on a background task when the caller
     * asks for async; override to force inline execution.
     */
    public boolean isSync(String action) {
        return false;
    }

    public void sendJavascript(String statement) {
        mBridge.sendJavascript(statement);
    }

    public void success(ServiceResult pluginResult, String callbackId) {
        mBridge.sendJavascript(pluginResult.toSuccessCallbackString(callbackId));
    }

    public void success(JSONObject message, String callbackId) {
        mBridge.sendJavascript(new ServiceResult(ServiceResult.Status.OK, message).
                toSuccessCallbackString(callbackId));
    }

    public void success(String message, String callbackId) {
        mBridge.sendJavascript(new ServiceResult(ServiceResult.Status.OK, message).
                toSuccessCallbackString(callbackId));
    }

    public void error(ServiceResult pluginResult, String callbackId) {
        mBridge.sendJavascript(pluginResult.toErrorCallbackString(callbackId));
    }

    public void error(JSONObject message, String callbackId) {
        mBridge.sendJavascript(new ServiceResult(ServiceResult.Status.ERROR, message).
                toErrorCallbackString(callbackId));
    }

    public void error(String message, String callbackId) {
        mBridge.sendJavascript(new ServiceResult(ServiceResult.Status.ERROR, message).
                toErrorCallbackString(callbackId));
    }

    public boolean onOverrideUrlLoading(String url) {
        return false;
    }

}
