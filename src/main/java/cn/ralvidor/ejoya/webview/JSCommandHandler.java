package cn.ralvidor.ejoya.webview;

import android.webkit.JsPromptResult;

import org.json.JSONObject;

/**
 * Receives what the page sends through its prompts: "gap:" service calls, polls for queued
 * statements, the bridge config, error console messages and plain prompts to show.
 */
public interface JSCommandHandler {
    String exec(String service, String action, String callbackId, String jsonArgs,
                boolean asyncNoReturnValue);

    String getJavascript();

    void showDialog(JSDialogParam dialogParam);

    void onErrorConsoleMessage(String msg);

    void onReceiveJsBridgeConfig(JSONObject bridgeConfig);

    /**
     * A plain prompt from the page: the result to answer, its message and the default input.
     */
    class JSDialogParam {
        public final JsPromptResult mJsPromptResult;
        public final String mMessage;
        public final String mDefaultEditValue;

        public JSDialogParam(JsPromptResult result, String message, String defaultValue) {
            mJsPromptResult = result;
            mMessage = message;
            mDefaultEditValue = defaultValue;
        }
    }
}
