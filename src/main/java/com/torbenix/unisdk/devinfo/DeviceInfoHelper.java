package com.torbenix.unisdk.devinfo;

import java.util.Iterator;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Reads the device info that the page gives: {"base": {…}, "extra": {…}, …}. The base part
 * stands as given; every other entry beside base and extra joins the extra part.
 */
public class DeviceInfoHelper {

    private static final String KEY_BASE = "base";
    private static final String KEY_EXTRA = "extra";

    private final JSONObject mData;

    public DeviceInfoHelper(JSONObject data) {
        mData = data == null ? new JSONObject() : data;
    }

    public JSONObject getBaseObject() {
        JSONObject base = mData.optJSONObject(KEY_BASE);
        return base == null ? new JSONObject() : base;
    }

    public JSONObject getCompleteExtraObject() {
        JSONObject extra = new JSONObject();
        try {
            JSONObject given = mData.optJSONObject(KEY_EXTRA);
            if (given != null) {
                extra = new JSONObject(given.toString());
            }
            Iterator<String> keys = mData.keys();
            while (keys.hasNext()) {
                String key = keys.next();
                if (!KEY_BASE.equals(key) && !KEY_EXTRA.equals(key)) {
                    extra.put(key, mData.get(key));
                }
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return extra;
    }
}
