package cn.normero.library.thread.threadpool;

import cn.normero.library.crash.CatchCrashThreadFactory;

import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.ThreadFactory;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicInteger;

/**
 * Owns the process-wide thread pool, built on first use; its threads report crashes to CrashSdk.
 */
public class NGThreadPoolFactory {
    private static final int CORE_POOL_SIZE = Math.max(2, Runtime.getRuntime().availableProcessors());
    private static final long KEEP_ALIVE_SECONDS = 30;

    private static ThreadPoolExecutor sGlobalThreadPool;
    private static ThreadFactory sGlobalThreadFactory;

    public static synchronized ThreadPoolExecutor getGlobalThreadPool() {
        if (sGlobalThreadPool == null || sGlobalThreadPool.isShutdown()) {
            sGlobalThreadPool = new ThreadPoolExecutor(CORE_POOL_SIZE, CORE_POOL_SIZE,
                    KEEP_ALIVE_SECONDS, TimeUnit.SECONDS, new LinkedBlockingQueue<Runnable>(),
                    getGlobalThreadFactory());
            sGlobalThreadPool.allowCoreThreadTimeOut(true);
        }
        return sGlobalThreadPool;
    }

    public static synchronized ThreadFactory getGlobalThreadFactory() {
        if (sGlobalThreadFactory == null) {
            sGlobalThreadFactory = new CatchCrashThreadFactory();
        }
        return sGlobalThreadFactory;
    }

    /**
     * Shuts the global pool down; tasks already queued still run. The next getGlobalThreadPool
     * builds a new one.
     */
    public static synchronized void destroy() {
        if (sGlobalThreadPool != null) {
            sGlobalThreadPool.shutdown();
            sGlobalThreadPool = null;
        }
    }

    /**
     * Names its threads "NGThread-1", "NGThread-2", ... and keeps them off the process exit path.
     */
    public static class NGThreadFactory implements ThreadFactory {
        private static final AtomicInteger sCount = new AtomicInteger();

        @Override
        public Thread newThread(Runnable runnable) {
            Thread thread = new Thread(runnable, "NGThread-" + sCount.incrementAndGet());
            thread.setDaemon(true);
            return thread;
        }
    }
}
