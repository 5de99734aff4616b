/*
 * Reads the active network from the shared ConnectivityManager and reports it in several forms: a
 * raw type constant, a type name, connected and Wi-Fi checks, and a coarse generation label such
 * as "2g", "3g" or "4g". The Wi-Fi getters for SSID, BSSID and network id first check
 * isActiveNetworkTypeWifi and then read WifiManager's connection info. getSsid keeps the one piece
 * of shared state, a static cached SSID. getFileSize is separate from the rest: it opens an HTTP
 * connection and reads the declared content length.
 */
package cn.ralvidor.gamesdk.utils.net;

import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.Build;
import android.telephony.TelephonyManager;

import cn.ralvidor.gamesdk.utils.base.AppContextHelper;
import cn.ralvidor.gamesdk.utils.text.StringUtil;

import java.io.IOException;
import java.net.HttpURLConnection;
import java.net.URL;

public class NetWorkUtil {


    /**
     * Returns a ConnectivityManager TYPE_* constant, or -1 when there is no active network or the
     * active one is not available; available is not the same as connected, so a network that is
     * still connecting can still return its type here.
     */
    public static int getConnectedType() {
        ConnectivityManager connectivityManager = AppContextHelper.getConnectivityManager();
        NetworkInfo activeNetInfo = connectivityManager.getActiveNetworkInfo();
        if (activeNetInfo != null && activeNetInfo.isAvailable()) {
            return activeNetInfo.getType();
        }
        return -1;
    }

    /**
     * The labelled block lets the IOException path break out to the shared -1 return. Any
     * successful response returns getContentLength directly, which widens an int that is itself -1
     * when the server sends no length.
     */
    public static long getFileSize(String urlPath) {
        title:
        {
            HttpURLConnection conn = null;
            try {
                URL url = new URL(urlPath);
                conn = (HttpURLConnection) url.openConnection();
                conn.setConnectTimeout(15000);
                // The return value is computed before the finally block runs, so disconnect() only
                // happens after the length has been read.
                return conn.getContentLength();//根据响应获取文件大小
            } catch (IOException e) {
                e.printStackTrace();
                break title;
            } finally {
                if (conn != null) {
                    conn.disconnect();
                }
            }
        }
        return -1;
    }


    /**
     * @return java.lang.String
     * @Description: 返回当前活动网络名称。标准名称：WIFI，MOBILE
     */
    public static String getActiveNetworkName() {
        // With no active network the result stays "MOBILE", so callers cannot use this method to
        // detect that there is no network at all.
        String retName = "MOBILE";
        ConnectivityManager connectivityManager = AppContextHelper.getConnectivityManager();
        NetworkInfo nki = connectivityManager.getActiveNetworkInfo();
        if (nki != null) {
            retName = nki.getTypeName();
        }
        return retName;
    }

    /**
     * @return boolean
     * @Title: isNetworkAvailable
     * @Description: 网络可用状态
     */
    public static boolean isNetworkAvailable() {
        ConnectivityManager connectivityManager = AppContextHelper.getConnectivityManager();
        NetworkInfo nki = connectivityManager.getActiveNetworkInfo();
        return nki != null && nki.getState() == NetworkInfo.State.CONNECTED;
    }

    /**
     * @return boolean
     * @Title: isActiveNetworkTypeWifi
     * @Description: 当前活动网络是否为已连接的WIFI
     */
    public static boolean isActiveNetworkTypeWifi() {
        ConnectivityManager connectivityManager = AppContextHelper.getConnectivityManager();
        NetworkInfo nki = connectivityManager.getActiveNetworkInfo();
        return nki != null && nki.getState() == NetworkInfo.State.CONNECTED && nki.getType() == ConnectivityManager.TYPE_WIFI;
    }

    /**
     * @return boolean
     * @Title: isActiveNetworkTypeExceptWifi
     * @Description: 当前活动网络是否为非WIFI网络
     */
    public static boolean isActiveNetworkTypeExceptWifi() {
        ConnectivityManager connectivityManager = AppContextHelper.getConnectivityManager();
        NetworkInfo nki = connectivityManager.getActiveNetworkInfo();
        // Unlike isActiveNetworkTypeWifi, this does not require the CONNECTED state, so a mobile
        // network that is still connecting counts as true.
        return nki != null && nki.getType() != ConnectivityManager.TYPE_WIFI;
    }


    /**
     * Cache for getSsid; once non-empty it is returned for the rest of the process without
     * checking Wi-Fi again.
     */
    private static String SSID = "";

