package cn.ralvidor.ejoya.webview;

/**
 * Hears when a page's full-screen content (such as a video) is shown and hidden.
 */
public interface FullScreenViewCallback {
    void onFullContentViewShown();

    void onFullContentViewHidden();
}
