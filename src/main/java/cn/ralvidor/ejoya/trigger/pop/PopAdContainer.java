/*
 * Window-based container that holds a pop-up ad view above the current activity. The constructor
 * keeps a view description whose size, gravity and left margin override the default window layout
 * parameters. show places the window on the top activity from a UI-thread task. The parent's
 * activity change, pause and destroy callbacks then decide whether the window follows the new
 * activity, is shown again, or is hidden. Activities whose class name is in a fixed list count as
 * ad or download screens, and switching to one of them leaves the window as it is.
 */
package cn.ralvidor.ejoya.trigger.pop;

import android.app.Activity;
import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.view.WindowManager;
import android.widget.RelativeLayout;

import cn.ralvidor.ejoya.trigger.base.ViewConfig;
import cn.ralvidor.ejoya.trigger.pop.view.WindowView;
import cn.normero.library.thread.TaskExecutor;

/**
 * 弹窗广告容器
 *
 */

public class PopAdContainer extends WindowView {
    // 弹窗广告页面描述
    private ViewConfig mViewConfig;

    /**
     * 构造函数
     *
     * @param viewConfig 广告页面描述
     */
    public PopAdContainer(ViewConfig viewConfig) {
        // May be null, in which case generateLayoutParams keeps the parent's defaults.
        mViewConfig = viewConfig;
        setAlwaysTopOnActivity(true);
    }

    @Override
    protected View generateContentView(Context context, boolean isHalfScreen) {
        // An empty RelativeLayout whatever isHalfScreen is; the banner controller hands it to the
        // SDK as the banner's container.
        return new RelativeLayout(context);
    }

    @Override
    protected WindowManager.LayoutParams generateLayoutParams() {
        WindowManager.LayoutParams params = super.generateLayoutParams();
        if (mViewConfig != null) {
            // Width and height are copied unchanged, so whatever the config holds goes straight to
            // the window manager.
            params.width = mViewConfig.width;
            params.height = mViewConfig.height;
            params.gravity = mViewConfig.gravity;
            // Only the left margin is applied; the window manager reads horizontalMargin as a
            // fraction of the display width, not as pixels.
            params.horizontalMargin = mViewConfig.marginLeft;
        }
        return params;
    }

    /**
     * True only for an Activity whose runtime class name exactly equals one of the listed names;
     * null, non-Activity contexts and subclasses with other names give false.
     */
    public boolean isInnerActivity(Context context) {
        if (context == null) {
            return false;
        }
        if (context instanceof android.app.Activity) {
            return TextUtils.equals("cn.ralvidor.ejoya.activity.ProxyActivity", context.getClass().getName()) ||
                    // uniplay
                    TextUtils.equals("com.uniplay.adsdk.InterstitialAdActivity", context.getClass().getName()) ||
                    TextUtils.equals("com.lm.activity.StimulateVideoProxyActivity", context.getClass().getName()) ||
                    TextUtils.equals("com.lm.activity.InterstitialVideoProxyActivity", context.getClass().getName()) ||
                    // gdt activity
                    TextUtils.equals("com.qq.e.ads.ADActivity", context.getClass().getName()) ||
                    // baidu activity
                    TextUtils.equals("com.baidu.mobads.AppActivity", context.getClass().getName()) ||
                    // oppo activity
                    TextUtils.equals("com.oppo.mobad.activity.AdActivity", context.getClass().getName()) ||
                    TextUtils.equals("com.oppo.mobad.activity.VideoActivity", context.getClass().getName()) ||
                    // vista activity
                    TextUtils.equals("com.mobvista.msdk.reward.player.MVRewardVideoActivity", context.getClass().getName()) ||
                    // ttsdk activity
                    TextUtils.equals("com.bytedance.sdk.openadsdk.activity.TTLandingPageActivity", context.getClass().getName()) ||
                    TextUtils.equals("com.bytedance.sdk.openadsdk.activity.TTVideoLandingPageActivity", context.getClass().getName()) ||
                    TextUtils.equals("com.bytedance.sdk.openadsdk.activity.TTRewardVideoActivity", context.getClass().getName()) ||
                    TextUtils.equals("com.bytedance.sdk.openadsdk.activity.TTDelegateActivity", context.getClass().getName()) ||
                    TextUtils.equals("com.ss.android.socialbase.appdownloader.view.DownloadSizeLimitActivity", context.getClass().getName()) ||
                    TextUtils.equals("com.ss.android.socialbase.appdownloader.view.DownloadTaskDeleteActivity", context.getClass().getName()) ||
                    TextUtils.equals("com.ss.android.downloadlib.activity.InteractionMiddleActivity", context.getClass().getName());
        }
        return false;
    }

    public void show() {
        // The show runs in a task handed to the UI thread, so the window state may not have
        // changed by the time this method returns.
        TaskExecutor.runTaskOnUiThread(new Runnable() {
            @Override
            public void run() {
                showOnTopActivity();
            }
        });
    }

    @Override
    protected void onReAttach(Activity context) {
        super.onReAttach(context);
    }

    @Override
    protected void performActivityChanged(Activity oldActivity, Activity newActivity) {
        // Switching into a listed activity does nothing, so the pop-up neither follows into nor
        // reappears over those screens; otherwise a visible window is handled by the parent and a
        // hidden one is shown again.
        if (!isInnerActivity(newActivity)) {
            if (isShowing()) {
                super.performActivityChanged(oldActivity, newActivity);
            } else {
                show();
            }
        }
    }

    @Override
    public void performActivityPaused(Activity activity) {
        super.performActivityPaused(activity);
        // Only pausing the activity the window is attached to hides it; pausing any other activity
        // leaves it alone, and the parent's handling runs first.
        if (activity == mAttachedContext) {
            hide();
        }
    }

    @Override
    protected void performActivityDestroy(Activity activity) {
        super.performActivityDestroy(activity);
        // Same rule as pause: destroying the host activity hides the window so it does not stay
        // tied to that activity.
        if (activity == mAttachedContext) {
            hide();
        }
    }
}
