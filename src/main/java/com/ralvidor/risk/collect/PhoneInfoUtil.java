/*
 * Gathers device attributes: telephony identifiers, MAC address, boot and install times, whether
 * certain files exist on storage, CPU text, battery, ADB and accessibility settings, and Wi-Fi
 * details. The methods are independent static calls. Most check runtime permissions before reading
 * protected values and swallow failures, returning "" or the -99999 sentinel instead of throwing.
 * Results of the file checks, the CPU text and the battery text are cached in static fields for
 * the life of the process, so later changes on the device are not seen.
 */
package com.ralvidor.risk.collect;

import android.Manifest;
import android.annotation.TargetApi;
import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.BatteryManager;
import android.os.Build;
import android.os.Environment;
import android.os.SystemClock;
import android.provider.Settings;
import android.support.v4.app.ActivityCompat;
import android.telephony.TelephonyManager;
import android.text.TextUtils;
import android.util.Log;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileReader;
import java.io.IOException;
import java.lang.reflect.Method;
import java.net.NetworkInterface;
import java.util.Calendar;
import java.util.Collections;
import java.util.HashSet;
import java.util.List;

public class PhoneInfoUtil {

    /**
     * Sentinel returned by the time getters when the value is unavailable or the lookup failed.
     */
    private static final long S_NOT_FOUND = -99999;

    /**
     * Paths relative to external storage. The first two are probed by checkParamMod, the third by
     * getNgdidCreateTime, and the last ones by judgeXposedInstalledByFile.
     */
    private static final String S_JIANBING = "/jianbing";
    private static final String S_ANJIAN = "/MobileAnJian";
    private static final String S_NG_PATH = "/.NGSystemStorage";
    private static final String S_XP_PATH2 = "/Android/data/de.robv.android.xposed.installer";

    private static final String S_XP_PATH1 = "/.system/xposeDevice.txt";

    /**
     * Packages whose last update times sysInstallTime compares.
     */
    private static final String S_PACKAGE_BROWSER = "com.android.browser";
    private static final String S_PACKAGE_PHONE = "com.android.phone";

    /**
     * Resolved once, when the class loads.
     */
    private static final String S_SDCARD_PATH = Environment.getExternalStorageDirectory()
            .getAbsolutePath();

    /**
     * Absolute paths probed by isQemu; any single one existing gives true.
     */
    private static String[] qemu_files = {"/system/lib/libc_malloc_debug_qemu.so", "/sys/qemu_trace",
            "/system/bin/qemu-props"};

    /**
     * Cached check results: null means not yet checked.
     */
    private static Boolean xpCheckResult = null;
    private static Boolean modCheckResult = null;
    private static Boolean bQemu = null;

    private static final String S_FILE_NOT_EXIST = "FILE_NOT_EXIST";
    private static final String S_FAIL_LOADED = "INIT_FAILED";
    private static final String S_LESS_THAN_17 = "LESS_THAN_17";
    private static final String S_LESS_THAN_21 = "LESS_THAN_21";

    private static final String S_LESS_THAN_9 = "LESS_THAN_NINE";

    private static final String S_C_INFO_PATH = "/proc/cpuinfo";

    private static final String S_C_HARDWARE = "Hardware";
    private static final String S_C_MODELNAME = "model name";

    /**
     * Cached text for getFullCpuInfo and getBatteryStatus; an empty string means not yet computed.
     */
    private static String C_MSG = "";
    private static String batteryMsg = "";

    /**
     * 获取手机号
     */
    public static String getMobileNum(Context context) {
        // Needs both READ_SMS and READ_PHONE_STATE. Only the last 11 characters are kept: a
        // 14-character value yields substring(3, 14). A shorter value, a null value, missing
        // permission or an exception gives "".
        try {
            TelephonyManager mgr = (TelephonyManager) context
                    .getSystemService(Context.TELEPHONY_SERVICE);
            if (mgr != null && ActivityCompat.checkSelfPermission(context,
                            Manifest.permission.READ_SMS) == PackageManager.PERMISSION_GRANTED
                    && ActivityCompat.checkSelfPermission(context,
                            Manifest.permission.READ_PHONE_STATE) == PackageManager.PERMISSION_GRANTED) {

                String phoneNumber = mgr.getLine1Number();
                if (phoneNumber != null) {
                    int size = phoneNumber.length();
                    if (11 <= size) {
                        return phoneNumber.substring(size - 11, size);
                    }
                }
            }
        } catch (Exception e1) {
            e1.printStackTrace();
        }
        return "";
    }

