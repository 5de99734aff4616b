/*
 * Parses one JSON object into both AdConfig and FrequencyConfig, so their keys share a single flat
 * namespace.
 */
package cn.ralvidor.ejoya.trigger.base;

/**
 * 触发广告配置
 */
public class TriggerAdConfig {

    public TriggerAdConfig parse(Object data) {
        adConfig.parse(data);
        frequencyConfig.parse(data);
        return this;
    }

    /**
     * 广告配置
     */
    public AdConfig adConfig = new AdConfig();

    /**
     * 广告频次配置
     */
    public FrequencyConfig frequencyConfig = new FrequencyConfig();
}
