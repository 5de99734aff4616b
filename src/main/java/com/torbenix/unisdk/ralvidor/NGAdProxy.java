/*
 * Process-wide singleton that keeps ad tasks keyed by ad id. init stores the vendor callback, app
 * id and ad configs and starts the ad SDK; success sets ngSdkHasInited and reports AD_INIT_SUCC.
 * loadAd registers a task and starts the SDK load, running SDK init first if it has not yet
 * succeeded. showAd, closeAd and getAdStatus look tasks up by id. Tasks call back through
 * NGAdProxyCallback: onFinishedAd removes them, and every success or error report goes through
 * onAsyncCallback to the vendor callback.
 */
package com.torbenix.unisdk.ralvidor;

import android.app.Activity;
import android.util.Log;

import cn.ralvidor.ejoya.NGASDK;
import cn.ralvidor.ejoya.NGASDKFactory;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

public class NGAdProxy implements NGAdProxyCallback {
    private static final String TAG = "NGAdProxy";
    /**
     * Null until init runs; reports made before then are dropped by onAsyncCallback.
     */
    private ProxyCallback vendorCallback;

    private String mNgAppId;
    private JSONArray initParams;

    /**
     * Written from SDK init callbacks, which is why it is volatile.
     */
    private volatile boolean ngSdkHasInited = false;
    /**
     * One task per ad id. Entries are added in loadAdInner and removed by onFinishedAd or
     * clearCache.
     */
    private HashMap<String, AdTask> adTaskMap = new HashMap<>(3);

    private static class SingleHolder {
        private static final NGAdProxy INSTANCE = new NGAdProxy();
    }

    private NGAdProxy() {
    }

    public static NGAdProxy getInstance() {
        return SingleHolder.INSTANCE;
    }

    /**
     * The fail path reports AD_INIT_FAIL as both status and code.
     */
    public void init(Activity activity, JSONArray adConfigs, final int callbackId, ProxyCallback vendorSDK) {
        vendorCallback = vendorSDK;
        mNgAppId = activity.getString(R.string.ngads_app_id);
        initParams = adConfigs;
        initNgSdk(activity, new NGASDK.InitCallback() {
            @Override
            public void success() {
                ngSdkHasInited = true;
                Log.d(TAG, "initNgSdk succ");
                onAsyncCallbackSucc(callbackId, AdTask.AD_INIT_SUCC, null);
            }

            @Override
            public void fail(Throwable throwable) {
                Log.d(TAG, "initNgSdk fail");
                onAsyncCallbackError(callbackId, AdTask.AD_INIT_FAIL, AdTask.AD_INIT_FAIL, "初始化失败");
            }
        });
    }

    private void initNgSdk(Activity activity, NGASDK.InitCallback callback) {
        Map<String, Object> extras = new HashMap<>();
        // Uses the app id and configs stored by init.
        extras.put("appId", mNgAppId);
        extras.put("ad_config", initParams);
        NGASDKFactory.getNGASDK().init(activity, extras, callback);
    }

    public void loadAd(final AdTask task) {
        // A second load for an id already in the map returns without any callback. For example,
        // loading "a" again while it is still loading produces no report for the second caller.
        if (task == null || adTaskMap.containsKey(task.adId))
            return;
        // An ad_type without properties can't be loaded; it fails as a load error at once.
        if (task.properties == null) {
            onAsyncCallbackError(task.getCallbackId(), AdTask.AD_STATUS_ERR, AdTask.AD_LOAD_FAIL, "");
            return;
        }

        // Covers both a failed init and one still pending; in the pending case another SDK init is
        // started.
        if (!ngSdkHasInited) {
            initNgSdk(task.properties.getActivity(), new NGASDK.InitCallback() {
                @Override
                public void success() {
                    ngSdkHasInited = true;
                    loadAdInner(task);
                }

                @Override
                public void fail(Throwable throwable) {
                    // On failure the task is never added to the map, so the same id can be loaded
                    // again.
                    onAsyncCallbackError(task.getCallbackId(), AdTask.AD_STATUS_ERR, AdTask.AD_LOAD_FAIL, "广告sdk加载失败");
                }
            });
        } else {
            loadAdInner(task);
        }
    }

