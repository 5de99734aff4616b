/*
 * Base class for a floating view added straight to a WindowManager rather than to a layout.
 * Subclasses build the view in generateContentView and may override generateLayoutParams and the
 * hooks onShown, onHide, onUpdatePos and onReAttach. show adds the view through the window manager
 * of the attached context and hide removes it; mReusable tracks whether the view is currently
 * detached. With alwaysTopOnActivity set, a listener on ActivityDetector moves the view into each
 * new top activity. showOnTopActivity keeps retrying until a top activity exists. The position
 * helpers convert between screen coordinates and coordinates relative to the view's gravity.
 */
package cn.ralvidor.ejoya.trigger.pop.view;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.pm.ActivityInfo;
import android.graphics.PixelFormat;
import android.graphics.Point;
import android.os.Build;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.WindowManager.LayoutParams;

import cn.ralvidor.ejoya.trigger.base.ActivityDetector;
import cn.ralvidor.gamesdk.utils.Looper.UIHandler;
import cn.ralvidor.gamesdk.utils.base.AppContextHelper;
import cn.ralvidor.gamesdk.utils.base.Check;
import cn.normero.library.stat.log.NGLog;

import java.lang.reflect.Field;

public abstract class WindowView {
    private static final NGLog LOGGER = NGLog.createNGLog(WindowView.class.getName());
    /**
     * With the 10 ms delay, the retries span roughly 100 × 10 ms = 1 second.
     */
    private static final int MAX_RETRY_TIMES = 100;
    /**
     * True while the view is not added to a window manager. show sets it false after addView, and
     * hide or an activity change sets it true after removeView. isShowing needs it false.
     */
    private boolean mReusable = true;
    private View mContentView;
    private WindowManager.LayoutParams mLayoutParams;
    private boolean mAlwaysTopOnActivity = false;
    /**
     * Non-null exactly while registered with ActivityDetector.
     */
    private ActivityDetector.ActivityChangedListener mActivityChangedListener;
    /**
     * The pending retry from showOnTopActivity. It is cleared once showing succeeds, or by hide
     * when nothing is showing.
     */
    private Runnable mRetryShowingRunnable;
    private int mCurrentRetryTimes;
    /**
     * The context last given to show. getContext and getAttachedWindowManager prefer it over the
     * view's own context.
     */
    protected Context mAttachedContext;

    /**
     * isCreated receives show's recreate flag.
     */
    protected abstract View generateContentView(Context context, boolean isCreated);

    public View getContentView() {
        return mContentView;
    }

    public Context getContext() {
        // Checking the attached context first keeps getContext consistent with the window manager
        // the view was added through.
        if (mAttachedContext != null) {//优先
            return mAttachedContext;
        }
        if (mContentView != null) {
            return mContentView.getContext();
        }
        return null;
    }

    /**
     * 设置是否在切换Activity时也总在Top上
     */
    public void setAlwaysTopOnActivity(boolean flag) {
        if (flag == mAlwaysTopOnActivity) {
            return;
        }
        // Enabling while hidden registers nothing now; show registers later, when it sees the flag
        // set. Disabling unregisters at once.
        if (flag && isShowing()) {
            registerActivityChangedListener();
        } else if (!flag) {
            unregisterActivityChangedListener();
        }
        mAlwaysTopOnActivity = flag;
    }

    public boolean alwaysTopOnActivity() {
        return mAlwaysTopOnActivity;
    }

    /**
     * 显示在Application的context上；要显示在activity上请调用showOnTopActivity
     */
    public boolean show(Context context) {
        Check.d(context != null && context instanceof Application,
                "\u5982\u679c\u8981\u663e\u793a\u5728activity\u4e0a,\u8bf7\u8c03\u7528showOnTopActivity");
        return show(context, false);
    }


