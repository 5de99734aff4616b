package cn.ralvidor.ejoya.config;

import cn.normero.library.config.IConfigParser;
import cn.normero.library.config.SystemConfig;

import org.json.JSONObject;

/** 第三方监测链接上报配置
 */
public class FeedbackLinkConfig implements IConfigParser<FeedbackLinkConfig> {
    /**
     * Milliseconds, for both the connect and the read.
     */
    private int thirdLinkTimeout = 10 * 1000;
    private boolean needUA = true;
    private boolean needRetry = false;

    @Override
    public FeedbackLinkConfig parse(Object configJSON) {
        if (configJSON instanceof JSONObject) {
            JSONObject jsonObj = (JSONObject) configJSON;
            thirdLinkTimeout = jsonObj.optInt("thirdLinkTimeout", thirdLinkTimeout);
            needUA = jsonObj.optBoolean("needUA", needUA);
            needRetry = jsonObj.optBoolean("needRetry", needRetry);
        }
        return this;
    }

    private static FeedbackLinkConfig get() {
        return SystemConfig.instance().get("feedbackLinkConfig", FeedbackLinkConfig.class);
    }

    public static int getThirdLinkTimeout() {
        return get().thirdLinkTimeout;
    }

    public static boolean needUA() {
        return get().needUA;
    }

    public static boolean needRetry() {
        return get().needRetry;
    }
}
