package com.torbenix.unisdk;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * A vendor plug-in. EjoySDK creates one per vendor, inits it with its config and hands it the
 * page's calls (cast, sync, async) and the activity's lifecycle calls.
 */
public abstract class SDKProxyBase {

    public static final int ERR_INIT_FAILED = -1;
    public static final int ERR_NOT_SUPPORTED = 3;

    private Activity mActivity;
    private InitListener mInitListener;
    private SDKDelegate mDelegate;

    /** Inits the vendor; an exception from its init reaches the listener as a failure. */
    public final void init(Activity activity, JSONObject config, InitListener listener, SDKDelegate delegate) {
        mActivity = activity;
        mInitListener = listener;
        mDelegate = delegate;
        try {
            vendorInit(activity, config, listener, delegate);
        } catch (RuntimeException e) {
            listener.onFailure(ERR_INIT_FAILED, getSDKName() + " init failed: " + e);
        }
    }

    protected abstract void vendorInit(Activity activity, JSONObject config, InitListener listener, SDKDelegate delegate);

    protected void onVendorInitSuccess() {
        mInitListener.onSuccess();
    }

    /** Called when the activity that the vendor was inited with is destroyed. */
    protected void vendorExit(Activity activity) {
    }

    protected void vendorLogout(Activity activity, JSONObject userExtInfo) {
    }

    /** The player logged out (the page's cast "logout"): the vendor drops what it kept for them. */
    public void logout(Activity activity, JSONObject userExtInfo) {
        vendorLogout(activity, userExtInfo);
    }

    public abstract String getSDKName();

    public abstract String getSDKVersionName();

    protected Activity getActivity() {
        return mActivity;
    }

    protected Context getAppContext() {
        return mActivity == null ? null : mActivity.getApplicationContext();
    }

    public void jsonCast(String method, String argument, byte[] binary) {
    }

    /** A vendor without sync calls answers null. */
    public String jsonSyncCall(String method, String argument, byte[] binary) {
        return null;
    }

    /** A vendor without async calls answers each one with an error, so that no callback waits. */
    public void jsonAsyncCall(String method, int callbackId, String argument, byte[] binary) {
        mDelegate.onAsyncCallResult(getSDKName(), callbackId,
                errorResult(ERR_NOT_SUPPORTED, method + " is not supported by " + getSDKName()), null);
    }

    /** The answer that an error gets: {"code":-1,"body":{"err_code":…,"err_msg":…}}. */
    public static String errorResult(int errCode, String errMsg) {
        JSONObject result = new JSONObject();
        try {
            result.put("code", -1);
            result.put("body", new JSONObject().put("err_code", errCode).put("err_msg", errMsg));
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return result.toString();
    }

    public void onCreate(Activity activity) {
    }

    public void onStart(Activity activity) {
    }

    public void onRestart(Activity activity) {
    }

    public void onResume(Activity activity) {
    }

    public void onPause(Activity activity) {
    }

    public void onStop(Activity activity) {
    }

    public void onDestroy(Activity activity) {
        vendorExit(activity);
    }

    public void onNewIntent(Activity activity, Intent intent) {
    }

    public void onActivityResult(Activity activity, int requestCode, int resultCode, Intent data) {
    }

    public void onConfigurationChanged(Activity activity, Configuration newConfig) {
    }
}