    /**
     * 显示在当前最Top的Activiy
     */
    public boolean showOnTopActivity() {

        // Tries once right away, but the retry runnable is still scheduled; it stops on its first
        // run if the view is already showing. The method returns true whether or not anything was
        // shown.
        Activity topActivity = getTopActivity();
        if (topActivity != null && !topActivity.isFinishing()) {
            show(topActivity, false);
        }
        mCurrentRetryTimes = 0;
        mRetryShowingRunnable = new Runnable() {

            @Override
            public void run() {
                if (isShowing()) {
                    mRetryShowingRunnable = null;
                    return;
                }

                // Each run that finds no usable top activity reposts itself 10 ms later, until
                // MAX_RETRY_TIMES runs have been counted.
                mCurrentRetryTimes++;
                Activity topActivity = ActivityDetector.getInstance().getTopActivity();
                if (topActivity != null && !topActivity.isFinishing()) {
                    show(topActivity, false);
                    mRetryShowingRunnable = null;
                } else if (mCurrentRetryTimes < MAX_RETRY_TIMES) {
                    UIHandler.postDelayed(this, 10L);
                }
            }
        };
        UIHandler.postDelayed(mRetryShowingRunnable, 10L, true);
        return true;
    }

    /**
     * 显示浮层
     *
     * @param recreate 是否强制创建新的mContentView对象
     * @return
     */
    public boolean show(Context context, boolean recreate) {
        return show(context, recreate, true);
    }

    /**
     * On failure this calls itself once more with retryAnotherWindowManager false, after clearing
     * mContentView, so the second try builds a fresh view.
     */
    private boolean show(Context context, boolean recreate, boolean retryAnotherWindowManager) {

        if (context == null) {
            Check.d(false);
            return false;
        }
        if (isShowing()) {
            return true;
        }
        // Stored before the view is generated, so currentActivityFullScreen and
        // getAttachedWindowManager already use the new context.
        mAttachedContext = context;

        // A rebuild happens when there is no view, when a rebuild is requested, or when mReusable
        // is false. Since isShowing was false here, that last case means the view lost its parent
        // without going through hide.
        if (mContentView == null || recreate || !mReusable) {
            mContentView = generateContentView(context, recreate);
            mLayoutParams = generateLayoutParams();
            setContentView(mContentView);

            if (!checkWindowType(mLayoutParams.type)) {
                Check.d(false);
            }
            // Copies the host activity's fullscreen flag onto the floating window.
            if (currentActivityFullScreen()) {
                mLayoutParams.flags |= WindowManager.LayoutParams.FLAG_FULLSCREEN;
            }

            // Applies only when the view is centred on both axes, for example with Gravity.CENTER.
            if ((mLayoutParams.gravity & Gravity.HORIZONTAL_GRAVITY_MASK) == Gravity.CENTER_HORIZONTAL
                    && (mLayoutParams.gravity & Gravity.VERTICAL_GRAVITY_MASK) == Gravity.CENTER_VERTICAL) {
                disableLayoutChangeAnimation(mLayoutParams);
            }
        }

        try {
            // The view is detached from any ViewGroup parent first, because WindowManager.addView
            // fails for a view that still has a parent.
            if (mContentView != null && mContentView.getParent() instanceof ViewGroup) {
                ViewGroup parent = (ViewGroup) mContentView.getParent();
                parent.removeView(mContentView);
            }
            getAttachedWindowManager().addView(mContentView, mLayoutParams);
            // On a forced recreate, listener registration and onShown are skipped.
            if (!recreate) {
                if (alwaysTopOnActivity()) {
                    registerActivityChangedListener();
                }
                onShown();
            }
            mReusable = false;
        } catch (Throwable t) {
            //出现异常时，重新创建mContentView再试一次
            LOGGER.e(t);
            LOGGER.e("mContentView == null");
            // Cleared so that the retry call regenerates the view.
            mContentView = null;
            if (retryAnotherWindowManager) {
                show(context, recreate, false);
            } else {
                LOGGER.e(t);
            }
        }

        // The result comes from isShowing, so it is false after both attempts fail.
        return isShowing();
    }

    public void hide() {
        // hide() only removes the view: it keeps the activity listener and skips onHide.
        // hide(boolean) also unregisters the listener and calls onHide.
        hide(false, true);
    }

    public void hide(boolean complete) {
        hide(complete, false);
    }

