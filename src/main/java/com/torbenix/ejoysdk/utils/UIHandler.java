package com.torbenix.ejoysdk.utils;

import android.os.Handler;
import android.os.Looper;

import cn.ralvidor.gamesdk.utils.Looper.ICrashHandler;

/** Runs work on the main thread. */
public class UIHandler {

    private static final Handler HANDLER = new Handler(Looper.getMainLooper());

    /** Puts the crash handler on the main thread, as AsyncHandler does on its own thread. */
    public static void setCrashHandler(ICrashHandler crashHandler) {
        if (crashHandler != null) {
            Thread thread = Looper.getMainLooper().getThread();
            crashHandler.insureCrashHandler(thread);
            thread.setUncaughtExceptionHandler(crashHandler.getUncaughtExceptionHandler());
        }
    }

    public static void post(Runnable runnable) {
        HANDLER.post(runnable);
    }

    public static void postDelayed(Runnable runnable, long delayMillis) {
        HANDLER.postDelayed(runnable, delayMillis);
    }
}
