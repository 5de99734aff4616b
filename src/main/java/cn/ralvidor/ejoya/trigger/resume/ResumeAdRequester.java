/*
 * Creates one ad controller for the configured resume ad type and forwards both foreground
 * transitions to it. The type-to-class table picks ResumeInsertAd, ResumeWelcomeAd or
 * ResumeVideoAd. After each forwarded event, if the controller reports that it can stop, the
 * requester removes itself from the ResumeAdTrigger singleton, so it receives no further events.
 */
package cn.ralvidor.ejoya.trigger.resume;

import android.app.Activity;

import cn.ralvidor.ejoya.router.NGAPropertiesExtra;
import cn.ralvidor.ejoya.trigger.base.IAdController;
import cn.normero.library.config.SystemConfig;
import cn.normero.library.stat.log.NGLog;

import java.util.HashMap;
import java.util.Map;

public class ResumeAdRequester implements AppLifecycleListener.BackgroundEventCallback {

    private static final NGLog LOGGER = NGLog.createNGLog(ResumeAdRequester.class.getName());

    /**
     * Keyed by AdType integer values; a type missing from the table yields no controller.
     */
    private static Map<Integer, Class<? extends IAdController>> sType2Controller = new HashMap<>(3);

    static {
        sType2Controller.put(NGAPropertiesExtra.AdType.INSERT.value(), ResumeInsertAd.class);
        sType2Controller.put(NGAPropertiesExtra.AdType.WELCOME.value(), ResumeWelcomeAd.class);
        sType2Controller.put(NGAPropertiesExtra.AdType.VIDEO.value(), ResumeVideoAd.class);
    }

    private ResumeAdConfig mResumeAdConfig;
    private IAdController mAdController;

    public ResumeAdRequester() {
        mResumeAdConfig = SystemConfig.instance().get("resumeAdConfig", ResumeAdConfig.class);
        try {
            if (mAdController == null) {
                // For an unmapped type, get returns null and calling newInstance on it throws. The
                // catch logs the error and leaves mAdController null, which makes both callbacks
                // do nothing.
                mAdController = sType2Controller.get(ResumeAdConfig.getAdType().value()).newInstance();
                mAdController.start(mResumeAdConfig);
            }
        } catch (Throwable e) {
            LOGGER.e(e);
        }
    }

    @Override
    public void onBackToFront(Activity activity) {
        // The events are passed on only when the controller also implements
        // BackgroundEventCallback; instanceof is false for null.
        if (mAdController instanceof AppLifecycleListener.BackgroundEventCallback) {
            ((AppLifecycleListener.BackgroundEventCallback) mAdController).onBackToFront(activity);
        }
        if (mAdController != null && mAdController.canStop()) {
            LOGGER.d("ResumeTrigger is removed");
            ResumeAdTrigger.getInstance().removeEventCallback(this);
        }
    }

    @Override
    public void onFrontToBack(Activity activity) {
        if (mAdController instanceof AppLifecycleListener.BackgroundEventCallback) {
            ((AppLifecycleListener.BackgroundEventCallback) mAdController).onFrontToBack(activity);
        }
        if (mAdController != null && mAdController.canStop()) {
            LOGGER.d("ResumeTrigger is removed");
            ResumeAdTrigger.getInstance().removeEventCallback(this);
        }
    }
}
