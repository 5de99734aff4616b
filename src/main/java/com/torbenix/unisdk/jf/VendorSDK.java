/*
 * Bridges a game's analytics calls to the XDataEngine singleton as an SDK proxy vendor. The engine
 * is initialised either by the static initServer/initServerUrl entry points or by a CAST_INIT_JF
 * message routed through jsonCast. Both paths build an InitParam from the bundled asset config
 * plus device channel data, and the shared static sHasInitJF flag decides whether the engine is
 * initialised or only updated. Later jsonCast messages commit events, update player, server and
 * config fields, or push device info. Activity lifecycle callbacks are forwarded to the engine,
 * and the static state is shared by every instance and by the static methods.
 */
package com.torbenix.unisdk.jf;

import android.app.Activity;
import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.text.TextUtils;
import android.util.Base64;

import cn.aga.sdk.export.AgaConfig;
import cn.aga.sdk.export.InitParam;

import com.torbenix.ejoysdk.EjoyPreference;
import com.torbenix.ejoysdk.utils.DeviceInfoUtil;
import com.torbenix.ejoysdk.utils.JsonUtil;
import com.torbenix.ejoysdk.utils.LogUtil;
import com.torbenix.unisdk.InitListener;
import com.torbenix.unisdk.SDKDelegate;
import com.torbenix.unisdk.SDKProxyBase;
import com.torbenix.unisdk.devinfo.DeviceInfoHelper;
import com.torbenix.unisdk.jf.utils.StringUtil;

