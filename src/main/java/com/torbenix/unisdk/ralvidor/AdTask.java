/*
 * Represents one ad request. The constructor reads id, order_id, service and ad_type from a config
 * object. It picks an app id string resource by service, takes a code id from service_extra, and
 * builds banner or video properties with this object as the listener. Other ad types leave
 * properties null and the status ERR. NGAdProxy sets callback and starts the load. The ad SDK then
 * calls the listener methods, which move adStatus through LOADING, READY, SHOWING and FINISHED or
 * ERR and report through callback using the stored callbackId. showAd and closeAd hand off to the
 * controller only from READY and SHOWING respectively.
 */
package com.torbenix.unisdk.ralvidor;

import android.app.Activity;
import android.text.TextUtils;
import android.widget.FrameLayout;

import cn.ralvidor.ejoya.properties.NGABannerListener;
import cn.ralvidor.ejoya.properties.NGABannerProperties;
import cn.ralvidor.ejoya.properties.NGAGeneralListener;
import cn.ralvidor.ejoya.properties.NGAInsertListener;
import cn.ralvidor.ejoya.properties.NGANativeAdData;
import cn.ralvidor.ejoya.properties.NGANativeListener;
import cn.ralvidor.ejoya.properties.NGAProperties;
import cn.ralvidor.ejoya.properties.NGAVideoListener;
import cn.ralvidor.ejoya.properties.NGAVideoProperties;
import cn.ralvidor.ejoya.properties.NGAWelcomeListener;
import cn.ralvidor.ejoya.properties.NGAdController;
import cn.ralvidor.ejoya.router.NGAPropertiesExtra;

import com.torbenix.ejoysdk.utils.JFUtil;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

