package cn.ralvidor.ejoya.config;

import cn.normero.library.config.IConfigParser;
import cn.normero.library.config.SystemConfig;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

/** 广告位切换配置：把一个广告位的请求转成另一种广告类型和广告位
 */
public class AdSwitchConfig implements IConfigParser<AdSwitchConfig> {
    public boolean enable = false;
    private Map<String, SwitchItem> switchItems = new HashMap<>();

    @Override
    public AdSwitchConfig parse(Object configJSON) {
        if (configJSON instanceof JSONObject) {
            JSONObject jsonObj = (JSONObject) configJSON;
            this.enable = jsonObj.optBoolean("enable");
            JSONArray items = jsonObj.optJSONArray("switchItems");
            if (items != null) {
                for (int i = 0; i < items.length(); i++) {
                    JSONObject item = items.optJSONObject(i);
                    if (item != null) {
                        SwitchItem switchItem = new SwitchItem();
                        switchItem.toAdType = item.optInt("toAdType");
                        switchItem.toPosId = item.optString("toPosId");
                        switchItems.put(item.optString("posId"), switchItem);
                    }
                }
            }
        }
        return this;
    }

    public static boolean enable() {
        return SystemConfig.instance().get("adSwitchConfig", AdSwitchConfig.class).enable;
    }

    /**
     * Null when the position id has no switch.
     */
    public static SwitchItem getSwitchItem(String posId) {
        return SystemConfig.instance().get("adSwitchConfig", AdSwitchConfig.class).switchItems.get(posId);
    }

    public static class SwitchItem {
        public int toAdType;
        public String toPosId;
    }
}
