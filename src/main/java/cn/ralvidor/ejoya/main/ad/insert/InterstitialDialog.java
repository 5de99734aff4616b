/*
 * Wraps an Android Dialog in a full-screen, untitled window that shows one content view over its
 * owning activity. show locks the activity to its current orientation, then uses the view's own
 * layout params, or, when the view has none, fills the dialog with the view on top of a screenshot
 * of the activity sized to the real screen. fixOrientation saves the activity's earlier requested
 * orientation. recoverOrientation puts it back either on dismiss, through the wrapped listener, or
 * when show throws. dismiss drops the wrapped Dialog, so the instance cannot be shown again.
 */
package cn.ralvidor.ejoya.main.ad.insert;

import android.app.Activity;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.os.Build;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.LinearLayout;

import cn.ralvidor.ejoya.router.SdkManager;
import cn.normero.library.stat.log.NGLog;
import cn.normero.library.util.DeviceUtil;

public class InterstitialDialog {
    private static final NGLog L = NGLog.createNGLog(InterstitialDialog.class.getName());

    private Dialog dialog;
    private ViewGroup.LayoutParams mContentParam;
    /**
     * Holds the activity's requested orientation from before show so it can be restored; the
     * initial SENSOR value applies only if a restore happens before any show.
     */
    private int mOrientationPolicy = ActivityInfo.SCREEN_ORIENTATION_SENSOR;
    private Activity mActivity;
    private View mContentView;

    public InterstitialDialog(Activity activity, View contentView) {
        dialog = new Dialog(activity, android.R.style.Theme_NoTitleBar_Fullscreen);
        dialog.setCanceledOnTouchOutside(false);
        dialog.setOwnerActivity(activity);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);

        mContentView = contentView;
        mActivity = activity;

        if (mContentView != null) {
            mContentView.setBackgroundColor(Color.TRANSPARENT);
            // Null when the view was never given layout params, and that null sends show down the
            // screenshot path.
            mContentParam = mContentView.getLayoutParams();
        }
    }

    public final void setOnDismissListener(DialogInterface.OnDismissListener onDismissListener) {
        // The given listener is wrapped so the orientation is restored first; a null listener
        // still gets the restore.
        dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialog) {
                recoverOrientation();
                if (onDismissListener != null) {
                    onDismissListener.onDismiss(dialog);
                }
            }
        });
    }

    public final boolean show() {
        // 如果activity早已被摧毁，则不展示
        if (mActivity == null || mActivity.isFinishing()
                || Build.VERSION.SDK_INT >= 17 && mActivity.isDestroyed())  {
            return false;
        }

        if (dialog != null) {
            try {
                fixOrientation();
                // Screenshot path: on a 1080x2340 screen the dialog content gets 1080x2340 params,
                // and a 1080x2340 RGB_565 bitmap of the activity becomes the background of a
                // LinearLayout that the content view fills.
                if (mContentParam == null) {
                    int screenWidth = DeviceUtil.getRealScreenWidth();
                    int screenHeight = DeviceUtil.getRealScreenHeight();
                    mContentParam = new ViewGroup.LayoutParams(screenWidth, screenHeight);
                    final View decorView = mActivity.getWindow().getDecorView();
                    // 以当前界面截图作为背景
                    Bitmap screenBmp = Bitmap.createBitmap(screenWidth, screenHeight, Bitmap.Config.RGB_565);
                    // Draws the activity's current window into the bitmap so the dialog appears
                    // over the screen the user was on.
                    decorView.draw(new Canvas(screenBmp));
                    LinearLayout linearLayout = new LinearLayout(mActivity);
                    linearLayout.setBackground(new BitmapDrawable(SdkManager.getInstance().getAppContext().getResources(), screenBmp));
                    LinearLayout.LayoutParams linearParams = new LinearLayout.LayoutParams(-1, -1);
                    linearLayout.setGravity(Gravity.CENTER);
                    linearLayout.addView(mContentView, linearParams);
                    dialog.setContentView(linearLayout, mContentParam);
                } else {
                    dialog.setContentView(mContentView, mContentParam);
                }
                dialog.show();

                Window window = dialog.getWindow();
                if (window != null) {
                    // Stretches the shown window to MATCH_PARENT (-1) in both directions.
                    window.setLayout(-1, -1);
                }
                return true;
            } catch (Throwable e) {
                L.e(e);
                recoverOrientation();
            }
        }

        return false;
    }

    public final boolean isShowing() {
        return dialog != null && dialog.isShowing();
    }

    public final void dismiss() {
        if (dialog != null) {
            dialog.dismiss();
            // With the Dialog nulled, later show and isShowing calls return false.
            dialog = null;
        }
    }

    private void fixOrientation() {
        if (mActivity == null) {
            return;
        }

        int orientation = ActivityInfo.SCREEN_ORIENTATION_PORTRAIT;
        // Falls back to portrait when resources or configuration are missing. An undefined
        // orientation hits the default branch and leaves the request unchanged.
        if (mActivity.getResources() != null && mActivity.getResources().getConfiguration() != null) {
            orientation = mActivity.getResources().getConfiguration().orientation;
        }

        // Saved before it is changed so recoverOrientation can restore what the activity had
        // requested.
        mOrientationPolicy = mActivity.getRequestedOrientation();
        switch (orientation) {
            case Configuration.ORIENTATION_LANDSCAPE:
                // 设置成横屏
                mActivity.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
                break;

            case Configuration.ORIENTATION_PORTRAIT:
                mActivity.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
                break;

            default:
                break;
        }
    }

    private void recoverOrientation() {
        if (mActivity != null) {
            mActivity.setRequestedOrientation(mOrientationPolicy);
        }
    }
}
