package cn.ralvidor.ejoya.config;

import cn.normero.library.config.IConfigParser;
import cn.normero.library.config.SystemConfig;
import cn.normero.library.stat.log.NGLog;

import org.json.JSONObject;

/**
 * Actions that the system config prohibits: "prohibitActionConfig" holds one entry per action
 * key, parsed by the class that the caller names.
 */
public class ProhibitActionConfig implements IConfigParser<ProhibitActionConfig> {
    private static final NGLog LOGGER = NGLog.createNGLog(ProhibitActionConfig.class.getName());
    private JSONObject mActions = new JSONObject();

    @Override
    public ProhibitActionConfig parse(Object configJSON) {
        if (configJSON instanceof JSONObject) {
            mActions = (JSONObject) configJSON;
        }
        return this;
    }

    /**
     * The action configured under key, or null when there is none.
     */
    public static <T> T getProhibitAction(String key, Class<? extends IConfigParser<T>> clazz) {
        ProhibitActionConfig config = SystemConfig.instance().get("prohibitActionConfig", ProhibitActionConfig.class);
        Object data = config.mActions.opt(key);
        if (data == null) {
            return null;
        }
        try {
            return clazz.newInstance().parse(data);
        } catch (Exception e) {
            LOGGER.w(e);
            return null;
        }
    }
}
