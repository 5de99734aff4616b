/*
 * Loads an interstitial ad when the app leaves the foreground and shows it when the app returns.
 * On a background event, startRequest loads an ad if nothing is held and the checker chain allows
 * loading. The SDK listener stores the ready controller in mController, and the next return posts
 * tryToShowAd to the UI thread. Close or error clears mController so the next exit loads again,
 * and each show adds an exposure that canStop measures against the frequency limit.
 */
package cn.ralvidor.ejoya.trigger.resume;

import android.app.Activity;

import cn.ralvidor.android.support.annotation.NonNull;
import cn.ralvidor.ejoya.NGASDKFactory;
import cn.ralvidor.ejoya.properties.NGAInsertListener;
import cn.ralvidor.ejoya.properties.NGAInsertProperties;
import cn.ralvidor.ejoya.properties.NGAProperties;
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

public class ResumeInsertAd implements IAdController, AppLifecycleListener.BackgroundEventCallback {
    private static final NGLog LOGGER = NGLog.createNGLog(ResumeInsertAd.class.getName());

    private TriggerAdConfig mAdConfig;
    private IAdChecker mAdChecker;
    private NGAProperties mProperties;
    private NGAdListener mListener;
    /**
     * Non-null only from onReadyAd until onCloseAd or onErrorAd; while it is set, new loads are
     * blocked and showing is possible.
     */
    private NGAdController mController;

    ResumeInsertAd() {
    }

    @Override
    public void start(TriggerAdConfig adConfig) {
        // Only the first call builds the checker chain and stores the config, and later calls keep
        // them. start must run before any event, because canStop and startRequest read these
        // fields.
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
        // True once the RESUME exposure count for this ad type is no longer below the configured
        // frequency limit.
        return !AdFrequencyModel.getInstance().isExposedCountLessThanLimit(TriggerType.RESUME, mAdConfig.adConfig.adType, mAdConfig.frequencyConfig);
    }

    @Override
    public void onBackToFront(Activity activity) {
        // Posted through TaskExecutor, so the show runs on the UI thread whatever thread delivered
        // the event.
        TaskExecutor.runTaskOnUiThread(new NGRunnable(NGRunnableEnum.UI) {
            @Override
            public void run() {
                tryToShowAd(mAdConfig);
            }
        });
    }

    @Override
    public void onFrontToBack(Activity activity) {
        // The activity comes from a weak reference and is null once it has been collected; in that
        // case no request is made.
        if (activity != null) {
            startRequest(activity);
        }
    }

    void startRequest(@NonNull Activity activity) {
        // For example, an ad loaded on the previous exit and never closed keeps mController set,
        // so this exit starts no new load.
        if (mController == null && mAdChecker.canLoad()) {
            NGAPropertiesExtra.AdType type = ResumeAdConfig.getAdType();
            startRequestByAdType(type, activity);
        }
    }

    private void startRequestByAdType(NGAPropertiesExtra.AdType adType, Activity activity) {
        mProperties = new NGAInsertProperties(activity, SdkManager.getInstance().getAppId(), ResumeAdConfig.getPosId());
        mListener = new NGAInsertListener() {
            @Override
            public void onRequestAd() {
            }

            @Override
            public void onShowAd() {
                // Recorded under INSERT, which feeds the exposure count that canStop reads.
                AdFrequencyModel.getInstance().statExposureTime(TriggerType.RESUME, NGAPropertiesExtra.AdType.INSERT.value());
                BizLog.getInstance().submitBizStat(mProperties, "resumeAdShowSucc", null);
            }

            @Override
            public void onCloseAd() {
                // Clearing the controller lets the next background event start a fresh load.
                mController = null;
            }

            @Override
            public void onClickAd() {

            }

            @Override
            public void onErrorAd(int errCode, String errMsg) {
                // A failed load also clears the slot, so the next exit retries.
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
            // "resumeAdShow" marks the attempt right after showAd; "resumeAdShowSucc" is logged
            // only when the SDK calls onShowAd.
            mController.showAd(null);
            BizLog.getInstance().submitBizStat(mProperties, "resumeAdShow", null);
        }
    }
}
