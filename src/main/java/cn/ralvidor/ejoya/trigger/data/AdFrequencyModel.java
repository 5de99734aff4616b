/*
 * Persists and evaluates trigger ad timing rules through SPUtils preferences: last-exposure
 * timestamps for the gap rule, and a day-stamped exposure counter for the daily cap.
 * statExposureTime writes both, and it must be called on each exposure for isOverTimeGap and
 * isExposedCountLessThanLimit to see that exposure. The cooling check uses only the start time the
 * caller passes in. RESUME exposures write the background keys and POP exposures write the pop
 * keys, with POP counts kept separately for each adType. Any other trigger type leaves every check
 * true and records nothing.
 */
package cn.ralvidor.ejoya.trigger.data;

import android.content.Context;
import android.text.TextUtils;

import cn.ralvidor.ejoya.router.SdkManager;
import cn.ralvidor.ejoya.storage.SPUtils;
import cn.ralvidor.ejoya.trigger.TriggerType;
import cn.ralvidor.ejoya.trigger.base.FrequencyConfig;
import cn.normero.library.stat.log.NGLog;

/**
 * 广告展示时机和频次相关模型类
 */
public class AdFrequencyModel {
    private static final NGLog LOGGER = NGLog.createNGLog(AdFrequencyModel.class.getName());

    /**
     * One day in ms (86,400,000). Dividing epoch ms by it gives a UTC day index, so counts reset
     * at UTC midnight; e.g. 172,800,000 ms gives day 2.
     */
    private static final long DAILY_TIME = 24 * 60 * 60 * 1000L;

    private static final String KEY_POP_AD_LAST_SHOW_TIME = "KEY_POP_AD_LAST_SHOW_TIME";
    private static final String KEY_BACKGROUND_AD_LAST_SHOW_TIME = "KEY_BACKGROUND_AD_LAST_SHOW_TIME";

    private static final String KEY_POP_AD_FREQUENCY = "KEY_POP_AD_FREQUENCY";
    private static final String KEY_BACKGROUND_AD_FREQUENCY = "KEY_BACKGROUND_AD_FREQUENCY";


    private static class InstanceHolder {
        private static final AdFrequencyModel INSTANCE = new AdFrequencyModel();
    }


    public static AdFrequencyModel getInstance() {
        return AdFrequencyModel.InstanceHolder.INSTANCE;
    }


    public boolean isInCoolingTime(TriggerType triggerType, int adType,long initTime, FrequencyConfig config) {
        // Cooling lasts while the elapsed time is at most coolingTime; e.g. initTime 1000, now
        // 4000 and coolingTime 3000 give 3000 <= 3000, so the ad is still cooling.
        boolean isInCoolingTime = System.currentTimeMillis() - initTime <= config.coolingTime;
        LOGGER.i("triggerType: %s, adType: %s, isInCoolingTime: %s", triggerType, adType, isInCoolingTime);
        return isInCoolingTime;
    }

    public boolean isOverTimeGap(TriggerType triggerType, int adType, FrequencyConfig config) {
        boolean isOverTimeGap = true;
        switch (triggerType) {
            case RESUME:
                isOverTimeGap = isResumeAdOverTimeGap(config);
                break;
            case POP:
                isOverTimeGap = isPopAdOverTimeGap(config);
                break;
        }
        LOGGER.i("triggerType: %s, adType: %s, isOverTimeGap: %s", triggerType, adType, isOverTimeGap);
        return isOverTimeGap;
    }

    /**
     * POP广告是否满足间距
     * @param config 频次配置
     * @return 是否满足间距
     */
    private boolean isPopAdOverTimeGap(FrequencyConfig config) {
        long lastPopTime = (long) SPUtils.get(
                SdkManager.getInstance().getAppContext(),
                KEY_POP_AD_LAST_SHOW_TIME,
                0L);
        long lastBackgroundTime = (long) SPUtils.get(
                SdkManager.getInstance().getAppContext(),
                KEY_BACKGROUND_AD_LAST_SHOW_TIME,
                0L);
        // The POP gap counts from the later of the pop and background exposures, so a resume ad
        // also delays the next pop ad, while resume ads look only at background exposures.
        long lastShowTime = Math.max(lastPopTime, lastBackgroundTime);
        long currentTime = System.currentTimeMillis();
        // A stored time at or after now, such as after the clock moved back, is treated as never
        // shown; e.g. stored 5000 with now 4000 gives lastShowTime 0.
        lastShowTime = lastShowTime >= currentTime ? 0 : lastShowTime;
        // The comparison is strict: last 10000, now 70000 and minGapTime 60000 give 60000 > 60000,
        // which is false, so the ad is still blocked.
        return (currentTime - lastShowTime) > config.minGapTime;
    }

