/*
 * Adds fullscreen custom-view support to the bridge chrome client. Showing and hiding custom
 * views, the video loading view and back-key handling are all delegated to a
 * FullScreenVideoDelegate built in the constructor. The two-argument constructor wraps an optional
 * FullScreenViewCallback so that the host hears when fullscreen content appears or disappears.
 */
package cn.ralvidor.ejoya.webview;

import android.app.Activity;
import android.view.View;
import android.webkit.WebChromeClient;

/**
 * 支持全屏的ChromeClient
 */
public class BridgeFullScreenChromeClient extends BridgeChromeClient {
    private VideoChromeClientDelegate mVideoDelegate;

    public BridgeFullScreenChromeClient(final Activity activity) {
        mVideoDelegate = new FullScreenVideoDelegate(activity);
    }

    public BridgeFullScreenChromeClient(final Activity activity,
                                        final FullScreenViewCallback callback) {
        // Adapts the delegate's video events to the host callback. A null callback is tolerated,
        // and the events are then simply dropped.
        FullScreenVideoDelegate.VideoViewCallback vc = new FullScreenVideoDelegate.VideoViewCallback() {

            @Override
            public void onVideoViewShown() {
                if (callback != null) {
                    callback.onFullContentViewShown();
                }
            }

            @Override
            public void onVideoViewHidden() {
                if (callback != null) {
                    callback.onFullContentViewHidden();
                }
            }
        };
        mVideoDelegate = new FullScreenVideoDelegate(activity, vc);
    }

    public void onShowCustomView(View view,
                                 WebChromeClient.CustomViewCallback callback) {
        if (mVideoDelegate != null) {
            mVideoDelegate.onShowCustomView(view, callback);
        }
    }

    public void onHideCustomView() {
        if (mVideoDelegate != null) {
            mVideoDelegate.onHideCustomView();
        }
    }

    public View getVideoLoadingProgressView() {
        if (mVideoDelegate != null) {
            return mVideoDelegate.getVideoLoadingProgressView();
        } else {
            return super.getVideoLoadingProgressView();
        }
    }

    /**
     * Returns true only when the delegate reports it handled the back press, in which case the
     * host should skip its own back handling.
     */
    public boolean onBackPressed() {
        return mVideoDelegate != null && mVideoDelegate.onBackPressed();
    }
}
