package cn.ralvidor.gamesdk.utils.Looper;

import android.os.Handler;
import android.os.Looper;

/**
 * The main-thread counterpart of AsyncHandler: everything posted here runs on the main looper.
 */
public class UIHandler {

    private static Handler mHandler;

    /**
     * As AsyncHandler.setCrashHandler, for the main thread.
     */
    public static void setCrashHandler(ICrashHandler aCrashHandler) {
        if (aCrashHandler != null) {
            Thread mainThread = Looper.getMainLooper().getThread();
            aCrashHandler.insureCrashHandler(mainThread);
            mainThread.setUncaughtExceptionHandler(aCrashHandler.getUncaughtExceptionHandler());
        }
    }

    /**
     * Creates the handler on the main looper; later calls keep the same one.
     */
    public static synchronized void initialize() {
        if (mHandler == null) {
            mHandler = new Handler(Looper.getMainLooper());
        }
    }

    public static Handler get() {
        initialize();
        return mHandler;
    }

    /**
     * True when the calling thread is the main thread.
     */
    public static boolean nowOn() {
        return Looper.myLooper() == Looper.getMainLooper();
    }

    public static void post(Runnable aRunnable) {
        get().post(aRunnable);
    }

    public static void postDelayed(Runnable aRunnable, long aDelay) {
        get().postDelayed(aRunnable, aDelay);
    }

    /**
     * With removePending, copies of aRunnable that are still waiting are dropped first, so only
     * this one runs.
     */
    public static void postDelayed(Runnable aRunnable, long aDelay, boolean removePending) {
        if (removePending) {
            removeCallbacks(aRunnable);
        }
        postDelayed(aRunnable, aDelay);
    }

    public static void removeCallbacks(Runnable aRunnable) {
        get().removeCallbacks(aRunnable);
    }
}
