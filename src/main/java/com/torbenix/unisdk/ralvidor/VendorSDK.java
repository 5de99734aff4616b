/*
 * Bridges the host SDK's string-keyed calls to the ad layer: async calls arrive as JSON text in
 * jsonAsyncCall and are routed to the load, show, init and close methods, which hand work to the
 * NGAdProxy singleton. Answers come back through onAsyncCallback, which builds a code/body
 * envelope and passes it to the SDKDelegate saved in vendorInit. That delegate must therefore be
 * set before any async result is reported. Sync calls in jsonSyncCall return JSON strings at once,
 * or null for unknown names and parse errors. The ad state kept in NGAdProxy is cleared on logout.
 */
package com.torbenix.unisdk.ralvidor;

import android.app.Activity;
import android.util.Log;

import com.torbenix.unisdk.InitListener;
import com.torbenix.unisdk.SDKDelegate;
import com.torbenix.unisdk.SDKProxyBase;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class VendorSDK extends SDKProxyBase implements ProxyCallback {
    private static final int AD_STATUS_CLICKED = 2;
    private static final int AD_STATUS_CLOSED = 4;
    private static final int AD_STATUS_COMPLETED = 3;
    private static final int AD_STATUS_ERR = -1;
    private static final int AD_STATUS_SHOWN = 1;
    private static final String TAG = "RALVIDOR";
    private static final String TYPE_CLOSE_AD = "ADS_CLOSE";
    private static final String TYPE_GET_AD_STATUS = "ADS_STATUS";
    private static final String TYPE_INIT_AD = "ADS_INIT";
    private static final String TYPE_IS_SUPPORT_INIT_AD_SDK = "IS_SUPPORT_INIT_AD_SDK";
    private static final String TYPE_LOAD_AD = "ADS_LOAD";
    private static final String TYPE_SHOW_AD = "ADS_SHOW";
    private static final String TYPE_SUPPORT_AD_TYPES = "ADS_SUPPORT_AD_TYPES";
    private static final String ads_config = "ad_configs";
    private static final String vendor_name = "RALVIDOR";
    private SDKDelegate mDelegate;

    @Override
    protected void vendorInit(Activity activity, JSONObject config, InitListener listener, SDKDelegate delegate) {
        // Keep the delegate first: onAsyncCallback dereferences mDelegate for every result, and
        // success is reported right away without touching config or listener.
        this.mDelegate = delegate;
        onVendorInitSuccess();
    }


    @Override
    public void jsonAsyncCall(String methodName, int callbackId, String argument, byte[] byteArgument) {
        // With no current Activity the call is dropped and no callback is sent for callbackId.
        Activity activity = getActivity();
        if (activity != null) {
            try {
                // A malformed argument throws here and is caught below, so the caller gets no
                // callback. Unmatched method names also return without one.
                JSONObject json = new JSONObject(argument);
                switch(methodName){
                    case TYPE_LOAD_AD:
                        loadAd(activity, callbackId, json);
                        return;
                    case TYPE_SHOW_AD:
                        showAd(activity, callbackId, json);
                        return;
                    case TYPE_INIT_AD:
                        initAd(activity, callbackId, json);
                        return;
                    case TYPE_CLOSE_AD:
                        break;
                    default:
                        return;
                }
                // Reached only for ADS_CLOSE; load, show and init return before it.
                closeAd(activity, callbackId, json);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }


    public void initAd(Activity context, int callbackId, JSONObject payload) {
        if (payload != null) {
            Log.i("ralvidor", "initAd: " + payload.toString());
            // optJSONArray gives null when "ad_configs" is missing or not an array, and that null
            // is passed on as is. Passing this registers the object as the ProxyCallback.
            JSONArray ads = payload.optJSONArray(ads_config);
            NGAdProxy.getInstance().init(context, ads, callbackId, this);
        }
    }


    @Override
    public String jsonSyncCall(String methodName, String argument, byte[] byteArgument) {
        // Each branch returns JSON text, e.g. IS_SUPPORT_INIT_AD_SDK gives {"value":true} and
        // ADS_SUPPORT_AD_TYPES gives {"video":1,"banner":1}. Names not listed and JSON errors give
        // null.
        switch(methodName){
            case TYPE_IS_SUPPORT_INIT_AD_SDK:
                Log.i(vendor_name, "call TYPE_IS_SUPPORT_INIT_AD_SDK");
                return toResultJson(true).toString();
            case TYPE_GET_AD_STATUS:
                try {
                    return getAdStatus(new JSONObject(argument)).toString();
                } catch (JSONException e) {
                    e.printStackTrace();
                    return null;
                }
            case TYPE_SUPPORT_AD_TYPES:
                try {
                    JSONObject ret = new JSONObject();
                    ret.put("video", 1);
                    ret.put("banner", 1);
                    return ret.toString();
                } catch (JSONException e2) {
                    e2.printStackTrace();
                    return null;
                }
            default:
                return null;
        }
    }



    /**
     * A failed put is only logged, so an empty object {} can be returned.
     */
    private static JSONObject toResultJson(Object value) {
        JSONObject json = new JSONObject();
        try {
            json.put("value", value);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return json;
    }

    @Override
    protected void vendorLogout(Activity activity, JSONObject userExtInfo) {
        Log.i(vendor_name, "logout call");
        // Logout discards the ad layer's cached state, so later calls query fresh status from
        // NGAdProxy.
        NGAdProxy.getInstance().clearCache();
    }

    @Override
    public void onAsyncCallback(int callbackId, int status, JSONObject adData, int errorCode, String errorMsg) {
        JSONObject errorBody;
        // errorCode 0 alone decides success. For example, status 1 with data D gives
        // {"code":0,"body":{"status":1,"data":D}}, and errorCode 5 with "x" gives
        // {"code":-1,"body":{"err_code":5,"err_msg":"x"}}. The status is left out of a failure
        // body.
        boolean success = errorCode == 0;
        JSONObject obj = new JSONObject();
        try {
            if (!success) {
                errorBody = new JSONObject();
                errorBody.put("err_code", errorCode);
                errorBody.put("err_msg", errorMsg);
            } else {
                errorBody = null;
            }
            JSONObject body = new JSONObject();
            body.put("status", status);
            if (adData != null) {
                body.put("data", adData);
            }
            obj.put("code", success ? 0 : -1);
            obj.put("body", success ? body : errorBody);
        } catch (Exception e) {
            e.printStackTrace();
        }
        // If building the JSON fails part way, the partly filled obj is still sent, so the caller
        // is always answered.
        this.mDelegate.onAsyncCallResult(getSDKName(), callbackId, obj.toString(), null);
    }


    public void loadAd(Activity context, int callbackId, JSONObject payload) {
        int errorCode;
        // optString turns a missing id into "", which is still passed to the status lookup.
        String adId = payload.optString("id");
        int status = NGAdProxy.getInstance().getAdStatus(adId);
        Log.i(vendor_name, "load ad status:" + status);
        // Only the NOT_LOAD state starts a real load. Every other state is answered at once from
        // the current status, so a repeated load does not queue a second task.
        switch (status) {
            case AdTask.AD_STATUS_ERR:
                errorCode = AdTask.AD_ERR_PARAMS;
                onAsyncCallback(callbackId, AdTask.AD_LOAD_FAIL, null, errorCode, "参数错误");
                return;
            case AdTask.AD_STATUS_NOT_LOAD:
                AdTask task = new AdTask(context, payload, callbackId);
                NGAdProxy.getInstance().loadAd(task);
                return;
            case AdTask.AD_STATUS_LOADING:
                // Loading and ready count as success (errorCode 0) and carry AD_LOAD_LOADING or
                // AD_LOAD_SUCC as the status.
                errorCode = 0;
                onAsyncCallback(callbackId, AdTask.AD_LOAD_LOADING, null, errorCode, "正在加载");
                return;
            case AdTask.AD_STATUS_READY:
                errorCode = 0;
                onAsyncCallback(callbackId, AdTask.AD_LOAD_SUCC, null, errorCode, "加载成功");
                return;
            case AdTask.AD_STATUS_SHOWING:
                // A showing ad is reported as a failure with -99, so the body carries err_code -99
                // instead of a status.
                errorCode = -99;
                onAsyncCallback(callbackId, AdTask.AD_LOAD_FAIL, null, errorCode, "正在显示");
                return;
            default:
                // An unrecognised status is passed through unchanged with AD_ERR_UNKNOWN, and it
                // appears only in the log since failure bodies drop it.
                onAsyncCallback(callbackId, status, null, AdTask.AD_ERR_UNKNOWN, "未知错误");
                return;
        }
    }


    public void showAd(Activity context, int callbackId, JSONObject payload) {
        String adId = payload.optString("id");
        // The whole payload goes with the id, so the proxy sees any extra show options.
        NGAdProxy.getInstance().showAd(adId, callbackId, payload);
    }


    public void closeAd(Activity context, int callbackId, JSONObject payload) {
        String adId = payload.optString("id");
        NGAdProxy.getInstance().closeAd(adId, callbackId);
    }


    /**
     * "code" is the raw proxy status, and "msg" is chosen from it. An empty id keeps the first
     * message even though a status was still looked up.
     */
    public JSONObject getAdStatus(JSONObject request) {
        String adId = request.optString("id");
        int status = NGAdProxy.getInstance().getAdStatus(adId);
        String message = "\u72b6\u6001\u5f02\u5e38";
        if (adId != null && adId.length() > 0) {
            switch (status) {
                case AdTask.AD_STATUS_NOT_LOAD:
                    message = "\u5e7f\u544a\u672a\u52a0\u8f7d";
                    break;
                case AdTask.AD_STATUS_LOADING:
                    message = "\u5e7f\u544a\u6b63\u5728\u52a0\u8f7d";
                    break;
                case AdTask.AD_STATUS_READY:
                    message = "\u5e7f\u544a\u5df2\u5c31\u7eea";
                    break;
                case AdTask.AD_STATUS_SHOWING:
                    message = "\u5e7f\u544a\u6b63\u5728\u663e\u793a";
                    break;
                case AdTask.AD_STATUS_FINISHED:
                    message = "\u6b64\u5e7f\u544a\u4f4d\u5e7f\u544a\u5df2\u7ed3\u675f";
                    break;
                default:
                    message = "\u5e7f\u544a\u4e0d\u5b58\u5728";
                    break;
            }
        }
        JSONObject rep = new JSONObject();
        try {
            rep.put("code", status);
            rep.put("msg", message);
            return rep;
        } catch (Exception e) {
            return rep;
        }
    }

    @Override
    public String getSDKName() {
        // This name is also the one attached to every async result sent to the delegate.
        return vendor_name;
    }

    @Override
    public String getSDKVersionName() {
        return "3.0.11";
    }
}
