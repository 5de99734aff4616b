/*
 * Adds delayed and periodic scheduling on top of BaseSdkExecutor, backed by the
 * ScheduledThreadPoolExecutor built in createExecutor. Each schedule method follows the base
 * submit pattern: it returns null when the pool is unavailable or the call throws. Tasks are
 * passed in unwrapped, so exceptionHandler never sees scheduled work. Of the settings handed up
 * the constructor chain, only the pool name, daemon flag, core size and thread type shape the
 * pool.
 */
package cn.ralvidor.gamesdk.utils.thread;

import java.util.concurrent.BlockingQueue;
import java.util.concurrent.Callable;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.ScheduledFuture;
import java.util.concurrent.ScheduledThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

public class SdkScheduledExecutor extends BaseSdkExecutor implements ScheduledExecutorService {
    public SdkScheduledExecutor(String poolName, boolean daemon, int coreThread, GlobalThreadFactory.ThreadType threadType) {
        // createExecutor here does not read the maximum size or the queue, so passing
        // Integer.MAX_VALUE and null leaves the pool at coreThread threads.
        super(poolName, daemon, coreThread, Integer.MAX_VALUE, null, threadType);
    }

    private SdkScheduledExecutor(String poolName, int coreThread, int maxThread, GlobalThreadFactory.ThreadType threadType) {
        super(poolName, coreThread, maxThread, threadType);
    }

    private SdkScheduledExecutor(String poolName, int coreThread, int maxThread, BlockingQueue<Runnable> queue, GlobalThreadFactory.ThreadType threadType) {
        super(poolName, coreThread, maxThread, queue, threadType);
    }

    private SdkScheduledExecutor(String poolName, boolean daemon, int coreThreadNum, int maxThreadNum, BlockingQueue<Runnable> queue, GlobalThreadFactory.ThreadType threadType) {
        super(poolName, daemon, coreThreadNum, maxThreadNum, queue, threadType);
    }

    private SdkScheduledExecutor(String poolName, boolean daemon, int coreThreadNum, int maxThreadNum, long idleLifeTime, TimeUnit idleLifeTimeUnit, BlockingQueue<Runnable> queue, GlobalThreadFactory.ThreadType threadType) {
        super(poolName, daemon, coreThreadNum, maxThreadNum, idleLifeTime, idleLifeTimeUnit, queue, threadType);
    }

    @Override
    ScheduledThreadPoolExecutor createExecutor(String poolName, boolean daemon, int coreThreadNum, int maxThreadNum, long idleLifeTime, TimeUnit idleLifeTimeUnit, BlockingQueue<Runnable> queue, GlobalThreadFactory.ThreadType threadType) {
        // The scheduled pool keeps its own unbounded delay queue at the core size, and its
        // threads are marked daemon when requested.
        return new ScheduledThreadPoolExecutor(coreThreadNum, new GlobalThreadFactory(poolName, daemon, threadType, null));
    }

    private ScheduledThreadPoolExecutor getCurrentExecutor() {
        // The cast holds because createExecutor in this class always returns a
        // ScheduledThreadPoolExecutor.
        return ((ScheduledThreadPoolExecutor) executorService);
    }

    @Override
    public ScheduledFuture<?> schedule(Runnable command, long delay, TimeUnit unit) {
        if (available()) {
            try {
                return getCurrentExecutor().schedule(command, delay, unit);
            } catch (Throwable e) {
                e.printStackTrace();
            }
        }
        return null;
    }

    @Override
    public <V> ScheduledFuture<V> schedule(Callable<V> callable, long delay, TimeUnit unit) {
        if (available()) {
            try {
                return getCurrentExecutor().schedule(callable, delay, unit);
            } catch (Throwable e) {
                e.printStackTrace();
            }
        }
        return null;
    }

    @Override
    public ScheduledFuture<?> scheduleAtFixedRate(Runnable command, long initialDelay, long period, TimeUnit unit) {
        if (available()) {
            try {
                // If one run throws, later runs are suppressed and the exception is held in the
                // returned future, since the task is not wrapped with exceptionHandler.
                return getCurrentExecutor().scheduleAtFixedRate(command, initialDelay, period, unit);
            } catch (Throwable e) {
                e.printStackTrace();
            }
        }
        return null;
    }

    @Override
    public ScheduledFuture<?> scheduleWithFixedDelay(Runnable command, long initialDelay, long delay, TimeUnit unit) {
        if (available()) {
            try {
                // The delay counts from the end of one run to the start of the next, whereas a
                // fixed rate counts from start to start.
                return getCurrentExecutor().scheduleWithFixedDelay(command, initialDelay, delay, unit);
            } catch (Throwable e) {
                e.printStackTrace();
            }
        }
        return null;
    }
}
