/*
 * Static entry points that send work to one of three places: the global pool from
 * NGThreadPoolFactory (through NGTaskScheduler or directly), a two-thread
 * ScheduledThreadPoolExecutor for delayed background work, or a Handler on the main looper for UI
 * work. Each public method first runs a synchronized ensure method, so the backing object is
 * created lazily and only once, even under concurrent first calls. After shutdown() clears the
 * references, the next call creates them again through the same ensure path.
 */
package cn.normero.library.thread;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import cn.ralvidor.library.crash.CrashSdk;
import cn.normero.library.setting.ThreadSetting;
import cn.normero.library.thread.task.NGCallable;
import cn.normero.library.thread.task.NGCallableWrapper;
import cn.normero.library.thread.task.NGRunnable;
import cn.normero.library.thread.task.NGRunnableWrapper;
import cn.normero.library.thread.task.NGTaskScheduler;
import cn.normero.library.thread.task.NGUIRunnableWrapper;
import cn.normero.library.thread.threadpool.NGThreadPoolFactory;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Future;
import java.util.concurrent.FutureTask;
import java.util.concurrent.ScheduledFuture;
import java.util.concurrent.ScheduledThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

public class TaskExecutor {
    private static Handler sMainHandler;
    private static ExecutorService sThreadPoolExecutor;

    public static void executeTaskWithAnnotation(NGRunnable task) {
        ensureThreadPoolExecutor();
        NGTaskScheduler.getInstance().submit(task);
    }

    public static void executeTask(NGRunnable task) {
        ensureThreadPoolExecutor();
        // Runs before submission so the debug name is already set when the scheduler sees the
        // task.
        getCallerInfoWhenInDebugMode(task);
        NGTaskScheduler.getInstance().submit(task);
    }

    /**
     * Index 4 is taken as the caller of the public entry point. This depth assumes the public
     * method calls this helper directly; adding a frame in between would name the wrong method. An
     * example name is "com.app.Foo[load][42]".
     */
    private static void getCallerInfoWhenInDebugMode(NGRunnable task) {
        if (ThreadSetting.getInstance().isDebug()) {
            StackTraceElement[] stackTrace = Thread
                    .currentThread().getStackTrace();
            if (stackTrace.length > 4) {
                StackTraceElement caller = stackTrace[4];
                task.setName(String.format(
                        "%s[%s][%d]", caller.getClassName(),
                        caller.getMethodName(), caller.getLineNumber()));
            }
        }
    }

    public static <T> Future<T> submitTask(NGCallable<T> callable) {
        ensureThreadPoolExecutor();
        return getThreadPoolExecutor()
                .submit(new NGCallableWrapper<T>(callable));
    }

    public static <T> FutureTask<T> submitTask(NGRunnable task) {
        ensureThreadPoolExecutor();
        getCallerInfoWhenInDebugMode(task);
        // The cast holds when the pool's submit wraps the task in a FutureTask, as
        // AbstractExecutorService subclasses do.
        return (FutureTask<T>) getThreadPoolExecutor().submit(task);
    }

    public static <T> FutureTask<T> submitTask(NGRunnableWrapper task) {
        ensureThreadPoolExecutor();
        // The name goes on the inner NGRunnable, but the wrapper itself is what reaches the pool.
        getCallerInfoWhenInDebugMode(task.getNGRunnable());
        return (FutureTask<T>) getThreadPoolExecutor().submit(task);
    }

    private static ScheduledThreadPoolExecutor sScheduledThreadPoolExecutor;

    /**
     * delayTime is in milliseconds.
     */
    public static ScheduledFuture<?> scheduleTask(final long delayTime, Runnable task) {
        ensureScheduledThreadPoolExecutor();
        return getScheduledThreadPoolExecutor().schedule(task, delayTime, TimeUnit.MILLISECONDS);
    }

    public static void scheduleTaskOnUiThread(long delay, Runnable r) {
        ensureMainHandler();
        Message msg = Message.obtain(sMainHandler, r);
        // Tagging the message with the runnable's hashCode is what lets
        // removeScheduleTaskOnUiThread find it. removeMessages drops every pending message with
        // that code, including messages from other runnables whose hash matches.
        msg.what = r.hashCode();
        sMainHandler.sendMessageDelayed(msg, delay);
    }

    public static void scheduleTaskOnUiThread(long delay, NGRunnable task) {
        ensureMainHandler();
        Message msg = Message.obtain(sMainHandler, task);
        msg.what = task.hashCode();
        sMainHandler.sendMessageDelayed(msg, delay);
    }

    public static void removeScheduleTaskOnUiThread(NGRunnable task) {
        ensureMainHandler();
        sMainHandler.removeMessages(task.hashCode());
    }

    public static void runTaskOnUiThread(Runnable r) {
        ensureMainHandler();
        sMainHandler.post(r);
    }

    public static void runTaskOnUiThread(NGRunnable task) {
        ensureMainHandler();
        // Plain Runnables are posted as they are; NGRunnables are wrapped first.
        sMainHandler.post(new NGUIRunnableWrapper(task));
    }

    /**
     * ensureCrashHandler is outside the null check, so the main thread is registered with CrashSdk
     * on every UI call, not only the first.
     */
    private static synchronized void ensureMainHandler() {
        if (sMainHandler == null) {
            sMainHandler = new Handler(Looper.getMainLooper());
        }
        ensureCrashHandler();
    }

    private static void ensureCrashHandler() {
        CrashSdk.getInstance().registerThread(sMainHandler.getLooper().getThread());
    }

    private static synchronized void ensureThreadPoolExecutor() {
        if (sThreadPoolExecutor == null) {
            sThreadPoolExecutor = NGThreadPoolFactory.getGlobalThreadPool();
        }
    }

    private static synchronized void ensureScheduledThreadPoolExecutor() {
        if (sScheduledThreadPoolExecutor == null) {
            // Core size 2: at most two delayed tasks run at the same moment.
            sScheduledThreadPoolExecutor = new ScheduledThreadPoolExecutor(
                    2, NGThreadPoolFactory.getGlobalThreadFactory());
        }
    }

    private static synchronized ExecutorService getThreadPoolExecutor() {
        ensureThreadPoolExecutor();
        return sThreadPoolExecutor;
    }

    private static synchronized ScheduledThreadPoolExecutor getScheduledThreadPoolExecutor() {
        ensureScheduledThreadPoolExecutor();
        return sScheduledThreadPoolExecutor;
    }

    /**
     * The global pool is released through NGThreadPoolFactory.destroy() rather than shut down
     * here. The main Handler is left in place.
     */
    public static synchronized void shutdown() {
        if (sThreadPoolExecutor != null) {
            sThreadPoolExecutor = null;
            NGThreadPoolFactory.destroy();
        }
        if (sScheduledThreadPoolExecutor != null) {
            sScheduledThreadPoolExecutor.shutdown();
            sScheduledThreadPoolExecutor = null;
        }
    }
}
