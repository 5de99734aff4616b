/*
 * Uses reflection to replace the static THREAD_POOL_EXECUTOR field of android.os.AsyncTask with
 * the global pool from NGThreadPoolFactory, so AsyncTask work that reads that field runs on the
 * shared pool. Any reflection failure is only logged, and the field keeps its previous value.
 */
package cn.normero.library.thread.task;

import android.util.Log;

import cn.normero.library.thread.threadpool.NGThreadPoolFactory;

import java.lang.reflect.Field;
import java.util.concurrent.Executor;

/**
 * 通过反射将AsyncTask的THREAD_POOL_EXECUTOR替换为全局线程池
 * <PRE>
 * ...
 * AsyncTaskHook.hookAsyncThreadPoolExecutor();
 * ...
 * </PRE>
 */
public class AsyncTaskHook {
    public static void hookAsyncThreadPoolExecutor() {
        try {
            Class<?> asyncTaskClass = Class.forName("android.os.AsyncTask");
            Field threadPoolExecutorField = asyncTaskClass.getDeclaredField("THREAD_POOL_EXECUTOR");
            threadPoolExecutorField.setAccessible(true);

            Executor executor = NGThreadPoolFactory.getGlobalThreadPool();
            // The first argument is ignored for a static field.
            threadPoolExecutorField.set(asyncTaskClass, executor);
        } catch (ClassNotFoundException e) {
            Log.e("AsyncTaskHook", "ClassNotFoundException: " + e.getMessage());
        } catch (NoSuchFieldException e) {
            Log.e("AsyncTaskHook", "NoSuchFieldException: " + e.getMessage());
        } catch (IllegalAccessException e) {
            Log.e("AsyncTaskHook", "IllegalAccessException: " + e.getMessage());
        }
    }
}
