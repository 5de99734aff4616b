package cn.normero.library.util;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.telephony.TelephonyManager;
import android.text.TextUtils;

import java.util.Locale;

/**
 * The kind of the active network and the name of its access point.
 */
public class APNUtil {

    public enum NetworkState {
        WIFI("wifi"),
        NET_2G("2g"),
        NET_3G("3g"),
        NET_4G("4g"),
        NET_5G("5g"),
        /** A mobile network of a type not known here. */
        UNKNOWN("unknown"),
        /** No connected network. */
        UNAVAILABLE("none");

        private final String mName;

        NetworkState(String name) {
            mName = name;
        }

        public String getName() {
            return mName;
        }
    }

    public static NetworkState getNetworkType(Context context) {
        NetworkInfo info = getActiveNetwork(context);
        if (info == null) {
            return NetworkState.UNAVAILABLE;
        }
        if (info.getType() == ConnectivityManager.TYPE_WIFI) {
            return NetworkState.WIFI;
        }
        switch (info.getSubtype()) {
            case TelephonyManager.NETWORK_TYPE_GPRS:
            case TelephonyManager.NETWORK_TYPE_EDGE:
            case TelephonyManager.NETWORK_TYPE_CDMA:
            case TelephonyManager.NETWORK_TYPE_1xRTT:
            case TelephonyManager.NETWORK_TYPE_IDEN:
            case TelephonyManager.NETWORK_TYPE_GSM:
                return NetworkState.NET_2G;
            case TelephonyManager.NETWORK_TYPE_UMTS:
            case TelephonyManager.NETWORK_TYPE_EVDO_0:
            case TelephonyManager.NETWORK_TYPE_EVDO_A:
            case TelephonyManager.NETWORK_TYPE_EVDO_B:
            case TelephonyManager.NETWORK_TYPE_HSDPA:
            case TelephonyManager.NETWORK_TYPE_HSUPA:
            case TelephonyManager.NETWORK_TYPE_HSPA:
            case TelephonyManager.NETWORK_TYPE_HSPAP:
            case TelephonyManager.NETWORK_TYPE_EHRPD:
            case TelephonyManager.NETWORK_TYPE_TD_SCDMA:
                return NetworkState.NET_3G;
            case TelephonyManager.NETWORK_TYPE_LTE:
            case TelephonyManager.NETWORK_TYPE_IWLAN:
                return NetworkState.NET_4G;
            case TelephonyManager.NETWORK_TYPE_NR:
                return NetworkState.NET_5G;
            default:
                return NetworkState.UNKNOWN;
        }
    }

    /**
     * "wifi" on Wi-Fi, the access point's name in lower case on a mobile network, "none" without
     * a connected network.
     */
    public static String getApnName(Context context) {
        NetworkInfo info = getActiveNetwork(context);
        if (info == null) {
            return NetworkState.UNAVAILABLE.getName();
        }
        if (info.getType() == ConnectivityManager.TYPE_WIFI) {
            return NetworkState.WIFI.getName();
        }
        String apn = info.getExtraInfo();
        return TextUtils.isEmpty(apn) ? NetworkState.UNKNOWN.getName() : apn.toLowerCase(Locale.US);
    }

    private static NetworkInfo getActiveNetwork(Context context) {
        ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo info = cm == null ? null : cm.getActiveNetworkInfo();
        return info != null && info.isConnected() ? info : null;
    }
}
