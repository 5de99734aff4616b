package com.torbenix.ejoysdk.utils;

import android.util.Log;

import org.json.JSONObject;

/** The SDK's log: silent until the app opens it with {"is_open": true}; errors always show. */
public class LogUtil {

    private static boolean sOpen;

    public static void openLog(JSONObject params) {
        sOpen = params != null && params.optBoolean("is_open");
    }

    public static void d(String tag, String msg) {
        if (sOpen) {
            Log.d(tag, msg);
        }
    }

    public static void i(String tag, String msg) {
        if (sOpen) {
            Log.i(tag, msg);
        }
    }

    public static void w(String tag, String msg) {
        if (sOpen) {
            Log.w(tag, msg);
        }
    }

    public static void e(String tag, String msg) {
        Log.e(tag, msg);
    }
}