    // IMEI
    public static String getIMEI(Context context) {
        // Returns "" when the manager is missing, the permission is not granted, the call throws
        // or the id is null.
        String imei = "";
        try {
            TelephonyManager mgr = (TelephonyManager) context
                    .getSystemService(Context.TELEPHONY_SERVICE);
            if (null == mgr) {
                return "";
            }
            if (ActivityCompat.checkSelfPermission(context,
                    Manifest.permission.READ_PHONE_STATE) == PackageManager.PERMISSION_GRANTED) {
                imei = mgr.getDeviceId();
            }

        } catch (Exception e1) {
            e1.printStackTrace();
        }
        if (imei == null) {
            return "";
        }
        return imei;
    }

    // IMSI
    public static String getIMSI(Context context) {
        // Same fallbacks as getIMEI, applied to the subscriber id.
        String imsi = "";
        try {
            TelephonyManager mgr = (TelephonyManager) context
                    .getSystemService(Context.TELEPHONY_SERVICE);
            if (null == mgr) {
                return "";
            }
            if (ActivityCompat.checkSelfPermission(context,
                    Manifest.permission.READ_PHONE_STATE) == PackageManager.PERMISSION_GRANTED) {
                imsi = mgr.getSubscriberId();
            }

        } catch (Exception e1) {
            e1.printStackTrace();
        }
        if (imsi == null) {
            return "";
        }
        return imsi;
    }

