package cn.ralvidor.gamesdk.utils.json;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * JSON helpers that answer null or false instead of throwing.
 */
public class JsonUtil {

    /**
     * Parses an object; null, empty or malformed text gives null.
     */
    public static JSONObject from(String jsonString) {
        if (jsonString == null || jsonString.length() == 0) {
            return null;
        }
        try {
            return new JSONObject(jsonString);
        } catch (JSONException e) {
            return null;
        }
    }

    /**
     * Puts the value under the key; returns false when the JSON rejects it (a null key, or a
     * number that is NaN or infinite).
     */
    public static boolean safePut(JSONObject json, String key, Object value) {
        try {
            json.put(key, value);
            return true;
        } catch (JSONException e) {
            return false;
        }
    }

    public static boolean isJsonType(Object obj) {
        return obj instanceof JSONObject || obj instanceof JSONArray;
    }

    public static boolean isJSONObject(Object obj) {
        return obj instanceof JSONObject;
    }
}
