package com.torbenix.ejoysdk;

import android.app.Activity;
import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;

import com.torbenix.ejoysdk.utils.DeviceInfoUtil;
import com.torbenix.ejoysdk.utils.LogUtil;
import com.torbenix.unisdk.InitListener;
import com.torbenix.unisdk.SDKDelegate;
import com.torbenix.unisdk.SDKProxyBase;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.Collection;
import java.util.Collections;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * The unified SDK that the app calls: initWithJS creates and inits the vendor plug-ins, and
 * onJSMessage hands each page message to the vendor that it names. Answers go back to the page
 * through the JSHandler as {"vendor", "callback", "result"} (see the README).
 */
public class EjoySDK implements SDKDelegate {

    private static final String TAG = "EjoySDK";
    private static final String CONFIG_ASSET = "unisdk/sdkconfig.json";
    /**
     * The vendor plug-ins, by package under com.torbenix.unisdk; each holds a VendorSDK.
     */
    private static final String[] VENDORS = {
            "crashsdk",
            "jf",
            "ralvidor",
    };
    public static final int ERR_MALFORMED_MESSAGE = 1;
    public static final int ERR_UNKNOWN_VENDOR = 2;

    private static EjoySDK sInstance;

    private Activity mActivity;
    private JSHandler mJSHandler;
    private final Map<String, String> mParams = new HashMap<>();
    private final Map<String, SDKProxyBase> mVendors = new LinkedHashMap<>();

    public static synchronized EjoySDK getInstance() {
        if (sInstance == null) {
            sInstance = new EjoySDK();
        }
        return sInstance;
    }

    public void initWithJS(Activity activity, HashMap<String, String> params, JSHandler jsHandler,
                           boolean debug, final EjoysdkInit.InitListener listener) {
        mActivity = activity;
        mJSHandler = jsHandler;
        mParams.clear();
        if (params != null) {
            mParams.putAll(params);
        }
        EjoySysinfo.init(activity);
        EjoyPreference.init(activity);
        LogUtil.i(TAG, "initWithJS debug=" + debug);
        mVendors.clear();
        final int[] pending = {VENDORS.length};
        final boolean[] failed = {false};
        InitListener vendorListener = new InitListener() {
            @Override
            public void onSuccess() {
                if (--pending[0] == 0 && !failed[0]) {
                    listener.onSuccess();
                }
            }

            @Override
            public void onFailure(int errorno, String msg) {
                if (!failed[0]) {
                    failed[0] = true;
                    listener.onFailure(errorno, msg);
                }
            }
        };
        for (String vendor : VENDORS) {
            SDKProxyBase sdk;
            try {
                sdk = (SDKProxyBase) Class.forName("com.torbenix.unisdk." + vendor + ".VendorSDK")
                        .getDeclaredConstructor().newInstance();
            } catch (ReflectiveOperationException e) {
                vendorListener.onFailure(SDKProxyBase.ERR_INIT_FAILED, "no vendor " + vendor + ": " + e);
                continue;
            }
            mVendors.put(sdk.getSDKName(), sdk);
            sdk.init(activity, loadConfig(activity), vendorListener, this);
        }
    }

    /**
     * A vendor's config: the entries of assets/unisdk/sdkconfig.json, and over them the
     * manifest's application meta-data.
     */
    private static JSONObject loadConfig(Activity activity) {
        JSONObject config = new JSONObject();
        try (InputStream in = activity.getAssets().open(CONFIG_ASSET)) {
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            byte[] buffer = new byte[4096];
            for (int n; (n = in.read(buffer)) > 0; ) {
                out.write(buffer, 0, n);
            }
            config = new JSONObject(out.toString("UTF-8"));
        } catch (IOException | JSONException e) {
            LogUtil.e(TAG, "no " + CONFIG_ASSET + ": " + e);
        }
        Bundle meta = DeviceInfoUtil.getMetaData(activity);
        try {
            for (String key : meta.keySet()) {
                config.put(key, JSONObject.wrap(meta.get(key)));
            }
        } catch (JSONException e) {
            LogUtil.e(TAG, "meta-data: " + e);
        }
        return config;
    }

