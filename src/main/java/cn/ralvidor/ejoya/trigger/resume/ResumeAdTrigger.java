/*
 * Process-wide hub for foreground and background transitions. init wires one AppLifecycleListener
 * into the Application and points it back at this singleton. On each event the singleton records
 * the state, logs a stat and passes the event to every registered callback, and a callback may
 * remove itself while the events are being passed on.
 */
package cn.ralvidor.ejoya.trigger.resume;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.content.IntentFilter;

import cn.ralvidor.ejoya.router.dsp.AdTypeMonitor;
import cn.ralvidor.ejoya.stat.access.BizLog;
import cn.normero.library.stat.log.NGLog;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

public class ResumeAdTrigger implements AppLifecycleListener.BackgroundEventCallback {
    private static final NGLog LOGGER = NGLog.createNGLog(ResumeAdTrigger.class.getName());

    private boolean mHasInit = false;
    /**
     * Taken to be in front until the first front-to-back event arrives.
     */
    private boolean mIsInFront = true;

    private List<AppLifecycleListener.BackgroundEventCallback> mEventCallbacks;

    /**
     * Holder idiom: the instance is created on the first call, and JVM class initialisation makes
     * this thread-safe.
     */
    public static ResumeAdTrigger getInstance() {
        return InstanceHolder.INSTANCE;
    }

    private static class InstanceHolder {
        private static final ResumeAdTrigger INSTANCE = new ResumeAdTrigger();
    }

    private ResumeAdTrigger() {
        // Copy-on-write makes the loops iterate over a snapshot, so a callback can call
        // removeEventCallback mid-dispatch without a ConcurrentModificationException.
        mEventCallbacks = new CopyOnWriteArrayList<>();
    }

    public boolean isInFront() {
        return mIsInFront;
    }

    public synchronized void init(Application application) {
        // Synchronized and guarded by mHasInit, so repeated calls register the listener only once.
        if (!mHasInit) {
            AppLifecycleListener listener = new AppLifecycleListener();
            application.registerActivityLifecycleCallbacks(listener);
            application.registerComponentCallbacks(listener);

            // Called only for its side effect; the returned instance is not kept.
            AdTypeMonitor.getInstance();

            IntentFilter filter = new IntentFilter();
            filter.addAction(Intent.ACTION_SCREEN_OFF);
            filter.addAction(Intent.ACTION_SCREEN_ON);
            application.registerReceiver(listener, filter);
            // Set after registration; an event that arrives earlier meets the listener's null
            // check and is dropped.
            listener.setCallback(this);
            mHasInit = true;
            LOGGER.i("background ad init");
        }
    }

    public void addEventCallback(AppLifecycleListener.BackgroundEventCallback callback) {
        // Duplicates are refused, so a callback added twice still gets each event once.
        if (!mEventCallbacks.contains(callback)) {
            mEventCallbacks.add(callback);
        }
    }

    public void removeEventCallback(AppLifecycleListener.BackgroundEventCallback callback) {
        mEventCallbacks.remove(callback);
    }

    @Override
    public void onBackToFront(Activity activity) {
        mIsInFront = true;
        BizLog.getInstance().submitTechStat("backToFront", null);
        for (AppLifecycleListener.BackgroundEventCallback callback : mEventCallbacks) {
            if (callback != null) {
                callback.onBackToFront(activity);
            }
        }
    }

    @Override
    public void onFrontToBack(Activity activity) {
        mIsInFront = false;
        BizLog.getInstance().submitBizStat("frontToBack");
        for (AppLifecycleListener.BackgroundEventCallback callback : mEventCallbacks) {
            if (callback != null) {
                callback.onFrontToBack(activity);
            }
        }
    }
}
