/*
 * Collects named timestamps and durations into one shared static JSON object that is serialized as
 * a whole; the three constants name the start, end and cost of one init step.
 */
package cn.ralvidor.sdk.adp.stat;

import org.json.JSONException;
import org.json.JSONObject;

public class CostTimeStat {
    public static final String INIT_GUNDAM_END_TIME = "initGundamEndTime";
    public static final String INIT_GUNDAM_START_TIME = "initGundamStartTime";
    public static final String INIT_GUNDAM_COST_TIME = "initGundamCostTime";

    public static JSONObject sData = new JSONObject();

    /**
     * A repeated key overwrites the earlier time, and a failed put is ignored, so that key keeps
     * its previous value or stays absent.
     */
    public static void put(String key, long time) {
        try {
            sData.put(key, time);
        } catch (JSONException e) {

        }
    }

    public static String toJSONString() {
        return sData.toString();
    }
}
