package cn.ralvidor.ejoya.config;

import cn.normero.library.config.IConfigParser;
import cn.normero.library.config.SystemConfig;
import cn.ralvidor.ejoya.shield.biz.InterceptConfig;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

/** 全局拉起拦截（战术盾）配置，按平台id给出拦截规则
 */
public class GlobalPullUpConfig implements IConfigParser<GlobalPullUpConfig> {
    private boolean enable = false;
    private boolean needStatInvokeStack = false;
    private boolean needReIntercept = true;
    private Map<Integer, InterceptConfig> interceptConfigs = new HashMap<>();

    @Override
    public GlobalPullUpConfig parse(Object configJSON) {
        if (configJSON instanceof JSONObject) {
            JSONObject jsonObj = (JSONObject) configJSON;
            enable = jsonObj.optBoolean("enable");
            needStatInvokeStack = jsonObj.optBoolean("needStatInvokeStack", needStatInvokeStack);
            needReIntercept = jsonObj.optBoolean("needReIntercept", needReIntercept);
            JSONArray configs = jsonObj.optJSONArray("interceptConfigs");
            if (configs != null) {
                for (int i = 0; i < configs.length(); i++) {
                    JSONObject obj = configs.optJSONObject(i);
                    if (obj != null) {
                        InterceptConfig config = InterceptConfig.parse(obj);
                        interceptConfigs.put(config.platformId, config);
                    }
                }
            }
        }
        return this;
    }

    public static GlobalPullUpConfig get() {
        return SystemConfig.instance().get("globalPullUpConfig", GlobalPullUpConfig.class);
    }

    public boolean isEnable() {
        return enable;
    }

    public boolean needStatInvokeStack() {
        return needStatInvokeStack;
    }

    public boolean needReIntercept() {
        return needReIntercept;
    }

    /**
     * Null when no rule is given for the platform.
     */
    public InterceptConfig getConfigsByPlatformId(int platformId) {
        return interceptConfigs.get(platformId);
    }
}
