/*
 * Tracks the most recently resumed Activity by registering Application.ActivityLifecycleCallbacks
 * once. It tells registered ActivityChangedListeners when a different Activity resumes, when any
 * Activity pauses and when one is destroyed. start seeds the top activity from an Activity the
 * caller supplies and then registers; stop unregisters and forgets the top activity, and lifecycle
 * events arrive only between the two. A separate static helper finds the live instance of the
 * launcher Activity by reading the framework's internal activity table through reflection.
 */
package cn.ralvidor.ejoya.trigger.base;

import android.annotation.TargetApi;
import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.os.Bundle;

import cn.ralvidor.gamesdk.utils.base.AppContextHelper;
import cn.ralvidor.gamesdk.utils.reflect.ReflectionUtils;
import cn.normero.library.stat.log.NGLog;

import java.util.List;
import java.util.Map;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * Activity相关操作
 */
@TargetApi(14)
public class ActivityDetector {

    private static final NGLog LOGGER = NGLog.createNGLog(ActivityDetector.class.getName());

    /**
     * 单例
     */
    @TargetApi(14)
    public static ActivityDetector getInstance(){
        return InstanceHolder.INSTANCE;
    }

    private ActivityDetector(){
    }

    /**
     * 是否开始检测
     */
    private boolean mHasStarted;

    /**
     * Activity回调
     */
    private Application.ActivityLifecycleCallbacks mActivityLifecycleCallbacks;
    /**
     * Activity变化观察者
     */
    private final List<ActivityChangedListener> mObservers = new CopyOnWriteArrayList<>();
    /**
     * 当前Activity
     */
    private Activity mTopActivity;


    //设置TopActivity
    private void setTopActivity(Activity activity){
        // A null argument is ignored, so the top activity is never reset to null except by stop.
        if(activity != null) {
            mTopActivity = activity;
            LOGGER.d("TopActivity:%s", mTopActivity);
        }
    }

    /**
     * 开始检测
     */
    @TargetApi(14)
    public void start(Activity origin){
        if (mHasStarted) {
            return;
        }
        //先设置传入的Activity
        setTopActivity(origin);
        // Seeding first means getTopActivity has a value before the first resume callback; a null
        // origin leaves the previous value in place.
        registerActivityCallbacks();//注册ActivityLifecycleCallbacks
    }

    /**
     * 获取当前TopActivity
     */
    public Activity getTopActivity() {
        return mTopActivity;
    }

    /**
     * 停止检测
     */
    public void stop(){
        if(!mHasStarted){
            return;
        }

        unregisterActivityCallbacks();//反注册ActivityLifecycleCallbacks
        mHasStarted = false;
        mTopActivity = null;
    }


    /**
     * 注册ActivityLifecycleCallbacks
     */
    @TargetApi(14)
    private void registerActivityCallbacks(){
        // Guards against registering a second callback object, which would deliver each lifecycle
        // event twice.
        if(mActivityLifecycleCallbacks != null){
            return;
        }
        mActivityLifecycleCallbacks = new Application.ActivityLifecycleCallbacks() {
            @Override
            public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
            }

            @Override
            public void onActivityStarted(Activity activity) {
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
            public void onActivityStopped(Activity activity) {
            }

            @Override
            public void onActivitySaveInstanceState(Activity activity, Bundle outState) {
            }

            @Override
            public void onActivityDestroyed(Activity activity) {
                notifyActivityDestroy(activity);
            }
        };
        // Registration needs API 14, hence the TargetApi annotations on this class.
        AppContextHelper.application().registerActivityLifecycleCallbacks(mActivityLifecycleCallbacks);
        mHasStarted = true;
    }

    /**
     * 反注册ActivityLifecycleCallbacks
     */
    @TargetApi(14)
    private void unregisterActivityCallbacks(){
        if(mActivityLifecycleCallbacks != null) {
            AppContextHelper.application().unregisterActivityLifecycleCallbacks(mActivityLifecycleCallbacks);
        }
        mActivityLifecycleCallbacks = null;
        mHasStarted = false;
    }

