/*
 * Tracks which Activity is on top and whether the app is in the foreground, and passes changes on
 * to registered ActivityChangedListeners. On API 14 and above it registers lifecycle callbacks
 * through ActivityLifecycleCallback, which it reaches by reflection. Started and resumed events
 * run checkChanged, and paused and destroyed events notify listeners directly. Below API 14 a
 * runnable on UIHandler polls the top Activity every second instead. Both paths share mActivity
 * and mState, and start()/stop() switch them on and off, called automatically for the first
 * listener added and the last one removed while mAutoStart is set. A separate
 * ForegroundStateMonitor polls UCApplication each second, isForegroundRunning combines its result
 * with mState, and static helpers read ActivityThread's mActivities map reflectively to find
 * Activity objects by class name.
 */
package cn.ralvidor.gamesdk.utils.activity;

import android.annotation.TargetApi;
import android.app.Activity;
import android.app.ActivityManager;
import android.app.Application;
import android.content.ComponentName;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;

import cn.ralvidor.gamesdk.utils.Looper.AsyncHandler;
import cn.ralvidor.gamesdk.utils.Looper.UIHandler;
import cn.ralvidor.gamesdk.utils.base.AppContextHelper;
import cn.ralvidor.gamesdk.utils.base.Check;
import cn.ralvidor.gamesdk.utils.base.UCApplication;
import cn.ralvidor.gamesdk.utils.collection.CollectionUtil;
import cn.ralvidor.gamesdk.utils.device.PhoneInfoUtil;
import cn.ralvidor.gamesdk.utils.reflect.ReflectionUtils;

import java.lang.reflect.Field;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * 检测当前顶层Activity的变化：SDK_INT >= 14时通过生命周期回调，否则通过定时轮询。
 */
public class ActivityDetector {

    /**
     * Polling period in milliseconds for the runnable used below API 14.
     */
    private static final int DETECT_INTERVAL = 1000;

    /**
     * Class whose static bindTo and unbind methods are looked up by name; if the lookup yields no
     * method nothing is registered, and on API 14+ mHasStarted stays false.
     */
    private static final String ACTIVITY_LIFE_CALLBACK = "cn.ralvidor.gamesdk.utils.activity.ActivityLifecycleCallback";

    private boolean mAutoStart = true;    //注册监听者时自动启动流程

    /**
     * Copy-on-write list: each notify loop iterates a snapshot, so a listener may unregister
     * itself inside a callback without a ConcurrentModificationException.
     */
    private List<ActivityDetector.ActivityChangedListener> mObservers = new CopyOnWriteArrayList<>();

    /**
     * Handle returned by bindTo and later passed back to unbind; non-null means lifecycle
     * callbacks are registered.
     */
    private Object mActivityCallbacks;    //SDK_INT >= 14时，start之后才生效

    private Runnable mLowApiCheckTimer;    //SDK_INT < 14时，start之后才会创建并生效

    /**
     * Last known top Activity, compared by identity in checkChanged.
     */
    private Activity mActivity;

    /**
     * Guards start/stop against repeated calls; on API 14+ it becomes true only when reflective
     * binding produced a handle.
     */
    private boolean mHasStarted;

    /**
     * RESUME when the tracked Activity is non-null and not finishing, PAUSE after a pause
     * notification, DESTROY otherwise; read by isForegroundRunning.
     */
    private ActivityLifeCycle mState;

    //轮询应用的前后台状态
    private ActivityDetector.ForegroundStateMonitor mForegroundStateMonitor;

    public static ActivityDetector instance() {
        return InstanceHolder.INSTANCE;
    }

    /**
     * The instance is created on the first instance() call, when the JVM initializes this holder
     * class.
     */
    private static class InstanceHolder {
        private static ActivityDetector INSTANCE = new ActivityDetector();
    }

    /**
     * Seeds mActivity, and through setActivity mState, from the reflective lookup, and creates the
     * foreground monitor without starting it.
     */
    public ActivityDetector() {
        setActivity(getTopActivityByReflection());
        mForegroundStateMonitor = new ActivityDetector.ForegroundStateMonitor();
    }

    /**
     * Fills in the top Activity only when none is known yet; a null argument or an already tracked
     * Activity leaves state untouched.
     */
    public void prepare(Activity topActivity) {
        if (mActivity == null && null != topActivity) {
            setActivity(topActivity);
        }
    }

