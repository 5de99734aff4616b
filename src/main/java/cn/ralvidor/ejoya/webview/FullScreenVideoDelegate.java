package cn.ralvidor.ejoya.webview;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.webkit.WebChromeClient;
import android.widget.FrameLayout;
import android.widget.ProgressBar;

/**
 * Shows the page's custom view over the whole activity in full screen, and takes it away again
 * on hide or back.
 */
public class FullScreenVideoDelegate implements VideoChromeClientDelegate {

    public interface VideoViewCallback {
        void onVideoViewShown();

        void onVideoViewHidden();
    }

    private final Activity mActivity;
    private final VideoViewCallback mVideoViewCallback;
    private View mCustomView;
    private WebChromeClient.CustomViewCallback mCustomViewCallback;

    public FullScreenVideoDelegate(Activity activity) {
        this(activity, null);
    }

    public FullScreenVideoDelegate(Activity activity, VideoViewCallback callback) {
        mActivity = activity;
        mVideoViewCallback = callback;
    }

    @Override
    public void onShowCustomView(View view, WebChromeClient.CustomViewCallback callback) {
        if (mCustomView != null) {
            callback.onCustomViewHidden();
            return;
        }
        mCustomView = view;
        mCustomViewCallback = callback;
        mActivity.getWindow().addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
        ((ViewGroup) mActivity.getWindow().getDecorView()).addView(view,
                new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                        ViewGroup.LayoutParams.MATCH_PARENT));
        if (mVideoViewCallback != null) {
            mVideoViewCallback.onVideoViewShown();
        }
    }

    @Override
    public void onHideCustomView() {
        if (mCustomView == null) {
            return;
        }
        ((ViewGroup) mActivity.getWindow().getDecorView()).removeView(mCustomView);
        mActivity.getWindow().clearFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
        mCustomView = null;
        mCustomViewCallback.onCustomViewHidden();
        mCustomViewCallback = null;
        if (mVideoViewCallback != null) {
            mVideoViewCallback.onVideoViewHidden();
        }
    }

    @Override
    public View getVideoLoadingProgressView() {
        return new ProgressBar(mActivity);
    }

    @Override
    public boolean onBackPressed() {
        if (mCustomView == null) {
            return false;
        }
        onHideCustomView();
        return true;
    }
}
