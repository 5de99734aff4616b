/*
 * Reads ad switches from a JSON object. Only keys that are present overwrite the fields, input
 * that is not a JSONObject leaves them unchanged, and parse returns this for chaining. The
 * defaults are false, 0 and null.
 */
package cn.ralvidor.ejoya.trigger.base;

import cn.normero.library.config.IConfigParser;

import org.json.JSONObject;

/**
 * 广告配置
 */
public class AdConfig implements IConfigParser<AdConfig> {

    @Override
    public AdConfig parse(Object data) {
        if(data instanceof JSONObject) {
            JSONObject jsonObject = (JSONObject) data;
            enable = jsonObject.optBoolean("enable", enable);
            adType = jsonObject.optInt("adType", adType);
            posId = jsonObject.optString("posId", posId);
        }
        return this;
    }

    /**
     * 是否启用
     */
    public boolean enable;

    /**
     * 广告类型
     */
    public int adType;


    /**
     * 广告位ID
     */
    public String posId;
}
