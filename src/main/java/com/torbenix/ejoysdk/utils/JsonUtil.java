package com.torbenix.ejoysdk.utils;

import org.json.JSONException;
import org.json.JSONObject;

public class JsonUtil {

    /** Puts value under key; a failure is logged and leaves obj as it was. */
    public static void putJSONObject(JSONObject obj, String key, JSONObject value) {
        try {
            obj.put(key, value);
        } catch (JSONException e) {
            LogUtil.e("JsonUtil", "put " + key + ": " + e);
        }
    }
}
