/*
 * Reads display-frequency limits from a JSON object, overwriting a field only when its key is
 * present; anything other than a JSONObject changes nothing. Without overrides, the limits are a
 * 30000 ms cooling time, a 30000 ms minimum gap and 5 impressions per day.
 */
package cn.ralvidor.ejoya.trigger.base;

import cn.normero.library.config.IConfigParser;

import org.json.JSONObject;

/**
 * 广告频次配置
 */
public class FrequencyConfig implements IConfigParser<FrequencyConfig> {

    @Override
    public FrequencyConfig parse(Object data) {
        if(data instanceof JSONObject) {
            JSONObject jsonObject = (JSONObject) data;
            coolingTime = jsonObject.optInt("coolingTime", coolingTime);
            minGapTime = jsonObject.optInt("minGapTime", minGapTime);
            maxImpCountPerDay = jsonObject.optInt("maxImpCountPerDay", maxImpCountPerDay);
        }
        return this;
    }

    /**
     * 冷却时间(ms)
     */
    public int coolingTime = 30000;

    /**
     * 最小间隔(ms)
     */
    public int minGapTime = 30000;

    /**
     * 按天计算最大展示次数
     */
    public int maxImpCountPerDay = 5;
}
