/*
 * Parses a JSON array of pop-up ad configs into a list, one PopAdConfig per element.
 */
package cn.ralvidor.ejoya.trigger.pop;

import cn.normero.library.config.IConfigParser;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 弹窗广告配置
 *
 */

public class PopTriggerConfig implements IConfigParser<PopTriggerConfig> {

    public List<PopAdConfig> popAdConfigList = new ArrayList<>();

    @Override
    public PopTriggerConfig parse(Object config) {
        // Any other config type leaves the list unchanged; repeated calls append to the same list.
        if (config instanceof JSONArray) {
            for (int i = 0; i < ((JSONArray) config).length(); ++i) {
                // A non-object element gives null here, which is passed to PopAdConfig.parse
                // unchanged.
                JSONObject popAdConfig = ((JSONArray) config).optJSONObject(i);
                popAdConfigList.add(new PopAdConfig().parse(popAdConfig));
            }
        }
        return this;
    }
}
