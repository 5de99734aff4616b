/*
 * Gathers device facts from Android system services and settings: location, user agent, phone
 * identifiers, screen size and density, carrier, network type, IP and MAC address, locale and CPU
 * ABI. The constructor runs init, which registers a location listener and starts a user-agent
 * lookup. Their callbacks fill the location and userAgent fields later, so early getter calls can
 * see empty values. Several getters cache their first non-empty result in a field, and most turn
 * failures into an empty string, zero or null rather than throwing. IMEI and IMSI reads honour
 * CollectInfoLimitConfig and need READ_PHONE_STATE. The idfa and idfaGetCount fields are
 * package-visible so IdfaFetchRunnable can write them.
 */
package cn.ralvidor.ejoya.router;

import android.Manifest;
import android.annotation.TargetApi;
import android.content.Context;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.graphics.Point;
import android.location.Location;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.Build;
import android.provider.Settings;
import android.telephony.CellLocation;
import android.telephony.TelephonyManager;
import android.telephony.cdma.CdmaCellLocation;
import android.telephony.gsm.GsmCellLocation;
import android.text.TextUtils;
import android.text.format.Formatter;
import android.util.DisplayMetrics;
import android.webkit.WebSettings;
import android.webkit.WebView;

import cn.ralvidor.adpsdk.ut.UTDevice;
import cn.ralvidor.android.support.annotation.UiThread;
import cn.ralvidor.android.support.v4.app.ActivityCompat;
import cn.ralvidor.android.support.v4.content.ContextCompat;
import cn.ralvidor.ejoya.config.CollectInfoLimitConfig;
import cn.ralvidor.ejoya.util.Md5Util;
import cn.ralvidor.gamesdk.utils.reflect.ReflectionUtils;
import cn.normero.library.stat.log.NGLog;
import cn.normero.library.thread.TaskExecutor;
import cn.normero.library.thread.task.NGRunnable;
import cn.normero.library.thread.task.NGRunnableEnum;
import cn.normero.library.util.DeviceUtil;

import com.ralvidor.risk.collect.LocationUtils;

import java.lang.reflect.Constructor;
import java.net.InetAddress;
import java.net.NetworkInterface;
import java.net.SocketException;
import java.util.Enumeration;
import java.util.HashMap;
import java.util.Locale;
import java.util.Map;

/**
 * 获取硬件的相关信息(例如:网络、屏幕、操作系统等信息)
 */
public class DeviceStatus {
    /**
     * Reread on every getAndroidId call; it holds the last value found, and an exception keeps the
     * previous one.
     */
    private String androidId;
    // 终端屏幕宽高（像素）
    private int deviceHeight;
    private int deviceWidth;
    private int deviceHeightPixels;
    private int deviceWidthPixels;
    private int deviceDensity;
    // 设备像素/英寸
    private double ppi = 0;
    // 手机屏幕方向
    private String orientation;
    // 用户ua
    private String userAgent;
    // 手机IMEI号
    private String imei;
    // 手机IMSI号
    private String imsi;
    // 手机运营商
    private String operator;
    // 定位对象
    private volatile Location location;
    // 唯一编号
    private String uid;

    /**
     * Package-visible so that IdfaFetchRunnable can reach the application context.
     */
    Context context;

    /**
     * Plain value stored by setTd and returned by getTd; this class never computes it.
     */
    private long td;
    static final NGLog LOGGER = NGLog.createNGLog(DeviceStatus.class.getName());

    /**
     * Construction has side effects, because init starts location updates and the user-agent
     * lookup at once.
     */
    DeviceStatus(Context context) {
        this.context = context;
        init();
    }

