/*
 * Reads phone identifiers from the telephony service and the secure settings, and caches each one
 * in a static field after its first read. Each getter sets its flag before reading, so a value is
 * fetched at most once per process, even if the read returns null or throws. The three telephony
 * getters check READ_PHONE_STATE on every call and, without it, return whatever is cached, which
 * is "" until a permitted read has happened.
 */
package cn.ralvidor.ejoya.webview.util;

import android.content.Context;
import android.content.pm.PackageManager;
import android.provider.Settings;
import android.telephony.TelephonyManager;

public class DeviceStatUtil {

    private static String deviceId = "";
    private static String imsi = "";
    private static String phoneNumber = "";
    private static String sid = "";
    /**
     * The flags, not the values, record whether a read has happened, because a read may store null
     * and null must not trigger another read.
     */
    private static boolean hasGetImei = false;
    private static boolean hasGetImsi = false;
    private static boolean hasGetPhoneNumber = false;
    private static boolean hasGetSid = false;

    public static boolean hasPermission(Context context, String str) {
        return context.checkCallingOrSelfPermission(str) == PackageManager.PERMISSION_GRANTED;
    }

    /**
     * 获取手机号
     */
    public static String getPhoneNumber(Context ctx) {

        if (!hasPermission(ctx, "android.permission.READ_PHONE_STATE")) {
            return phoneNumber;
        }
        if (!hasGetPhoneNumber) {
            hasGetPhoneNumber = true;
            phoneNumber = ((TelephonyManager) ctx.getSystemService(Context.TELEPHONY_SERVICE)).getLine1Number();
            return phoneNumber;
        }
        return phoneNumber;
    }

    /**
     * 获取Imei
     */
    public static String getIMEI(Context context) {
        if (!hasPermission(context, "android.permission.READ_PHONE_STATE")) {
            return deviceId;
        }
        if (!hasGetImei) {
            hasGetImei = true;
            deviceId = ((TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE)).getDeviceId();
            return deviceId;
        }
        return deviceId;
    }

    /**
     * 获取Imsi
     */
    public static String getIMSI(Context ctx) {
        if (!hasPermission(ctx, "android.permission.READ_PHONE_STATE")) {
            return imsi;
        }
        if (!hasGetImsi) {
            hasGetImsi = true;
            imsi = ((TelephonyManager) ctx.getSystemService(Context.TELEPHONY_SERVICE)).getSubscriberId();
            return imsi;
        }
        return imsi;
    }

    /**
     * 获取Sid
     */
    public static String getSid(Context context) {
        // Unlike the telephony getters this has no permission check, so the android_id setting is
        // read on the first call whatever the app holds.
        if (!hasGetSid) {
            hasGetSid = true;
            sid = Settings.Secure.getString(context.getContentResolver(), "android_id");
            return sid;
        }
        return sid;
    }


}
