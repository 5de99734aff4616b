/*
 * Requests ad configuration for a placement from the server and turns the reply into an
 * AdRequestResult. The public getAdInfo builds a JSON body from the properties and sends it
 * asynchronously through SiriusServer.callServer. parseResponse then decodes the reply and reports
 * through onSuccess or onFailure. For requests sent here, the callback runs on the network pool
 * thread, not the caller's.
 */
package cn.ralvidor.ejoya.net;

import android.text.TextUtils;

import cn.ralvidor.ejoya.AdpRequestConstant;
import cn.ralvidor.ejoya.base.Callback;
import cn.ralvidor.ejoya.net.dto.IRequest;
import cn.ralvidor.ejoya.net.dto.IResponse;
import cn.ralvidor.ejoya.properties.NGAProperties;
import cn.ralvidor.ejoya.router.LoadAdException;
import cn.ralvidor.ejoya.router.NGAPropertiesExtra;
import cn.ralvidor.ejoya.router.SdkManager;
import cn.ralvidor.ejoya.setting.NetConstants;
import cn.ralvidor.library.adapter.ShareIntentCompat;
import cn.normero.library.stat.log.NGLog;

import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class AdService {

    private static final NGLog LOGGER = NGLog.createNGLog(AdService.class.getName());
    private static final String RESPONSE_KEY_CODE = "code";
    private static final String RESPONSE_KEY_MSG = "msg";
    private static final String RESPONSE_KEY_STATE = "state";
    public static final String RESPONSE_KEY_DATA = "data";
    public static final String RESPONSE_KEY_SYSTEM_CONFIG = "systemConfig";
    private static final String RESPONSE_KEY_FLAGS = "flags";
    private static final String RESPONSE_KEY_NEED_RETRY = "needRetry";
    /**
     * state.code must equal this exactly; any other value goes to onFailure together with the
     * server's msg.
     */
    private static final int RESPONSE_CODE_SUCCESS = 20000000;
    private static final int DEFAULT_AD_REQUEST_COUNT = 3;

    /**
     * Holder idiom: the instance is created on first call, and class initialisation ensures one
     * instance across threads.
     */
    public static AdService getInstance() {
        return SingleHolder.INSTANCE;
    }

    public void getAdInfo(NGAProperties properties, String failPlatformId,
                          Callback<AdRequestResult> callback) {
        getAdInfo(properties.getAppId(), properties.getPositionId(),
                NGAPropertiesExtra.getAdType(properties, null), DEFAULT_AD_REQUEST_COUNT, failPlatformId,
                callback);
    }

    /**
     * A JSONException while filling the body is only logged, and the request is still sent with
     * the fields put before it; failPlatformId and sdkEnv are sent only when non-empty.
     */
    private void getAdInfo(String appId, String posId, int adType, int adCount, String failPlatformId,
                           Callback<AdRequestResult> callback) {
        JSONObject body = new JSONObject();
        try {
            body.put("appId", appId);
            body.put("posId", posId);
            body.put("adType", adType);
            body.put("adCount", adCount);
            if (!TextUtils.isEmpty(failPlatformId)) {
                body.put("failPlatformId", failPlatformId);
            }
            String sdkEnv = SdkManager.getInstance().getPluginManager()
                    .getSupportPlatformIds(NGAPropertiesExtra.AdType.get(adType));
            if (!TextUtils.isEmpty(sdkEnv))
                body.put("sdkEnv", sdkEnv);
            body.put("hasProviderPaths", ShareIntentCompat.hasFilePathPermission());
        } catch (JSONException e) {
            LOGGER.e(e.getMessage());
        }
        getAdInfo(body, callback);
    }

    private class State {

        int code;
        String msg;

        State(int code, String msg) {
            this.code = code;
            this.msg = msg;
        }

    }

    /**
     * needRetry comes from data.flags.needRetry, and extraList holds the entries parsed from the
     * reply.
     */
    public static class AdRequestResult {

        public boolean needRetry;
        public boolean fromCache;
        public boolean fromRetry;
        public List<NGAPropertiesExtra> extraList;

    }

    /**
     * adType, appId and posId are read back from params in onResponse, so the reply is parsed with
     * the same values that were sent.
     */
    private void getAdInfo(final JSONObject params, final Callback<AdRequestResult> callback) {
        SiriusServer.callServer(NetConstants.sdkBizBid, params, new INetworkCallBack() {

            @Override
            public void onResponse(final IRequest request, final IResponse response) {
                final String result = response.getStringContent();
                NGAPropertiesExtra.AdType adType =
                        NGAPropertiesExtra.AdType.get(params.optInt("adType"));
                String appId = params.optString("appId");
                String posId = params.optString("posId");
                parseResponse(appId, posId, adType, result, callback);
            }

            @Override
            public void onException(final Exception e) {
                LOGGER.e(e);
                callback.onFailure(AdpRequestConstant.CODE_REQUEST_NETWORK_ERROR, AdpRequestConstant.MSG_REQUEST_NETWORK_ERROR);
            }

        });
    }

    /**
     * Needs root.state with an int code and a string msg, and on success root.data; data's
     * optional flags object sets needRetry, which is false when flags or the key is absent. A null
     * or empty response fails with the parse-error code. LoadAdException keeps its own code,
     * JSONException maps to the JSON-error code and any other throwable to the parse-error code.
     * Because onSuccess runs inside the try, an exception it throws also leads to onFailure.
     */
    public void parseResponse(String appId, String posId, NGAPropertiesExtra.AdType adType, String response,
                              Callback<AdRequestResult> callback) {
        try {
            if (TextUtils.isEmpty(response)) {
                callback.onFailure(AdpRequestConstant.CODE_REQUEST_RESPOND_PARSE_ERROR, AdpRequestConstant.MSG_REQUEST_NETWORK_ERROR);
                return;
            }
            JSONObject rootObj = new JSONObject(response);
            JSONObject stateObj = rootObj.getJSONObject(RESPONSE_KEY_STATE);
            State state = new State(stateObj.getInt(RESPONSE_KEY_CODE), stateObj.getString(RESPONSE_KEY_MSG));
            if (state.code != RESPONSE_CODE_SUCCESS) {
                callback.onFailure(state.code, state.msg);
                return;
            }
            JSONObject dataObj = rootObj.getJSONObject(RESPONSE_KEY_DATA);
            JSONObject flagsObj = dataObj.optJSONObject(RESPONSE_KEY_FLAGS);
            AdRequestResult requestResult = new AdRequestResult();
            requestResult.needRetry = flagsObj != null && flagsObj.optBoolean(RESPONSE_KEY_NEED_RETRY, false);
            // parseAll receives the whole root object, not dataObj.
            requestResult.extraList = NGAPropertiesExtra.parseAll(adType, appId, posId, rootObj);
            callback.onSuccess(requestResult);
        } catch (LoadAdException e) {
            callback.onFailure(e.getCode(), e.getMessage());
        } catch (JSONException e) {
            LOGGER.e(e);
            callback.onFailure(AdpRequestConstant.CODE_REQUEST_RESPOND_JSON_ERROR, e.getMessage());
        } catch (Throwable e) {
            LOGGER.e(e);
            callback.onFailure(AdpRequestConstant.CODE_REQUEST_RESPOND_PARSE_ERROR, e.getMessage());
        }
    }

    private static class SingleHolder {

        private static final AdService INSTANCE = new AdService();

    }

}