    /**
     * initialize the device status class, obtain some device properties, start location collection
     */
    private void init() {
        try {
            // Uses the default config's minTime, minDistance and needGPSLocation values. Each
            // callback replaces the stored location with the newest fix.
            LocationUtils.LocationConfig config = new LocationUtils.LocationConfig();
            LocationUtils.ILocationListener listener = new LocationUtils.ILocationListener() {
                @Override
                public void onGotLocation(Location location) {
                    LOGGER.d("DeviceStatus#onGotLocation -->" + String.format("latitude:%s, longitude:%s, provider:%s, time:%s", location.getLatitude(), location.getLongitude(), location.getProvider(), location.getTime()));
                    DeviceStatus.this.location = location;
                }
            };
            LocationUtils.registerBetterLocationListener(context, config.minTime, config.minDistance, listener, config.needGPSLocation);
            // Called from the constructor even though the method is marked for the UI thread; its
            // last fallback posts its own work to the UI thread.
            getDefaultUserAgentString(context, new OnGetUserAgentListener() {
                @Override
                public void onGot(String userAgent) {
                    DeviceStatus.this.userAgent = userAgent;
                }
            });
            getIdfa();
        } catch (Throwable e) {
            // Any Throwable from setup is only logged as a warning. Location and userAgent then
            // stay unset until later calls fill them.
            LOGGER.w(e);
        }
    }

    /**
     * 获取纬度
     *
     * @return 纬度
     */
    public String getLat() {
        // Until a fix arrives, this and the other location getters return an empty string or zero.
        return location != null ? String.valueOf(location.getLatitude()) : "";
    }

    /**
     * 获取经度
     *
     * @return 经度
     */
    public String getLng() {
        return location != null ? String.valueOf(location.getLongitude()) : "";
    }

    /**
     * get accuracy of location
     * @return accuracy of location
     */
    public float getLocationAccuracy() {
        return location != null ? location.getAccuracy() : 0f;
    }

    /**
     * get invoke time of location
     * @return invoke time of location
     */
    public long getLocationTime() {
        return location != null ? location.getTime() : 0L;
    }

    /**
     * get provider of location
     * @return provider of location
     */
    public String getLocationProvider() {
        // The nested check also turns a fix without a provider name into an empty string.
        return location != null ? String.valueOf(location.getProvider() != null ? location.getProvider() : "") : "";
    }

    /**
     * 计算终端像素/英寸
     *
     * @return PPI
     */
    public double getPPI() {
        // A value within 0.00001 of zero counts as not yet computed.
        if (Math.abs(ppi - 0.0) < 0.00001) {
            Point outPoint = new Point();
            DisplayMetrics dm = context.getResources().getDisplayMetrics();
            outPoint.x = dm.widthPixels;
            outPoint.y = dm.heightPixels;

            // The value is the screen diagonal in inches: width over xdpi and height over ydpi,
            // combined by Pythagoras. For example, 1080x1920 pixels at 480 dpi on both axes gives
            // sqrt(2.25² + 4²) ≈ 4.59.
            ppi = Math.sqrt(Math.pow((outPoint.x / dm.xdpi), 2.0) + Math.pow((outPoint.y / dm.ydpi), 2.0));
        }
        return ppi;
    }

    /**
     * 获取设备的用户代理标号
     *
     * @return the value to be used as the default user agent
     */
    public String getUserAgent() {
        // An empty cache triggers a fetch. On API 17 and up the fetch is synchronous; below that
        // the callback may set userAgent later, so this call can still return null.
        if (TextUtils.isEmpty(userAgent)) {
            if (Build.VERSION.SDK_INT >= 17) {
                userAgent = NewApiWrapper.getDefaultUserAgent(context);
            } else {
                getDefaultUserAgentString(context, new OnGetUserAgentListener() {
                    @Override
                    public void onGot(String userAgent) {
                        DeviceStatus.this.userAgent = userAgent;
                    }
                });
            }
        }
        return userAgent;
    }

    /**
     * Obtain the default userAgent String of the system.
     * Note: this method MUST be invoked on UI thread
     *
     * @param callback invoke after the valid userAgent String got
     */
    @UiThread
    private void getDefaultUserAgentString(final Context context, final OnGetUserAgentListener callback) {
        if (callback == null) {
            return;
        }
        // On API 17 and up, a non-empty public default user agent goes straight to the callback.
        // Below 17 the tested value is null, so control falls through to reflection.
        if (!TextUtils.isEmpty(Build.VERSION.SDK_INT >= 17 ? NewApiWrapper.getDefaultUserAgent(context) : null)) {
            callback.onGot(NewApiWrapper.getDefaultUserAgent(context));
            return;
        }

        try {
            // Builds a WebSettings through its declared (Context, WebView) constructor by
            // reflection, passing a null WebView, and reads its user agent string.
            Constructor<WebSettings> constructor = WebSettings.class.getDeclaredConstructor(Context.class, WebView.class);
            constructor.setAccessible(true);
            try {
                callback.onGot(constructor.newInstance(context, null).getUserAgentString());
            } finally {// make sure invoke setAccessible before return
                // The finally block resets accessibility whether newInstance succeeds or throws.
                constructor.setAccessible(false);
            }
        } catch (Exception e) {
            // If reflection fails, a real WebView is created on the UI thread and its user agent
            // is delivered asynchronously; if that also fails, the callback receives null.
            TaskExecutor.runTaskOnUiThread(new NGRunnable(NGRunnableEnum.UI) {
                @Override
                public void run() {
                    try {
                        callback.onGot(new WebView(context).getSettings().getUserAgentString());
                    } catch (Exception e) {
                        LOGGER.w(e);
                        callback.onGot(null);
                    }
                }
            });
        }
    }

