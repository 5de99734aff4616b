/*
 * Runs one shared, self-rescheduling UI-thread task that, every 5000 ms, tells each registered
 * Observer how many milliseconds have passed since the singleton was built. Observers join through
 * addObserver, which also restarts the timer and subscribes to foreground and background events
 * from ResumeAdTrigger. When the last observer leaves, the timer stops and the subscription is
 * dropped. While the app is in the background, ticks are skipped but the timer keeps running.
 */
package cn.ralvidor.ejoya.trigger;

import android.app.Activity;
import android.view.View;

import cn.ralvidor.ejoya.trigger.base.ActivityDetector;
import cn.ralvidor.ejoya.trigger.resume.AppLifecycleListener;
import cn.ralvidor.ejoya.trigger.resume.ResumeAdTrigger;
import cn.normero.library.thread.TaskExecutor;
import cn.normero.library.thread.task.NGRunnable;
import cn.normero.library.thread.task.NGRunnableEnum;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * 计时触发器
 */
public class TimeTrigger implements AppLifecycleListener.BackgroundEventCallback {

    /**
     * 单例
     */
    public static TimeTrigger getInstance(){
        return InstanceHolder.INSTANCE;
    }

    private TimeTrigger(){
        // Elapsed time counts from this moment, not from the first observer: if the singleton is
        // built at 0 and an observer is added at 12000 ms, the first tick reports 17000.
        mStartTime = System.currentTimeMillis();
        mTimeTriggerRunnable = new NGRunnable(NGRunnableEnum.UI) {
            @Override
            public void run() {
                // Each run decides whether to continue: with no observers it cancels itself,
                // otherwise it may tick and then always schedules the next run through start().
                if(mObservers.isEmpty()){//没有观察者就停止计时
                    stop();
                } else {
                    if (isInFront()) {//前台才计时触发
                        onTimeTrigger(System.currentTimeMillis() - mStartTime);
                    }
                    start();
                }
            }
        };
    }

    /**
     * 是否在前台
     */
    private boolean isInFront(){
        Activity activity = ActivityDetector.getInstance().getTopActivity();
        if(activity == null || activity.getWindow() == null || activity.getWindow().getDecorView() == null){
            // Without a usable top activity only the flag counts; otherwise the decor view must
            // also be shown and its window visible.
            return mIsInFront;
        }

        return mIsInFront && activity.getWindow().getDecorView().isShown() && activity.getWindow().getDecorView().getWindowVisibility() == View.VISIBLE;
    }

    /**
     * 切到前台
     */
    @Override
    public void onBackToFront(Activity activity) {
        mIsInFront = true;
    }

    /**
     * 切到后台
     */
    @Override
    public void onFrontToBack(Activity activity) {
        mIsInFront = false;
    }

    /**
     * 观察者接口
     */
    public interface Observer {
        /**
         * 计时回调
         * @param currentTiming 开始计时到当前经过的时间(毫秒)
         */
        void onTimeTick(long currentTiming);
    }

    /**
     * 计时运行类
     */
    private final NGRunnable mTimeTriggerRunnable;

    /**
     * 计时起始
     */
    private final long mStartTime;

    /**
     * 计时间隔
     */
    private final long mTimeGap = 5000;

    /**
     * 是否在前台
     */
    private boolean mIsInFront = true;

    /**
     * 观察者
     */
    private List<Observer> mObservers = new CopyOnWriteArrayList<>();

    //监听回调
    private void onTimeTrigger(long currentTiming){
        // The copy-on-write list lets an observer remove itself inside onTimeTick without
        // disturbing this loop.
        for(Observer observer : mObservers){
            observer.onTimeTick(currentTiming);
        }
    }

    /**
     * 启动计时触发器
     */
    private void start(){
        // Removing the pending run first keeps a single run queued, so each addObserver call
        // pushes the next tick a full 5000 ms out.
        TaskExecutor.removeScheduleTaskOnUiThread(mTimeTriggerRunnable);
        TaskExecutor.scheduleTaskOnUiThread(mTimeGap, mTimeTriggerRunnable);
    }

    /**
     * 停止计时触发器
     */
    private void stop(){
        TaskExecutor.removeScheduleTaskOnUiThread(mTimeTriggerRunnable);
    }

    /**
     * 添加观察者
     */
    public void addObserver(Observer observer){
        mObservers.add(observer);
        if(!mObservers.isEmpty()){
            start();
            ResumeAdTrigger.getInstance().addEventCallback(this);
        }
    }

    /**
     * 移除观察者，为空时自动停止计时器
     */
    public void removeObserver(Observer observer){
        mObservers.remove(observer);
        if(mObservers.isEmpty()){
            stop();
            ResumeAdTrigger.getInstance().removeEventCallback(this);
        }
    }

    private static class InstanceHolder {
        private static final TimeTrigger INSTANCE = new TimeTrigger();
    }
}