public class AdTask implements NGAVideoListener, NGABannerListener, NGANativeListener, NGAWelcomeListener
        , NGAInsertListener, NGAGeneralListener {
    /**
     * Codes 10000–10006 are statuses, 101xx are load results, 102xx are show and close results,
     * 103xx are init results, and the negative values are general errors.
     */
    static final int AD_STATUS_READY = 10004;
    static int AD_SHOW_FAIL = 10201;
    static final int AD_ERR_UNKNOWN = -999;
    static final int AD_ERR_PARAMS = -99;
    static final int AD_ERR_REQUEST = -98;
    static final int AD_ERR_SHOW = -97;
    static int AD_CLOSE_FAIL = 10204;
    static int AD_SHOW_ERR = 10200;
    static final int AD_STATUS_SHOWING = 10005;
    static final int AD_STATUS_FINISHED = 10006;
    static final int AD_SHOW_COMPLETED = 10203;
    static int AD_SHOW_CLOSE = 10202;
    static final int AD_SHOW_CLICK = 10206;
    static final int AD_INIT_SUCC = 10300;
    static final int AD_INIT_FAIL = 10301;
    static final int AD_STATUS_LOADING = 10003;
    static final int AD_STATUS_NOT_EXISTS = 10001;
    static final int AD_STATUS_NOT_LOAD = 10002;
    static final int AD_STATUS_ERR = 10000;
    static final int AD_LOAD_LOADING = 10101;
    static final int AD_LOAD_ERR = 10100;
    static final int AD_LOAD_FAIL = 10102;
    static final int AD_LOAD_SUCC = 10103;
    static final int AD_SHOW_START = 10205;
    /**
     * Key under which NGAdProxy stores this task; it is "" when the config has no id.
     */
    public final String adId;
    private FrameLayout mBannerView;
    private final String adType;
    public NGAdProxyCallback callback;
    public final NGAProperties properties;
    private final String service;
    private final String orderId;
    /**
     * Starts as NOT_LOAD. Only the listener callbacks, or an unsupported ad type in the
     * constructor, change it.
     */
    private int adStatus = AD_STATUS_NOT_LOAD;
    /**
     * Set by onReadyAd and cleared by onRequestAd, so it is non-null only after a load has
     * succeeded.
     */
    private NGAdController mController;
    /**
     * Replaced by every accepted showAd or closeAd, so later SDK callbacks answer the most recent
     * request.
     */
    private int callbackId;
    /**
     * Compared with service before the switch to select the R.string.ng_app_id branch.
     */
    private final String ngame = "0ni00ne00gam00e".replace("0","");

    public AdTask(Activity activity, JSONObject config, int callbackId) {
        this.callbackId = callbackId;
        this.adId = config.optString("id");
        this.orderId = config.optString("order_id");
        this.service = config.optString("service");

        String codeId = "";
        String adAppId = "";
        NGAProperties properties = null;
        // A missing or empty ad_type defaults to "video".
        if (!TextUtils.isEmpty(config.optString("ad_type"))) {
            this.adType = config.optString("ad_type");
        } else {
            this.adType = "video";
        }

        try {
            // If service_extra is absent, the first optString or put on it throws, and the catch
            // below swallows it. The app id already chosen is kept, and codeId stays "".
            JSONObject extParams = config.optJSONObject("service_extra");

            if (service.equals(ngame)) {
                adAppId = activity.getString(R.string.ng_app_id);
            } else {
                switch (service) {
                    // Only gdt, byte_dance, gro_more and taptap read code_id; the other services
                    // rely on the pos_id fallback below.
                    case "gdt":
                        adAppId = activity.getString(R.string.gdt_app_id);
                        codeId = extParams.optString("code_id");
                        break;
                    case "huawei":
                        adAppId = activity.getString(R.string.hw_app_id);
                        break;
                    case "ohayoo":
                        adAppId = activity.getString(R.string.ohayoo_app_id);
                        break;
                    case "byte_dance":
                        adAppId = activity.getString(R.string.tiktok_app_id);
                        codeId = extParams.optString("code_id");
                        break;
                    case "vivo":
                        adAppId = activity.getString(R.string.vivo_app_id);
                        break;
                    case "xiaomi":
                        adAppId = activity.getString(R.string.mi_app_id);
                        break;
                    case "gro_more":
                        adAppId = activity.getString(R.string.gromore_app_id);
                        codeId = extParams.optString("code_id");
                        break;
                    case "taptap":
                        adAppId = activity.getString(R.string.taptap_app_id);
                        codeId = extParams.optString("code_id");
                        break;
                    case "oppo":
                        adAppId = activity.getString(R.string.oppo_app_id);
                        break;
                    default:
                        // An unrecognised service uses the ngads app id and nulls config, so the
                        // properties below get null extra data.
                        adAppId = activity.getString(R.string.ngads_app_id);
                        config = null;
                        break;
                }
            }

            // The fallback also applies when code_id was read but empty. For example, huawei with
            // {"pos_id":"p1"} yields codeId "p1".
            if (TextUtils.isEmpty(codeId)) {
                codeId = extParams.optString("pos_id");
            }

            // Writes into the object held by config, so the extra data handed to the properties
            // carries app_id as well.
            extParams.put("app_id", adAppId);
        } catch (Exception e) {
        }

        if ("banner".equals(adType)) {
            if (mBannerView == null) {
                mBannerView = new FrameLayout(activity);
            }
            // Banner ads render into a FrameLayout created here for this task.
            properties = new NGABannerProperties(activity, adAppId, codeId, mBannerView);
            properties.setExtraData(config);
            properties.setListener(this);
        } else if ("video".equals(adType)) {
            properties = new NGAVideoProperties(activity, adAppId, codeId);
            properties.setExtraData(config);
            properties.setListener(this);
        } else {
            // Unsupported types keep properties null; NGAdProxy.loadAd reports these as a load
            // failure instead of loading them.
            adStatus = AD_STATUS_ERR;
        }
        this.properties = properties;
    }

    public void showAd(int callbackId, JSONObject jsonObject) {
        // Also requires the controller, which onReadyAd sets together with READY. On failure it
        // reports the current status with AD_SHOW_ERR.
        if (getAdStatus() == AD_STATUS_READY && mController != null) {
            this.callbackId = callbackId;
            mController.showAd(jsonObject);
        } else {
            callback.onAsyncCallbackError(callbackId, adStatus, AD_SHOW_ERR, "not ready yet");
        }
    }

    public void closeAd(int callbackId) {
        // A close is forwarded only while SHOWING, which onShowAd sets; otherwise AD_CLOSE_FAIL is
        // reported.
        if (getAdStatus() == AD_STATUS_SHOWING && mController != null) {
            this.callbackId = callbackId;
            mController.closeAd();
        } else {
            callback.onAsyncCallbackError(callbackId, adStatus, AD_CLOSE_FAIL, "not showing");
        }
    }

    public int getAdStatus() {
        return adStatus;
    }

    public int getCallbackId() {
        return callbackId;
    }

    @Override
    public void onAdStatusChanged(NGANativeAdData ngaNativeAdData, int statusCode, Map<String, String> description) {

    }

    @Override
    public void onShowAd() {
        // No callback is sent here; the only effect is to let closeAd through.
        adStatus = AD_STATUS_SHOWING;
    }

    private String getCodeId() {
        // Walks extra data, then service_extra, then code_id, and returns null at the first
        // missing level. A present service_extra without code_id gives "".
        NGAPropertiesExtra extraData = (NGAPropertiesExtra) properties.getExtraData();
        if (extraData == null)
            return null;
        JSONObject extParams = extraData.getExtParams();
        if (extParams == null)
            return null;
        JSONObject jsonObject = extParams.optJSONObject("service_extra");
        if (jsonObject == null)
            return null;
        return jsonObject.optString("code_id");
    }

    @Override
    public void onClickAd() {
        Map<String, String> extras = new HashMap<>();
        // is_upload_now is always "true"; ad_id, service and code_id are attached when present.
        extras.put("is_upload_now", "true");
        if (adId != null)
            extras.put("ad_id", adId);
        if (service != null)
            extras.put("service", service);
        String codeId = getCodeId();
        if (codeId != null)
            extras.put("code_id", codeId);

        JFUtil.uploadEvent("sdk.ejoy_ads_show_click", "ralvidor_action", extras);
    }

    @Override
    public void onEvent(NGAGeneralListener.NGAdEvent ngaAdEvent) {

    }

    @Override
    public void onCloseAd() {
        // A close ends the task: AD_SHOW_CLOSE goes to the latest callbackId, then the proxy drops
        // the task so the same adId can be loaded again.
        adStatus = AD_STATUS_FINISHED;
        callback.onAsyncCallbackSucc(callbackId, AD_SHOW_CLOSE, null);
        callback.onFinishedAd(adId);
    }

    @Override
    public void onErrorAd(int errCode, String errMsg) {
        // The SDK's code errCode and message errMsg are not forwarded. Every error is reported as
        // AD_LOAD_FAIL with status ERR, and the task is removed from the proxy map.
        adStatus = AD_STATUS_ERR;
        callback.onFinishedAd(adId);
        callback.onAsyncCallbackError(callbackId, adStatus, AD_LOAD_FAIL, "");
    }

    @Override
    public <T extends NGAdController> void onReadyAd(T controller) {
        // The controller and the READY status are set together, which showAd relies on.
        mController = controller;
        adStatus = AD_STATUS_READY;
        callback.onAsyncCallbackSucc(callbackId, AD_LOAD_SUCC, null);
    }

    @Override
    public void onRequestAd() {
        // Called by NGAdProxy before it asks the SDK to load; the controller from any earlier load
        // is discarded.
        adStatus = AD_STATUS_LOADING;
        mController = null;
    }

    @Override
    public void onTimeTickAd(long timeLeft) {

    }

    @Override
    public void onCompletedAd() {
        // Completion reports order_id and service but does not remove the task. It stays in the
        // map as FINISHED until onCloseAd, and showAd on it fails meanwhile.
        adStatus = AD_STATUS_FINISHED;
        JSONObject data = new JSONObject();
        try {
            data.put("order_id", orderId);
            data.put("service", service);
        } catch (Exception e) {

        }
        callback.onAsyncCallbackSucc(callbackId, AD_SHOW_COMPLETED, data);
    }
}
