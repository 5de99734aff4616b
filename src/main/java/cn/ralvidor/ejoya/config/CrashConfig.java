package cn.ralvidor.ejoya.config;

import cn.normero.library.config.IConfigParser;
import cn.normero.library.config.SystemConfig;

import org.json.JSONObject;

/** 广告SDK自身的崩溃捕获开关，未下发时关闭
 */
public class CrashConfig implements IConfigParser<CrashConfig> {
    private boolean enable = false;

    @Override
    public CrashConfig parse(Object configJSON) {
        if (configJSON instanceof JSONObject) {
            enable = ((JSONObject) configJSON).optBoolean("enable");
        }
        return this;
    }

    public static boolean isEnable() {
        return SystemConfig.instance().get("crashConfig", CrashConfig.class).enable;
    }
}