    public static String getSsid() {
        if (!StringUtil.isEmpty(SSID)) {
            return SSID;
        }
        try {
            if (isActiveNetworkTypeWifi()) {
                WifiManager wifiManager = AppContextHelper.wifiManager();
                if (wifiManager.isWifiEnabled()) {
                    WifiInfo info = wifiManager.getConnectionInfo();
                    SSID = StringUtil.ensureNotNull(info.getSSID());

                    if (Build.VERSION.SDK_INT >= 17) {
                        // Newer platforms wrap a UTF-8 SSID in double quotes, and the regex
                        // removes one surrounding pair, e.g. "\"MyWifi\"" becomes "MyWifi"; a
                        // value without both quotes is left unchanged.
                        SSID = SSID.replaceAll("^\"(.*)\"$", "$1");
                    }

                    return SSID;
                }
            }
        } catch (Throwable e) {
            e.printStackTrace();
        }

        return "";
    }

    /**
     * Same gating as getSsid, but without caching: "" when the active network is not connected
     * Wi-Fi or Wi-Fi is disabled.
     */
    public static String getBssid() {
        if (isActiveNetworkTypeWifi()) {
            WifiManager wifiManager = AppContextHelper.wifiManager();
            if (wifiManager.isWifiEnabled()) {
                WifiInfo info = wifiManager.getConnectionInfo();
                return StringUtil.ensureNotNull(info.getBSSID());
            }
        }

        return "";
    }

    /**
     * Returns WifiInfo's network id under the same conditions as getBssid, otherwise -1.
     */
    public static int getNetworkId() {
        if (isActiveNetworkTypeWifi()) {
            WifiManager wifiManager = AppContextHelper.wifiManager();
            if (wifiManager.isWifiEnabled()) {
                WifiInfo info = wifiManager.getConnectionInfo();
                return info.getNetworkId();
            }
        }

        return -1;
    }

    /**
     * "" when nothing is connected, and also for any connected type that is neither Wi-Fi nor
     * mobile. Mobile networks are classified by their telephony subtype.
     */
    public static String getNetworkType() {
        String netType = "";
        ConnectivityManager connectivityManager = AppContextHelper.getConnectivityManager();
        NetworkInfo info = connectivityManager.getActiveNetworkInfo();
        if (info != null && info.isConnected()) {

            if (info.getType() == ConnectivityManager.TYPE_WIFI) {
                netType = "wifi";
            } else if (info.getType() == ConnectivityManager.TYPE_MOBILE) {
                String subTypeName = info.getSubtypeName();

                switch (info.getSubtype()) {
                    case TelephonyManager.NETWORK_TYPE_UNKNOWN: // Unknown
                        netType = "unknown";
                        break;

                    // The empty statements fall through, so every subtype from GPRS to IDEN lands
                    // on "2g"; the 3G group below works the same way.
                    case TelephonyManager.NETWORK_TYPE_GPRS:
                        ; // GPRS
                    case TelephonyManager.NETWORK_TYPE_EDGE:
                        ; // EDGE
                    case TelephonyManager.NETWORK_TYPE_CDMA:
                        ; // CDMA
                    case TelephonyManager.NETWORK_TYPE_1xRTT:
                        ; // 1xRTT
                    case TelephonyManager.NETWORK_TYPE_IDEN: // IDEN
                        netType = "2g";
                        break;

                    case TelephonyManager.NETWORK_TYPE_UMTS:
                        ; // UMTS
                    case TelephonyManager.NETWORK_TYPE_EVDO_0:
                        ; // EVDO_0
                    case TelephonyManager.NETWORK_TYPE_EVDO_A:
                        ; // EVDO_A
                    case TelephonyManager.NETWORK_TYPE_HSDPA:
                        ; // HSDPA
                    case TelephonyManager.NETWORK_TYPE_HSUPA:
                        ; // HSUPA
                    case TelephonyManager.NETWORK_TYPE_HSPA:
                        ; // HSPA
                    case TelephonyManager.NETWORK_TYPE_EVDO_B:
                        ; // EVDO_B
                    case TelephonyManager.NETWORK_TYPE_EHRPD:
                        ; // EHRPD
                    case TelephonyManager.NETWORK_TYPE_HSPAP: // HSPAP
                        netType = "3g";
                        break;

                    case TelephonyManager.NETWORK_TYPE_LTE: // LTE
                        netType = "4g";
                        break;

                    default:
                        // Subtype codes not listed above are classified by subtype name, compared
                        // ignoring case, e.g. a name of "WCDMA" gives "3g"; any other name gives
                        // "unknown".
                        if ("TD-SCDMA".equalsIgnoreCase(subTypeName)
                                || "WCDMA".equalsIgnoreCase(subTypeName)
                                || "CDMA2000".equalsIgnoreCase(subTypeName)) {
                            netType = "3g";
                        } else {
                            netType = "unknown";
                        }
                        break;
                }
            }
        }

        return netType;
    }

}
