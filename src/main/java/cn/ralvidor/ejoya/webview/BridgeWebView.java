/*
 * A WebView that is the native end of the JavaScript bridge. init wires up a ServiceManager that
 * runs commands, a CallbackServer that queues JavaScript for the page to poll, a
 * BridgeWebViewClient and a BridgeChromeClient whose prompts return here through the
 * JSCommandHandler methods. It keeps its own stack of URLs, pushed on loadUrl, postUrl and history
 * updates and reseeded by clearBridgeHistory. release calls finish, which runs once to stop
 * loading, blank the page, disable JavaScript and shut down services; release then detaches the
 * view and destroys it.
 */
package cn.ralvidor.ejoya.webview;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.util.AttributeSet;
import android.view.ViewGroup;
import android.view.ViewParent;
import android.webkit.WebView;
import android.widget.EditText;

import cn.ralvidor.ejoya.AdpBundleApp;
import cn.ralvidor.ejoya.main.R;
import cn.ralvidor.ejoya.webview.api.BridgeInterface;
import cn.ralvidor.ejoya.webview.api.ServiceManager;
import cn.ralvidor.gamesdk.utils.Looper.UIHandler;
import cn.ralvidor.gamesdk.utils.base.AppContextHelper;
import cn.normero.library.stat.log.NGLog;

import java.util.Locale;
import java.util.Stack;

import org.json.JSONObject;

/**
 * 基本功能实现的webview
 */
@SuppressLint("ViewConstructor")
class BridgeWebView extends BaseWebView implements JSCommandHandler, BridgeInterface {
    private static final String JAVASCRIPT = "javascript:";
    public static final String ABOUT_BLANK = "about:blank";
    private static final NGLog LOGGER = NGLog.createNGLog(BridgeWebView.class.getName());


    /**
     * 浏览记录, 栈顶为最近一条记录
     */
    private Stack<String> mURLs = new Stack<String>();
    /**
     * The last URL other than a javascript: one passed to loadUrl or postUrl; clearBridgeHistory
     * reseeds the stack with it.
     */
    private String mCurrentURL = null;
    private String mLoadingURL = null;
    private boolean mBoundBackKey = false;

    protected ServiceManager mServiceManager;
    // 当前webview的所有跟js交互的代码都是从这里返回
    protected CallbackServer mCallbackServer;
    /**
     * 是否正在销毁释放
     */
    private boolean mFinished = false;

    public String getCurrentURL() {
        return mCurrentURL;
    }

    public BridgeWebView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public BridgeWebView(Context context) {
        super(context);
        init();
    }

    /**
     * The service manager and callback server are created before the clients that forward prompts
     * to them are installed.
     */
    private void init() {
        initServiceManager();
        initWebViewClient();
        initChromeClient();
    }

    private void initServiceManager() {
        mServiceManager = new ServiceManager(this, this);
        mCallbackServer = new CallbackServer();
    }

    protected BridgeWebViewClient initWebViewClient() {
        final BridgeWebViewClient client = new BridgeWebViewClient();
        setWebViewClient(client);
        setEnableHardwareAccelerated(false);
        client.setWebProgressListener(this);
        return client;
    }

    protected BridgeChromeClient initChromeClient() {
        // This subclass also forwards each title to the onReceivedTitle hook, which subclasses can
        // override.
        final BridgeChromeClient chrome = new BridgeChromeClient() {
            @Override
            public void onReceivedTitle(WebView view, String title) {
                super.onReceivedTitle(view, title);
                BridgeWebView.this.onReceivedTitle(title);
            }

        };

        chrome.setJSCommandHandler(this);
        chrome.setWebProgressListener(this);
        setWebChromeClient(chrome);

        return chrome;
    }

    @Override
    public void loadUrl(final String url) {
        // A null url shows a toast. If no URL has ever been recorded, the view is finished on the
        // UI handler, so an empty view does not linger.
        if (url == null) {
            UIHandler.post(new Runnable() {
                @Override
                public void run() {
                    if (mURLs.isEmpty()) {
                        BridgeWebView.this.finish();
                    }
                }
            });
            AppContextHelper.toast(AdpBundleApp.getContext().getString(R.string.empty_url));
            return;
        }

        // javascript: URLs run script in the current page rather than navigating, so they change
        // neither mCurrentURL nor the stack.
        if (!url.startsWith(JAVASCRIPT)) {
            mCurrentURL = url;
            mURLs.push(url);
        }

        LOGGER.d("loadUrl: %s",
                String.format(Locale.US, "BridgeWebView: time=%d, url=%s",
                System.currentTimeMillis(), url));

        // Any Throwable from the underlying load is swallowed, so callers never see a load failure
        // here.
        try {
            super.loadUrl(url);
        } catch (Throwable tr) {
        }
    }


    @Override
    public void postUrl(final String url, final byte[] postData) {
        if (url == null) {
            UIHandler.post(new Runnable() {
                @Override
                public void run() {
                    if (mURLs.isEmpty()) {
                        BridgeWebView.this.finish();
                    }
                }
            });
            AppContextHelper.toast(AdpBundleApp.getContext().getString(R.string.empty_url));
            return;
        }
        LOGGER.d("postUrl:%s",
                String.format("BridgeWebView: url=%s", url));
        if (!url.startsWith(JAVASCRIPT)) {
            mCurrentURL = url;
            mURLs.push(url);
        }
        super.postUrl(url, postData);
    }