    public static String getMacAddress(Context context) {
        String addr = "";
        try {
            // From API 23 the Wi-Fi manager route is skipped and the address is read from network
            // interfaces instead.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                return getMacAddressEx(context);
            } else {
                WifiManager wifiMan = (WifiManager) context.getApplicationContext()
                        .getSystemService(Context.WIFI_SERVICE);
                if (wifiMan == null) {
                    return addr;
                }
                if (wifiMan.getConnectionInfo() == null) {
                    return addr;
                }
                addr = wifiMan.getConnectionInfo().getMacAddress();
            }

        } catch (Exception ex) {
            Log.e("PhoneInfoUtil", "Exception", ex);
        }
        return addr;
    }

    @TargetApi(23)
    private static String getMacAddressEx(Context context) {
        String macAddress = getMacAddress("wlan0");
        // 先取 wlan0 的 mac 地址, 为空时改取 eth0
        if (TextUtils.isEmpty(macAddress)) {
            macAddress = getMacAddress("eth0");
        }
        return macAddress;
    }

    /**
     * An empty name matches the first interface listed. The loop stops at the first matching
     * interface, returning "" if it has no hardware address, and also returns "" when nothing
     * matches or enumeration throws.
     */
    private static String getMacAddress(String interfaceName) {
        try {
            List<NetworkInterface> interfaces = Collections.list(NetworkInterface
                    .getNetworkInterfaces());
            for (NetworkInterface intf : interfaces) {
                if (!TextUtils.isEmpty(interfaceName)) {
                    if (!intf.getName().equalsIgnoreCase(interfaceName))
                        continue;
                }
                byte[] mac = intf.getHardwareAddress();
                if (mac == null) {
                    return "";
                }
                StringBuilder buf = new StringBuilder();
                for (byte aMac : mac) {
                    int i = aMac & 0xFF;
                    // Pads single hex digits. Bytes {0x0A, 0xFF} give i=10, where 10/16 is 0, so
                    // "0" then "a", then "ff". This builds "0a:ff:", and the trailing colon is
                    // dropped below to give "0a:ff".
                    if(i / 16 == 0){
                        buf.append(0);
                    }
                    buf.append(Integer.toHexString(i)).append(":");// 将十进制的数转化为十六进制的字符串
                }

                if (buf.length() > 0) {
                    buf.deleteCharAt(buf.length() - 1);
                }
                return buf.toString();
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }
        return "";
    }

    // sim卡是否就绪
    public static boolean getSimState(Context context) {
        // True only for SIM_STATE_READY; every other state gives false. Unlike its neighbours,
        // this method does not catch exceptions.
        TelephonyManager telMgr = (TelephonyManager) context
                .getSystemService(Context.TELEPHONY_SERVICE);
        if (null == telMgr) {
            return false;
        }
        int simState = telMgr.getSimState();
        boolean result = false;
        switch (simState) {
            case TelephonyManager.SIM_STATE_READY:
                result = true;
                break;

        }
        return result;
    }

    // sim 运营商 mcc+mnc
    public static String getOperator(Context context) {
        // A SIM that is not ready gives "" without querying the operator.
        if (getSimState(context)) {
            TelephonyManager telMgr = (TelephonyManager) context
                    .getSystemService(Context.TELEPHONY_SERVICE);
            if (telMgr == null) {
                return "";
            }
            String simOperator = telMgr.getSimOperator();
            if (simOperator == null) {
                return "";
            }
            return simOperator;
        } else {
            return "";
        }

    }

    /**
     * Returns the last-modified time of a hidden path under external storage, or the sentinel if
     * it is missing or the check throws. The Calendar round trip returns the same millisecond
     * value it was given.
     */
    public static long getNgdidCreateTime(Context context) {
        long rst = S_NOT_FOUND;

        try {

            String hwfilePath = Environment.getExternalStorageDirectory().getAbsolutePath()
                    + S_NG_PATH;
            File f1 = new File(hwfilePath);
            if (f1.exists()) {
                Calendar c = Calendar.getInstance();
                c.setTimeInMillis(f1.lastModified());
                rst = c.getTime().getTime();
            }
        } catch (Exception e) {
        }

        return rst;

    }

    /**
     * Wall-clock now minus time since boot: now 1000000000 with 200000 elapsed gives 999800000.
     * Below API 17 the sentinel is returned.
     */
    public static long bootTime(Context context) {
        long rst = S_NOT_FOUND;
        try {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1) {
                Calendar c = Calendar.getInstance();
                c.setTimeInMillis(System.currentTimeMillis()
                        - SystemClock.elapsedRealtime());
                rst = c.getTime().getTime();
            }
        } catch (Exception e) {
        }
        return rst;

    }

    // 系统安装时间
    public static long sysInstallTime(Context context) {
        // Takes the earlier lastUpdateTime of two system packages. For example, browser 5000 and
        // phone 8000 give 5000, and equal values give the phone's. If either package is absent,
        // the lookup throws and the sentinel is returned.
        long rst = S_NOT_FOUND;
        try {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.GINGERBREAD) {
                PackageManager packageManager = context.getPackageManager();
                PackageInfo phoneInfo = packageManager
                        .getPackageInfo(S_PACKAGE_PHONE, PackageManager.GET_PERMISSIONS);
                Calendar c = Calendar.getInstance();
                long phoneTime = phoneInfo.lastUpdateTime;

                PackageInfo browserInfo = packageManager
                        .getPackageInfo(S_PACKAGE_BROWSER, PackageManager.GET_PERMISSIONS);
                long browserTime = browserInfo.lastUpdateTime;
                int compare = browserTime < phoneTime ? -1 : browserTime == phoneTime ? 0 : 1;

                c.setTimeInMillis(compare < 0 ? browserTime : phoneTime);
                rst = c.getTime().getTime();
            }
        } catch (Exception e) {
        }
        return rst;
    }

    // Current app install time
    public static long currentAppInstallTime(Context context) {
        // lastUpdateTime of this app's own package, which changes on each update, not only on
        // first install.
        long rst = S_NOT_FOUND;
        try {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.GINGERBREAD) {
                PackageInfo packageInfo = context.getPackageManager().getPackageInfo(
                        context.getPackageName(), PackageManager.GET_PERMISSIONS);
                Calendar c = Calendar.getInstance();
                c.setTimeInMillis(packageInfo.lastUpdateTime);

                rst = c.getTime().getTime();

            }
        } catch (Exception e) {
        }
        return rst;
    }

    
    /**
     * Checked once per process; files added or removed afterwards do not change the result.
     */
    public static boolean judgeXposedInstall() {
        if (xpCheckResult == null) {
            xpCheckResult = judgeXposedInstalledByFile();
        }

        return xpCheckResult;
    }

    private static Boolean judgeXposedInstalledByFile() {
        boolean isExists = false;
        try {
            if (!TextUtils.isEmpty(S_SDCARD_PATH)) {
                String xposedServiceFilePath = S_SDCARD_PATH + S_XP_PATH1;
                String xposedInstallerPath = S_SDCARD_PATH + S_XP_PATH2;

                File xposedServicefile = new File(xposedServiceFilePath);
                File xposedInstallerfile = new File(xposedInstallerPath);

                // Either path existing is enough.
                if (xposedServicefile.exists() || xposedInstallerfile.exists()) {
                    isExists = true;
                }
            }
        } catch (Exception e) {

        }

        return isExists;

    }

    /**
     * The result is cached once checked. When the storage path is empty, nothing is cached and
     * false is returned on each call.
     */
    public static boolean checkParamMod() {
        boolean found = false;

        if (modCheckResult != null) {
            return modCheckResult;
        }

        if (!TextUtils.isEmpty(S_SDCARD_PATH)) {

            File f1 = new File(S_SDCARD_PATH + S_ANJIAN);
            File f2 = new File(S_SDCARD_PATH + S_JIANBING);

            if (f1.exists() || f2.exists()) {
                found = true;
                modCheckResult = Boolean.TRUE;
            } else {
                modCheckResult = Boolean.FALSE;
            }

        }

        return found;
    }

    public static String getFullCpuInfo(Context context) {
        HashSet<String> allInfo = new HashSet<String>();
        // After the first call C_MSG always holds at least the "abi: ...|" prefix, so
        // /proc/cpuinfo is read once per process.
        if (TextUtils.isEmpty(C_MSG)) {

            StringBuffer sb = new StringBuffer();
            sb.append("abi: ").append(Build.CPU_ABI).append("|");
            File f = new File(S_C_INFO_PATH);
            if (f.exists()) {
                try {
                    BufferedReader br = new BufferedReader(new FileReader(f));
                    String content = "";
                    while ((null != (content = br.readLine()))) {
                        // Substring match, so any line containing either key qualifies. The set
                        // drops identical lines repeated per core, for example the same model line
                        // listed for each processor.
                        if (content.contains(S_C_MODELNAME) || content.contains(S_C_HARDWARE)) {
                            // avoid CPU info repetition
                            if (allInfo.add(content)) {
                                sb.append(content).append("|");
                            }
                        }
                    }
                    br.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
            C_MSG = sb.toString();
        }
        return C_MSG;
    }

    /**
     * Reads ACCESSIBILITY_ENABLED, where a missing setting leaves 0. Only when the value is 1 is
     * the enabled-services list split on ':' and each entry compared, ignoring case, against the
     * fixed service string. Any other outcome is false.
     */
    public static boolean isAccessibilitySettingEnable(Context context) {
        int accessibilityEnabled = 0;
        final String service = "com.test.package.name/com.test.package.name" + ".YOURAccessibilityService";

        try {
            accessibilityEnabled = Settings.Secure.getInt(context.getApplicationContext()
                    .getContentResolver(), Settings.Secure.ACCESSIBILITY_ENABLED);
            Log.v("ContentValues", "accessibilityEnabled = " + accessibilityEnabled);
        } catch (Settings.SettingNotFoundException e) {
            Log.e("ContentValues", "Error finding setting, default accessibility to not found: "
                    + e.getMessage());
        }
        TextUtils.SimpleStringSplitter splitter = new TextUtils.SimpleStringSplitter(
                ':');

        if (accessibilityEnabled == 1) {
            Log.v("ContentValues", "***ACCESSIBILITY IS ENABLED*** -----------------");
            String settingValue = Settings.Secure.getString(
                    context.getApplicationContext().getContentResolver(),
                    Settings.Secure.ENABLED_ACCESSIBILITY_SERVICES);
            if (settingValue != null) {
                splitter.setString(settingValue);
                while (splitter.hasNext()) {
                    String accessibilityService = splitter.next();

                    Log.v("ContentValues", "-------------- > accessibilityService :: "
                            + accessibilityService);
                    if (accessibilityService.equalsIgnoreCase(service)) {
                        Log.v("ContentValues",
                                "We've found the correct setting - accessibility is switched on!");
                        return true;
                    }
                }
            }
        } else {
            Log.v("ContentValues", "***ACCESSIBILIY IS DISABLED***");
        }

        return false;
    }

    public static boolean getADBAccessStatus(Context context) {
        try {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1) {
                // From API 17 the global ADB key is read through Settings.Secure.getInt, otherwise
                // the secure one. A missing value defaults to 0, and both 0 and any exception give
                // false.
                if (Settings.Secure.getInt(context.getContentResolver(),
                        Settings.Global.ADB_ENABLED, 0) > 0) {
                    return true;
                }
            } else {
                if (Settings.Secure.getInt(context.getContentResolver(),
                        Settings.Secure.ADB_ENABLED, 0) > 0) {
                    return true;
                }
            }
        } catch (Exception e) {
            return false;
        }

        return false;
    }

    public static String getBatteryStatus(Context context) {
        // Returns the cached text once it is non-empty. If the battery service is null, the cache
        // stays "" and the next call tries again.
        if (!"".equals(batteryMsg) && batteryMsg != null)
            return batteryMsg;

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            BatteryManager bm = (BatteryManager) context
                    .getSystemService(Context.BATTERY_SERVICE);
            if (bm != null) {
                int currentNow = bm.getIntProperty(BatteryManager.BATTERY_PROPERTY_CURRENT_NOW);
                // Capacity is held as a double, so it prints with a decimal. Capacity 85 and
                // current -250000 give " level:85.0|charge:-250000".
                double batteryCapacity = bm
                        .getIntProperty(BatteryManager.BATTERY_PROPERTY_CAPACITY);
                batteryMsg = " level:" + batteryCapacity + "|charge:" + currentNow;
            }
        } else {
            // Below API 21 the marker is cached, so later calls return it without checking again.
            batteryMsg = S_LESS_THAN_21;
        }

        return batteryMsg;
    }

    public static String getWifiSSID(Context context) {
        String ssid = "";
        try {
            WifiManager wifiMan = (WifiManager) context.getApplicationContext().getSystemService(
                    Context.WIFI_SERVICE);
            if (wifiMan == null) {
                return "";
            }
            WifiInfo wifiInf = wifiMan.getConnectionInfo();

            // SSID and link speed are joined by ':'. A null connection info throws, the exception
            // is caught, and "" is returned.
            ssid = wifiInf.getSSID() + ":" + wifiInf.getLinkSpeed();
        } catch (Exception e) {
        }

        return ssid;
    }

    public static String getCpuID() {
        // Falls back to "0" when the property cannot be read.
        return getSystemProperty("ro.hardware", "0");
    }

    /**
     * SystemProperties is not public API, so its static get(String, String) is found by
     * reflection. The receiver passed to invoke is ignored for a static method, and any failure
     * returns the default.
     */
    private static String getSystemProperty(String propName, String defaultValue) {
        String value = defaultValue;
        try {
            Class<?> clz = Class.forName("android.os.SystemProperties");
            Method myMethod = clz.getMethod("get", String.class, String.class);
            value = (String) myMethod.invoke(clz, propName, defaultValue);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return value;
    }

    public static boolean isQemu() {
        // Computed once per process. The first existing file caches true; if none exist, false is
        // cached.
        if (bQemu != null) {
            return bQemu;
        }

        for (String file : qemu_files) {
            if (new File(file).exists()) {
                bQemu = Boolean.TRUE;
                return true;
            }
            bQemu = Boolean.FALSE;
        }
        return false;
    }
}
