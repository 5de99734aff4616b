package cn.ralvidor.gamesdk.utils.base;

import android.util.Log;

import cn.ralvidor.gamesdk.utils.BuildConfig;

/**
 * Assertions that report and go on: a failed check is logged with the caller's stack and the
 * call returns, so the code after it still runs. d checks only in a debug build of the utils, r
 * in every build; only mustNotNull throws.
 */
public class Check {

    private static final String TAG = "Check";

    public static void d(boolean condition) {
        d(condition, null);
    }

    public static void d(boolean condition, Object message) {
        if (BuildConfig.DEBUG) {
            r(condition, message);
        }
    }

    public static void d(Throwable e) {
        if (BuildConfig.DEBUG) {
            Log.w(TAG, "unexpected exception", e);
        }
    }

    public static void r(boolean condition) {
        r(condition, null);
    }

    private static void r(boolean condition, Object message) {
        if (!condition) {
            Log.w(TAG, "check failed: " + message, new Throwable());
        }
    }

    public static void mustNotNull(Object obj, String message) {
        if (obj == null) {
            throw new NullPointerException(message);
        }
    }
}
