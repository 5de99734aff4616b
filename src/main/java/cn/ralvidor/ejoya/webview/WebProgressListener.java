package cn.ralvidor.ejoya.webview;

import android.graphics.Bitmap;
import android.webkit.WebView;

/**
 * Hears a web view's page loads, progress, title and load errors.
 */
public interface WebProgressListener {
    void onPageStarted(WebView view, String url, Bitmap favicon);

    void onPageFinished(WebView view, String url);

    void onProgressChanged(WebView view, int progress);

    void onTitleReceive(WebView view, String title);

    void onReceivedError(WebView view, int errorCode, String description, String failingUrl);
}
