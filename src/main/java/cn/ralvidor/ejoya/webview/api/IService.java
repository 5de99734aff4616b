/*
 * Contract that ServiceManager drives: execute runs an action, the on* methods receive lifecycle
 * and message fan-out, setContext and setView inject the bridge and web view, and isSync and
 * onOverrideUrlLoading steer dispatch.
 */
package cn.ralvidor.ejoya.webview.api;

import android.content.Intent;
import android.webkit.WebView;

import org.json.JSONObject;

public interface IService {
    ServiceResult execute(String action, JSONObject params, String callbackId);
    void onPause(boolean multitasking);
    void onResume(boolean multitasking);
    void onNewIntent(Intent intent);
    void onActivityResult(int requestCode, int resultCode, Intent intent);
    void onMessage(String id, Object data);
    void onDestroy();
    void setContext(BridgeInterface context);
    boolean isSync(String action);
    void setView(WebView webView);
    String getId();
    public boolean onOverrideUrlLoading(String url);
}
