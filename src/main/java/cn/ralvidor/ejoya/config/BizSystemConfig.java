package cn.ralvidor.ejoya.config;

import org.json.JSONObject;

/** 广告请求结果中 systemConfig 节点的业务配置
 */
public class BizSystemConfig {
    public BizResourceConfig resourceConfig = new BizResourceConfig();

    /**
     * Text that is not a JSON object gives the defaults: no template named.
     */
    public static BizSystemConfig parse(String content) {
        BizSystemConfig config = new BizSystemConfig();
        try {
            JSONObject resource = new JSONObject(content).optJSONObject("resourceConfig");
            if (resource != null) {
                config.resourceConfig.templateUrl = resource.optString("templateUrl");
                config.resourceConfig.templateMd5 = resource.optString("templateMd5");
                config.resourceConfig.templateFileName = resource.optString("templateFileName");
            }
        } catch (Exception e) {
            // keep the defaults
        }
        return config;
    }

    public static class BizResourceConfig {
        public String templateUrl = "";
        public String templateMd5 = "";
        public String templateFileName = "";
    }
}
