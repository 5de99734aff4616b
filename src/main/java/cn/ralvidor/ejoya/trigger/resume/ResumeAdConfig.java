/*
 * Reads the resume-ad settings stored under the "resumeAdConfig" key of SystemConfig and exposes
 * each one through a static getter. None of the getters caches the config object; each fetches it
 * again, so every call returns what SystemConfig holds at that moment.
 */
package cn.ralvidor.ejoya.trigger.resume;

import android.text.TextUtils;

import cn.ralvidor.ejoya.router.NGAPropertiesExtra;
import cn.ralvidor.ejoya.trigger.base.TriggerAdConfig;
import cn.normero.library.config.IConfigParser;
import cn.normero.library.config.SystemConfig;

public class ResumeAdConfig extends TriggerAdConfig implements IConfigParser<ResumeAdConfig> {
    /**
     * These defaults are set before parse runs: enabled, with the INSERT ad type.
     */
    public ResumeAdConfig() {
        adConfig.enable = true;
        adConfig.adType = NGAPropertiesExtra.AdType.INSERT.value();
    }

    @Override
    public ResumeAdConfig parse(Object o) {
        // TriggerAdConfig fills the fields; returning this hands the same instance back to the
        // config parser.
        super.parse(o);
        return this;
    }

    public static boolean isEnable() {
        ResumeAdConfig config = SystemConfig.instance().get("resumeAdConfig", ResumeAdConfig.class);
        // The feature needs both the flag and a position id; TextUtils.isEmpty is true for null as
        // well as for an empty string, so an unset posId disables it.
        return config.adConfig.enable && !TextUtils.isEmpty(config.adConfig.posId);
    }

    public static int getMaxImpCountPerDay() {
        ResumeAdConfig config = SystemConfig.instance().get("resumeAdConfig", ResumeAdConfig.class);
        return config.frequencyConfig.maxImpCountPerDay;
    }

    public static long getMinGapTime() {
        ResumeAdConfig config = SystemConfig.instance().get("resumeAdConfig", ResumeAdConfig.class);
        return config.frequencyConfig.minGapTime;
    }

    public static NGAPropertiesExtra.AdType getAdType() {
        ResumeAdConfig config = SystemConfig.instance().get("resumeAdConfig", ResumeAdConfig.class);
        // Maps the stored integer back to its AdType enum constant.
        return NGAPropertiesExtra.AdType.get(config.adConfig.adType);
    }

    public static String getPosId() {
        ResumeAdConfig config = SystemConfig.instance().get("resumeAdConfig", ResumeAdConfig.class);
        return config.adConfig.posId;
    }

    public static long getCoolingTime() {
        ResumeAdConfig config = SystemConfig.instance().get("resumeAdConfig", ResumeAdConfig.class);
        return config.frequencyConfig.coolingTime;
    }
}
