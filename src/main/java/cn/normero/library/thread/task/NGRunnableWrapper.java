package cn.normero.library.thread.task;

import cn.normero.library.setting.ThreadSetting;
import cn.normero.library.thread.ThreadStat;
import cn.normero.library.thread.monitor.INGRunnableMonitor;

/**
 * Runs an NGRunnable and reports its run time to the runnable monitor when it exceeds
 * OnRunnableMaxTime, as NGCallableWrapper does for callables.
 */
public class NGRunnableWrapper implements Runnable {
    /**
     * In milliseconds, compared strictly.
     */
    public static int OnRunnableMaxTime = 200;
    private static INGRunnableMonitor sDefaultRunnableMonitor = new INGRunnableMonitor() {
        @Override
        public void onRun(String hash, String name, long time) {
            if (ThreadSetting.getInstance().isDebug()) {
                ThreadStat.statRunnable(hash, name, time);
            }
        }
    };

    private final NGRunnable mRunnable;

    public NGRunnableWrapper(NGRunnable runnable) {
        mRunnable = runnable;
    }

    public NGRunnable getNGRunnable() {
        return mRunnable;
    }

    @Override
    public void run() {
        long time = System.currentTimeMillis();
        mRunnable.run();
        time = System.currentTimeMillis() - time;
        if (time > OnRunnableMaxTime) {
            sDefaultRunnableMonitor.onRun(Integer.toHexString(mRunnable.hashCode()), mRunnable.getName(), time);
        }
    }

    @Override
    public String toString() {
        return mRunnable.getName();
    }
}