import java.io.IOException;
import java.io.InputStream;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class VendorSDK extends SDKProxyBase {
    private static final String TAG = "JF";
    private static final String vendor_name = "JF";
    /**
     * Method names accepted by jsonCast; any other name matches no case and does nothing.
     */
    private static final String CAST_INIT_JF = "CAST_INIT_JF";
    private static final String CAST_UPDATE_DATA = "CAST_UPDATE_DATA";
    private static final String CAST_COMMIT_EVENT = "CAST_COMMIT_EVENT";
    private static final String CAST_UPDATE_DEVICE_INFO = "CAST_UPDATE_DEVICE_INFO";

    private static final String META_KEY_DEBUGGABLE = "debuggable";
    private static final String CONFIG_KEY_GAME_ID = "game_id";
    private static final String CONFIG_KEY_CHANNEL = "channel";
    private static final String CONFIG_KEY_SERVER_DOMAIN = "server_domain";
    private static final String EJOY_DOMAIN = ".studio.example";
    private static final String SP_KEY_LAST_UPDATE_TIME = "sp_key_last_update_time";
    private final static String BIZ_SRC = "hysdk";
    /**
     * Debug flag taken from vendorInit's config; startWithConfig ORs it with the flag in the init
     * message, so either source can turn debugging on.
     */
    private boolean mDebuggable = false;
    /**
     * Cached parse of the bundled config file, filled by loadJSONFromAsset and kept for the
     * process lifetime once a parse succeeds.
     */
    private static JSONObject sConfigJsonObj;
    /**
     * Latest InitParam built by initParam; each call replaces it, and startWithConfig hands it to
     * the engine.
     */
    private static InitParam sInitParam;
    /**
     * Set by whichever init path runs first; once true, startWithConfig sends an update instead of
     * a second init.
     */
    private static boolean sHasInitJF = false;
    /**
     * Overwritten by initParam with the value from its configJson, which is an empty string when
     * the key is missing, so this default lasts only until the first init.
     */
    private static String sCloudGameMode = "unknown";
    private static String sCloudGameRunMode = "run_in_unknown_mode";

    /**
     * Package times captured by initParam and read by checkEvent; they stay 0 until initParam runs
     * or when the package lookup fails.
     */
    private static long sFirstInstallTime;
    private static long sLastUpdateTime;

    @Override
    protected void vendorInit(Activity activity, JSONObject configJson, InitListener listener, SDKDelegate delegate) {
        //从meta获取
        mDebuggable = configJson.optBoolean(META_KEY_DEBUGGABLE, false);
        // Reads only the debuggable flag and reports success at once; the analytics engine is
        // started later, by a CAST_INIT_JF message or a static init call.
        onVendorInitSuccess();
    }

    /**
     * 初始化服务器
     *
     * @param context    context
     * @param debuggable debuggable
     * @param serverType 服务器类型
     */
    public static boolean initServer(Context context, boolean debuggable, String serverType) {
        // Delegates with a null channel, so the server host is built from the region alone.
        return initServer(context, debuggable, serverType, null);
    }

    /**
     * 初始化服务器
     *
     * @param context    context
     * @param debuggable debuggable
     * @param serverUrl  上报地址
     */
    public static boolean initServerUrl(Context context, boolean debuggable, String serverUrl) {
        // An empty URL returns false without touching the engine or sHasInitJF.
        if (TextUtils.isEmpty(serverUrl))
            return false;
        // An empty JSON object here means the cloud game, instant mode and referrer fields of the
        // InitParam become empty strings.
        InitParam param = initParam(context, new JSONObject());
        XDataEngine.getInstance().init(param, new AgaConfig.Builder().debuggable(debuggable).setAgaApiServer(serverUrl).build());
        // Marks the engine initialised, so a later CAST_INIT_JF message only updates it.
        sHasInitJF = true;
        return true;
    }

    /**
     * 初始化服务器
     *
     * @param context    context
     * @param debuggable debuggable
     * @param serverType 服务器类型
     * @param channel    上报渠道
     */
    public static boolean initServer(Context context, boolean debuggable, String serverType, String channel) {
        // An empty server type returns false and leaves the engine and sHasInitJF untouched.
        if (TextUtils.isEmpty(serverType))
            return false;
        InitParam param = initParam(context, new JSONObject());
        // The upload address comes from getServerByType, which combines the region, the channel
        // and the asset config's server_domain.
        XDataEngine.getInstance().init(param, new AgaConfig.Builder().debuggable(debuggable).setAgaApiServer(getServerByType(context, serverType, channel)).build());
        sHasInitJF = true;
        return true;
    }

    /**
     * 上报数据
     *
     * @param eventName 事件名
     * @param props     属性集合，json格式，如{"key1":value1, "key2":value2, "key3":value3...}
     * @param isFast    是否快速上报
     */
    public static void commitEvent(String eventName, String props, boolean isFast) {
        // Empty or malformed props become an empty object instead of failing the commit.
        JSONObject propsJson = toJson(props);
        // Fast events use send type 3 and all others type 1; type 2 is reachable only through the
        // jsonCast event path.
        int sendType = isFast ? 3 : 1;
        XDataEngine.getInstance().commitEvent(eventName, propsJson, sendType);
    }

    /**
     * 上报数据
     *
     * @param eventName 事件名
     * @param props     属性集合，Map<String, Object>类型
     * @param isFast    是否快速上报
     */
    public static void commitEvent(String eventName, Map<String, ? extends Object> props, boolean isFast) {
        int sendType = isFast ? 3 : 1;
        XDataEngine.getInstance().commitEvent(eventName, props, sendType);
    }

    /**
     * Always returns a non-null object: empty input or a parse error yields an empty JSONObject,
     * and the parse error is only printed.
     */
    private static JSONObject toJson(String jsonStr) {
        JSONObject obj = new JSONObject();
        if (TextUtils.isEmpty(jsonStr)) {
            return obj;
        }
        try {
            obj = new JSONObject(jsonStr);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return obj;
    }

    /**
     * Each lifecycle hook runs the base class handling first, then forwards the same event to the
     * engine.
     */
    @Override
    public void onResume(Activity activity) {
        super.onResume(activity);
        XDataEngine.getInstance().onResume();
    }

    @Override
    public void onPause(Activity activity) {
        super.onPause(activity);
        XDataEngine.getInstance().onPause();
    }

    @Override
    public void onDestroy(Activity activity) {
        super.onDestroy(activity);
        XDataEngine.getInstance().onDestroy();
    }

    @Override
    public String getSDKName() {
        return vendor_name;
    }

    @Override
    public String getSDKVersionName() {
        return "2.0.23";
    }

    @Override
    public void jsonCast(String method, String argument, byte[] binary) {
        // Because toJson never returns null, the handlers below receive an object that is empty
        // when the argument is missing or unparsable.
        final JSONObject data = toJson(argument);
        LogUtil.i(TAG, "jsonCast, callType:" + method + ", json:" + argument);
        switch (method) {
            case CAST_INIT_JF:
                startWithConfig(data);
                break;
            case CAST_COMMIT_EVENT:
                commitEvent(data);
                break;
            case CAST_UPDATE_DATA:
                onUpdate(data);
                break;
            case CAST_UPDATE_DEVICE_INFO:
                updateDeviceInfo(data);
                break;
        }
    }

    /**
     * 根据传入逻辑服类型，返回逻辑服地址
     */
    private static String getServerByType(Context context, String region, String channel) {
        String serverUrl;
        // 使用小写来区分不同区的接口地址
        region = region.toLowerCase();
        if (!TextUtils.isEmpty(channel))
            region = region + "-" + channel;
        final JSONObject configJsonObj = loadJSONFromAsset(context);
        String serverDomain = configJsonObj.optString(CONFIG_KEY_SERVER_DOMAIN);
        LogUtil.d(TAG, "getServerByType serverDomain:" + serverDomain);
        // A missing server_domain, or one equal to EJOY_DOMAIN, selects the fixed log-collector
        // host; any other value is placed after the prefix and "-platform", followed by a fixed
        // log path.
        if (TextUtils.isEmpty(serverDomain) || EJOY_DOMAIN.equals(serverDomain)) {
            serverUrl = "https://" + region + "-log-collector.studio.example/log/gbi_log";
        } else {
            LogUtil.d(TAG, "getServerByType sdkconfig has server_domain, now set with jf url");
            serverUrl = "https://" + region + "-platform" + serverDomain + "/log-collector/log/gbi_log";
        }
        LogUtil.i(TAG, "getServerByType, url:" + serverUrl);
        return serverUrl;
    }

    /**
     * 从配置中获取启动参数并初始化
     */
    private void startWithConfig(JSONObject configJson) {
        if (configJson == null) {
            LogUtil.e(TAG, "startWithConfig failed, configJson is null!");
            return;
        }
        String apiServer = configJson.optString("api_server");
        byte[] cert = Base64.decode(configJson.optString("cert_base64"), Base64.DEFAULT);
        String certName = configJson.optString("cert_name");
        boolean isConfigDebuggable = configJson.optBoolean(META_KEY_DEBUGGABLE, false);
        // Debugging is enabled if either the init message or vendorInit's config asks for it.
        boolean isDebuggable = isConfigDebuggable || mDebuggable;
        //默认2分钟
        int heartTime = configJson.optInt("heart_time", 2 * 60 * 1000);
        //默认10000条
        int maxStoreSize = configJson.optInt("max_store_size", 10000);
        //单次最大上报条数，默认50条
        int maxUpload = configJson.optInt("max_upload_count", 50);
        //默认上报失败重试1次
        int retryCount = configJson.optInt("retry_count", 1);
        //默认5秒上报一次
        int uploadTime = configJson.optInt("upload_time", 5 * 1000);
        LogUtil.d(TAG, "upload_time:" + uploadTime);
        //默认日志过期时间，7天
        int expireDay = configJson.optInt("expire_day", 7);
        //sdk内部事件监听
        boolean isUploadInternalEventsEnable = configJson.optBoolean("upload_internal_events_enable", false);
        //事件黑名单
        JSONObject blockEventJson = configJson.optJSONObject("black_event_arr");

        JSONArray whitePrivacyFieldsArr = configJson.optJSONArray("white_privacy_fields");
        // A missing array gives a zero-length String array, so the builder always receives a
        // non-null array; non-string entries are converted by optString.
        int whitePrivacyFieldsLen = whitePrivacyFieldsArr == null ? 0 : whitePrivacyFieldsArr.length();
        String[] whitePrivacyFieldsArray = new String[whitePrivacyFieldsLen];
        for (int i = 0; i < whitePrivacyFieldsLen; ++i) {
            whitePrivacyFieldsArray[i] = whitePrivacyFieldsArr.optString(i);
        }
        JSONArray whiteEventPrefixArr = configJson.optJSONArray("white_event_prefix_arr");
        int whiteEventPrefixLen = whiteEventPrefixArr == null ? 0 : whiteEventPrefixArr.length();
        String[] whiteEventPrefixArray = new String[whiteEventPrefixLen];
        for (int i = 0; i < whiteEventPrefixLen; ++i) {
            whiteEventPrefixArray[i] = whiteEventPrefixArr.optString(i);
        }
        LogUtil.d(TAG, "startWithConfig debug:" + isDebuggable + ", meta debuggable:" + mDebuggable + ", config debuggable:" + isConfigDebuggable);
        // All settings are collected first, so the same config object serves both the init call
        // and startService.
        AgaConfig config = new AgaConfig.Builder()
                .setAgaApiServer(apiServer)
                .setCAData(certName, cert)
                .debuggable(isDebuggable)
                .setHeartTime(heartTime)
                .setMaxStoreSize(maxStoreSize)
                .setMaxUpload(maxUpload)
                .setRetryCount(retryCount)
                .setUploadTime(uploadTime)
                .setWhitePrivacyFields(whitePrivacyFieldsArray)
                .setWhiteEventPrefixArr(whiteEventPrefixArray)
                .setExpire(expireDay)
                .setUploadInternalEventsEnable(isUploadInternalEventsEnable)
                .setBlackEventObj(blockEventJson)
                .build();
        // Rebuilds sInitParam: the cloud game, instant mode and referrer values come from this
        // message, while game id and channel come from the asset config and device info.
        initParam(getAppContext(), configJson);
        // On first use the engine gets the params and config together; if a static init path ran
        // earlier, only the params are pushed as an update and the new config reaches the engine
        // through startService.
        if (!sHasInitJF) {
            XDataEngine.getInstance().init(sInitParam, config);
            sHasInitJF = true;
        } else {
            XDataEngine.getInstance().onUpdate(sInitParam);
        }
        // Runs on both branches, so every CAST_INIT_JF message starts the service with the freshly
        // built config.
        XDataEngine.getInstance().startService(config);
    }

    /**
     * 获取初始化参数
     */
    private static InitParam initParam(Context context, JSONObject configJson) {
        // A new object is stored in the shared static before it is filled, so the caller and
        // startWithConfig end up with the same instance.
        sInitParam = new InitParam();
        sInitParam.context = context;
        sInitParam.sdkVer = getVersionName(context);

        final JSONObject configJsonObj = loadJSONFromAsset(context);
        sInitParam.gameId = configJsonObj.optString(CONFIG_KEY_GAME_ID);
        // appId mirrors gameId; both are empty strings when the asset config has no game_id.
        sInitParam.appId = sInitParam.gameId;

        String channelName = DeviceInfoUtil.getDSChannelId(context);
        String subChannelName = DeviceInfoUtil.getDSSubChannelId(context);
        String channelBrandName = DeviceInfoUtil.getDSChannelBrand(context);
        // The channel from device info takes priority; only when it is empty is the asset config's
        // channel value converted through the StringUtil hex and bit helpers.
        if (TextUtils.isEmpty(channelName)) {
            String channel = configJsonObj.optString(CONFIG_KEY_CHANNEL);
            channelName = new String(StringUtil.reverseBit(StringUtil.fromHexString(channel)));
        }
        sInitParam.channelId = channelName;
        sInitParam.subChannelId = subChannelName;
        sInitParam.channelBrand = channelBrandName;
        sInitParam.bizSrc = BIZ_SRC;
        // These values come from the passed configJson, not the asset file, so the static init
        // paths, which pass an empty object, set them to empty strings.
        sCloudGameMode = configJson.optString("cloud_game_mode");
        sInitParam.cloudGameMode = sCloudGameMode;
        sCloudGameRunMode = configJson.optString("cloud_game_run_mode");
        sInitParam.instantMode = configJson.optString("instantMode");
        sInitParam.installReferrer = configJson.optString("installReferrer");
        sInitParam.cloudRunMode = sCloudGameRunMode;
        sInitParam.apkBuildSeq = configJsonObj.optString("apk_build_seq");
        sInitParam.ptid = configJsonObj.optString("ptid");
        LogUtil.d(TAG, "init xdata params with ptid, " + sInitParam.ptid);
        LogUtil.d(TAG, "init xdata params with cloud info, cloudGameMode:" + sInitParam.cloudGameMode + ", cloudRunMode:" + sInitParam.cloudRunMode);
        LogUtil.d(TAG, "init xdata params with instant mode: " + sInitParam.instantMode);

        // Recorded here for checkEvent, which compares the update time against the one kept in
        // preferences.
        sFirstInstallTime = getPackageFirstInstallTime(context);
        sLastUpdateTime = getPackageLastUpdateTime(context);
        LogUtil.d(TAG, "first install time >> " + sFirstInstallTime + ", last update time >> " + sLastUpdateTime);
        return sInitParam;
    }

    /**
     * 上报事件
     */
    private void commitEvent(JSONObject data) {
        if (data == null) {
            LogUtil.e(TAG, "commitEvent failed, data json is null!");
            return;
        }

        // Events without a name are dropped with an error log; nothing reaches the engine.
        String eventName = data.optString("event_name");
        if (TextUtils.isEmpty(eventName)) {
            LogUtil.e(TAG, "commitEvent failed, event_name is empty!");
            return;
        }
        // Missing or non-object params are replaced by an empty object so the event is still sent.
        JSONObject paramsObject = data.optJSONObject("params");
        if (paramsObject == null) {
            paramsObject = new JSONObject();
        }
        JSONObject opts = data.optJSONObject("opts");
        // is_upload_now outranks is_priority_high: both true sends type 3, is_priority_high alone
        // sends 2, and no opts sends 1.
        boolean isUploadNow = false;
        boolean isPriorityHigh = false;
        if (opts != null) {
            isUploadNow = opts.optBoolean("is_upload_now", false);
        }
        if (opts != null) {
            isPriorityHigh = opts.optBoolean("is_priority_high", false);
        }
        // Runs before the commit, so any sdk.install event is queued ahead of the startup event
        // that triggered it.
        checkEvent(eventName);
        LogUtil.d(TAG, "begin commit event, name:" + eventName + ", isUploadNow:" + isUploadNow + ", isPriorityHigh:" + isPriorityHigh + ", params:" + paramsObject);
        // 3：立即上报，2：高优先级，1：普通
        if (isUploadNow) {
            XDataEngine.getInstance().commitEvent(eventName, paramsObject, 3);
        } else if (isPriorityHigh) {
            XDataEngine.getInstance().commitEvent(eventName, paramsObject, 2);
        } else {
            XDataEngine.getInstance().commitEvent(eventName, paramsObject, 1);
        }
    }

    /**
     * 上报事件检查
     */
    private void checkEvent(String eventName) {
        // 在上报 sdk.startup.success 事件前，先上报一次 sdk.install 事件
        // 记录应用首次安装时间和最近一次安装或更新时间
        if ("sdk.startup.success".equals(eventName)) {
            LogUtil.i(TAG, "checkEvent:" + eventName);
            long spLastUpdateTime = EjoyPreference.getLong(SP_KEY_LAST_UPDATE_TIME);
            // Sends once per install or update, because the stored time is replaced; for example,
            // after an app update changes lastUpdateTime, the first sdk.startup.success stores it
            // and sends sdk.install, and later startups send nothing.
            if (sLastUpdateTime != spLastUpdateTime) {
                EjoyPreference.setLong(SP_KEY_LAST_UPDATE_TIME, sLastUpdateTime);
                Map<String, Object> paramsDevice = new HashMap<>();
                // Zero means the package lookup failed or initParam has not run; the field is
                // omitted but the event is still sent.
                if (sFirstInstallTime > 0) {
                    paramsDevice.put("installTime", sFirstInstallTime);
                } else {
                    LogUtil.e(TAG, "checkEvent failed, firstInstallTime is 0");
                }
                if (sLastUpdateTime > 0) {
                    paramsDevice.put("updateTime", sLastUpdateTime);
                } else {
                    LogUtil.e(TAG, "checkEvent failed, lastUpdateTime is 0");
                }
                XDataEngine.getInstance().commitEvent("sdk.install", paramsDevice, 1);
            }
        }
    }

    /**
     * 更新配置
     */
    private void onUpdate(JSONObject data) {
        if (data == null) {
            LogUtil.e(TAG, "onUpdate failed, data json is null!");
            return;
        }
        // Starts from an empty InitParam, so only the fields named by keys in this message are set
        // before the engine update; unknown keys are ignored.
        InitParam param = new InitParam();
        Iterator<String> keys = data.keys();
        while (keys.hasNext()) {
            String key = keys.next();
            String value = data.optString(key);
            // Player, server and account keys send an empty value as the literal "empty"; for
            // example {"player_level":""} sets roleLevel to "empty".
            if ("player_id".equals(key)) {
                if (TextUtils.isEmpty(value))
                    param.roleId = "empty";
                else
                    param.roleId = value;
            } else if ("player_level".equals(key)) {
                if (TextUtils.isEmpty(value))
                    param.roleLevel = "empty";
                else
                    param.roleLevel = value;
            } else if ("player_name".equals(key)) {
                if (TextUtils.isEmpty(value))
                    param.roleName = "empty";
                else
                    param.roleName = value;
            } else if ("server_id".equals(key)) {
                if (TextUtils.isEmpty(value))
                    param.serverId = "empty";
                else
                    param.serverId = value;
            } else if ("server_name".equals(key)) {
                if (TextUtils.isEmpty(value))
                    param.serverName = "empty";
                else
                    param.serverName = value;
            } else if ("uid".equals(key)) {
                if (TextUtils.isEmpty(value))
                    param.accountId = "empty";
                else
                    param.accountId = value;
            } else if ("chuid".equals(key)) {
                if (TextUtils.isEmpty(value))
                    param.chuid = "empty";
                else
                    param.chuid = value;
            } else if ("chUserType".equals(key)) {
                if (TextUtils.isEmpty(value))
                    param.chUserType = "empty";
                else
                    param.chUserType = value;
            } else if ("channel_id".equals(key)) {
                // Channel ids are copied as given, empty strings included, with no "empty"
                // substitution.
                param.channelId = value;
            } else if ("sub_channel_id".equals(key)) {
                param.subChannelId = value;
            } else if ("api_server".equals(key)) {
                LogUtil.i(TAG, "onUpdate api_server, key:" + key + ", value:" + value);
                if (!TextUtils.isEmpty(value)) {
                    // The new api server takes effect at once through a config holding only that
                    // field, separate from the params update at the end.
                    AgaConfig config = new AgaConfig.Builder().setAgaApiServer(value).build();
                    XDataEngine.getInstance().onUpdateConfig(config);
                } else {
                    LogUtil.e(TAG, "onUpdate api_server failed, apiServer is null");
                }
            } else if ("cloud_game_run_mode".equals(key)) {
                LogUtil.i(TAG, "onUpdate cloudRunMode, key:" + key + ", value:" + value);
                param.cloudRunMode = value;
            } else if ("upload_time".equals(key)) {
                LogUtil.i(TAG, "onUpdate upload_time, key:" + key + ", value:" + value);
                if (!TextUtils.isEmpty(value)) {
                    try {
                        // A non-numeric value such as "5s" is logged and skipped, while the other
                        // keys in the same message still apply.
                        AgaConfig config = new AgaConfig.Builder().setUploadTime(Integer.parseInt(value)).build();
                        XDataEngine.getInstance().onUpdateConfig(config);
                    } catch (NumberFormatException e) {
                        LogUtil.e(TAG, "onUpdate upload_time failed, upload_time is not an integer: " + value);
                    }
                } else {
                    LogUtil.e(TAG, "onUpdate upload_time failed, upload_time is null");
                }
            }
        }
        // 更新数据到数据引擎
        XDataEngine.getInstance().onUpdate(param);
    }

    /**
     * 上报设备信息
     *
     * @param data device json
     */
    private void updateDeviceInfo(JSONObject data) {
        if (data == null) {
            LogUtil.w(TAG, "updateDeviceInfo failed, data is null");
            return;
        }
        // DeviceInfoHelper splits the message into a base object and a completed extra object;
        // they are nested under "base" and "extra" and sent as the target device info in an
        // otherwise empty InitParam.
        DeviceInfoHelper helper = new DeviceInfoHelper(data);
        InitParam param = new InitParam();
        JSONObject baseObj = helper.getBaseObject();
        JSONObject extraObj = helper.getCompleteExtraObject();
        JSONObject deviceInfo = new JSONObject();
        JsonUtil.putJSONObject(deviceInfo, "base", baseObj);
        JsonUtil.putJSONObject(deviceInfo, "extra", extraObj);
        param.targetDeviceInfo = deviceInfo;
        XDataEngine.getInstance().onUpdate(param);
    }

    /**
     * 获取App的版本号
     */
    private static String getVersionName(Context context) {
        // Falls back to an empty string when the package lookup throws.
        String versionName = "";
        try {
            versionName = context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionName;
        } catch (Exception e) {
            e.printStackTrace();
        }
        return versionName;
    }

    /**
     * Uses the application context for both the package name and the manager; returns 0 when the
     * lookup throws.
     */
    public static long getPackageFirstInstallTime(Context context) {
        long firstInstallTime = 0;
        Context appContext = context.getApplicationContext();
        String packageName = appContext.getPackageName();
        try {
            PackageManager packageManager = appContext.getPackageManager();
            PackageInfo packageInfo = packageManager.getPackageInfo(packageName, 0);
            firstInstallTime = packageInfo.firstInstallTime;
        } catch (Exception e) {
            e.printStackTrace();
        }
        return firstInstallTime;
    }

    /**
     * Same lookup as getPackageFirstInstallTime but reads lastUpdateTime, which changes when the
     * app is updated; returns 0 on failure.
     */
    public static long getPackageLastUpdateTime(Context context) {
        long lastUpdateTime = 0;
        Context appContext = context.getApplicationContext();
        String packageName = appContext.getPackageName();
        try {
            PackageManager packageManager = appContext.getPackageManager();
            PackageInfo packageInfo = packageManager.getPackageInfo(packageName, 0);
            lastUpdateTime = packageInfo.lastUpdateTime;
        } catch (Exception e) {
            e.printStackTrace();
        }
        return lastUpdateTime;
    }

    /**
     * 从Assets中读取配置文件
     */
    private static JSONObject loadJSONFromAsset(Context context) {
        // Reads the bundled asset only while no parse has succeeded; after that, every caller
        // shares the cached object.
        if (sConfigJsonObj == null) {
            String json = null;
            try {
                // The path is relative to the app's assets folder.
                InputStream is = context.getAssets().open("unisdk/sdkconfig.json");
                int size = is.available();
                byte[] buffer = new byte[size];
                is.read(buffer);
                is.close();
                // Bytes are decoded as UTF-8 before parsing; an IO or JSON error leaves the cache
                // unset.
                json = new String(buffer, "UTF-8");
                sConfigJsonObj = new JSONObject(json);
            } catch (IOException ex) {
                ex.printStackTrace();
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        // 读取失败时返回空对象，下次调用会重新读取
        return sConfigJsonObj == null ? new JSONObject() : sConfigJsonObj;
    }
}
