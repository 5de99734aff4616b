/*
 * Collects device, SIM, network, memory and install details for the SDK. Most public static
 * methods forward to one shared Delegate instance, which reads telephony, Wi-Fi, network interface
 * and settings data through AppContextHelper. Most delegate getters swallow exceptions and turn
 * null into an empty string, so callers get "" rather than an error. getISP and getOperator chain
 * through getSimState, so an unready SIM yields UNKNOWN, and getInstallId falls back on getiNode
 * at old platform levels.
 */
package cn.ralvidor.gamesdk.utils.device;

import android.Manifest;
import android.annotation.TargetApi;
import android.app.ActivityManager;
import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.Build;
import android.provider.Settings;
import android.telephony.TelephonyManager;
import android.text.TextUtils;

import cn.ralvidor.gamesdk.utils.base.AppContextHelper;
import cn.ralvidor.gamesdk.utils.log.UCLog;
import cn.ralvidor.gamesdk.utils.net.ISP;
import cn.ralvidor.gamesdk.utils.security.PermissionUtil;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileReader;
import java.io.IOException;
import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.net.InetAddress;
import java.net.NetworkInterface;
import java.util.Collections;
import java.util.Enumeration;
import java.util.HashMap;
import java.util.List;

import org.apache.http.conn.util.InetAddressUtils;

public class PhoneInfoUtil {
    private static final String CLASS_NAME = "PhoneInfoUtil";

    /**
     * Single shared instance created at class load; every forwarding method uses it, and
     * Delegate.getOperator calls back into the static getSimState.
     */
    private static Delegate mDelegate = new Delegate();

    public static String getIMEI() {
        return mDelegate.getIMEI();
    }

    public static String getICCID() {
        return mDelegate.getICCID();
    }

    public static String getIP(boolean ipV4) {
        return mDelegate.getIP(ipV4);
    }

    public static String getIMSI() {
        return mDelegate.getIMSI();
    }

    public static String getMAC() {
        return mDelegate.getMAC();
    }

    public static boolean getSimState() {
        return mDelegate.getSIMState();
    }

    public static String getAndroidId() {
        return mDelegate.getAndroidID();
    }

    public static int getiNode(String path) {
        // Returns -1 when the reflected classes are absent, the status call reports false, or
        // anything else throws; the failure is only logged as a warning.
        int ret = -1;
        try {
            // Loads android.os.FileUtils and its nested FileStatus by name, creates a status
            // object and asks getFileStatus to fill it for path; the ino field is then read from
            // that object.
            Class<?> fileUtils = Class.forName("android.os.FileUtils");
            Class<?> fileStatus = Class.forName("android.os.FileUtils$FileStatus");
            Method getFileStatus = fileUtils.getMethod("getFileStatus",
                    String.class, fileStatus);

            Object fileStatusObj = fileStatus.newInstance();
            boolean state = (Boolean) getFileStatus.invoke(
                    fileUtils.newInstance(), path, fileStatusObj);

            if (state) {
                Field field = fileStatus.getField("ino");
                ret = field.getInt(fileStatusObj);
            }
        } catch (Throwable e) {
            UCLog.warn(PhoneInfoUtil.class.getSimpleName(), "getiNode",
                    "failed to get inode of " + path);
        }
        return ret;
    }

    public static String getOperator() {
        return mDelegate.getOperator();
    }

    public static ISP getISP() {
        ISP isp = ISP.UNKNOWN;
        String operator = getOperator();
        // Example: a SIM operator of "46002" maps to CMCC; an empty operator, as with no ready
        // SIM, or an unlisted code leaves UNKNOWN.
        if (!TextUtils.isEmpty(operator)) {
            if (operator.equals("46003")) {
                isp = ISP.CTCC;
            } else if (operator.equals("46000") || operator.equals("46002")
                    || operator.equals("46007")) {
                isp = ISP.CMCC;
            } else if (operator.equals("46001")) {
                isp = ISP.CUCC;
            }
        }
        return isp;
    }

    public static boolean stateForSMSReady() {
        return mDelegate.stateForSMSReady();
    }

    /**
     * 获取可用内存
     *
     * @return
     */
    public static String getAvailMemory() {
        ActivityManager am = (ActivityManager) AppContextHelper
                .appContext().getSystemService(Context.ACTIVITY_SERVICE);
        ActivityManager.MemoryInfo info = new ActivityManager.MemoryInfo();
        am.getMemoryInfo(info);
        // Concatenating with "" turns the byte count from MemoryInfo.availMem into a decimal
        // string.
        return info.availMem + "";
    }

