package cn.ralvidor.ejoya.config;

import cn.normero.library.config.IConfigParser;
import cn.normero.library.config.SystemConfig;

import org.json.JSONObject;

/** 禁止行为配置：每个行为名对应一段规则，由调用方给出的解析器解析
 */
public class ProhibitActionConfig implements IConfigParser<ProhibitActionConfig> {
    private JSONObject actions;

    @Override
    public ProhibitActionConfig parse(Object configJSON) {
        if (configJSON instanceof JSONObject) {
            actions = (JSONObject) configJSON;
        }
        return this;
    }

    /**
     * Null when the action has no rule; otherwise the rule parsed by the given class.
     */
    public static <T> T getProhibitAction(String action, Class<? extends IConfigParser<T>> parserClass) {
        ProhibitActionConfig config = SystemConfig.instance().get("prohibitActionConfig", ProhibitActionConfig.class);
        if (config.actions == null || !config.actions.has(action)) {
            return null;
        }
        try {
            return parserClass.newInstance().parse(config.actions.opt(action));
        } catch (Exception e) {
            return null;
        }
    }
}
