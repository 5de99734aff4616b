/*
 * Connects a crash-reporting implementation to the SDK proxy framework. vendorInit initialises the
 * CrashSdkImpl singleton with the provider parameters and installs it as crash handler for the
 * main thread and for UIHandler. It then registers this object with EjoyCrash for script errors.
 * Script-side calls then arrive through jsonCast as a method name plus a JSON string, and each
 * recognised name goes to one private handler that reads string fields with optString and forwards
 * them to the singleton. Script errors from either onReceiveError overload end up as custom log
 * files on that same singleton.
 */
package com.torbenix.unisdk.crashsdk;

import android.app.Activity;
import android.content.Context;
import android.os.Looper;
import android.text.TextUtils;

import com.torbenix.ejoysdk.EjoyCrash;
import com.torbenix.ejoysdk.utils.LogUtil;
import com.torbenix.unisdk.InitListener;
import com.torbenix.unisdk.SDKDelegate;
import com.torbenix.unisdk.SDKProxyBase;

import java.io.IOException;
import java.io.InputStream;

import cn.ralvidor.gamesdk.utils.Looper.ICrashHandler;
import cn.ralvidor.gamesdk.utils.Looper.UIHandler;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Receives script errors from EjoyCrash only after vendorInit has registered it, so both
 * onReceiveError overloads run after CrashSdkImpl has been initialised.
 */
public class VendorSDK extends SDKProxyBase implements EjoyCrash.OnReceiveErrorListener {

    private static final String vendor_name                 = "CRASH_SDK";
    private static final String TAG                         = "CRASH_SDK";
    private static final String CONFIG_KEY_GAME_ID          = "game_id";
    private static final String CONFIG_KEY_CHANNEL_ID       = "channel_id";
    private static final String CONFIG_KEY_PUBLISH_AREA     = "publish_area";
    private static final String AREA_TW                     = "tw";
    private static final String CRASH_BLOCK_KEY_PLUGINS     = "sdk_plugin";

    /**
     * Static cache filled by loadJSONFromAsset; it stays null when reading or parsing fails, so a
     * later call tries the asset again.
     */
    private static JSONObject sConfigJsonObj;

    @Override
    protected void vendorInit(Activity activity, JSONObject providerParam, InitListener
            initListener, SDKDelegate delegate) {
        // Initialisation comes before listener registration, so an error delivered to
        // onReceiveError always reaches an initialised CrashSdkImpl.
        doInit(activity, providerParam);
        EjoyCrash.registerErrorListener(this);
        onVendorInitSuccess();
    }

    private void doInit(Activity activity, JSONObject providerParam) {
        // The singleton must be initialised before it is handed out as the crash handler below,
        // because both the main thread and UIHandler use the same instance.
        CrashSdkImpl.getInstance().init(activity, providerParam);
        ICrashHandler crashHandler = CrashSdkImpl.getInstance();

        // The main thread is taken from the main Looper, so the handler covers the UI thread
        // whichever thread runs vendorInit.
        crashHandler.insureCrashHandler(Looper.getMainLooper().getThread());
        UIHandler.setCrashHandler(crashHandler);
    }

    @Override
    protected void vendorExit(Activity activity) {
        // Shutdown is delegated entirely to the singleton; no state in this class is reset.
        CrashSdkImpl.getInstance().exit();
    }

    /**
     * These strings are the method names jsonCast matches. A name not listed here falls to the
     * warning branch.
     */
    private final static String CAST_INIT_CRASH_SDK      = "CAST_INIT_CRASH_SDK";
    private final static String CAST_CRASH_SDK_UPDATE_DATA = "CAST_CRASH_SDK_UPDATE_DATA";
    private final static String CAST_CREATE_CUSTOM_LOG = "CAST_CREATE_CUSTOM_LOG";
    private final static String CAST_ADD_HEADER_INFO = "CAST_ADD_HEADER_INFO";
    private final static String CAST_ADD_CACHED_INFO = "CAST_ADD_CACHED_INFO";

    /*
    CAST_CREATE_CUSTOM_LOG 参数解析用Key
     */
    private final static String LUA_PARAM_KEY_STACK_TRACE = "stackTrace";
    private final static String LUA_PARAM_KEY_LOG_TYPE = "logType";
    private final static String LUA_PARAM_KEY_LOG_LEVEL = "logLevel";
    private final static String LUA_PARAM_KEY_ERR_MSG = "errMsg";
    private final static String LUA_PARAM_KEY_STACK_HASH = "stackHash";
    private final static String LUA_PARAM_KEY_EXTRA = "extra";

