package com.torbenix.ejoysdk;

import android.content.Context;
import android.content.SharedPreferences;

/** The SDK's own stored values, kept in the app's shared preferences. */
public class EjoyPreference {

    private static final String PREFS_NAME = "ejoysdk";
    private static SharedPreferences sPrefs;

    static void init(Context context) {
        sPrefs = context.getApplicationContext().getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
    }

    /** 0 when nothing is stored under the key. */
    public static long getLong(String key) {
        return sPrefs.getLong(key, 0);
    }

    public static void setLong(String key, long value) {
        sPrefs.edit().putLong(key, value).apply();
    }
}