    /**
     * 获取内存信息
     *
     * @return /proc/meminfo中的各项，key为项名（如"MemTotal"、"MemFree"、"Buffers"、"Cached"等），
     * value为对应的数值
     */
    public static HashMap<String, String> getMemoryInfo() {
        BufferedReader br = null;
        HashMap<String, String> memInfo = new HashMap<String, String>();
        try {
            // Reads the kernel memory table with a 4 KiB buffer; the reader is closed in finally
            // even when reading fails, and an IOException returns whatever entries were collected
            // so far.
            br = new BufferedReader(new FileReader("/proc/meminfo"), 4 * 1024);
            try {
                String streamLine;
                while ((streamLine = br.readLine()) != null) {
                    // split by whitespace
                    String[] memArray = streamLine.split("\\s+");
                    // Only lines of exactly three tokens (name, number, unit) are kept. Example:
                    // "MemTotal:   2048000 kB" becomes key "MemTotal" and value "2048000"; lines
                    // with other token counts are skipped.
                    if (memArray != null && memArray.length == 3) {
                        memInfo.put(
                                // -1 to remove colon
                                memArray[0].substring(0,
                                        memArray[0].length() - 1),
                                "" + Long.valueOf(memArray[1]));
                    }
                }
            } catch (IOException e) {
                e.printStackTrace();
            }
        } catch (IOException e) {
            e.printStackTrace();
        } finally {
            try {
                if (br != null) {
                    br.close();
                }
            } catch (Throwable t) {
                t.printStackTrace();
            }
        }
        return memInfo;
    }

    @TargetApi(Build.VERSION_CODES.GINGERBREAD)
    public static String getInstallId() {
        return mDelegate.getInstallID();
    }

    public static boolean isMeitu() {
        // Matches case-insensitively by lowercasing Build.MANUFACTURER and looking for the literal
        // as a substring.
        final String manufacturer = Build.MANUFACTURER.toLowerCase();

        return manufacturer.contains("meitu");
    }

    public static String getMobileNum() {
        // Always returns an empty string; nothing is looked up.
        return "";
    }

    public static class Delegate {
        private String mMacAddress;

        public String getIMEI() {
            String imei = "";
            try {
                imei = AppContextHelper
                        .telephonyManager().getDeviceId();
            } catch (Throwable e) {
            }

            // The telephony call may return null or throw, for example without permission; both
            // cases end as an empty string.
            if (imei == null) {
                imei = "";
            }

            return imei;
        }

        public String getICCID() {
            String iccid = "";
            try {
                iccid = AppContextHelper
                        .telephonyManager().getSimSerialNumber();
            } catch (Throwable e) {
            }

            // Same null-to-empty rule as getIMEI, applied to the SIM serial number.
            iccid = iccid == null ? "" : iccid;
            return iccid;
        }

        public String getIP(boolean useIPv4) {
            try {
                // Walks every interface and address in enumeration order and returns the first
                // non-loopback host address; with useIPv4 false that may be an IPv6 address.
                // Returns "" when none qualifies or enumeration throws.
                List<NetworkInterface> interfaces = Collections
                        .list(NetworkInterface.getNetworkInterfaces());
                for (NetworkInterface intf : interfaces) {
                    List<InetAddress> addrs = Collections.list(intf
                            .getInetAddresses());
                    for (InetAddress addr : addrs) {
                        if (!addr.isLoopbackAddress()) {
                            String sAddr = addr.getHostAddress();
                            // only IPv4 addresses are accepted when useIPv4 is set
                            if (useIPv4 && !InetAddressUtils.isIPv4Address(sAddr)) {
                                continue;
                            }
                            return sAddr;
                        }
                    }
                }
            } catch (Throwable ex) {
            }
            return "";
        }

        public static String getLocalIpAddressV4() {
            try {
                // Same walk as getIP(true): the first non-loopback address whose host string is
                // IPv4, else "" on no match or any exception.
                for (Enumeration<NetworkInterface> en = NetworkInterface
                        .getNetworkInterfaces(); en.hasMoreElements(); ) {
                    NetworkInterface intf = en.nextElement();
                    for (Enumeration<InetAddress> enumIpAddr = intf
                            .getInetAddresses(); enumIpAddr.hasMoreElements(); ) {
                        InetAddress inetAddress = enumIpAddr.nextElement();
                        if (!inetAddress.isLoopbackAddress()) {
                            if (InetAddressUtils
                                    .isIPv4Address(inetAddress.getHostAddress()))
                                return inetAddress.getHostAddress();
                        }
                    }
                }
            } catch (Throwable ex) {
            }
            return "";
        }

        public String getIMSI() {
            String imsi = "";
            try {
                imsi = AppContextHelper
                        .telephonyManager().getSubscriberId();
            } catch (Throwable e) {
            }

            if (imsi == null) {
                imsi = "";
            }

            return imsi;
        }

        public static String getMAC() {

            String macAddress;
            // Below API 23 the address comes from the Wi-Fi connection info; from API 23 on it is
            // read from the wlan0 interface's hardware address.
            if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M) {
                macAddress = getMacFromWifi();
            } else {
                //> android 6.0
                //目前只支持局域网
                macAddress = getMacFromNetwork();
            }
            return macAddress;
        }