    /*
    CAST_CRASH_SDK_UPDATE_DATA / CAST_ADD_HEADER_INFO / CAST_ADD_CACHED_INFO 参数Key
     */

    private final static String LUA_PARAM_KEY_UID = "uid";
    private final static String LUA_PARAM_KEY_KEY = "key";
    private final static String LUA_PARAM_KEY_VALUE = "value";

    /*
    Lua cast转化方法.
     */
    private String getCrashCacheType(String callType) {
        // Identity mapping: the switch in jsonCast sees the method name exactly as the script sent
        // it.
        return callType;
    }


    /**
     * API:
     *
     * CAST_INIT_CRASH_SDK                  : 初始化参数
     * {
     *      string("channel_id")                : channel id, 默认为""
     * }
     *
     * CAST_CRASH_SDK_UPDATE_DATA           : 刷新用户信息
     * {
     *      string("uid")                       : 用户id
     * }
     *
     * CAST_CREATE_CUSTOM_LOG               : 创建自定义的LOG
     * {
     *      string("stackTrace")
     *      string("logType")                   : lua || csharp
     *      string("logLevel")
     *      string("errMsg")
     *      string("stackHash")
     *      string("extra")
     * }
     *
     * CAST_ADD_HEADER_INFO：
     * {
     *      string("key")                       : 非空
     *      string("value")                     : 非空
     * }
     *
     * CAST_ADD_CACHED_INFO：
     * {
     *      string("key")                       : 非空
     *      string("value")                     : 非空
     * }
     */
    @Override
    public void jsonCast(String method, String argument, byte[] binary) {
        // A malformed argument becomes an empty object, so every handler below reads missing keys
        // through optString as "".
        JSONObject param = toJSONObj(argument);
        LogUtil.i(TAG, "jsonCast callType=" + method);
        // A switch on a String throws NullPointerException for a null method. An unknown name only
        // logs a warning.
        switch (getCrashCacheType(method)) {
            case CAST_INIT_CRASH_SDK:
                initWithConfig(param);
                break;
            case CAST_CRASH_SDK_UPDATE_DATA:
                refreshUserData(param);
                break;
            case CAST_CREATE_CUSTOM_LOG:
                createCustomLog(param);
                break;
            case CAST_ADD_HEADER_INFO:
                addHeaderInfo(param);
                break;
            case CAST_ADD_CACHED_INFO:
                addCacheInfo(param);
                break;
            default:
                LogUtil.w(TAG, "jsonCast Invalid callType=" + method);
                break;
        }
    }

