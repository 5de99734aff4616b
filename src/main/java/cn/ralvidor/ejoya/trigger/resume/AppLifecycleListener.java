/*
 * Turns Android lifecycle signals into two app-level events for one BackgroundEventCallback. A
 * TRIM_MEMORY_UI_HIDDEN trim or a screen-off broadcast sets the out mark and reports front-to-back
 * with the last paused activity. The next resumed activity clears the mark and reports
 * back-to-front. The owner registers the instance as activity-lifecycle callbacks, component
 * callbacks and a broadcast receiver, then sets the callback.
 */
package cn.ralvidor.ejoya.trigger.resume;

import android.app.Activity;
import android.app.Application;
import android.content.BroadcastReceiver;
import android.content.ComponentCallbacks2;
import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;

import cn.normero.library.stat.log.NGLog;

import java.lang.ref.WeakReference;

public class AppLifecycleListener extends BroadcastReceiver implements Application.ActivityLifecycleCallbacks, ComponentCallbacks2 {

    public interface BackgroundEventCallback {
        void onFrontToBack(Activity activity);

        void onBackToFront(Activity activity);
    }

    private static final NGLog LOGGER = NGLog.createNGLog(AppLifecycleListener.class.getName());
    /**
     * The last paused activity, held weakly so it is not kept alive; get() returns null once it
     * has been collected.
     */
    private WeakReference<Activity> mActivity;
    private BackgroundEventCallback mCallback;
    /**
     * True from a background signal until the next resume; volatile, so a write from one callback
     * thread is visible to the others.
     */
    private volatile boolean out;

    public AppLifecycleListener() {
        out = false;
    }

    public void setCallback(BackgroundEventCallback callback) {
        mCallback = callback;
    }

    @Override
    public void onActivityCreated(Activity activity, Bundle bundle) {

    }

    @Override
    public void onActivityStarted(Activity activity) {

    }

    @Override
    public void onActivityResumed(Activity activity) {
        // Fires once per background spell. For example, a home press sets out in onTrimMemory,
        // resuming activity A clears it and reports A, and later resumes inside the app do
        // nothing.
        if (out) {
            out = false;
            LOGGER.i("background ad welcome back");
            if (mCallback != null) {
                mCallback.onBackToFront(activity);
            }
        }
    }

    @Override
    public void onActivityPaused(Activity activity) {
        // Every pause overwrites the reference, so a background event reports the activity the
        // user left last.
        mActivity = new WeakReference<>(activity);
    }

    @Override
    public void onActivityStopped(Activity activity) {

    }

    @Override
    public void onActivitySaveInstanceState(Activity activity, Bundle bundle) {

    }

    @Override
    public void onActivityDestroyed(Activity activity) {

    }

    @Override
    public void onConfigurationChanged(Configuration configuration) {

    }

    @Override
    public void onLowMemory() {

    }

    @Override
    public void onTrimMemory(int level) {
        // Other trim levels are ignored; only UI_HIDDEN means the process has no visible UI.
        if (level == ComponentCallbacks2.TRIM_MEMORY_UI_HIDDEN) {
            out = true;
            if (mCallback != null && mActivity != null) {
                mCallback.onFrontToBack(mActivity.get());
            }
            LOGGER.i("background ad good bye");
        }
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        // Screen-off counts as leaving even without a trim, so one exit can produce two
        // onFrontToBack calls.
        if (Intent.ACTION_SCREEN_OFF.equals(intent.getAction())) {
            out = true;
            if (mCallback != null && mActivity != null) {
                mCallback.onFrontToBack(mActivity.get());
            }
            LOGGER.i("background ad good bye");
        }
    }
}