    /**
     * resume广告是否满足间距
     * @param config 频次配置
     * @return 是否满足间距
     */
    private boolean isResumeAdOverTimeGap(FrequencyConfig config) {
        // The default of 0 means never shown, so the gap becomes the full current epoch time and
        // passes for any realistic minGapTime.
        long lastShowTime = (long) SPUtils.get(
                SdkManager.getInstance().getAppContext(),
                KEY_BACKGROUND_AD_LAST_SHOW_TIME,
                0L);
        long currentTime = System.currentTimeMillis();
        LOGGER.i("lastShowTime: %s, currentTime: %s", lastShowTime, currentTime);
        lastShowTime = lastShowTime >= currentTime ? 0 : lastShowTime;
        return (currentTime - lastShowTime) > config.minGapTime;
    }


    public void statExposureTime(TriggerType triggerType, int adType) {
        long currentTime = System.currentTimeMillis();
        LOGGER.i("triggerType: %s, adType: %s, exposureTime: %s", triggerType, adType, currentTime);
        switch (triggerType) {
            case RESUME:
                SPUtils.put(
                        SdkManager.getInstance().getAppContext(),
                        KEY_BACKGROUND_AD_LAST_SHOW_TIME,
                        currentTime);
                break;
            case POP:
                SPUtils.put(
                        SdkManager.getInstance().getAppContext(),
                        KEY_POP_AD_LAST_SHOW_TIME,
                        currentTime);
                break;
        }

        // The counter is updated even for trigger types that stored no timestamp above; the inner
        // switch then writes nothing.
        increaseExposedCount(triggerType, adType, currentTime);
    }

    private void increaseExposedCount(TriggerType triggerType, int adType, long currentTime) {
        int exposedCount = 0;
        long day = currentTime / DAILY_TIME;
        switch (triggerType) {
            case RESUME:
                exposedCount = increaseExposedCount(KEY_BACKGROUND_AD_FREQUENCY, day);
                break;
            case POP:
                // POP counters are separate for each ad type; e.g. adType 3 uses the key
                // KEY_POP_AD_FREQUENCY_3.
                exposedCount = increaseExposedCount(String.format("%s_%s", KEY_POP_AD_FREQUENCY, adType), day);
                break;
        }
        LOGGER.i("triggerType: %s, adType: %s, exposedCount: %s", triggerType, adType, exposedCount);
    }


    public boolean isExposedCountLessThanLimit(TriggerType triggerType, int adType, FrequencyConfig config) {
        boolean isLessThanLimit = true;
        switch (triggerType) {
            case RESUME:
                isLessThanLimit = isExposedCountLessThanLimit(KEY_BACKGROUND_AD_FREQUENCY, config);
                break;
            case POP:
                isLessThanLimit = isExposedCountLessThanLimit(String.format("%s_%s", KEY_POP_AD_FREQUENCY, adType), config);
                break;
        }

        LOGGER.i("triggerType: %s, adType: %s, isExposedCountLessThanLimit: %s", triggerType, adType, isLessThanLimit);
        return isLessThanLimit;
    }

    private boolean isExposedCountLessThanLimit(String key, FrequencyConfig config) {
        long currentTime = System.currentTimeMillis();
        long day = currentTime / DAILY_TIME;
        int exposedCount = getExposedCount(key, day);
        int maxCount = config.maxImpCountPerDay;
        // A limit of 0 or less blocks every load; e.g. count 2 with maxImpCountPerDay 3 allows
        // loading, and count 3 does not.
        return exposedCount < maxCount;
    }


    private int increaseExposedCount(String key, long day) {
        Context context = SdkManager.getInstance().getAppContext();
        // A value stored for another day reads as 0, so the first exposure of a new day overwrites
        // it; e.g. stored "19000:5" on day 19001 writes "19001:1".
        int exposedCount = getExposedCount(key, day) + 1;
        SPUtils.put(context, key, String.format("%s:%s", day, exposedCount));
        return exposedCount;
    }


    private int getExposedCount(String key, long day) {
        Context context = SdkManager.getInstance().getAppContext();
        // A missing key yields "", which splits into one element, so it falls through to a count
        // of 0.
        String countStr = (String) SPUtils.get(context, key, "");
        // stored as "day:count"
        String[] strArray = countStr.split(":");
        int exposedCount = 0;
        // Malformed values, and values stamped with another day, count as 0.
        if (strArray.length == 2) {
            String dayStr = strArray[0];
            if (TextUtils.equals(String.valueOf(day), dayStr)) {
                try {
                    // A non-numeric count is caught below and leaves exposedCount at 0.
                    exposedCount = Integer.valueOf(strArray[1]).intValue();
                } catch (NumberFormatException e) {
                }
            }
        }
        return exposedCount;
    }


}
