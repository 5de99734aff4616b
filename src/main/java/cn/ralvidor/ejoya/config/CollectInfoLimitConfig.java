package cn.ralvidor.ejoya.config;

import cn.normero.library.config.IConfigParser;
import cn.normero.library.config.SystemConfig;

import java.util.HashSet;
import java.util.Set;

import org.json.JSONArray;

/** 禁止采集的设备信息列表，例如 ["imei","imsi"]
 */
public class CollectInfoLimitConfig implements IConfigParser<CollectInfoLimitConfig> {
    private Set<String> limits = new HashSet<>();

    @Override
    public CollectInfoLimitConfig parse(Object configJSON) {
        if (configJSON instanceof JSONArray) {
            JSONArray array = (JSONArray) configJSON;
            for (int i = 0; i < array.length(); i++) {
                limits.add(array.optString(i));
            }
        }
        return this;
    }

    /**
     * True when the named information must not be collected.
     */
    public static boolean contains(String info) {
        return SystemConfig.instance().get("collectInfoLimitConfig", CollectInfoLimitConfig.class).limits.contains(info);
    }
}
