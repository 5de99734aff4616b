/*
 * Serves named native actions to web page script. execute compares the action string and routes it
 * to a private handler; each handler reads its arguments from the request JSON and replies through
 * ServiceResultConverter. Handlers cover SDK and phone details, the APN name, clipboard text, the
 * user agent, app install checks and a static key-value store that pages can set, read and clear.
 * Context and settings come from the mWebView field of the base class. isSync answers false for
 * three action names.
 */
package cn.ralvidor.ejoya.webview.service;

import android.annotation.SuppressLint;
import android.content.ClipData;
import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.os.Build;
import android.telecom.ConnectionService;
import android.text.ClipboardManager;
import android.text.TextUtils;

import cn.ralvidor.ejoya.webview.api.Service;
import cn.ralvidor.ejoya.webview.api.ServiceResult;
import cn.ralvidor.ejoya.webview.util.DeviceStatUtil;
import cn.normero.library.stat.log.NGLog;
import cn.normero.library.util.APNUtil;

import java.util.HashMap;

import org.json.JSONException;
import org.json.JSONObject;

public class CommonService extends Service {

    private static final NGLog LOGGER
            = NGLog.createNGLog(ConnectionService.class.getName());
    private static final String TAG = "CommonService";
    private static final String METHOD_GET_SDK_INFO = "getSdkInfo";
    private static final String METHOD_GET_CURR_USER = "getCurrUser";
    private static final String METHOD_GET_NETWORK_INFO = "getNetworkInfo";
    private static final String METHOD_SET_CLIP_TEXT = "setClipText";
    private static final String METHOD_GET_PHONE_INFO = "getPhoneInfo";
    private static final String METHOD_SIGN = "sign";
    private static final String METHOD_VERIFY_SIGN = "verifySign";
    private static final String METHOD_STAT = "stat";

    private static final String METHOD_DOWN_9_GAME = "down9Game";

    private static final String METHOD_GET_CLIENT_CONFIG = "getClientConfig";
    private static final String METHOD_GET_APP_INSTALL_STATE = "getAppInstallState";
    private static final String METHOD_SET_PAGE_PARAMS = "setPageParams";
    private static final String METHOD_GET_PAGE_PARAMS = "getPageParams";
    private static final String METHOD_CLEAR_PAGE_PARAMS = "clearPageParams";
    private static final String METHOD_SET_WEBVIEW = "setWebView";
    /**
     * Static, so values set from one page stay visible to every CommonService instance and to any
     * code in the process until clearPageParams empties it; keys map to whatever JSON value was
     * sent, including null.
     */
    public static HashMap<String, Object> pageParamsMap = new HashMap<String, Object>();

    private static final String METHOD_GET_NATIVE_SOURCE_PAGE_INFO = "getNativeSourcePageInfo";

    public CommonService() {
        // Registers this service under the same name that TAG puts into not-found messages.
        id = "CommonService";
    }

    @Override
    public ServiceResult execute(String action, JSONObject jsonObject, String callbackId) {

        // Actions are tested in order and the first equal name wins; a null or unknown action
        // falls through to the not-found reply, e.g. "foo" yields msg
        // "Service=CommonService,Action=foo not found".
        if (METHOD_GET_SDK_INFO.equals(action)) {
            return getSdkInfo();
        }
        if (METHOD_GET_CURR_USER.equals(action)) {
            return getCurrUser();
        }
        if (METHOD_GET_NETWORK_INFO.equals(action)) {
            return getNetworkInfo();
        }

        if (METHOD_SET_PAGE_PARAMS.equals(action)) {
            return setPageParams(jsonObject);
        }
        if (METHOD_GET_PAGE_PARAMS.equals(action)) {
            return getPageParams(jsonObject);
        }
        if (METHOD_CLEAR_PAGE_PARAMS.equals(action)) {
            return clearPageParams();
        }
        if (METHOD_STAT.equals(action)) {
            return stat(jsonObject);
        }
        if (METHOD_GET_PHONE_INFO.equals(action)) {
            return getPhoneInfo();
        }
        if (METHOD_SET_WEBVIEW.equals(action)) {
            return setWebView(jsonObject);
        }
        if (METHOD_SET_CLIP_TEXT.equals(action)) {
            return setClipText(jsonObject);
        }
        if (METHOD_GET_APP_INSTALL_STATE.equals(action)) {
            return getAppInstallState(jsonObject);
        }
        return ServiceResultConverter.toActionNotFoundResult(TAG, action);
    }