        public static String getMacFromWifi() {
            String macAddress = "";
            try {
                WifiManager wifiMan = AppContextHelper.wifiManager();
                if (wifiMan != null) {
                    WifiInfo wifiInfo = wifiMan.getConnectionInfo();
                    if (wifiInfo != null) {
                        // Stays "" when the Wi-Fi manager or connection info is unavailable or the
                        // call throws.
                        macAddress = wifiInfo.getMacAddress();
                    }
                }
            } catch (Throwable e) {
            }
            return macAddress;

        }

        public static String getMacFromNetwork() {
            String macAddress = "";
            try {
                // 获取本地设备的所有网络接口
                Enumeration<NetworkInterface> enumInterface = NetworkInterface.getNetworkInterfaces();
                if (enumInterface != null) {
                    List<NetworkInterface> lists = Collections.list(enumInterface);
                    for (NetworkInterface networkInterface : lists) {
                        // Only the interface named wlan0 (any case) is used; if none exists, or it
                        // reports no hardware address, the result is "" and it is still logged.
                        if ("wlan0".equalsIgnoreCase(networkInterface.getName())) {
                            macAddress = getMacInHex(networkInterface.getHardwareAddress());
                            break;
                        }
                    }
                }
            } catch (Throwable e) {
            }
             UCLog.debug(CLASS_NAME, "getMacFromNetwork", "macAdress:>>>>" + macAddress);
            return macAddress;
        }

        final static String HEXES = "0123456789ABCDEF";

        private static String getMacInHex(byte[] byteArray) {
            if (byteArray == null) return "";
            // Each byte becomes two uppercase hex digits followed by a colon, and the trailing
            // colon is then removed. Example: bytes 0x0A, 0xFF give "0A:" then "FF:", so "0A:FF";
            // an empty array gives "".
            final StringBuilder hex = new StringBuilder(2 * byteArray.length);
            for (final byte b : byteArray) {
                // Masking before shifting keeps negative bytes in range: 0xFF (-1) gives (0xF0) >>
                // 4 = 15, the index of F.
                hex.append(HEXES.charAt((b & 0xF0) >> 4)).append(
                        HEXES.charAt((b & 0x0F))).append(':');
            }
            if (hex.length() > 0)
                hex.deleteCharAt(hex.length() - 1);

            return hex.toString();
        }

        // sim卡是否准备好
        public boolean getSIMState() {

            // True only for SIM_STATE_READY; absent, locked or unknown SIM states all give false.
            int simState = AppContextHelper
                    .telephonyManager().getSimState();

            if (simState == TelephonyManager.SIM_STATE_READY) {
                return true;
            } else {
                return false;
            }
        }

        public String getAndroidID() {
            String androidId = "";
            // A null ANDROID_ID from Settings.Secure is mapped to "".
            androidId = Settings.Secure.getString(AppContextHelper.contentResolver(),
                    Settings.Secure.ANDROID_ID);

            if (androidId == null) {
                androidId = "";
            }

            return androidId;
        }

        public String getOperator() {
            String imsi = "";
            // Goes through the static getSimState, which uses the shared delegate, so a SIM that
            // is not ready yields "" instead of the SIM operator.
            if (PhoneInfoUtil.getSimState()) {
                String operator = AppContextHelper.telephonyManager().getSimOperator();
                if (operator != null) {
                    imsi = operator;
                }
            }
            return imsi;
        }

        public boolean stateForSMSReady() {
            // Both READ_PHONE_STATE and SEND_SMS must be granted and the SIM must be ready; any
            // missing condition returns false.
            boolean readState = PermissionUtil.granted(Manifest.permission.READ_PHONE_STATE);
            boolean smsState = PermissionUtil.granted(Manifest.permission.SEND_SMS);
            if (readState && smsState) {
                if (getSimState()) {
                    return true;
                }
                return false;
            }

            return false;
        }

        @TargetApi(Build.VERSION_CODES.GINGERBREAD)
        public String getInstallID() {
            String value = "";
            // Strictly above GINGERBREAD, the package's firstInstallTime in milliseconds is
            // returned as a decimal string, and lookup failures are logged and leave "". At
            // GINGERBREAD or below, the inode of the lib folder under the data path is used
            // instead, giving "-1" if that lookup fails.
            if (Build.VERSION.SDK_INT > Build.VERSION_CODES.GINGERBREAD) {
                try {
                    final String packageName = AppContextHelper.appContext()
                            .getPackageName();
                    final PackageInfo packageInfo = AppContextHelper.appContext()
                            .getPackageManager()
                            .getPackageInfo(packageName, 0);
                    value = String.valueOf(packageInfo.firstInstallTime);
                } catch (PackageManager.NameNotFoundException e) {
                    UCLog.warn(CLASS_NAME, "getInstallID",
                            "firstInstallTime NOT FOUND");
                } catch (Throwable e) {
                    UCLog.warn(CLASS_NAME, "getInstallID",
                            e.getMessage());
                }
            } else {
                value = String.valueOf(getiNode(Storage.getDataPath()
                        + File.separator + "lib"));
            }

            return value;
        }
    }
}
