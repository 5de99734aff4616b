/*
 * Writes debug-level log lines under one tag through String.format, only while enabled; logging
 * starts enabled exactly in debug builds.
 */
package com.ralvidor.risk.collect;

import android.util.Log;

final class Logger {
    private static boolean mIsLogEnable = BuildConfig.DEBUG;

    private static final String TAG = "InfoCollector";

    public static void setLogEnable(boolean enable) {
        mIsLogEnable = enable;
    }

    public static void log(String msg, Object... pars) {
        if (mIsLogEnable == true) {
            Log.d(TAG, String.format(msg, pars));
        }
    }
}