    /**
     * 注册Activity改变通知
     */
    public void registerActivityChangedListener(ActivityChangedListener listener){
        if(listener == null){
            return;
        }

        // Duplicates are ignored, so a listener is notified once per event however often it
        // registers. The copy-on-write list lets listeners unregister while they are being
        // notified.
        if(!mObservers.contains(listener)) {
            mObservers.add(listener);
        }
    }

    /**
     * 反注册Activity改变通知
     * @param listener
     */
    public void unregisterActivityChangedListener(ActivityChangedListener listener){
        if(listener == null){
            return;
        }

        if(mObservers.contains(listener)){
            mObservers.remove(listener);
        }
    }

    /**
     * 检测Activity变化
     */
    private void checkChanged(Activity now) {
        final Activity old = mTopActivity;
        // The comparison is by identity, so resuming the same instance again after a pause sends
        // no onChanged. The top activity is updated before notifying, so listeners that call
        // getTopActivity see the new one.
        if(old != now){
            //重置TopActivity
            setTopActivity(now);
            notifyActivityChanged(old, now);
        }
    }

    /**
     * notify change to observers.
     */
    private void notifyActivityChanged(Activity old, Activity now){
        for(ActivityChangedListener listener : mObservers){
            listener.onChanged(old, now);
        }
    }

    private void notifyActivityPaused(Activity now){
        for(ActivityChangedListener listener : mObservers){
            listener.onPaused(now);
        }
    }

    private void notifyActivityDestroy(Activity now){
        for(ActivityChangedListener listener : mObservers){
            listener.onDestroy(now);
        }
    }

    /**
     * 获取当前打开的所有Activity
     */
    private static Map getActivities(){
        // Returns the mActivities map of activity records held by the current ActivityThread, or
        // null when no current ActivityThread is returned.
        Object activityThread = ReflectionUtils.invokeStatic("android.app.ActivityThread", "currentActivityThread");
        if (activityThread == null) {
            return null;
        }
        return (Map) ReflectionUtils.getFieldValue(activityThread, "mActivities");
    }

    /**
     * 获取主Activity，最好在activity启动后调用
     */
    public static Activity getMainActivity(){
        try {
            // Intent.action.MAIN Intent
            String packageName = AppContextHelper.packageName();
            Intent mainIntent = AppContextHelper.packageManager().getLaunchIntentForPackage(packageName);

            // Takes the first activity that resolves the launch intent. An empty result makes
            // next() throw NoSuchElementException, which the catch below turns into null.
            ResolveInfo mainInfo = AppContextHelper.packageManager().queryIntentActivities(mainIntent, 0).iterator().next();

            final String activityClassName = mainInfo != null ? mainInfo.activityInfo.name : null;
            if (activityClassName == null || activityClassName.length() == 0) {
                return null;
            }

            Map activities = getActivities();
            if (activities == null) {
                return null;
            }
            // Each record's intent component class is compared with the launcher class name. Only
            // a launcher Activity that has already been created can be found, which is why this
            // should run after activities start.
            for (Object activityRecord : activities.values()) {
                Intent intent = (Intent) ReflectionUtils.getFieldValue(activityRecord, "intent");
                if (intent == null) {
                    continue;
                }

                if (intent.getComponent() == null) {
                    continue;
                }
                if (activityClassName.equals(intent.getComponent().getClassName())) {
                    return (Activity) ReflectionUtils.getFieldValue(activityRecord, "activity");
                }
            }
        } catch (Exception e) {
            LOGGER.e(e);
            return null;
        }
        return null;
    }

    /**
     * Called from the lifecycle callbacks, which the platform delivers on the main thread, in
     * registration order.
     */
    public interface ActivityChangedListener {
        void onChanged(Activity oldActivity, Activity nowActivity);
        void onDestroy(Activity nowActivity);
        void onPaused(Activity nowActivity);
    }

    /**
     * A no-op implementation, so listeners can override only the events they need.
     */
    public static class SimpleListener implements ActivityChangedListener {

        @Override
        public void onChanged(Activity oldActivity, Activity nowActivity) {

        }

        @Override
        public void onDestroy(Activity nowActivity) {

        }

        @Override
        public void onPaused(Activity nowActivity) {

        }
    }

    private static class InstanceHolder {
        private static ActivityDetector INSTANCE = new ActivityDetector();
    }

}