    /**
     * Replaces the view's user agent only when the request has a "ua" key; without one it still
     * reports an empty success.
     */
    private ServiceResult setWebView(JSONObject jsonObject) {
        if (jsonObject.has("ua")) {
            String ua = jsonObject.optString("ua");
            mWebView.getSettings().setUserAgentString(ua);
            LOGGER.d("ua = "+ua);
        }
        return ServiceResultConverter.toWrapSuccessResult(null);
    }

    @Override
    public boolean isSync(String action) {
        // Returns false only for sign, verifySign and down9Game, and true for every other action
        // name.
        return !(METHOD_SIGN.equals(action) || METHOD_VERIFY_SIGN.equals(action) || METHOD_DOWN_9_GAME.equals(action));
    }


    /**
     * Succeeds only when business is present and either action equals "click" or step is present.
     * For example {"business":"b","action":"click"} succeeds, while {"business":"b"} returns the
     * error.
     */
    private ServiceResult stat(JSONObject jsonObject) {
        // The null fallback turns a missing key into null rather than an empty string, which the
        // null checks below rely on.
        String business = jsonObject.optString("business", null);
        String step = jsonObject.optString("step", null);
        String action = jsonObject.optString("action", null);
        if (business != null) {
            if ("click".equals(action)) {
                return ServiceResultConverter.toWrapSuccessResult(null);
            }
            if (step != null) {
                return ServiceResultConverter.toWrapSuccessResult(null);
            }
        }
        return ServiceResultConverter.toErrorResult("business step 参数不能为空");
    }

    private ServiceResult setPageParams(JSONObject jsonObject) {

        String key = jsonObject.optString("key", null);
        Object value = jsonObject.opt("value");
        // Only a missing key is rejected; a missing value is stored as null, which a later
        // getPageParams reports as an empty success.
        if (key == null) {
            return ServiceResultConverter.toErrorResult("key值不能为空");

        }
        pageParamsMap.put(key, value);
        return ServiceResultConverter.toWrapSuccessResult(null);
    }

    private ServiceResult getPageParams(JSONObject jsonObject) {
        String key = jsonObject.optString("key", null);
        if (key == null) {
            return ServiceResultConverter.toErrorResult("key值不能为空");
        }
        // An unknown key gives null, which becomes the shared empty-success reply with data "", so
        // callers cannot tell it apart from a stored null.
        return ServiceResultConverter.toWrapSuccessResult(pageParamsMap.get(key));
    }

    private ServiceResult clearPageParams() {
        pageParamsMap.clear();
        return ServiceResultConverter.toWrapSuccessResult(null);
    }

    private ServiceResult getSdkInfo() {
        JSONObject json = new JSONObject();
        try {
            // Build.VERSION.SDK is the API level as a string, e.g. "19".
            json.put("androidSdkVer", Build.VERSION.SDK);
            json.put("model", Build.MODEL);
        } catch (Exception e) {
            return ServiceResultConverter.toErrorResult("getSdkInfo", e);
        }
        return ServiceResultConverter.toWrapSuccessResult(json);
    }

    private ServiceResult getPhoneInfo() {
        JSONObject json = new JSONObject();
        // Number, IMSI and IMEI are read through DeviceStatUtil with the view's context; a JSON
        // put failure becomes an error reply naming getPhoneInfo.
        String mobileNumber = DeviceStatUtil.getPhoneNumber(mWebView.getContext());
        String imsi = DeviceStatUtil.getIMSI(mWebView.getContext());
        String imei = DeviceStatUtil.getIMEI(mWebView.getContext());
        try {
            json.put("mobileNumber", mobileNumber);
            json.put("imei", imei);
            json.put("imsi", imsi);
        } catch (JSONException e) {
            return ServiceResultConverter.toErrorResult("getPhoneInfo", e);
        }
        return ServiceResultConverter.toWrapSuccessResult(json);
    }

