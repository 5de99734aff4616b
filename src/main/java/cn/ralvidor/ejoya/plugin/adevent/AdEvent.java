/*
 * Pairs an ad event type with a flat JSON parameter bag and turns it into a string map for
 * statistics. The bag is built either from an error code and message or by filtering a response
 * object. For request and load failures, codes and messages fall back to defaults when none were
 * set. buildStatMap adds the network type from SdkManager and, for those two failure types, an
 * extra "code_msg" value. JSON errors from put are logged and skipped, never thrown.
 */
package cn.ralvidor.ejoya.plugin.adevent;

import android.text.TextUtils;

import cn.ralvidor.ejoya.router.SdkManager;
import cn.normero.library.stat.log.NGLog;

import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.Map;
import java.util.Set;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class AdEvent {

    public static final String KEY_IMP_ID = "impId";
    public static final String KEY_CODE = "code";
    public static final String KEY_MSG = "msg";
    public static final String KEY_ERROR_IMAGE = "errImg";
    public static final String KEY_EXPOSURE_TIME = "exposureTime";
    public static final String KEY_TIME = "time";

    public static final String KEY_CUR_NET = "curNet";

    public static final String KEY_EXTRA = "extra";

    public static final String KEY_TOUCH_START_X = "touchStartX";
    public static final String KEY_TOUCH_START_Y = "touchStartY";
    public static final String KEY_TOUCH_END_X = "touchEndX";
    public static final String KEY_TOUCH_END_Y = "touchEndY";

    private static final NGLog LOGGER = NGLog.createNGLog(AdEvent.class.getName());

    private final AdEventType mType;
    /**
     * Holds only plain values; nested objects and arrays from a response are dropped when copied
     * in.
     */
    private final JSONObject mParams = new JSONObject();

    public AdEvent(AdEventType type) {
        // A null response leaves the bag empty.
        this(type, null);
    }

    public AdEvent(AdEventType type, int errCode, String errMsg) {
        this(type);
        try {
            // These literal keys equal KEY_CODE and KEY_MSG, so getErrorCode and getErrorMsg read
            // them back.
            mParams.put("code", errCode);
            mParams.put("msg", errMsg);
        } catch (JSONException e) {
            LOGGER.e(e);
        }

    }

    public AdEvent(AdEventType type, JSONObject response) {
        this.mType = type;
        // Only these five top-level keys are copied from the response.
        Set<String> keepKeys = new HashSet<>();
        keepKeys.add(KEY_IMP_ID);
        keepKeys.add(KEY_CODE);
        keepKeys.add(KEY_MSG);
        keepKeys.add(KEY_EXPOSURE_TIME);
        keepKeys.add(KEY_TIME);
        this.putParams(response, keepKeys);
        // Every plain key in the nested "extras" object is copied unfiltered and, since it runs
        // second, can overwrite a top-level value of the same name.
        this.putParams(response == null ? null : response.optJSONObject("extras"), null);
    }

    public AdEventType getType() {
        return mType;
    }

    public String getImpId() {
        return getParam(KEY_IMP_ID, null);
    }

    public int getErrorCode() {
        // A missing or non-numeric code reads as 0, and 0 counts as unset: AdLoadFail becomes
        // 10003, AdRequestFail becomes 10002, and other types keep 0.
        int code = getParam(KEY_CODE, 0);
        if (code == 0) {
            if (mType == AdEventType.AdLoadFail) {
                code = 10003;
            } else if (mType == AdEventType.AdRequestFail) {
                code = 10002;
            }
        }
        return code;
    }


    public String getErrorMsg() {
        String msg = getParam(KEY_MSG, null);
        if (TextUtils.isEmpty(msg)) {
            if (mType == AdEventType.AdLoadFail) {
                msg = "Load Ad Failed";
            } else if (mType == AdEventType.AdRequestFail) {
                msg = "Receive Ad Failed";
            }
        }
        // errImg is not among the kept response keys, so it comes only from extras or putParam; a
        // msg "timeout" with errImg "a.png" gives "timeout_a.png".
        String errImg = getParam(KEY_ERROR_IMAGE, null);
        if (TextUtils.isEmpty(errImg)) {
            return msg;
        }
        return String.format("%s_%s", msg, errImg);
    }

    private String buildExtra() {
        // For example, an AdLoadFail with no code or message set yields "10003_Load Ad Failed".
        if (mType != AdEventType.AdLoadFail && mType != AdEventType.AdRequestFail) {
            return null;
        }
        int errCode = getErrorCode();
        String errMsg = getErrorMsg();
        return String.format("%s_%s", errCode, errMsg);
    }

    public void putParam(String key, String value) {
        try {
            // With org.json a null value removes the key instead of storing it.
            mParams.put(key, value);
        } catch (JSONException e) {
            LOGGER.e(e);
        }
    }

    public String getParam(String key, String defaultVal) {
        return mParams.optString(key, defaultVal);
    }

    public boolean getParam(String key, boolean defaultVal) {
        return mParams.optBoolean(key, defaultVal);
    }

    public long getParam(String key, long defaultVal) {
        return mParams.optLong(key, defaultVal);
    }

    public int getParam(String key, int defaultVal) {
        return mParams.optInt(key, defaultVal);
    }

    public double getParam(String key, double defaultVal) {
        return mParams.optDouble(key, defaultVal);
    }

    public boolean hasParam(String key) {
        return mParams.has(key);
    }

    public void putParams(Map<String, String> params) {
        if (params == null || params.isEmpty()) {
            return;
        }
        for (Map.Entry<String, String> entry : params.entrySet()) {
            try {
                mParams.put(entry.getKey(), entry.getValue());
            } catch (JSONException e) {
                LOGGER.e(e);
            }
        }
    }

    // keepKeys == null means every key is taken
    private void putParams(JSONObject params, Set<String> keepKeys) {
        if (params == null) {
            return;
        }
        Iterator<String> it = params.keys();
        while (it.hasNext()) {
            String paramKey = it.next();
            if (keepKeys != null && !keepKeys.contains(paramKey)) {
                continue;
            }
            Object val = params.opt(paramKey);
            // only plain values, no nested objects or arrays
            if (val != null && !(val instanceof JSONObject) && !(val instanceof JSONArray)) {
                // Empty strings are not copied, so they never replace an existing value.
                if (!"".equals(val)) {
                    try {
                        mParams.put(paramKey, val);
                    } catch (JSONException e) {
                        LOGGER.e(e);
                    }
                }
            }
        }
    }

    public Map<String, String> buildStatMap() {
        Map<String, String> statMap = new HashMap<>();
        // params
        Iterator<String> keys = mParams.keys();
        while (keys.hasNext()) {
            String key = keys.next();
            // optString turns numbers into text, so a code of 10003 becomes "10003"; empty values
            // are left out of the map.
            String val = mParams.optString(key);
            if (!TextUtils.isEmpty(val)) {
                statMap.put(key, val);
            }
        }
        // device status
        statMap.put(KEY_CUR_NET, SdkManager.getInstance().getDeviceStatus().getNetworkType().name());
        String extra = buildExtra();
        if (!TextUtils.isEmpty(extra)) {
            // Replaces any parameter named "extra"; it is absent for events that are not failures.
            statMap.put(KEY_EXTRA, extra);
        }
        return statMap;
    }

    public String toLogString() {
        // The type name is followed directly by the JSON text, for example AdLoadFail{"code":0}.
        return "" + mType + mParams;
    }
}
