package com.torbenix.ejoysdk.utils;

import org.json.JSONObject;

/** The SDK's name for the gamesdk JsonUtil, with the put that the vendors call. */
public class JsonUtil extends cn.ralvidor.gamesdk.utils.json.JsonUtil {

    /** Puts value under key; where the JSON rejects it, obj stays as it was. */
    public static void putJSONObject(JSONObject obj, String key, JSONObject value) {
        safePut(obj, key, value);
    }
}
