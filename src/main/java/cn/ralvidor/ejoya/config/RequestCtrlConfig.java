/*
 * Parses the "requestCtrlConfig" JSON into an on/off switch, a set of blocked position ids and a
 * request gap. The static helpers fetch whichever instance SystemConfig returns under that key and
 * read these fields from it. parse fills the object it is called on and returns it.
 */
package cn.ralvidor.ejoya.config;

import cn.normero.library.config.IConfigParser;
import cn.normero.library.config.SystemConfig;

import java.util.HashSet;
import java.util.Set;

import org.json.JSONArray;
import org.json.JSONObject;

/** 请求控制配置项
 */
public class RequestCtrlConfig implements IConfigParser<RequestCtrlConfig> {
    public boolean enable = false;
    /**
     * Defaults to 5 * 1000 = 5000, and keeps that value when the JSON has no "requestTimeGap".
     */
    public long requestTimeGap = 5 * 1000;
    public Set<String> disabledPosIds = new HashSet<>();

    @Override
    public RequestCtrlConfig parse(Object configJSON) {
        if (configJSON instanceof JSONObject) {
            JSONObject jsonObj = (JSONObject) configJSON;
            // With no default given, a missing "enable" key yields false.
            this.enable = jsonObj.optBoolean("enable");
            JSONArray disabledPosIds = jsonObj.optJSONArray("disabledPosIds");
            if (disabledPosIds != null) {
                for (int i = 0; i < disabledPosIds.length(); i++) {
                    // Ids are added to the existing set, so parsing the same object again adds to
                    // the earlier ids.
                    this.disabledPosIds.add(disabledPosIds.optString(i));
                }
            }
            this.requestTimeGap = jsonObj.optLong("requestTimeGap", this.requestTimeGap);
        }
        return this;
    }

    public static boolean shouldDisable(String posId) {
        RequestCtrlConfig config = SystemConfig.instance().get("requestCtrlConfig", RequestCtrlConfig.class);
        // Both conditions must hold, so a listed id is not blocked while enable is false.
        return config.enable && config.disabledPosIds.contains(posId);
    }

    public static long getRequestTimeGap() {
        return SystemConfig.instance().get("requestCtrlConfig", RequestCtrlConfig.class).requestTimeGap;
    }

}