    /**
     * Hands a page message to its vendor:
     * {"vendor", "type": "cast" | "sync" | "async", "method", "args", "callback"}. A sync call is
     * answered at once and an async one when the vendor has its result; a malformed message or an
     * unknown vendor is answered with an error result.
     */
    public void onJSMessage(String message) {
        LogUtil.i(TAG, "onJSMessage " + message);
        JSONObject msg;
        try {
            msg = new JSONObject(message);
        } catch (JSONException e) {
            sendError("", -1, ERR_MALFORMED_MESSAGE, "malformed message: " + message);
            return;
        }
        String vendor = msg.optString("vendor");
        String type = msg.optString("type");
        String method = msg.optString("method");
        int callbackId = msg.optInt("callback", -1);
        Object args = msg.opt("args");
        String argument = args == null ? "{}" : args.toString();
        boolean call = "sync".equals(type) || "async".equals(type);
        if (method.isEmpty() || !(call || "cast".equals(type)) || (call && !msg.has("callback"))) {
            sendError(vendor, callbackId, ERR_MALFORMED_MESSAGE, "malformed message: " + message);
            return;
        }
        SDKProxyBase sdk = mVendors.get(vendor);
        if (sdk == null) {
            sendError(vendor, callbackId, ERR_UNKNOWN_VENDOR, "unknown vendor: " + vendor);
            return;
        }
        if ("cast".equals(type) && "logout".equals(method)) {
            sdk.logout(mActivity, msg.optJSONObject("args"));
        } else if ("cast".equals(type)) {
            sdk.jsonCast(method, argument, null);
        } else if ("sync".equals(type)) {
            sendToJS(vendor, callbackId, sdk.jsonSyncCall(method, argument, null));
        } else {
            sdk.jsonAsyncCall(method, callbackId, argument, null);
        }
    }

    @Override
    public void onAsyncCallResult(String sdkName, int callbackId, String result, byte[] binary) {
        sendToJS(sdkName, callbackId, result);
    }

    private void sendError(String vendor, int callbackId, int errCode, String errMsg) {
        LogUtil.e(TAG, errMsg);
        sendToJS(vendor, callbackId, SDKProxyBase.errorResult(errCode, errMsg));
    }

    private void sendToJS(String vendor, int callbackId, String result) {
        JSONObject answer = new JSONObject();
        try {
            answer.put("vendor", vendor);
            answer.put("callback", callbackId);
            answer.put("result", result == null ? JSONObject.NULL : result);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        if (mJSHandler != null) {
            mJSHandler.sendToJS(answer.toString());
        }
    }

    /** The vendors that hear the lifecycle calls of this activity: those it inited. */
    private Collection<SDKProxyBase> vendors(Activity activity) {
        return activity == mActivity ? mVendors.values() : Collections.<SDKProxyBase>emptyList();
    }

    public void onCreate(Activity activity) {
        for (SDKProxyBase sdk : vendors(activity)) {
            sdk.onCreate(activity);
        }
    }

    public void onStart(Activity activity) {
        for (SDKProxyBase sdk : vendors(activity)) {
            sdk.onStart(activity);
        }
    }

    public void onRestart(Activity activity) {
        for (SDKProxyBase sdk : vendors(activity)) {
            sdk.onRestart(activity);
        }
    }

    public void onResume(Activity activity) {
        for (SDKProxyBase sdk : vendors(activity)) {
            sdk.onResume(activity);
        }
    }

    public void onPause(Activity activity) {
        for (SDKProxyBase sdk : vendors(activity)) {
            sdk.onPause(activity);
        }
    }

    public void onStop(Activity activity) {
        for (SDKProxyBase sdk : vendors(activity)) {
            sdk.onStop(activity);
        }
    }

    public void onDestroy(Activity activity) {
        for (SDKProxyBase sdk : vendors(activity)) {
            sdk.onDestroy(activity);
        }
    }

    public void onNewIntent(Activity activity, Intent intent) {
        for (SDKProxyBase sdk : vendors(activity)) {
            sdk.onNewIntent(activity, intent);
        }
    }

    public void onActivityResult(Activity activity, int requestCode, int resultCode, Intent data) {
        for (SDKProxyBase sdk : vendors(activity)) {
            sdk.onActivityResult(activity, requestCode, resultCode, data);
        }
    }

    public void onConfigurationChanged(Activity activity, Configuration newConfig) {
        for (SDKProxyBase sdk : vendors(activity)) {
            sdk.onConfigurationChanged(activity, newConfig);
        }
    }
}
