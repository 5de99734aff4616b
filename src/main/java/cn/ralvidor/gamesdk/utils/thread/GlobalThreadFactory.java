/*
 * Builds named SdkThread instances for the pools, giving each factory a pool number shared across
 * the class and each thread an index within its factory, so names read like db-1-thread-io-3. Each
 * thread body is wrapped to time its run and report it to a static stat callback. Each thread gets
 * the factory's own uncaught handler or, failing that, the static global one. The two static
 * setters configure every factory at once: the stat callback is read when a thread finishes, the
 * global handler when a thread is created.
 */
package cn.ralvidor.gamesdk.utils.thread;

import java.util.concurrent.ThreadFactory;
import java.util.concurrent.atomic.AtomicInteger;

/**
 * 增加
 * 1:可以统计执行执行时间
 * 2:分发异常给调用者
 * 3:命名优化
 * <p>
 */
public class GlobalThreadFactory implements ThreadFactory {
    /**
     * Shared by all factories, so two factories with the same prefix still get distinct pool
     * names, for example net-1 and net-2.
     */
    private static final AtomicInteger sPoolNumber = new AtomicInteger(1);
    private final ThreadGroup mGroup;
    private final AtomicInteger mThreadNumber = new AtomicInteger(1);
    private final String mNamePrefix;
    private final ThreadType mThreadType;
    private final String mPoolName;
    private final boolean mDaemon;
    private final Thread.UncaughtExceptionHandler mUncaughtExceptionHandler;
    private static ThreadStatCallback sGlobalStatCallback;
    private static Thread.UncaughtExceptionHandler sGlobalUncaughtExceptionHandler;


    public GlobalThreadFactory(String poolPrefix, ThreadType threadType) {
        this(poolPrefix, false, threadType, null);
    }

    public GlobalThreadFactory(String poolPrefix, ThreadType threadType, Thread.UncaughtExceptionHandler uncaughtExceptionHandler) {
        this(poolPrefix, false, threadType, uncaughtExceptionHandler);
    }

    public GlobalThreadFactory(final String poolPrefix, boolean daemon, ThreadType threadType, Thread.UncaughtExceptionHandler uncaughtExceptionHandler) {
        mUncaughtExceptionHandler = uncaughtExceptionHandler;
        mDaemon = daemon;
        SecurityManager s = System.getSecurityManager();
        // Threads join the security manager's group when one is installed; otherwise they join the
        // group of the thread that constructs the factory, not the one that later calls newThread.
        mGroup = (s != null) ? s.getThreadGroup() : Thread.currentThread().getThreadGroup();
        mPoolName = poolPrefix + "-" + sPoolNumber.getAndIncrement();
        mNamePrefix = mPoolName + "-thread-" + threadType.getName() + "-";
        mThreadType = threadType;
    }

    @Override
    public Thread newThread(final Runnable realOne) {
        // Indices start at 1 and are never reused, even after a thread dies.
        final int threadIndex = mThreadNumber.getAndIncrement();
        String threadName = mNamePrefix + threadIndex;
        Runnable task = new Runnable() {
            @Override
            public void run() {
                // For a pool worker, realOne is the pool's worker loop, so the measured span
                // covers the thread's whole life across many tasks, not a single task.
                long startTime = System.currentTimeMillis();
                // If realOne throws, the lines below are skipped and no stat is reported.
                realOne.run();
                long endTime = System.currentTimeMillis();
                // Read at the end of each run, so a callback set later still applies to threads
                // that are already running.
                if (sGlobalStatCallback != null) {
                    sGlobalStatCallback.onThreadRunOver(mPoolName, threadIndex, mThreadType.getName(), startTime, endTime);
                }
            }
        };
        SdkThread ret = new SdkThread(mGroup, task, threadName, mPoolName, mThreadType);
        ret.setDaemon(mDaemon);
        // The per-factory handler takes precedence; the global one is read now, so changing it
        // later does not affect threads already built.
        if (mUncaughtExceptionHandler != null) {
            ret.setUncaughtExceptionHandler(mUncaughtExceptionHandler);
        } else if (sGlobalUncaughtExceptionHandler != null) {
            ret.setUncaughtExceptionHandler(sGlobalUncaughtExceptionHandler);
        }
        return ret;
    }

    public static void setGlobalStatCallback(ThreadStatCallback globalStatCallback) {
        sGlobalStatCallback = globalStatCallback;
    }

    public static void setGlobalUncaughtExceptionHandler(Thread.UncaughtExceptionHandler uncaughtExceptionHandler) {
        sGlobalUncaughtExceptionHandler = uncaughtExceptionHandler;
    }

    /**
     * Called on the thread that just finished, with wall-clock times from
     * System.currentTimeMillis.
     */
    public interface ThreadStatCallback {
        /**
         * thread run over
         *
         * @param poolName   线程池名称
         * @param index      threadIndex
         * @param type       线程类型
         * @param start      开始执行时间(毫秒)
         * @param end        执行结束时间(毫秒)
         */
        void onThreadRunOver(String poolName, int index, String type, long start, long end);
    }

    /**
     * Carries the pool name and thread type so code holding a Thread can check its origin with
     * getFrom and getType.
     */
    public static class SdkThread extends Thread {
        final String from;
        final ThreadType type;

        public SdkThread(ThreadGroup group, Runnable runnable, String name, String from, ThreadType type) {
            super(group, runnable, name);
            this.from = from;
            this.type = type;
        }

        public ThreadType getType() {
            return this.type;
        }

        public String getFrom() {
            return this.from;
        }
    }

    /**
     * 线程类型
     * 常用类型:
     * <li>{@link #Io}
     * <li>{@link #Net}
     * <li>{@link #Computer}
     * <li>{@link #Other}
     */
    public interface ThreadType {
        /**
         * getValue returns these codes, while getName supplies the text used in thread names and
         * stat callbacks.
         */
        int TYPE_IO = 1;
        int TYPE_NET = 2;
        int TYPE_COMPUTER = 3;
        int TYPE_OTHER = 4;

        String getName();

        int getValue();

        /**
         * 磁盘IO类型线程
         */
        ThreadType Io = new ThreadType() {
            @Override
            public String getName() {
                return "io";
            }

            @Override
            public int getValue() {
                return TYPE_IO;
            }
        };
        /**
         * 网络IO类型线程
         */
        ThreadType Net = new ThreadType() {
            @Override
            public String getName() {
                return "net";
            }

            @Override
            public int getValue() {
                return TYPE_NET;
            }
        };
        /**
         * 计算密集型线程
         */
        ThreadType Computer = new ThreadType() {
            @Override
            public String getName() {
                return "compute";
            }

            @Override
            public int getValue() {
                return TYPE_COMPUTER;
            }
        };
        /**
         * 其它类型线程
         */
        ThreadType Other = new ThreadType() {
            @Override
            public String getName() {
                return "other";
            }

            @Override
            public int getValue() {
                return TYPE_OTHER;
            }
        };
    }
}