    /**
     * 隐藏浮层
     */
    private boolean hide(boolean complete, boolean isEnter) {

        boolean hidden = true;

        if (isShowing()) {
            if (getAttachedWindowManager() != null) {
                try {
                    if (mContentView != null) {
                        getAttachedWindowManager().removeView(mContentView);
                    }
                    // Reusable only if removeView succeeded. On failure the view is dropped, so
                    // the next show builds a new one.
                    mReusable = true;
                } catch (Throwable t) {
                    LOGGER.e(t);
                    LOGGER.e("mContentView == null");
                    mContentView = null;
                }
            }
            if (!isEnter) {
                unregisterActivityChangedListener();
                onHide();
            }

        } else {
            // Nothing is showing, so any pending showOnTopActivity retry is cancelled and the
            // result is false.
            if (mRetryShowingRunnable != null) {
                UIHandler.removeCallbacks(mRetryShowingRunnable);
                mRetryShowingRunnable = null;
            }
            hidden = false;
        }


        return hidden;
    }


    /**
     * 获取窗口的中心点在屏幕中的坐标
     *
     * @param pos
     */
    public void getCenterPosOnScreen(int[] pos) {
        if (mContentView == null) {
            Check.d(false);
            return;
        }
        mContentView.getLocationOnScreen(pos);
        // Adds half the size to the top-left corner. For example, a 300×400 view at (100, 200)
        // gives (250, 400).
        pos[0] += mContentView.getWidth() / 2;
        pos[1] += mContentView.getHeight() / 2;
    }

    public boolean isShowing() {
        // This needs the view to have been added and not released since, and still to have a
        // parent.
        return mContentView != null && !mReusable && mContentView.getParent() != null;
    }

    public int getPosX() {
        int ret = 0;
        if (mContentView != null) {
            LayoutParams lp = (LayoutParams) mContentView.getLayoutParams();
            if (lp != null) {
                ret = lp.x;
            }
        }
        return ret;
    }

    /**
     * 相对于getGravity()的坐标系
     */
    public int getPosY() {
        int ret = 0;
        if (mContentView != null) {
            LayoutParams lp = (LayoutParams) mContentView.getLayoutParams();
            if (lp != null) {
                ret = lp.y;
            }
        }
        return ret;
    }

    public int getGravity() {
        // With no layout params the default is LEFT|TOP, the gravity for which both conversions
        // below return the point unchanged.
        int ret = Gravity.LEFT | Gravity.TOP;
        if (mContentView != null) {
            LayoutParams lp = (LayoutParams) mContentView.getLayoutParams();
            if (lp != null) {
                ret = lp.gravity;
            }
        }
        return ret;
    }

