package cn.ralvidor.ejoya.config;

import cn.normero.library.config.IConfigParser;
import cn.normero.library.config.SystemConfig;

import java.util.HashSet;
import java.util.Set;

import org.json.JSONArray;
import org.json.JSONObject;

/** 广告缓存配置：哪些广告类型可以使用缓存
 */
public class AdCacheConfig implements IConfigParser<AdCacheConfig> {
    public boolean enable = false;
    public Set<Integer> adTypes = new HashSet<>();

    @Override
    public AdCacheConfig parse(Object configJSON) {
        if (configJSON instanceof JSONObject) {
            JSONObject jsonObj = (JSONObject) configJSON;
            this.enable = jsonObj.optBoolean("enable");
            JSONArray types = jsonObj.optJSONArray("adTypes");
            if (types != null) {
                for (int i = 0; i < types.length(); i++) {
                    this.adTypes.add(types.optInt(i));
                }
            }
        }
        return this;
    }

    /**
     * True only when the cache is on and the ad type is listed.
     */
    public static boolean isEnableAdCache(int adType) {
        AdCacheConfig config = SystemConfig.instance().get("adCacheConfig", AdCacheConfig.class);
        return config.enable && config.adTypes.contains(adType);
    }
}