    /**
     * 获取设备的IMEI号
     * <p/>
     * 需要权限 <code>android.permission.READ_PHONE_STATE</code>
     *
     * @return IMEI号
     */
    public String getImei() {
        // Returns an empty string whenever imei is listed in CollectInfoLimitConfig, without
        // touching the telephony service or the cache.
        if (CollectInfoLimitConfig.contains("imei")) {
            return "";
        }
        // Queried only while the cache is empty and READ_PHONE_STATE is granted. The code calls
        // getImei on API 26 and up, and getDeviceId below that.
        if (TextUtils.isEmpty(imei)) {
            try {
                int hasPhoneStatePermission = ContextCompat.checkSelfPermission(context, Manifest.permission.READ_PHONE_STATE);
                if (hasPhoneStatePermission == PackageManager.PERMISSION_GRANTED) {
                    TelephonyManager telephonyManager = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
                    if (telephonyManager != null) {
                        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                            imei = telephonyManager.getImei();
                        } else {
                            imei = telephonyManager.getDeviceId();
                        }
                        if (!TextUtils.isEmpty(imei)) {
                            // Lowercased with the default locale; later calls return this cached
                            // value.
                            imei = imei.toLowerCase();
                        }
                    }
                }
            } catch (Exception e) {
                LOGGER.e(e);
            }
        }
        // Never returns null: a failed or denied lookup gives an empty string, and the next call
        // retries.
        if (imei == null) {
            imei = "";
        }
        return imei;
    }

    /**
     * 获取设备的IMSI号
     * <p/>
     * 需要权限 <code>android.permission.READ_PHONE_STATE</code>
     *
     * @return IMSI号
     */
    public String getImsi() {
        // Same shape as getImei: the imsi limit key short-circuits to an empty string, and a
        // permitted lookup is cached in lowercase.
        if (CollectInfoLimitConfig.contains("imsi")) {
            return "";
        }
        if (TextUtils.isEmpty(imsi)) {
            try {
                int hasPhoneStatePermission = ContextCompat.checkSelfPermission(context, Manifest.permission.READ_PHONE_STATE);
                if (hasPhoneStatePermission == PackageManager.PERMISSION_GRANTED) {
                    TelephonyManager telephonyManager = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
                    if (telephonyManager != null) {
                        imsi = telephonyManager.getSubscriberId();
                        if (!TextUtils.isEmpty(imsi)) {
                            // Locale.US keeps the lowercasing independent of the device locale.
                            imsi = imsi.toLowerCase(Locale.US);
                        }
                    }
                }
            } catch (Exception e) {
                LOGGER.e(e);
            }
        }
        if (imsi == null) {
            imsi = "";
        }
        return imsi;
    }

    /**
     * Android版本
     *
     * @return Android版本
     */
    public int getVersion() {
        try {
            return Build.VERSION.SDK_INT;
        } catch (Exception e) {
            // The fallback of 3 makes the getVersion() > 3 tests elsewhere take their other
            // branch.
            return 3;
        }
    }

    public String getAndroidId() {
        try {
            // If the secure setting is empty, the same key is read from the system settings table
            // instead.
            String _id = Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
            androidId = TextUtils.isEmpty(_id) ? Settings.System.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID) : _id;
        } catch (Exception e) {
            LOGGER.e(e);
        }
        return androidId;
    }

    /**
     * 用户匹配唯一标识 UID
     *
     * @return UID
     */
    public String getUid() {
        try {
            if (TextUtils.isEmpty(uid)) {
                String androidId = getAndroidId();
                // Caches the MD5 of the Android ID. When no ID is available, the fixed text
                // emulator is hashed instead, so every such device gets the same UID.
                uid = TextUtils.isEmpty(androidId) ? Md5Util.encode("emulator") : Md5Util.encode(androidId);
            }
            return uid;
        } catch (Exception e) {
            LOGGER.e(e);
            return "";
        }
    }

    /**
     * 终端屏幕宽度（像素）
     *
     * @return 终端屏幕宽度（像素）
     */
    public int getDeviceWidth() {
        // Computed while the field is not positive. getRealPixel may divide by density, so this
        // value can differ from getDeviceWidthPixels.
        if (deviceWidth <= 0) {
            DisplayMetrics dm = context.getResources().getDisplayMetrics();
            deviceWidth = getVersion() > 3 ? getRealPixel(dm.density, dm.widthPixels) : dm.widthPixels;
        }

        return deviceWidth;
    }

    /**
     * 终端屏幕高度（像素）
     *
     * @return 终端屏幕高度（像素）
     */
    public int getDeviceHeight() {
        if (deviceHeight <= 0) {
            DisplayMetrics dm = context.getResources().getDisplayMetrics();
            deviceHeight = getVersion() > 3 ? getRealPixel(dm.density, dm.heightPixels) : dm.heightPixels;
        }
        return deviceHeight;
    }

    /**
     * 终端屏幕宽度（像素）
     *
     * @return 终端屏幕宽度（像素）
     */
    public int getDeviceWidthPixels() {
        if (deviceWidthPixels <= 0) {
            DisplayMetrics dm = context.getResources().getDisplayMetrics();
            // Primes deviceDensity as a side effect before caching the raw pixel width.
            deviceDensity = getDeviceDensity();
            deviceWidthPixels = dm.widthPixels;
        }
        return deviceWidthPixels;
    }

    /**
     * 终端屏幕高度（像素）
     *
     * @return 终端屏幕高度（像素）
     */
    public int getDeviceHeightPixels() {
        if (deviceHeightPixels <= 0) {
            DisplayMetrics dm = context.getResources().getDisplayMetrics();
            deviceDensity = getDeviceDensity();
            deviceHeightPixels = dm.heightPixels;
        }
        return deviceHeightPixels;
    }

    /**
     * 终端DPI
     *
     * @return 终端DPI
     */
    private int getDeviceDensity() {
        if (deviceDensity <= 0) {
            DisplayMetrics dm = context.getResources().getDisplayMetrics();
            // Uses densityDpi from the display metrics, or the constant 120 when getVersion
            // reports 3 or less.
            deviceDensity = getVersion() > 3 ? dm.densityDpi : 120;
        }
        return deviceDensity;
    }

    /**
     * 获取手机屏幕方向
     * <p/>
     *
     * @return 手机屏幕方向
     */
    public String getScreenOrientation() {
        String f = "";
        try {
            if (context.getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE) {
                // Landscape becomes l and portrait p. Any other orientation returns whatever the
                // field held before, which is null until one of those two has been seen.
                orientation = "l";
            } else if (context.getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT) {
                orientation = "p";
            }
            return orientation;
        } catch (Exception e) {
            LOGGER.e(e);
            return f;
        }
    }

    /**
     * 获取手机运营商
     * <p/>
     * 需要权限 <code>android.permission.READ_PHONE_STATE</code>
     *
     * @return 手机运营商
     */
    public String getOperator() {
        try {
            if (TextUtils.isEmpty(operator)) {
                TelephonyManager telephonyManager = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
                if (telephonyManager != null) {
                    // The network operator is cached once non-empty; a missing service or a
                    // failure leaves an empty string.
                    operator = telephonyManager.getNetworkOperator();
                }
            }
        } catch (Exception e) {
            LOGGER.e(e);
        }
        if (operator == null) {
            operator = "";
        }
        return operator;
    }

    public String getPhoneNet() {
        try {
            TelephonyManager telephonyManager = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
            if (telephonyManager != null) {
                  // The raw TelephonyManager network type number as text, queried on every call.
                  int netType= telephonyManager.getNetworkType();
                  return netType+"";
            }
        } catch (Exception e) {
            LOGGER.e(e);
        }
        return "";
    }

    /**
     * 获取联网方式 wi(wifi联网) ed(移动网络) unknown(未知)
     *
     * @return 联网方式，无网络时为空串
     */
    private String getDataNet() {
        NetworkInfo activeNetwork = null;
        try {
            ConnectivityManager connManager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
            activeNetwork = connManager.getActiveNetworkInfo();
        } catch (Exception e) {
            //do nothing
        }
        // No active network gives an empty string. Wi-Fi maps to wi, mobile to ed and any other
        // type to unknown; getIpAddress uses this result to choose its path.
        if (activeNetwork == null) {
            return "";
        } else {
            int netType = activeNetwork.getType();
            switch (netType) {
                case ConnectivityManager.TYPE_WIFI:
                    return "wi";
                case ConnectivityManager.TYPE_MOBILE:
                    return "ed";
                default:
                    return "unknown";
            }
        }
    }

    private int getRealPixel(float density, int pixel) {
        // If bit 8192 or bit 4 is set in the app's ApplicationInfo flags, pixels are divided by
        // density and truncated, so 1080 at density 3.0 gives 360. Otherwise the pixel count
        // passes through unchanged.
        int flag = context.getApplicationInfo().flags;
        if (((flag & 8192) != 0) || ((flag & 4) != 0))
            return (int) ((float) pixel / density);
        else
            return pixel;
    }

    /**
     * 获取基站信息
     */
    public Map<String, String> getLacAndCellId() {
        String operator = getOperator();
        Map<String, String> encodeInfo = new HashMap<String, String>(2);
        // Without an operator, or when the operator is the text null, an empty map is returned.
        if (TextUtils.isEmpty(operator) || "null".equalsIgnoreCase(operator)) {
            return encodeInfo;
        }
        try {
            int cellid = 0;
            int lac = 0;
            // get cell id an lac
            if (ActivityCompat.checkSelfPermission(context, Manifest.permission.ACCESS_FINE_LOCATION) == PackageManager.PERMISSION_GRANTED
                    || ActivityCompat.checkSelfPermission(context, Manifest.permission.ACCESS_COARSE_LOCATION) == PackageManager.PERMISSION_GRANTED) {
                TelephonyManager tm = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
                CellLocation cellLocation = null;
                if (tm != null)
                    if (android.os.Build.VERSION.SDK_INT > 16) {
                        cellLocation = tm.getCellLocation();
                    } else {
                        cellLocation = tm.getCellLocation();
                    }
                // GSM cells supply lac and cid; CDMA cells put their network ID and base station
                // ID under the same keys.
                if (cellLocation instanceof GsmCellLocation) {
                    GsmCellLocation gcLoc = (GsmCellLocation) cellLocation;
                    lac = gcLoc.getLac();
                    cellid = gcLoc.getCid();
                } else if (cellLocation instanceof CdmaCellLocation) {
                    CdmaCellLocation cdmaCellLocation = (CdmaCellLocation) cellLocation;
                    lac = cdmaCellLocation.getNetworkId();
                    cellid = cdmaCellLocation.getBaseStationId();
                }
            }
            // Both keys are written even when location permission is missing or the cell type was
            // not recognised; they then hold 0.
            encodeInfo.put("lac", lac + "");
            encodeInfo.put("cellid", cellid + "");
        } catch (Throwable e) {
            LOGGER.e(e);
        }
        return encodeInfo;
    }

    /**
     * 获取网络类型
     *
     * @return 网络类型
     */
    public NetworkType getNetworkType() {
        ConnectivityManager connectivityManager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        if (connectivityManager == null) {
            return NetworkType.UNKNOWN;
        }
        NetworkInfo networkInfo = connectivityManager.getActiveNetworkInfo();
        // A missing service, no active network or a network that is not connected all map to
        // UNKNOWN.
        if (networkInfo == null || !networkInfo.isConnected()) {
            return NetworkType.UNKNOWN;
        }
        if (networkInfo.getType() == ConnectivityManager.TYPE_WIFI) {
            return NetworkType.WIFI;
        }
        if (networkInfo.getType() == ConnectivityManager.TYPE_MOBILE) {
            String subtypeName = networkInfo.getSubtypeName();
            // Mobile subtypes map to 2G, 3G or 4G by the fixed lists below; anything else goes to
            // the name check in the default branch.
            switch (networkInfo.getSubtype()) {
                // 2G
                case TelephonyManager.NETWORK_TYPE_GPRS:
                case TelephonyManager.NETWORK_TYPE_EDGE:
                case TelephonyManager.NETWORK_TYPE_CDMA:
                case TelephonyManager.NETWORK_TYPE_1xRTT:
                case TelephonyManager.NETWORK_TYPE_IDEN:
                    return NetworkType.NET_2G;
                // 3G
                case TelephonyManager.NETWORK_TYPE_UMTS:
                case TelephonyManager.NETWORK_TYPE_EVDO_0:
                case TelephonyManager.NETWORK_TYPE_EVDO_A:
                case TelephonyManager.NETWORK_TYPE_HSDPA:
                case TelephonyManager.NETWORK_TYPE_HSPA:
                case TelephonyManager.NETWORK_TYPE_HSPAP:
                case TelephonyManager.NETWORK_TYPE_HSUPA:
                case TelephonyManager.NETWORK_TYPE_EVDO_B:
                case TelephonyManager.NETWORK_TYPE_EHRPD:
                    return NetworkType.NET_3G;
                // 4G
                case TelephonyManager.NETWORK_TYPE_LTE:
                    return NetworkType.NET_4G;
                // Unknown
                case TelephonyManager.NETWORK_TYPE_UNKNOWN:
                default:
                    // 按子类型名称判断3G网络
                    if (TextUtils.isEmpty(subtypeName)) {
                        return NetworkType.UNKNOWN;
                    }
                    String upperCasedSubtypeName = subtypeName.toUpperCase();
                    // The subtype names TD-SCDMA, WCDMA and CDMA2000, in any case, count as 3G.
                    // For example, an unknown subtype named wcdma returns NET_3G.
                    if ("TD-SCDMA".equals(upperCasedSubtypeName) || "WCDMA".equals(upperCasedSubtypeName) ||
                            "CDMA2000".equals(upperCasedSubtypeName)) {
                        return NetworkType.NET_3G;
                    }
                    return NetworkType.UNKNOWN;
            }
        }
        return NetworkType.UNKNOWN;
    }

    /**
     * @return IP地址
     */
    public String getIpAddress() {
        String netType = getDataNet();
        if ("wi".equals(netType)) {
            /**
             *  获取WIFI的IP
             */
            WifiManager wifiManager = (WifiManager) context.getSystemService(Context.WIFI_SERVICE);
            WifiInfo wifiInfo = wifiManager.getConnectionInfo();
            // On Wi-Fi the address comes from WifiInfo's integer and is formatted as dotted text.
            return Formatter.formatIpAddress(wifiInfo.getIpAddress());
        } else {
            /**
             *  获取网络的IP
             */
            try {
                String local_ip = "";
                //枚举所有网络接口，包括有线、无线网卡
                for (Enumeration<NetworkInterface> en = NetworkInterface.getNetworkInterfaces(); en.hasMoreElements(); ) {
                    NetworkInterface networkInterface = en.nextElement();
                    //枚举该网络接口的分配的IP
                    for (Enumeration<InetAddress> addresses = networkInterface.getInetAddresses(); addresses.hasMoreElements(); ) {
                        InetAddress inetAddress = addresses.nextElement();
                        //跳过回环地址，已取到ipv4地址后不再被ipv6地址覆盖
                        if (!inetAddress.isLoopbackAddress() && (local_ip.isEmpty() || local_ip.contains(":"))) {
                            local_ip = inetAddress.getHostAddress();
                            //去掉fe80::1abc:3166:5825:2dac%wlan0类似的地址
                            if (local_ip.contains("%")) {
                                // Drops a scope suffix such as %wlan0 from IPv6 text.
                                local_ip = local_ip.substring(0, local_ip.indexOf("%"));
                            }
                        }
                    }
                }
                // Empty if no interface had a non-loopback address.
                return local_ip;
            } catch (SocketException ex) {
                LOGGER.e(ex);
                return "";
            }
        }
    }

    /**
     * 获取设备MAC地址
     *
     * @return MAC地址
     */
    public String getMacAddress() {
        try {
            return DeviceUtil.getMacAddress(context);
        } catch (Exception e) {
            LOGGER.e(e);
            return "";
        }
    }

    public long getTd() {
        return td;
    }

    public void setTd(long td) {
        this.td = td;
    }

    public String getUtdid() {
        try {
            // Any exception from UTDevice yields an empty string.
            return UTDevice.getUtdid(context);
        } catch (Exception e) {
            // do nothing
        }
        return "";
    }

    /**
     * get device type, only support phone and tablet
     *
     * @param context
     */
    public int getDeviceType(Context context) {
        Boolean device = false;
        try {
            int layout = context.getResources().getConfiguration().screenLayout;
            int tabletMask = Configuration.SCREENLAYOUT_SIZE_MASK & layout;
            // Screen size bits at or above SCREENLAYOUT_SIZE_LARGE return 1; smaller sizes, or a
            // failure, return 0.
            if (tabletMask >= Configuration.SCREENLAYOUT_SIZE_LARGE) {
                device = true;
            } else {
                device = false;
            }
        } catch (Exception ex) {
            LOGGER.e(ex);
        }
        return device ? 1 : 0;
    }

    /**
     * 获取设备cpu abi
     * @return device cpu abi
     */
    private String cpuAbi;
    public String getCpuAbi() {
        if (TextUtils.isEmpty(cpuAbi)) {
            try {
                // First reads the primaryCpuAbi field of ApplicationInfo by reflection. If that is
                // empty or fails, Build.CPU_ABI is used, and unknown only if that read throws. The
                // result is cached once non-empty.
                cpuAbi = (String) ReflectionUtils.getFieldValue(context.getApplicationInfo(),
                        "primaryCpuAbi");
            } catch (Throwable e) {
                LOGGER.e(e);
            }
            if (TextUtils.isEmpty(cpuAbi)) {
                try {
                    cpuAbi = Build.CPU_ABI;
                } catch (Throwable e) {
                    LOGGER.e(e);
                    cpuAbi = "unknown";
                }
            }
        }
        return cpuAbi;
    }

    /**
     * 返回语言名 iso-639-1 codes
     */
    public String getLanguage() {
        try {
            // The result is empty only when getLocale returned null after a failure; otherwise it
            // is Locale.getLanguage of the current locale.
            Locale locale = getLocale();
            if (locale != null) {
                return locale.getLanguage();
            }
        } catch (Throwable e) {
            LOGGER.e(e);
        }
        return "";
    }

    private Locale getLocale() {
        try {
            Locale locale = null;
            // API 24 and up take the first entry of the configuration's locale list, older
            // versions read its single locale field, and null falls back to Locale.getDefault.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                locale = context.getResources().getConfiguration().getLocales().get(0);
            } else {
                locale = context.getResources().getConfiguration().locale;
            }
            if (locale == null) {
                locale = Locale.getDefault();
            }
            return locale;
        } catch (Throwable e) {
            LOGGER.e(e);
        }
        return null;
    }
    /**
     * 返回国家名 iso-3166-1 codes
     */
    public String getCountry() {
        try {
            Locale locale = getLocale();
            if (locale != null) {
                return locale.getCountry();
            }
        } catch (Throwable e) {
            LOGGER.e(e);
        }
        return "";
    }

    /**
     * 设备广告ID (谷歌设备)
     */
    String idfa;

    /**
     * Returns an empty string without reading the idfa field that IdfaFetchRunnable fills.
     */
    public String getIdfa() {
        return "";
    }

    /**
     * 获取广告ID失败次数
     */
    int idfaGetCount = 0;

    /**
     * Callers reach this only behind SDK_INT >= 17 checks. It returns null and logs a warning when
     * the call throws.
     */
    @TargetApi(Build.VERSION_CODES.JELLY_BEAN_MR1)
    private static class NewApiWrapper {
        /**
         * Obtain the default userAgent String of the system.
         * only work on api level 17(android 4.2.0) or higher
         *
         * @param context A Context
         * @return android's default userAgent, or null on failure
         */
        static String getDefaultUserAgent(Context context) {
            String defaultUserAgent = null;
            try {
                defaultUserAgent = WebSettings.getDefaultUserAgent(context);
            } catch (Exception e) {
                LOGGER.w(e);
            }
            return defaultUserAgent;
        }
    }

    /**
     * Receives the user agent, or null when every lookup path failed. It may be called
     * synchronously or later on the UI thread.
     */
    public interface OnGetUserAgentListener {
        void onGot(String userAgent);
    }
}
