package cn.ralvidor.ejoya.webview;

import android.graphics.Bitmap;
import android.webkit.WebView;
import android.webkit.WebViewClient;

/**
 * Client of a BridgeWebView: each page start (re)initialises the view's services, so the page's
 * "gap:" calls find them; loads, errors and history go on to the view.
 */
public class BridgeWebViewClient extends WebViewClient {
    private WebProgressListener mProgressListener;

    public void setWebProgressListener(WebProgressListener listener) {
        mProgressListener = listener;
    }

    @Override
    public void onPageStarted(WebView view, String url, Bitmap favicon) {
        if (view instanceof BridgeWebView && ((BridgeWebView) view).mServiceManager != null) {
            ((BridgeWebView) view).mServiceManager.init();
        }
        if (mProgressListener != null) {
            mProgressListener.onPageStarted(view, url, favicon);
        }
    }

    @Override
    public void onPageFinished(WebView view, String url) {
        if (mProgressListener != null) {
            mProgressListener.onPageFinished(view, url);
        }
    }

    @Override
    public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
        if (mProgressListener != null) {
            mProgressListener.onReceivedError(view, errorCode, description, failingUrl);
        }
    }

    @Override
    public boolean shouldOverrideUrlLoading(WebView view, String url) {
        return view instanceof BridgeWebView
                && ((BridgeWebView) view).mServiceManager.onOverrideUrlLoading(url);
    }

    @Override
    public void doUpdateVisitedHistory(WebView view, String url, boolean isReload) {
        if (view instanceof BridgeWebView) {
            ((BridgeWebView) view).onUpdateWebViewHistory(url);
        }
    }
}