    /**
     * 获取屏幕的分辨率
     */
    @SuppressLint("NewApi")
    public Point getScreenSize() {
        Point p = new Point();
        WindowManager wm = getAttachedWindowManager();
        // Display.getSize exists from API 13; older releases fall back to getWidth/getHeight.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB_MR2) {
            wm.getDefaultDisplay().getSize(p);
        } else {
            p.set(wm.getDefaultDisplay().getWidth(), wm.getDefaultDisplay().getHeight());
        }
        return p;
    }

    /**
     * 根据屏幕参考系计算出mContentView所处的位置参考系坐标
     *
     * @param posInScreen 屏幕参考系坐标
     * @return 相对于getGravity的参考系坐标
     */
    protected Point getPosInWindow(Point posInScreen) {
        int gravity = getGravity();

        if ((gravity & (Gravity.LEFT | Gravity.TOP)) == (Gravity.LEFT | Gravity.TOP)) {//这种情况下，两个参考系相同，不需要转换
            return posInScreen;
        }

        Point posInWindow;
        int x, y;

        Point screenSize = getScreenSize();
        // RIGHT measures from the right edge; any other horizontal gravity measures from the
        // screen centre. On a 1080-wide screen, x = 1000 gives 80 with RIGHT, otherwise 1000 − 540
        // = 460.
        if ((gravity & Gravity.RIGHT) == Gravity.RIGHT) {
            x = screenSize.x - posInScreen.x;
        } else {
            x = posInScreen.x - (screenSize.x / 2);
        }

        // Same rule vertically: BOTTOM measures from the bottom edge, anything else from the
        // vertical centre.
        if ((gravity & Gravity.BOTTOM) == Gravity.BOTTOM) {
            y = screenSize.y - posInScreen.y;
        } else {
            y = posInScreen.y - (screenSize.y / 2);
        }

        posInWindow = new Point();
        posInWindow.set(x, y);

        return posInWindow;
    }

    /**
     * 根据位置参考系计算出屏幕参考系的位置
     *
     * @param posInWindow 相对于getGravity的位置参考系坐标
     * @return 屏幕参考系坐标
     */
    protected Point getPosInScreen(Point posInWindow) {
        int gravity = getGravity();
        if ((gravity & (Gravity.LEFT | Gravity.TOP)) == (Gravity.LEFT | Gravity.TOP)) {//这种情况下，两个参考系相同，不需要转换
            return posInWindow;
        }
        Point posInScreen = new Point();

        Point screenSize = getScreenSize();
        int x, y;

        // Inverse of getPosInWindow. On a 1080-wide screen, RIGHT with x = 80 gives 1000, and
        // centre-relative x = 460 gives 540 + 460 = 1000.
        if ((gravity & Gravity.RIGHT) == Gravity.RIGHT) {
            x = screenSize.x - posInWindow.x;
        } else {
            x = (screenSize.x / 2) + posInWindow.x;
        }
        if ((gravity & Gravity.BOTTOM) == Gravity.BOTTOM) {
            y = screenSize.y - posInWindow.y;
        } else {
            y = (screenSize.y / 2) + posInWindow.y;
        }

        posInScreen.set(x, y);
        return posInScreen;
    }


    protected void setPos(int x, int y) {
        setPos(x, y, true);
    }

    /**
     * 设置坐标
     *
     * @param x            单位像素，相对于getGravity()的坐标系
     * @param y            单位像素，相对于getGravity()的坐标系
     * @param onlyWhileShowing 为true时仅在显示中才设置
     */
    protected void setPos(int x, int y, boolean onlyWhileShowing) {
        // Passing false skips the isShowing test. The window is updated, and onUpdatePos called,
        // only when x or y actually changes.
        if (!onlyWhileShowing || isShowing()) {
            if (mContentView != null) {
                LayoutParams lp = (LayoutParams) mContentView.getLayoutParams();
                if (lp != null) {
                    if (lp.x != x || lp.y != y) {
                        lp.x = x;
                        lp.y = y;
                        getAttachedWindowManager().updateViewLayout(mContentView, lp);
                        onUpdatePos(x, y, lp.gravity);
                    }
                }
            }
        }
    }

    /**
     * Lookup order: the attached context's service; then the content view's activity window
     * manager or its context's service; and if neither yields one,
     * AppContextHelper.windowManager().
     */
    protected WindowManager getAttachedWindowManager() {
        WindowManager wm = null;
        if (mAttachedContext != null) {// 优先
            wm = (WindowManager) mAttachedContext.getSystemService(Context.WINDOW_SERVICE);
        } else if (mContentView != null) {
            try {
                Context context = mContentView.getContext();
                if (context instanceof Activity) {
                    wm = ((Activity) context).getWindowManager();
                } else {
                    wm = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
                }
            } catch (Throwable e) {
                LOGGER.e(e);
            }
        }
        if (wm == null) {
            wm = AppContextHelper.windowManager();
        }
        return wm;
    }

    protected void onShown() {
    }

    protected void onHide() {
    }


    protected void onUpdatePos(int x, int y, int alignment) {
    }

    protected void onReAttach(Activity activity) {
    }

    /**
     * Defaults: an application-type window that never takes focus, lets touches outside it pass
     * through, wraps its content and asks for portrait.
     */
    protected LayoutParams generateLayoutParams() {
        LayoutParams ret = new LayoutParams();
        ret.type = LayoutParams.TYPE_APPLICATION;
        ret.format = PixelFormat.RGBA_8888;
        ret.flags = LayoutParams.FLAG_NOT_FOCUSABLE | LayoutParams.FLAG_NOT_TOUCH_MODAL;
        ret.width = LayoutParams.WRAP_CONTENT;
        ret.height = LayoutParams.WRAP_CONTENT;
        ret.screenOrientation = ActivityInfo.SCREEN_ORIENTATION_PORTRAIT;
        return ret;
    }

    protected void setContentView(View contentView) {
        mContentView = contentView;
    }

    protected Activity getTopActivity() {
        return ActivityDetector.getInstance().getTopActivity();
    }

    protected void onEnterHome() {

    }

    protected void onEnterInner() {

    }

    protected void onEnterOther(String preStartPackage, String lastStartPackage) {

    }

    protected void performActivityChanged(Activity oldActivity, Activity newActivity) {
        // Ignored unless both activities are known and the view is showing. Otherwise the view is
        // removed from the old window, re-shown on the new activity, and onReAttach is called.
        if (newActivity == null || oldActivity == null) {

            return;
        }

        if (!isShowing()) {
            return;
        }
        try {
            getAttachedWindowManager().removeView(mContentView);
            mReusable = true;
        } catch (Throwable t) {
            LOGGER.e(t);
            LOGGER.e("mContentView == null");
            mContentView = null;
        }
        // show replaces mAttachedContext with the new activity. Its call to
        // registerActivityChangedListener does nothing, because the listener already exists.
        show(newActivity, false);
        onReAttach(newActivity);
    }

    protected void performActivityDestroy(Activity activity) {

    }

    public void performActivityPaused(Activity paused) {

    }


    /**
     * True only when the attached context is an Activity whose window carries FLAG_FULLSCREEN.
     */
    private boolean currentActivityFullScreen() {
        Context attachedContext = getContext();
        if (attachedContext instanceof Activity) {
            Activity attachedActivity = (Activity) attachedContext;
            return (attachedActivity.getWindow().getAttributes().flags & WindowManager.LayoutParams.FLAG_FULLSCREEN) != 0;
        }
        return false;
    }

    private void disableLayoutChangeAnimation(LayoutParams layoutParams) {
        try {
            // Both fields are read by reflection. Any exception is swallowed, leaving the layout
            // params unchanged.
            String className = "android.view.WindowManager$LayoutParams";
            Class<?> clz = Class.forName(className);
            Field privateFlagsField = clz.getField("privateFlags");
            Field noMoveAnimationField = clz.getField("PRIVATE_FLAG_NO_MOVE_ANIMATION");

            int privateFlags = privateFlagsField.getInt(layoutParams)
                    | noMoveAnimationField.getInt(layoutParams);
            privateFlagsField.setInt(layoutParams, privateFlags);
        } catch (Exception e) {

        }
    }

    private void registerActivityChangedListener() {
        if (mActivityChangedListener == null) {
            mActivityChangedListener = new ActivityDetector.ActivityChangedListener() {

                // Activity changes and pauses are posted to the UI handler, while onDestroy calls
                // performActivityDestroy directly on the caller's thread.
                @Override
                public void onChanged(final Activity activity0, final Activity activity1) {
                    Check.d(mAlwaysTopOnActivity);
                    UIHandler.post(new Runnable() {
                        public void run() {
                            performActivityChanged(activity0, activity1);
                        }
                    });
                }

                @Override
                public void onDestroy(final Activity activity) {

                    performActivityDestroy(activity);
                }

                @Override
                public void onPaused(final Activity activity) {
                    UIHandler.post(new Runnable() {
                        public void run() {
                            performActivityPaused(activity);
                        }
                    });
                }
            };


            ActivityDetector.getInstance().registerActivityChangedListener(mActivityChangedListener);
        }
    }

    private void unregisterActivityChangedListener() {
        if (mActivityChangedListener != null) {
            ActivityDetector.getInstance().unregisterActivityChangedListener(mActivityChangedListener);
            mActivityChangedListener = null;
        }
    }

    /**
     * 验证windowType是不是位于应用窗口的范围内
     *
     * @param windowType
     * @return
     */
    private boolean checkWindowType(int windowType) {
        // TYPE_APPLICATION, the type set by generateLayoutParams, falls within this range.
        return windowType >= LayoutParams.FIRST_APPLICATION_WINDOW &&
                windowType <= LayoutParams.LAST_APPLICATION_WINDOW;
    }
}