    @SuppressLint("NewApi")
    private ServiceResult setClipText(JSONObject jsonObject) {
        // A null request or one without "content" is rejected before the clipboard is touched.
        if (jsonObject == null || !jsonObject.has("content")) {
            return ServiceResultConverter.toErrorResult("param error");
        }
        try {
            String text = jsonObject.getString("content");
            // API levels below 11 only offer the text ClipboardManager; newer ones use the content
            // ClipboardManager with a plain-text ClipData under a fixed label.
            if (Build.VERSION.SDK_INT < 11) {
                ClipboardManager clip = (ClipboardManager) mWebView.getContext().getSystemService(Context.CLIPBOARD_SERVICE);
                clip.setText(text);
            } else {
                android.content.ClipboardManager clip = (android.content.ClipboardManager) mWebView.getContext().getSystemService(Context.CLIPBOARD_SERVICE);
                ClipData clipData = ClipData.newPlainText("ucgamesdk", text);
                clip.setPrimaryClip(clipData);
            }
        } catch (JSONException e) {
            return ServiceResultConverter.toErrorResult("param error", e);
        }
        return ServiceResultConverter.toWrapSuccessResult(null);
    }

    private ServiceResult getCurrUser() {
        JSONObject json = new JSONObject();
        try {
            // Always answers with an empty sid string; nothing else is read.
            json.put("sid", "");
        } catch (JSONException e) {
            return ServiceResultConverter.toErrorResult("getCurrUser", e);
        }
        return ServiceResultConverter.toWrapSuccessResult(json);
    }


    private ServiceResult getNetworkInfo() {
        JSONObject json = new JSONObject();
        try {
            json.put("apnType", APNUtil.getApnName(mWebView.getContext()));
        } catch (JSONException e) {
            LOGGER.e(e);
            return ServiceResultConverter.toErrorResult("getNetworkInfo", e);
        }
        return ServiceResultConverter.toWrapSuccessResult(json);
    }

    /**
     * Looks the package up through PackageManager; NameNotFoundException leaves the flag false, so
     * {"packageName":"x"} for an absent package returns {"isInstalled":false} as data.
     */
    private ServiceResult getAppInstallState(JSONObject jsonobject) {
        JSONObject json = new JSONObject();
        if (jsonobject == null || !jsonobject.has("packageName")) {
            return ServiceResultConverter.toErrorResult("params error");
        }
        try {
            String ppname = jsonobject.getString("packageName");
            boolean isPkgInstalled = false;
            try {
                ApplicationInfo info = mWebView.getContext()
                        .getPackageManager()
                        .getApplicationInfo(ppname,
                                PackageManager.GET_UNINSTALLED_PACKAGES);
                if (info != null) {
                    isPkgInstalled = true;
                }
            } catch (PackageManager.NameNotFoundException e) {
                // 没有安装
            }

            json.put("isInstalled", isPkgInstalled);
        } catch (JSONException e) {
            return ServiceResultConverter.toErrorResult("getAppInstallState", e);
        }
        return ServiceResultConverter.toWrapSuccessResult(json);
    }

    /**
     * Answers {"hasPermisson": true or false} from DeviceStatUtil for a non-empty permission name,
     * and an error reply for a missing or empty one.
     */
    public ServiceResult hasPermission(JSONObject paramsJson) {
        String permission = paramsJson.optString("permission");
        if (TextUtils.isEmpty(permission)) {
            return ServiceResultConverter.toErrorResult("input data Error");
        } else {
            boolean is = DeviceStatUtil
                    .hasPermission(mWebView.getContext(), permission);
            JSONObject result = new JSONObject();
            try {
                result.put("hasPermisson", is);
            } catch (JSONException e) {
                return ServiceResultConverter.toErrorResult("get isExit error");
            }
            return ServiceResultConverter.toWrapSuccessResult(result);
        }
    }


}
