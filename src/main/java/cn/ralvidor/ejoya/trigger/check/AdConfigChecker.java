/*
 * Gates a trigger ad on its TriggerAdConfig. Showing needs only the enable flag. Loading also
 * needs three things: the cooling period, counted from when this checker was created, must be
 * over; the day's exposure count must be under the limit; and enough time must have passed since
 * the last recorded exposure. All three timing checks delegate to the shared AdFrequencyModel
 * singleton.
 */
package cn.ralvidor.ejoya.trigger.check;

import cn.ralvidor.ejoya.trigger.TriggerType;
import cn.ralvidor.ejoya.trigger.base.TriggerAdConfig;
import cn.ralvidor.ejoya.trigger.data.AdFrequencyModel;
import cn.normero.library.stat.log.NGLog;

/**
 * 根据triggerAd广告配置判断是否可以展示或请求广告。
 */
public class AdConfigChecker implements IAdChecker {

    private static final NGLog LOGGER = NGLog.createNGLog(AdConfigChecker.class.getName());
    private final long mInitTime;
    private final TriggerType mTriggerType;
    private final TriggerAdConfig mConfig;

    public AdConfigChecker(TriggerType triggerType, TriggerAdConfig config) {
        this.mTriggerType = triggerType;
        this.mConfig = config;
        // The creation time starts the cooling period, so a new checker blocks loading until
        // coolingTime ms have passed; e.g. with coolingTime 30000, loads stay blocked for the
        // first 30 s, including at exactly 30000.
        this.mInitTime = System.currentTimeMillis();
    }

    @Override
    public boolean canShow() {
        return mConfig.adConfig.enable;
    }

    @Override
    public boolean canLoad() {
        // The && chain short-circuits, so a disabled config never reads the stored exposure data.
        return mConfig.adConfig.enable
                && !isInCoolingTime()
                && isInFrequency()
                && isOverTimeGap();
    }


    private boolean isInCoolingTime() {
        return AdFrequencyModel.getInstance()
                .isInCoolingTime(mTriggerType, mConfig.adConfig.adType, mInitTime, mConfig.frequencyConfig);
    }

    private boolean isOverTimeGap() {
        return AdFrequencyModel.getInstance()
                .isOverTimeGap(mTriggerType, mConfig.adConfig.adType, mConfig.frequencyConfig);
    }


    private boolean isInFrequency() {
        return AdFrequencyModel.getInstance()
                .isExposedCountLessThanLimit(mTriggerType, mConfig.adConfig.adType, mConfig.frequencyConfig);
    }
}
