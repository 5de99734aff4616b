package com.torbenix.ejoysdk;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;

import org.json.JSONException;
import org.json.JSONObject;

/** The app's system facts, each answered as {"value": …}. */
public class EjoySysinfo {

    private static Context sContext;

    static void init(Context context) {
        sContext = context.getApplicationContext();
    }

    public static JSONObject getAppVersionName() throws JSONException {
        PackageInfo info = packageInfo();
        return value(info == null || info.versionName == null ? "" : info.versionName);
    }

    public static JSONObject getAppVersionCode() throws JSONException {
        PackageInfo info = packageInfo();
        return value(info == null ? "" : String.valueOf(info.versionCode));
    }

    private static JSONObject value(String value) throws JSONException {
        return new JSONObject().put("value", value);
    }

    private static PackageInfo packageInfo() {
        if (sContext == null) {
            return null;
        }
        try {
            return sContext.getPackageManager().getPackageInfo(sContext.getPackageName(), 0);
        } catch (PackageManager.NameNotFoundException e) {
            return null;
        }
    }
}