    private void notifyActivityChanged(Activity from, Activity to) {
        for (ActivityDetector.ActivityChangedListener l : mObservers) {
            l.onChanged(from, to);
        }
    }

    private void notifyActivityDestroy(Activity activity) {
        for (ActivityDetector.ActivityChangedListener l : mObservers) {
            l.onDestroy(activity);
        }
    }

    /**
     * Setting PAUSE makes isForegroundRunning false until a later start or resume runs
     * checkChanged and recomputes mState.
     */
    private void notifyActivityPaused(Activity activity) {
        mState = ActivityLifeCycle.LIFE_ON_PAUSE;
        for (ActivityDetector.ActivityChangedListener l : mObservers) {
            l.onPaused(activity);
        }
    }

    @Deprecated
    private void notifyForegroundStateChanged(boolean foreground) {
        for (ActivityDetector.ActivityChangedListener l : mObservers) {
            l.onForegroundChanged(foreground);
        }
    }

    /**
     * Posted to the UI thread because the monitor's timer may run on the AsyncHandler thread.
     */
    private void notifyForegroundStateChangedInUI(final boolean foreground) {
        UIHandler.post(new Runnable() {

            @Override
            public void run() {
                notifyForegroundStateChanged(foreground);
            }
        });
    }

    /**
     * A different instance becomes mActivity and listeners get (previous, current): A shown, then
     * B started, gives onChanged(A, B). The same instance only recomputes mState, so the
     * started-then-resumed pair for one Activity notifies once.
     */
    private void checkChanged(Activity current) {
        Activity pre = mActivity;
        if (pre != current) {
            setActivity(current);
            notifyActivityChanged(pre, current);
        } else {
            refreshState(current);
        }
    }

    @TargetApi(Build.VERSION_CODES.ICE_CREAM_SANDWICH)
    private void registerActivityCallbacks() {
        if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.ICE_CREAM_SANDWICH) {

            // Only started, resumed, paused and destroyed are acted on; created, saved-state and
            // stopped events do nothing.
            ActivityDelegate delegate = new ActivityDelegate() {

                @Override
                public void onActivityStarted(Activity activity) {
                    checkChanged(activity);
                }

                @Override
                public void onActivityResumed(Activity activity) {
                    checkChanged(activity);
                }

                @Override
                public void onActivityPaused(Activity activity) {
                    notifyActivityPaused(activity);
                }

                @Override
                public void onActivityDestroyed(Activity activity) {
                    notifyActivityDestroy(activity);
                }

                @Override
                public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
                }

                @Override
                public void onActivitySaveInstanceState(Activity activity, Bundle outState) {
                }

                @Override
                public void onActivityStopped(Activity activity) {
                }

            };

