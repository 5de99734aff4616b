/*
 * Routes JavaScript prompt calls from the page into native code. onJsPrompt reads the prompt's
 * default value: a "gap:" command array, a "gap_poll:" poll, a "gap_init:" config handshake or a
 * "gap_wml:" reload request. JSON messages that start with the NGA class tag go to JSBridge, and
 * every other prompt becomes a native text dialog. Commands, polls and dialogs all go through the
 * JSCommandHandler given to setJSCommandHandler, which must be set before prompts arrive.
 * Error-level console messages also go to that handler, while progress and title events go to the
 * optional WebProgressListener.
 */
package cn.ralvidor.ejoya.webview;

import android.text.TextUtils;
import android.view.View;
import android.webkit.ConsoleMessage;
import android.webkit.JsPromptResult;
import android.webkit.WebChromeClient;
import android.webkit.WebView;

import cn.ralvidor.ejoya.webview.ngJsBridge.JSBridge;
import cn.normero.library.stat.log.NGLog;

import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * webview，chrome
 */
public class BridgeChromeClient extends WebChromeClient {
    private static final NGLog LOGGER = NGLog.createNGLog(BridgeChromeClient.class.getName());

    protected JSCommandHandler mJsCommandHandler;
    protected WebProgressListener mProgressListener;

    /**
     * 记录每个url因gap_wml触发reload的次数，同一页面首次reload后最多再重试3次
     */
    private HashMap<String, Integer> gapWmlUrlMap = null;

    public void setJSCommandHandler(JSCommandHandler jsCommandHandler) {
        mJsCommandHandler = jsCommandHandler;
    }

    public void setWebProgressListener(WebProgressListener listener) {
        mProgressListener = listener;
    }

    /**
     * With no handler, returning false lets WebView apply its default prompt handling. Every other
     * branch returns true, meaning the result is answered here or later by the dialog.
     */
    public boolean onJsPrompt(WebView view, String url, String message, String defaultValue,
                              JsPromptResult result) {
        LOGGER.d("onJsPrompt: %s", message);
        if (mJsCommandHandler == null) {
            return false;
        }

        // The length check comes before substring(0, 4) so that a short default value cannot
        // throw. Example: "gap:[\"Device\",\"getInfo\",\"cb1\",false]" yields service Device,
        // action getInfo, callbackId cb1 and asyncNoReturnValue false, and the prompt message is
        // passed on as the JSON arguments.
        if (defaultValue != null && defaultValue.length() > 3 && "gap:"
                .equals(defaultValue.substring(0, 4))) {
            try {
                JSONArray array = new JSONArray(defaultValue.substring(4));

                String service = array.getString(0);
                String action = array.getString(1);
                String callbackId = array.getString(2);
                boolean asyncNoReturnValue = array.getBoolean(3);

                String r = mJsCommandHandler.exec(service, action, callbackId,
                        message, asyncNoReturnValue);
                // The string returned by exec becomes the value that prompt() returns in the page.
                result.confirm(r);
            } catch (JSONException e) {
                LOGGER.e(e);
                // A malformed command array cancels the prompt, so the page's prompt call returns
                // null instead of waiting.
                result.cancel();
            }
        } else if (defaultValue != null && "gap_poll:".equals(defaultValue)) {
            // The page polls for JavaScript that native code has queued, and that queue is
            // returned as the prompt value.
            result.confirm(mJsCommandHandler.getJavascript());
        } else if (defaultValue != null && "gap_init:".equals(defaultValue)) {
            // A config that fails to parse is only logged. The view is still shown and "OK" is
            // still confirmed, so the page is never left waiting.
            if (!TextUtils.isEmpty(message)) {
                JSONObject jsonObject;
                try {
                    jsonObject = new JSONObject(message);
                    mJsCommandHandler.onReceiveJsBridgeConfig(jsonObject);
                } catch (JSONException e) {
                    LOGGER.w("页面bridgeConfig不是json对象, bridgeConfig=" + message);
                }
            }
            if (view != null) {
                view.setVisibility(View.VISIBLE);
            }
            result.confirm("OK");
        } else if (defaultValue != null && "gap_wml:".equals(defaultValue) && view != null) {
            String wmlUrl;
            // A null url is mapped to a fixed key so that its reloads are still counted.
            if (url == null) {
                wmlUrl = "wml_hack_url";
            } else {
                wmlUrl = url;
            }

            // The first gap_wml for a url stores 0 and reloads. Each later one reloads while the
            // count is below 3 and then increments it, so counts 0→1→2→3 give three retries after
            // the first reload, and later requests only confirm. The map is created lazily and
            // never cleared, so counts last as long as this client.
            if (gapWmlUrlMap == null) {
                gapWmlUrlMap = new HashMap<String, Integer>();
                LOGGER.d("gap_wml: url = " + wmlUrl);
                gapWmlUrlMap.put(wmlUrl, 0);
                view.reload();
            } else {
                if (gapWmlUrlMap.containsKey(wmlUrl)) {
                    int times = gapWmlUrlMap.get(wmlUrl);
                    if (times < 3) {
                        LOGGER.d("gap_wml: url = " + wmlUrl);
                        gapWmlUrlMap.put(wmlUrl, times + 1);
                        view.reload();
                    }
                } else {
                    gapWmlUrlMap.put(wmlUrl, 0);
                    view.reload();
                }
            }

            result.confirm("OK");
        } else if (message != null && message.startsWith("{\"clz\":\"NGA\"")) {
            result.confirm(JSBridge.callNative(view, message));
            return true;
        } else {
            // Any other prompt is shown as a native dialog, and the handler must confirm or cancel
            // the result later.
            JSCommandHandler.JSDialogParam jsdp = new JSCommandHandler.JSDialogParam(result, message, defaultValue);
            mJsCommandHandler.showDialog(jsdp);
        }

        return true;
    }

    /**
     * 接收 console 消息, 如果是 error 级别的, 交给 JSCommandHandler 处理
     */
    @Override
    public boolean onConsoleMessage(ConsoleMessage cmsg) {
        String msg = cmsg.message();
        LOGGER.d("[%s:CONSOLE(%s)] %s, source:%s",
                cmsg.messageLevel(), cmsg.lineNumber(), msg, cmsg.sourceId());

        // Every message is logged, but only ERROR level messages reach the handler.
        if (cmsg.messageLevel() == ConsoleMessage.MessageLevel.ERROR) {
            mJsCommandHandler.onErrorConsoleMessage(msg);
        }

        return super.onConsoleMessage(cmsg);
    }

    @Override
    public void onProgressChanged(WebView view, int newProgress) {
        if (mProgressListener != null) {
            mProgressListener.onProgressChanged(view, newProgress);
        }
        super.onProgressChanged(view, newProgress);
    }

    @Override
    public void onReceivedTitle(WebView view, String title) {
        super.onReceivedTitle(view, title);
        if (mProgressListener != null) {
            mProgressListener.onTitleReceive(view, title);
        }
    }
}
