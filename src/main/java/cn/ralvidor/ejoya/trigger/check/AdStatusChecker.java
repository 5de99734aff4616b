/*
 * Blocks both showing and loading while AdTypeMonitor reports status 1 for any ad type other than
 * banner. The scan logs the first such type and stops there.
 */
package cn.ralvidor.ejoya.trigger.check;

import cn.ralvidor.ejoya.router.NGAPropertiesExtra;
import cn.ralvidor.ejoya.router.dsp.AdTypeMonitor;
import cn.normero.library.stat.log.NGLog;

public class AdStatusChecker implements IAdChecker {

    private static final NGLog LOGGER = NGLog.createNGLog(AdStatusChecker.class.getName());

    @Override
    public boolean canShow() {
        return !isAdShowing();
    }

    @Override
    public boolean canLoad() {
        return !isAdShowing();
    }

    /**
     * Being protected, this test can be replaced by a subclass, and canShow and canLoad both
     * follow it.
     */
    protected boolean isAdShowing() {
        for (NGAPropertiesExtra.AdType adType : NGAPropertiesExtra.AdType.values()) {
            // status 1: the ad type is currently showing; banners are ignored
            if (AdTypeMonitor.getInstance().getAdTypeStatus(adType) == 1 &&
                    NGAPropertiesExtra.AdType.BANNER.value() != adType.value()) {
                LOGGER.i("triggerAd: " + adType.name() + " isShowing");
                return true;
            }
        }
        return false;
    }
}
