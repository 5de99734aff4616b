/*
 * Backs BaseSdkExecutor with a plain ThreadPoolExecutor whose threads come from
 * GlobalThreadFactory, and lets callers make idle core threads time out.
 */
package cn.ralvidor.gamesdk.utils.thread;

import java.util.concurrent.BlockingQueue;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

public class SdkThreadPoolExecutor extends BaseSdkExecutor {


    public SdkThreadPoolExecutor(String poolName, int coreThreadNum, int maxThreadNum, GlobalThreadFactory.ThreadType threadType) {
        super(poolName, coreThreadNum, maxThreadNum, threadType);
    }

    public SdkThreadPoolExecutor(String poolName, int coreThreadNum, int maxThreadNum, BlockingQueue<Runnable> queue, GlobalThreadFactory.ThreadType threadType) {
        super(poolName, coreThreadNum, maxThreadNum, queue, threadType);
    }

    public SdkThreadPoolExecutor(String poolName, boolean daemon, int coreThreadNum, int maxThreadNum, BlockingQueue<Runnable> queue, GlobalThreadFactory.ThreadType threadType) {
        super(poolName, daemon, coreThreadNum, maxThreadNum, queue, threadType);
    }

    public SdkThreadPoolExecutor(String poolName, boolean daemon, int coreThreadNum, int maxThreadNum, long idleLifeTime, TimeUnit idleLifeTimeUnit, BlockingQueue<Runnable> queue, GlobalThreadFactory.ThreadType threadType) {
        super(poolName, daemon, coreThreadNum, maxThreadNum, idleLifeTime, idleLifeTimeUnit, queue, threadType);
    }

    /**
     * The pool adds threads beyond coreThreadNum only when the queue refuses a task, so with the
     * default unbounded LinkedBlockingQueue a pool built with core 2 and max 8 never runs more
     * than 2 threads.
     */
    @Override
    ExecutorService createExecutor(String poolName, boolean daemon, int coreThreadNum, int maxThreadNum, long idleLifeTime, TimeUnit idleLifeTimeUnit, BlockingQueue<Runnable> queue, GlobalThreadFactory.ThreadType threadType) {
        // Pool threads are marked daemon when the daemon flag is set.
        return new ThreadPoolExecutor(coreThreadNum, maxThreadNum, idleLifeTime,
                idleLifeTimeUnit, queue, new GlobalThreadFactory(poolName, daemon, threadType, null));
    }

    private ThreadPoolExecutor getCurrentExecutor() {
        return ((ThreadPoolExecutor) executorService);
    }

    /**
     * Lets core threads exit after sitting idle for idleLifeTime, 60 seconds by default;
     * ThreadPoolExecutor throws IllegalArgumentException here if that time is not positive, and
     * the call does nothing once the pool is shut down.
     */
    public void allowCoreThreadTimeOut() {
        if (available()) {
            getCurrentExecutor().allowCoreThreadTimeOut(true);
        }
    }

}