    /**
     * String 转 JSONObject
     */
    private JSONObject toJSONObj(String params) {
        JSONObject param = null;
        try {
            // A parse failure leaves param null and only prints the trace. For example, the
            // argument "abc" yields an empty object, so callers never receive null.
            param = new JSONObject(params);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        if(param == null) {
            param = new JSONObject();
        }
        return param;
    }

    /**
     * 初始化配置参数
     */
    private void initWithConfig(JSONObject param) {
        // A missing channel_id becomes "", and it is still forwarded.
        String channelId = param.optString(CONFIG_KEY_CHANNEL_ID);

        // The second argument of refreshData is always passed as an empty string here.
        CrashSdkImpl.getInstance().refreshData(channelId, "");
        // Attaches a stack block under the key "sdk_plugin" whose content comes from
        // getAllPluginsString.
        CrashSdkImpl.getInstance().addCrashStackBlock(CRASH_BLOCK_KEY_PLUGINS, getAllPluginsString());
    }

    /**
     * 更新用户信息.
     */
    private void refreshUserData(JSONObject param) {
        // Unlike the header and cache handlers, there is no emptiness check, so a missing uid is
        // forwarded as "".
        String uid = param.optString(LUA_PARAM_KEY_UID);

        CrashSdkImpl.getInstance().updateUserData(uid);
    }

    /**
     * 创建自定义log
     */
    private void createCustomLog(JSONObject param) {
        String stackTrace = param.optString(LUA_PARAM_KEY_STACK_TRACE);
        String logType = param.optString(LUA_PARAM_KEY_LOG_TYPE);
        String logLevel = param.optString(LUA_PARAM_KEY_LOG_LEVEL);
        String errMsg = param.optString(LUA_PARAM_KEY_ERR_MSG);
        String stackHash = param.optString(LUA_PARAM_KEY_STACK_HASH);
        String extra = param.optString(LUA_PARAM_KEY_EXTRA);

        // The call order differs from the order the values are read (errMsg before logLevel,
        // stackHash before logType), so keep this argument order when editing.
        CrashSdkImpl.getInstance().createCustomLogFile(stackTrace, errMsg, logLevel, stackHash, logType, extra);
    }

    private void addHeaderInfo(JSONObject param) {
        String key = param.optString(LUA_PARAM_KEY_KEY);
        String value = param.optString(LUA_PARAM_KEY_VALUE);

        // optString never yields null here, so this rejects only absent or empty values. For
        // example, {"key":"a"} has value "" and is dropped with a warning.
        if (TextUtils.isEmpty(key) || TextUtils.isEmpty(value)) {
            LogUtil.w(TAG, "CrashSDK addHeaderInfo, key or value is empty string, ignored!");
            return;
        }

        CrashSdkImpl.getInstance().addHeaderInfo(key, value);
    }

    private void addCacheInfo(JSONObject param) {
        String key = param.optString(LUA_PARAM_KEY_KEY);
        String value = param.optString(LUA_PARAM_KEY_VALUE);

        // Same rule as addHeaderInfo: both key and value must be non-empty before anything reaches
        // the cache.
        if (TextUtils.isEmpty(key) || TextUtils.isEmpty(value)) {
            LogUtil.w(TAG, "CrashSDK addCacheInfo, key or value is empty string, ignored!");
            return;
        }

        CrashSdkImpl.getInstance().addCacheInfo(key, value);
    }

    /**
     * 接收脚本抛出的异常信息
     */
    @Override
    public void onReceiveError(String logType, String stacktrace, String extra) {
        LogUtil.e(TAG, "receive script crash，logType:" + logType);
        // Defaults apply when the stack trace is empty or the type is neither "lua" nor "csharp":
        // level "exception" and message "".
        String logLevel = "exception";
        String msg = "";
        String lineSym = System.getProperty("line.separator");

        if(!TextUtils.isEmpty(stacktrace)) {
            // Splits on the platform line separator, which String.split treats as a regex.
            String[] lines = stacktrace.split(lineSym);
            if(lines != null && lines.length > 0) {
                // For a Lua trace, the first line is the message and the level stays "exception".
                if("lua".equals(logType)) {
                    logLevel = "exception";
                    msg = lines[0];
                } else if("csharp".equals(logType)) {
                    logLevel = lines[0];
                    if(lines.length > 1) {
                        msg = lines[1];
                    }
                }
            }
        }

        // The whole stack trace is stored. This overload has no stack hash, so null is passed in
        // its place.
        CrashSdkImpl.getInstance().createCustomLogFile(stacktrace, msg, logLevel, null, logType, extra);
    }

    @Override
    public void onReceiveError(String logType, String logLevel, String errMsg, String stackTrace, String stackHash, String extra) {
        LogUtil.e(TAG, "receive script crash，logType:" + logType);

        // The structured overload forwards every field unchanged, in the same argument order as
        // createCustomLog.
        CrashSdkImpl.getInstance().createCustomLogFile(stackTrace, errMsg, logLevel, stackHash, logType, extra);
    }

    /**
     * Reads the asset in a single read sized by available(). It returns the cached object, or a
     * fresh empty object whenever loading has failed.
     */
    private static JSONObject loadJSONFromAsset(Context context) {
        if(sConfigJsonObj == null) {
            try {
                InputStream is = context.getAssets().open("unisdk/sdkconfig.json");
                int size = is.available();
                byte[] buffer = new byte[size];
                is.read(buffer);
                is.close();

                String json = new String(buffer, "UTF-8");

                sConfigJsonObj = new JSONObject(json);
            } catch (IOException ex) {
                ex.printStackTrace();
            } catch (JSONException ex) {
                ex.printStackTrace();
            }
        }

        if(sConfigJsonObj == null) {
            return new JSONObject();
        }

        return sConfigJsonObj;
    }

    private String getAllPluginsString() {
        return "";
    }

    @Override
    public String getSDKName() {
        // The same string as the log TAG identifies this vendor to the proxy framework.
        return vendor_name;
    }

    @Override
    public String getSDKVersionName() {
        return "3.3.2.1.3";
    }
}
