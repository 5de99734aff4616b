/*
 * Holds two tunables for the ad flow, the maximum number of network requests and the overall load
 * timeout, both read through SystemConfig under "dspConfig"; parse overrides them from JSON and
 * keeps the current values for missing keys or input that is not JSON.
 */
package cn.ralvidor.ejoya.router.dsp;

import cn.normero.library.config.IConfigParser;
import cn.normero.library.config.SystemConfig;

import org.json.JSONObject;

public class DspConfig implements IConfigParser<DspConfig> {

    /**
     * Compared with a count that includes the first request, so 2 allows one re-request.
     */
    private int maxRetryCount = 2;

    /**
     * In milliseconds; used as the delay of the processor's timeout message.
     */
    private long maxLoadTime =  5000;

    public static int getMaxRetryCount() {
        return SystemConfig.instance().get("dspConfig",DspConfig.class).maxRetryCount;
    }

    public static long getMaxLoadTime() {
        return SystemConfig.instance().get("dspConfig",DspConfig.class).maxLoadTime;
    }

    @Override
    public DspConfig parse(Object object) {
        if(object instanceof JSONObject) {
            final JSONObject dspConfig = (JSONObject) object;
            maxRetryCount = dspConfig.optInt("maxRetryCount", maxRetryCount);
            maxLoadTime = dspConfig.optLong("maxLoadTime", maxLoadTime);
        }
        return this;
    }
}
