/*
 * Times one NGCallable call. When the call takes longer than OnCallableMaxTime milliseconds, it
 * reports the callable's name to a monitor that forwards to ThreadStat only in debug mode.
 * TaskExecutor.submitTask(NGCallable) wraps each callable in this class.
 */
package cn.normero.library.thread.task;

import cn.normero.library.setting.ThreadSetting;
import cn.normero.library.thread.ThreadStat;
import cn.normero.library.thread.monitor.INGCallableMonitor;

import java.util.concurrent.Callable;

/**
 * NGCallableWrapper is an wrapper of Callable
 * that reports the call time to the callable monitor when it exceeds OnCallableMaxTime.
 */
public class NGCallableWrapper<V> implements Callable<V> {
    private static final String LOG_TAG = "NGCallableWrapper";
    public static int OnCallableMaxTime = 200;
    private static INGCallableMonitor sDefaultCallableMonitor = new INGCallableMonitor() {
        @Override
        public void onCall(String name, long time) {
            if (ThreadSetting.getInstance().isDebug()) {
                ThreadStat.statCallable(name, time);
            }
        }
    };

    private NGCallable<V> mCallable;

    public NGCallableWrapper(NGCallable<V> callable) {
        mCallable = callable;
    }

    @Override
    public V call() throws Exception {
        V v = null;
        long time = System.currentTimeMillis();
        if (mCallable != null) {
            // If call throws, the exception propagates and no timing is reported.
            v = mCallable.call();
        }
        time = System.currentTimeMillis() - time;
        // The comparison is strict: 200 ms is not reported but 201 ms is, whereas NGAsyncTask
        // reports at 200.
        if(time > OnCallableMaxTime){
            sDefaultCallableMonitor.onCall(mCallable.getName(), time);
        }
        return v;
    }
}
