package cn.ralvidor.ejoya.webview;

import android.view.View;
import android.webkit.WebChromeClient;

/**
 * What a chrome client hands on when the page shows or hides its custom (video) view.
 */
public interface VideoChromeClientDelegate {
    void onShowCustomView(View view, WebChromeClient.CustomViewCallback callback);

    void onHideCustomView();

    View getVideoLoadingProgressView();

    /**
     * True when the back key was used to leave the custom view.
     */
    boolean onBackPressed();
}
