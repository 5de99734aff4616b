/*
 * Runs posted Runnables on one shared background HandlerThread that is started when the class
 * loads. init starts the thread, waits until its Looper exists and wraps that Looper in a Handler.
 * post, postDelayed and removeCallbacks copy the Handler into a local and silently do nothing when
 * it is null, which is the case after destroy or if init was interrupted.
 */
package cn.ralvidor.gamesdk.utils.Looper;

import android.os.Handler;
import android.os.HandlerThread;

import cn.ralvidor.gamesdk.utils.base.Check;

public class AsyncHandler {

    private static HandlerThread mHandlerThread = new HandlerThread("AliGameSDKHandlerThread");
    private static Handler mHandler;
    private static ICrashHandler mCrashHandler;

    public static void setCrashHandler(ICrashHandler aCrashHandler) {
        mCrashHandler = aCrashHandler;
        HandlerThread thread = mHandlerThread;
        // A crash handler set after destroy has no thread to attach to and is only stored.
        if (mCrashHandler != null && thread != null) {
            mCrashHandler.insureCrashHandler(thread);
            thread.setUncaughtExceptionHandler(mCrashHandler.getUncaughtExceptionHandler());
        }
    }

    static {
        init();
    }

    public static Handler getHandler() {
        return mHandler;
    }

    public static void init() {
        // The thread's monitor is held before start because HandlerThread notifies on itself once
        // its Looper is prepared, and wait releases the monitor so that notification can get
        // through.
        synchronized (mHandlerThread) {
            mHandlerThread.start();
            try {
                // 等待线程的Looper准备好
                mHandlerThread.wait();
                mHandler = new Handler(mHandlerThread.getLooper());
            } catch (InterruptedException e) {
                Check.d(e);
            }
        }
    }

    /**
     * Destroy cannot be undone: the thread field is nulled, so init cannot synchronize on it or
     * restart it.
     */
    public static synchronized void destroy() {
        if (mHandlerThread != null) {
            mHandlerThread.quit();
            mHandlerThread = null;
            mHandler = null;
        }
    }

    public static void post(Runnable aRunnable) {
        Handler handler = mHandler;
        if (handler != null) {
            handler.post(aRunnable);
        }
    }

    public static void postDelayed(Runnable aRunnable, long aDelay) {
        Handler handler = mHandler;
        if (handler != null) {
            handler.postDelayed(aRunnable, aDelay);
        }
    }

    public static void removeCallbacks(Runnable aRunnable) {
        Handler handler = mHandler;
        if (handler != null) {
            handler.removeCallbacks(aRunnable);
        }
    }

}