    @Override
    public String exec(String service, String action, String callbackId,
                       String jsonArgs, boolean asyncNoReturnValue) {
        // The returned string is what the page receives as its prompt value.
        return mServiceManager.exec(service, action, callbackId, jsonArgs,
                asyncNoReturnValue);
    }

    @Override
    public String getJavascript() {
        return mCallbackServer.getJavascript();
    }

    @Override
    public void sendJavascript(String statement) {
        LOGGER.d("sendJavascript:%s", statement);
        // Statements are queued in the callback server until the page polls with gap_poll, which
        // reaches getJavascript.
        if (mCallbackServer != null) {
            mCallbackServer.sendJavascript(statement);
        }
    }

    public void onUpdateWebViewHistory(String url) {
        if (url == null || url.isEmpty()) {
            return;
        }
        // A url is pushed only when it differs from the top of the stack. So loadUrl("a") followed
        // by a history update for "a" leaves one entry.
        if (mURLs.isEmpty() || !url.equals(mURLs.peek())) {
            mURLs.push(url);
        }
    }

    @Override
    public void showDialog(JSDialogParam dialogParam) {
        // The dialog cannot be dismissed without a button, so the prompt result is always either
        // confirmed with the typed text or cancelled.
        AlertDialog.Builder builder = new AlertDialog.Builder(getContext());
        builder.setMessage(dialogParam.mMessage);
        final EditText input = new EditText(getContext());
        if (dialogParam.mDefaultEditValue != null) {
            input.setText(dialogParam.mDefaultEditValue);
        }
        builder.setView(input);
        builder.setCancelable(false);
        builder.setPositiveButton(
                android.R.string.ok,
                new DialogInterface.OnClickListener() {

                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        String value = input.getText().toString();
                        dialogParam.mJsPromptResult.confirm(value);
                    }
                });

        builder.setNegativeButton(android.R.string.cancel,
                new DialogInterface.OnClickListener() {

                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialogParam.mJsPromptResult.cancel();
                    }
                });

        builder.create();
        builder.show();
    }

    /**
     * clearHistory后,remove掉之前的历史记录,以保证回退正常
     */
    public void clearBridgeHistory() {
        // After the WebView history is cleared, the stack holds only the current URL, keeping back
        // navigation consistent with it.
        try {
            mURLs.clear();
            clearHistory();
            if (mCurrentURL != null) {
                mURLs.push(mCurrentURL);
            }
        } catch (Exception e) {
            LOGGER.e(e);
        }
    }

    public void finish() {
        // The flag makes destroyBridgeRes run at most once, even when both finish and release are
        // called.
        if (mFinished) {
            return;
        }
        mFinished = true;
        destroyBridgeRes();
    }

    public void release() {
        ViewParent viewParent = getParent();
        // Removed from its parent before teardown so that the layout no longer holds the view.
        if (viewParent != null) {
            ((ViewGroup) viewParent).removeView(this);
        }
        finish();
        clearHistory();
        clearView();
        removeAllViews();
        try {
            // Errors from destroy are ignored so that release always completes.
            destroy();
        } catch (Throwable ex) {
        }
    }

    /**
     * 释放资源,停止接口调用,释放相关服务
     */
    private void destroyBridgeRes() {
        stopLoading();
        // Goes through the overridden loadUrl, so about:blank is also pushed onto the stack. It
        // replaces the page before JavaScript is disabled.
        loadUrl(BridgeWebView.ABOUT_BLANK);
        getSettings().setJavaScriptEnabled(false);
        if (mServiceManager != null) {
            mServiceManager.onDestroy();
        }
    }


    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        notifyWebViewAttachedToWindow();
        LOGGER.i("网页回到屏幕");
    }

    /**
     * Hook called after attachment to a window; it is empty here, for subclasses to fill.
     */
    public void notifyWebViewAttachedToWindow() {

    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        notifyWebViewDetachedFromWindow();
        LOGGER.i("网页离开屏幕");
    }

    /**
     * Hook called after detachment from a window; it is empty here.
     */
    public void notifyWebViewDetachedFromWindow() {
    }

    /**
     * Only "scrollable" is read. A missing key leaves scrolling unchanged, and a value that cannot
     * be read as a boolean falls back to true.
     */
    public void setConfig(JSONObject config) {
        LOGGER.d("config = " + config);
        if (config == null) {
            return;
        }
        if (config.has("scrollable")) {
            setScrollable(config.optBoolean("scrollable", true));
        }
    }

    @Override
    public void destroy() {
        // The real destroy is posted to the UI handler and runs after the current message. The
        // service objects are cleared immediately.
        UIHandler.postDelayed(new Runnable() {
            @Override
            public void run() {
                BridgeWebView.super.destroy();
            }
        }, 0);
        if (mServiceManager != null) {
            mServiceManager.clearServiceObjects();
        }
    }


    // javascript容器错误信息
    @Override
    public void onErrorConsoleMessage(String msg) {
    }

    // javascript容器初始化
    @Override
    public void onReceiveJsBridgeConfig(JSONObject bridgeConfig) {
    }

    /**
     * Receives each page title from the chrome client; it is empty here, for subclasses.
     */
    protected void onReceivedTitle(String title) {
    }

    @Override
    public void onTitleReceive(WebView view, String title) {
        super.onTitleReceive(view, title);
    }

}
