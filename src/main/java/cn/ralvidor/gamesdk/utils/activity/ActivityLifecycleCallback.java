/*
 * Adapts the platform's ActivityLifecycleCallbacks to an ActivityDelegate by forwarding each of
 * the seven events unchanged. bindTo wraps a delegate, registers the wrapper with the Application
 * and returns it as the handle that unbind later unregisters. Both static methods take Object
 * parameters, which lets ActivityDetector call them reflectively by class name.
 */
package cn.ralvidor.gamesdk.utils.activity;

import android.annotation.TargetApi;
import android.app.Activity;
import android.app.Application;
import android.app.Application.ActivityLifecycleCallbacks;
import android.os.Build;
import android.os.Bundle;

import cn.ralvidor.gamesdk.utils.base.Check;

/** 将定义的生命周期回调接入 */
@TargetApi(Build.VERSION_CODES.ICE_CREAM_SANDWICH)
public class ActivityLifecycleCallback implements ActivityLifecycleCallbacks {
    /**
     * Receives every event; a null delegate would throw NullPointerException on the first
     * forwarded call.
     */
    private ActivityDelegate mDelegate;

    public ActivityLifecycleCallback(ActivityDelegate delegate) {
        this.mDelegate = delegate;
    }

    @Override
    public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
        mDelegate.onActivityCreated(activity, savedInstanceState);
    }

    @Override
    public void onActivityStarted(Activity activity) {
        mDelegate.onActivityStarted(activity);
    }

    @Override
    public void onActivityResumed(Activity activity) {
        mDelegate.onActivityResumed(activity);
    }

    @Override
    public void onActivityPaused(Activity activity) {
        mDelegate.onActivityPaused(activity);
    }

    @Override
    public void onActivityStopped(Activity activity) {
        mDelegate.onActivityStopped(activity);
    }

    @Override
    public void onActivitySaveInstanceState(Activity activity, Bundle outState) {
        mDelegate.onActivitySaveInstanceState(activity, outState);
    }

    @Override
    public void onActivityDestroyed(Activity activity) {
        mDelegate.onActivityDestroyed(activity);
    }

    /**
     * Each call registers a new wrapper, so binding the same delegate twice delivers every event
     * twice until both returned handles are unbound.
     */
    public static ActivityLifecycleCallback bindTo(Application application, Object delegate) {
        Check.d(delegate instanceof ActivityDelegate);
        ActivityLifecycleCallback lifecycleCallback = new ActivityLifecycleCallback((ActivityDelegate) delegate);
        application.registerActivityLifecycleCallbacks(lifecycleCallback);
        return lifecycleCallback;
    }

    /**
     * Needs the exact object bindTo returned; unregistering a different instance leaves the
     * original registered.
     */
    public static void unbind(Application application, Object lifecycleCallback) {
        Check.d(lifecycleCallback instanceof ActivityLifecycleCallbacks);
        application.unregisterActivityLifecycleCallbacks((ActivityLifecycleCallbacks) lifecycleCallback);
    }
}