            // If binding fails, mActivityCallbacks stays null and mHasStarted false, so a later
            // start() tries to register again.
            bindCallback(AppContextHelper.application(), delegate);
            mHasStarted = (mActivityCallbacks != null);
        }
    }

    /**
     * Calls ActivityLifecycleCallback.bindTo statically with the app context and delegate and
     * keeps the returned callback; exceptions are printed and the field keeps its previous value.
     */
    private void bindCallback(Application application, Object delegate) {

        Method method = ReflectionUtils.getMethod(ACTIVITY_LIFE_CALLBACK, "bindTo", new Class[] {
                Application.class, Object.class
        });

        if (method != null) {
            try {
                mActivityCallbacks = method.invoke(null, AppContextHelper.appContext(), delegate);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

    }

    @TargetApi(Build.VERSION_CODES.ICE_CREAM_SANDWICH)
    private void unregisterActivityCallbacks() {
        if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.ICE_CREAM_SANDWICH) {
            Check.d(mActivityCallbacks != null, "必须先调用registerCallback");
            unBind(AppContextHelper.application(), mActivityCallbacks);
            // Clearing the handle lets the next start() register a fresh callback.
            mActivityCallbacks = null;
            mHasStarted = false;
        }
    }

    /**
     * Reflective counterpart of bindCallback: passes the stored handle to
     * ActivityLifecycleCallback.unbind; failures are only printed.
     */
    private void unBind(Application application, Object callback) {
        Method method = ReflectionUtils.getMethod(ACTIVITY_LIFE_CALLBACK, "unbind",
                new Class[] {
                        Application.class, Object.class
                });

        if (method != null) {
            try {
                method.invoke(null, AppContextHelper.appContext(), callback);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Asks ActivityManager for the most recent task only and returns its top Activity's class
     * name, or an empty string when the list is empty or any Throwable is raised.
     */
    private static String getTopActivityName() {
        String topActivityName = "";
        try {
            ActivityManager am = AppContextHelper.activityManager();
            List<ActivityManager.RunningTaskInfo> runningTaskInfo = am.getRunningTasks(1);
            topActivityName = CollectionUtil.isEmpty(runningTaskInfo) ? topActivityName : runningTaskInfo.get(0).topActivity.getClassName();
        } catch (SecurityException e) {
            e.printStackTrace();
        } catch (Throwable e) {
            e.printStackTrace();
        }
        return topActivityName;
    }

    /**
     * Builds the polling runnable used below API 14; each run compares the reflected top Activity
     * with mActivity, then reposts itself after DETECT_INTERVAL.
     */
    private void ensureLowApiCheckTimer() {
        mLowApiCheckTimer = new Runnable() {
            @Override
            public void run() {
                Activity top = getTopActivityByReflection();
                // With no top Activity found, the tracked one is reported destroyed if finishing,
                // otherwise paused; this repeats every second while the lookup keeps returning
                // null.
                if (top == null) {
                    if (mActivity != null) {
                        if (mActivity.isFinishing()) {
                            notifyActivityDestroy(mActivity);
                        } else {
                            notifyActivityPaused(mActivity);
                        }
                    }
                } else {
                    checkChanged(top);
                }
                // stop() removes queued runs and nulls this field, so a run already in progress
                // does not repost and the loop ends.
                if (mLowApiCheckTimer != null) {
                    UIHandler.postDelayed(mLowApiCheckTimer, DETECT_INTERVAL);
                }
            }
        };
    }

    /**
     * Routing assignments through here keeps mState in step with the new Activity.
     */
    private void setActivity(Activity activity) {
        mActivity = activity;
        refreshState(mActivity);
    }

    /**
     * Maps a live Activity to RESUME and a null or finishing one to DESTROY; PAUSE is only set by
     * notifyActivityPaused.
     */
    private void refreshState(Activity activity) {
        if (activity != null && (!activity.isFinishing())) {
            mState = ActivityLifeCycle.LIFE_ON_RESUME;
        } else {
            mState = ActivityLifeCycle.LIFE_ON_DESTROY;
        }
    }

    /**
     * Returns early while mHasStarted is true. On API 14+ with no handle it registers lifecycle
     * callbacks; otherwise it creates the polling runnable if absent and posts it with no delay.
     * Every call past the guard also restarts the foreground monitor.
     */
    public void start() {
        if (mHasStarted)
            return;

        if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.ICE_CREAM_SANDWICH && mActivityCallbacks == null) {
            registerActivityCallbacks();
        } else {
            if (mLowApiCheckTimer == null) {
                ensureLowApiCheckTimer();
                UIHandler.postDelayed(mLowApiCheckTimer, 0L);
                mHasStarted = true;
            }
        }

        mForegroundStateMonitor.start();
    }

    /**
     * Undoes whichever mechanism start chose and forgets mActivity, so getTop() must look it up
     * again; mForegroundStateMonitor is not touched here.
     */
    public void stop() {
        if (!mHasStarted) {
            return;
        }

        if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.ICE_CREAM_SANDWICH) {
            unregisterActivityCallbacks();
        } else {
            if (mLowApiCheckTimer != null) {
                UIHandler.removeCallbacks(mLowApiCheckTimer);
                mLowApiCheckTimer = null;
            }
        }
        mHasStarted = false;
        mActivity = null;
    }

    /**
     * Null triggers a debug assertion and is ignored, duplicates are ignored, and each newly added
     * listener calls start(), which returns at once if already started.
     */
    public void registerActivityChangedListener(ActivityDetector.ActivityChangedListener listener) {
        if (listener == null) {
            Check.d(false);
            return;
        }
        if (!mObservers.contains(listener)) {
            mObservers.add(listener);

            if (mAutoStart) {
                start();
            }
        }
    }

    /**
     * Removing the last listener calls stop() when mAutoStart is set; a listener that was never
     * registered changes nothing.
     */
    public void unregisterActivityChangedListener(ActivityDetector.ActivityChangedListener listener) {
        if (listener == null) {
            Check.d(false);
            return;
        }
        if (mObservers.contains(listener)) {
            mObservers.remove(listener);

            if (mAutoStart && mObservers.isEmpty()) {
                stop();
            }
        }
    }

    /**
     * Both must hold: the latest lifecycle handling left mState at RESUME, and the monitor's last
     * poll, at most one INTERVAL old, reported foreground.
     */
    public boolean isForegroundRunning() {
        return mState == ActivityLifeCycle.LIFE_ON_RESUME && mForegroundStateMonitor.isForegroundRunning();
    }

    /**
     * Additionally false while UCApplication reports the screen as locked.
     */
    public boolean isForegroundRunningExceptScreenLocked() {
        return isForegroundRunning() && !UCApplication.isScreenLocked();
    }

    /**
     * Polls UCApplication.isForegroundRunning every INTERVAL on its handler and notifies
     * listeners, on the UI thread, only when the value flips.
     */
    @Deprecated
    private class ForegroundStateMonitor {

        private final long INTERVAL = 1000L;

        private final Handler mHandler;

        private Runnable mTimer;

        /**
         * Volatile because the timer thread writes it while isForegroundRunning may be read from
         * other threads.
         */
        private volatile boolean mIsForeground;

        private ForegroundStateMonitor() {
            mIsForeground = UCApplication.isForegroundRunning();
            // Uses AsyncHandler's thread when PhoneInfoUtil's device check returns true, otherwise
            // the UI thread.
            mHandler = PhoneInfoUtil.isMeitu() ? AsyncHandler.getHandler() : UIHandler.get();
        }

        public boolean isForegroundRunning() {
            return mIsForeground;
        }

        public void start() {
            // Cancelling the earlier timer first keeps a single polling loop across repeated
            // start() calls.
            stop();

            mHandler.postDelayed(mTimer = new Runnable() {
                @Override
                public void run() {
                    boolean isForeground = UCApplication.isForegroundRunning();
                    if (mIsForeground != isForeground) {
                        mIsForeground = isForeground;
                        notifyForegroundStateChangedInUI(mIsForeground);
                    }
                    // Reposts the same runnable that mTimer holds, so stop() can remove it.
                    mHandler.postDelayed(this, INTERVAL);
                }
            }, INTERVAL);
        }

        public void stop() {
            if (mTimer != null) {
                mHandler.removeCallbacks(mTimer);
                mTimer = null;
            }
        }
    }

    /**
     * Falls back to a reflective lookup when nothing is tracked; the result can still be null,
     * which Check.d flags.
     */
    public Activity getTop() {
        ensureActivityNotNull();
        Check.d(mActivity != null);
        return mActivity;
    }

    /**
     * 保证topActivity对象不是空
     */
    private void ensureActivityNotNull() {
        if (mActivity == null) {
            // Assigns the field directly, so mState is not recomputed here.
            mActivity = getTopActivityByReflection();
        }
    }

    /**
     * Lifecycle and polling events arrive on the main thread; onForegroundChanged is posted
     * through UIHandler.
     */
    public static interface ActivityChangedListener {
        public void onChanged(Activity from, Activity to);

        public void onPaused(Activity from);

        public void onDestroy(Activity activity);

        @Deprecated
        public void onForegroundChanged(boolean foreground);
    }

    /**
     * Empty implementations, so a subclass overrides only the callbacks it needs.
     */
    public static class SimpleListener implements ActivityDetector.ActivityChangedListener {

        @Override
        public void onChanged(Activity from, Activity to) {

        }

        @Override
        public void onPaused(Activity from) {

        }

        @Override
        public void onDestroy(Activity activity) {

        }

        @Deprecated
        @Override
        public void onForegroundChanged(boolean foreground) {

        }
    }

    /**
     * 获取activities
     */
    public static Map getActivities() {
        // Calls ActivityThread.currentActivityThread() reflectively and returns its raw
        // mActivities map of activity records, or null when no thread object is obtained.
        Object activityThread =
                ReflectionUtils.invokeStatic("android.app.ActivityThread", "currentActivityThread");
        if (null == activityThread) {
            return null;
        }
        return (Map) ReflectionUtils.getFieldValue(activityThread, "mActivities");
    }

    /**
     * 获得当前的主Activity
     */
    public static Activity getMainActivity() {
        try {
            String pkgName = AppContextHelper.packageName();

            PackageManager pm = AppContextHelper.packageManager(); // 包管理器

            // The launcher Activity name comes from the first ResolveInfo for the launch intent;
            // an empty result makes next() throw, which the catch turns into null.
            Intent intent = pm.getLaunchIntentForPackage(pkgName);

            List<ResolveInfo> apps = pm.queryIntentActivities(intent, 0);
            ResolveInfo resolveinfo = apps.iterator().next();
            String mainActName = null;
            if (resolveinfo != null) {
                mainActName = resolveinfo.activityInfo.name;
            }
            if (mainActName == null || mainActName.length() == 0) {
                return null;
            }
            Map activities = getActivities();
            if (null == activities) {
                return null;
            }
            // Returns the Activity of the first record whose intent component class equals the
            // launcher name, or null if none matches.
            Iterator itVals = activities.values().iterator();
            Activity act = null;
            while (itVals.hasNext()) {
                Object activityRecord = itVals.next();
                Intent activityIntent =
                        (Intent) ReflectionUtils.getFieldValue(activityRecord, "intent");
                if (activityIntent == null) {
                    continue;
                }
                String className = activityIntent.getComponent().getClassName();
                if (mainActName.equals(className)) {
                    act = (Activity) ReflectionUtils.getFieldValue(activityRecord, "activity");
                    break;
                }
            }
            return act;
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }

    /**
     * 获取最顶层 activity
     */
    public static Activity getTopActivityByReflection() {
        // Pairs ActivityManager's top class name with the records in mActivities; if several
        // instances of that class exist, the first the map yields wins.
        String topActivityName = getTopActivityName();
        if (topActivityName == null || topActivityName.length() == 0) {
            return null;
        }
        Map activities = getActivities();
        if (null == activities) {
            return null;
        }
        Iterator itVals = activities.values().iterator();
        Activity act = null;
        while (itVals.hasNext()) {
            Object activityRecord = itVals.next();
            Intent activityIntent =
                    (Intent) ReflectionUtils.getFieldValue(activityRecord, "intent");
            if (activityIntent == null) {
                continue;
            }
            String className = activityIntent.getComponent().getClassName();
            if (topActivityName.equals(className)) {
                act = (Activity) ReflectionUtils.getFieldValue(activityRecord, "activity");
                break;
            }
        }
        return act;
    }

    /**
     * Returns the Activity of the first record whose private paused flag is false, or null if
     * every record is paused or any reflective step throws.
     */
    public static Activity getCurrentActivityByReflect() {
        try {
            Class<?> activityThread = Class.forName("android.app.ActivityThread");
            Method m = activityThread.getMethod("currentActivityThread");
            Object currentActivityThread = m.invoke(null);

            Field activitiesField = activityThread.getDeclaredField("mActivities");
            activitiesField.setAccessible(true);
            Map<Object, Object> activities = (Map<Object, Object>) activitiesField.get(currentActivityThread);

            for (Object activityRecord : activities.values()) {
                Class activityRecordClass = activityRecord.getClass();
                Field pausedField = activityRecordClass.getDeclaredField("paused");
                pausedField.setAccessible(true);
                if (!pausedField.getBoolean(activityRecord)) {
                    Field activityField = activityRecordClass.getDeclaredField("activity");
                    activityField.setAccessible(true);
                    return (Activity) activityField.get(activityRecord);
                }
            }
        } catch (ClassNotFoundException e) {
            e.printStackTrace();
        } catch (InvocationTargetException e) {
            e.printStackTrace();
        } catch (NoSuchMethodException e) {
            e.printStackTrace();
        } catch (NoSuchFieldException e) {
            e.printStackTrace();
        } catch (IllegalAccessException e) {
            e.printStackTrace();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }

    /**
     * Returns false for every argument, null included.
     */
    public boolean isInWhiteList(ComponentName componentName) {
        if (componentName == null) {
            return false;
        }
        return false;
    }

}
