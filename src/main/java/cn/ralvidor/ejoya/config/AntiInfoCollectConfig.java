package cn.ralvidor.ejoya.config;

import cn.normero.library.config.IConfigParser;
import cn.normero.library.config.SystemConfig;

import com.ralvidor.risk.collect.LocationUtils;

import java.util.HashSet;
import java.util.Set;

import org.json.JSONArray;
import org.json.JSONObject;

/** 风控信息采集配置
 */
public class AntiInfoCollectConfig implements IConfigParser<AntiInfoCollectConfig> {
    public boolean enable = false;
    public long timeIntervalLimit = 0;
    public Set<String> excludeTypes = new HashSet<>();
    public LocationUtils.LocationConfig locationConfig = new LocationUtils.LocationConfig();

    @Override
    public AntiInfoCollectConfig parse(Object configJSON) {
        if (configJSON instanceof JSONObject) {
            JSONObject jsonObj = (JSONObject) configJSON;
            this.enable = jsonObj.optBoolean("enable");
            this.timeIntervalLimit = jsonObj.optLong("timeIntervalLimit", timeIntervalLimit);
            JSONArray types = jsonObj.optJSONArray("excludeTypes");
            if (types != null) {
                for (int i = 0; i < types.length(); i++) {
                    this.excludeTypes.add(types.optString(i));
                }
            }
            JSONObject location = jsonObj.optJSONObject("locationConfig");
            if (location != null) {
                locationConfig.minTime = location.optLong("minTime", locationConfig.minTime);
                locationConfig.minDistance = (float) location.optDouble("minDistance", locationConfig.minDistance);
                locationConfig.needGPSLocation = location.optBoolean("needGPSLocation");
            }
        }
        return this;
    }

    public static AntiInfoCollectConfig getConfig() {
        return SystemConfig.instance().get("antiInfoCollectConfig", AntiInfoCollectConfig.class);
    }
}
