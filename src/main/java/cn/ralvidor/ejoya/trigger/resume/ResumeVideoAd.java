/*
 * Preloads a video ad when the app goes to the background and plays it when the app comes back. A
 * background event with a live activity calls startRequest, which asks the SDK for a video only
 * while no controller is held and the checker chain allows loading. onReadyAd keeps the
 * controller, and the next foreground event shows it on the UI thread if the checks pass. Closing
 * or an error drops the controller so the cycle can repeat, and every show is counted toward the
 * limit that canStop tests.
 */
package cn.ralvidor.ejoya.trigger.resume;

import android.app.Activity;

import cn.ralvidor.android.support.annotation.NonNull;
import cn.ralvidor.ejoya.NGASDKFactory;
import cn.ralvidor.ejoya.properties.NGAProperties;
import cn.ralvidor.ejoya.properties.NGAVideoListener;
import cn.ralvidor.ejoya.properties.NGAVideoProperties;
import cn.ralvidor.ejoya.properties.NGAdController;
import cn.ralvidor.ejoya.properties.NGAdListener;
import cn.ralvidor.ejoya.router.NGAPropertiesExtra;
import cn.ralvidor.ejoya.router.SdkManager;
import cn.ralvidor.ejoya.stat.access.BizLog;
import cn.ralvidor.ejoya.trigger.TriggerType;
import cn.ralvidor.ejoya.trigger.base.IAdController;
import cn.ralvidor.ejoya.trigger.base.TriggerAdConfig;
import cn.ralvidor.ejoya.trigger.check.AdCheck;
import cn.ralvidor.ejoya.trigger.check.AdConfigChecker;
import cn.ralvidor.ejoya.trigger.check.AdStatusChecker;
import cn.ralvidor.ejoya.trigger.check.DownloadInstallChecker;
import cn.ralvidor.ejoya.trigger.check.IAdChecker;
import cn.ralvidor.ejoya.trigger.data.AdFrequencyModel;
import cn.normero.library.stat.log.NGLog;
import cn.normero.library.thread.TaskExecutor;
import cn.normero.library.thread.task.NGRunnable;
import cn.normero.library.thread.task.NGRunnableEnum;

public class ResumeVideoAd implements IAdController, AppLifecycleListener.BackgroundEventCallback {
    private static final NGLog LOGGER = NGLog.createNGLog(ResumeVideoAd.class.getName());

    private TriggerAdConfig mAdConfig;
    private IAdChecker mAdChecker;

    private NGAProperties mProperties;
    private NGAdListener mListener;
    /**
     * Set by onReadyAd and cleared by onCloseAd or onErrorAd; a non-null value blocks new loads
     * and allows a show.
     */
    private NGAdController mController;

    ResumeVideoAd() {
    }

    @Override
    public void start(TriggerAdConfig adConfig) {
        // Runs once: the config, status and download-install checkers are built together with the
        // config. Every later event relies on these fields, so start has to come first.
        if (mAdChecker == null) {
            AdCheck adCheck = new AdCheck();
            adCheck.addChecker(new AdConfigChecker(TriggerType.RESUME, adConfig));
            adCheck.addChecker(new AdStatusChecker());
            adCheck.addChecker(new DownloadInstallChecker());
            mAdChecker = adCheck;
            mAdConfig = adConfig;
        }
    }

    @Override
    public boolean canStop() {
        // Becomes true when the count of RESUME exposures for this ad type has reached the
        // frequency limit, so the owner can stop sending events.
        return !AdFrequencyModel.getInstance().isExposedCountLessThanLimit(TriggerType.RESUME, mAdConfig.adConfig.adType, mAdConfig.frequencyConfig);
    }

    @Override
    public void onBackToFront(Activity activity) {
        // The show is handed to the UI thread through TaskExecutor instead of running on the
        // calling thread.
        TaskExecutor.runTaskOnUiThread(new NGRunnable(NGRunnableEnum.UI) {
            @Override
            public void run() {
                tryToShowAd(mAdConfig);
            }
        });
    }

    @Override
    public void onFrontToBack(Activity activity) {
        // A null activity means the weakly held reference was cleared, so no load is attempted.
        if (activity != null) {
            startRequest(activity);
        }
    }

    void startRequest(@NonNull Activity activity) {
        // For example, if a ready video was never played or closed, mController stays set and this
        // exit requests nothing.
        if (mController == null && mAdChecker.canLoad()) {
            NGAPropertiesExtra.AdType type = ResumeAdConfig.getAdType();
            startRequestByAdType(type, activity);
        }
    }

    private void startRequestByAdType(NGAPropertiesExtra.AdType adType, Activity activity) {
        mProperties = new NGAVideoProperties(activity, SdkManager.getInstance().getAppId(), ResumeAdConfig.getPosId());
        mListener = new NGAVideoListener() {
            @Override
            public void onRequestAd() {

            }

            @Override
            public void onShowAd() {
                // Counts a VIDEO exposure, which raises the number that canStop compares with the
                // limit.
                AdFrequencyModel.getInstance().statExposureTime(TriggerType.RESUME, NGAPropertiesExtra.AdType.VIDEO.value());
                BizLog.getInstance().submitBizStat(mProperties, "resumeAdShowSucc", null);
            }

            @Override
            public void onCloseAd() {
                // Dropping the controller lets the next exit request a new video.
                mController = null;
            }

            @Override
            public void onClickAd() {

            }

            @Override
            public void onCompletedAd() {

            }

            @Override
            public void onErrorAd(int errCode, String errMsg) {
                // After an error the slot is empty again, so a later exit can retry.
                mController = null;
            }

            @Override
            public <T extends NGAdController> void onReadyAd(T adController) {
                mController = adController;
            }
        };
        mProperties.setListener(mListener);
        BizLog.getInstance().submitBizStat(mProperties, "resumeAdRequest", null);
        NGASDKFactory.getNGASDK().loadAd(mProperties);
    }

    public void tryToShowAd(TriggerAdConfig config) {
        if (mController != null && mAdChecker.canShow()) {
            // "resumeAdShow" records the call to showAd; the SDK's onShowAd later logs
            // "resumeAdShowSucc" when the video actually appears.
            mController.showAd(null);
            BizLog.getInstance().submitBizStat(mProperties, "resumeAdShow", null);
        }
    }
}