    private void loadAdInner(AdTask task) {
        Log.d(TAG, "loadAdInner:" + task.adId);
        // The map entry and the callback are set before onRequestAd and the SDK load, so any SDK
        // callback can already report through this proxy.
        adTaskMap.put(task.adId, task);
        task.callback = this;
        task.properties.getListener().onRequestAd();
        NGASDKFactory.getNGASDK().loadAd(task.properties);
    }

    public void showAd(String adId, int callbackId, JSONObject jsonObject) {
        Log.d(TAG, "showAd, adId:" + adId + ", map:" + adTaskMap.toString());
        if (adId == null || adId.length() <= 0 || !adTaskMap.containsKey(adId)) {
            Log.d(TAG, "showAd, failed!");
            onAsyncCallbackError(callbackId, AdTask.AD_STATUS_NOT_LOAD, AdTask.AD_SHOW_FAIL, "显示错误");
            return;
        }
        AdTask task = adTaskMap.get(adId);
        int adStatus = task.getAdStatus();
        // A non-READY task gets AD_SHOW_FAIL here; the task's own check additionally covers a
        // missing controller with AD_SHOW_ERR.
        if (adStatus != AdTask.AD_STATUS_READY) {
            onAsyncCallbackError(callbackId, adStatus, AdTask.AD_SHOW_FAIL, "显示错误");
        } else {
            task.showAd(callbackId, jsonObject);
        }
    }

    public void closeAd(String adId, int callbackId) {
        Log.d(TAG, "closeAd, adId:" + adId + ", map:" + adTaskMap.toString());
        if (adId == null || adId.length() <= 0 || !adTaskMap.containsKey(adId)) {
            Log.d(TAG, "closeAd, failed!");
            onAsyncCallbackError(callbackId, AdTask.AD_STATUS_NOT_LOAD, AdTask.AD_CLOSE_FAIL, "关闭错误");
            return;
        }
        AdTask task = adTaskMap.get(adId);
        int adStatus = task.getAdStatus();
        // Mirrors showAd: only a SHOWING task reaches its own closeAd.
        if (adStatus != AdTask.AD_STATUS_SHOWING) {
            onAsyncCallbackError(callbackId, adStatus, AdTask.AD_CLOSE_FAIL, "关闭错误");
        } else {
            task.closeAd(callbackId);
        }
    }

    public int getAdStatus(String adId) {
        // An empty id gives ERR, while an id not in the map gives NOT_LOAD.
        if (adId == null || adId.length() <= 0)
            return AdTask.AD_STATUS_ERR;
        AdTask task = adTaskMap.get(adId);
        return task != null ? task.getAdStatus() : AdTask.AD_STATUS_NOT_LOAD;
    }

    public void clearCache() {
        // Tasks are dropped without being notified; their later SDK callbacks still arrive here
        // through their callback field.
        adTaskMap.clear();
    }

    @Override
    public synchronized void onFinishedAd(String adId) {
        if (adId == null || adId.length() <= 0) {
            return;
        }
        adTaskMap.remove(adId);
    }

    @Override
    public void onAsyncCallbackSucc(int callId, int code, JSONObject result) {
        // Success puts the code in the status slot and 0 in the code slot. For example,
        // AD_LOAD_SUCC arrives as status 10103 with code 0.
        onAsyncCallback(callId, code, result, 0, "");
    }

    @Override
    public void onAsyncCallbackError(int callId, int status, int code, String msg) {
        // Errors carry a null result, with the status and code kept separate.
        onAsyncCallback(callId, status, null, code, msg);
    }

    @Override
    public void onAsyncCallback(int callId, int status, JSONObject result, int code, String msg) {
        if (vendorCallback != null)
            vendorCallback.onAsyncCallback(callId, status, result, code, msg);
    }
}
