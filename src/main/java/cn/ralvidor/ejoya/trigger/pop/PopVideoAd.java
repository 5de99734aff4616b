/*
 * Shows pop-style video ads on a timer. start() builds, once, a chain of checks (config, the pop
 * listener, download/install) and keeps the config. After that, each onTimeTick asks the chain
 * whether an ad may show. If a loaded ad for the position is waiting in AdPool, it is shown on the
 * UI thread; otherwise a new video ad is requested from the SDK. When the load succeeds, the
 * listener puts the ad into AdPool. start must run before onTimeTick or canStop, because
 * mAdChecker and mAdConfig are only set there.
 */
package cn.ralvidor.ejoya.trigger.pop;

import android.app.Activity;

import cn.ralvidor.ejoya.NGASDKFactory;
import cn.ralvidor.ejoya.properties.NGAVideoProperties;
import cn.ralvidor.ejoya.properties.NGAdController;
import cn.ralvidor.ejoya.router.SdkManager;
import cn.ralvidor.ejoya.trigger.TimeTrigger;
import cn.ralvidor.ejoya.trigger.TriggerType;
import cn.ralvidor.ejoya.trigger.base.ActivityDetector;
import cn.ralvidor.ejoya.trigger.base.IAdController;
import cn.ralvidor.ejoya.trigger.base.TriggerAdConfig;
import cn.ralvidor.ejoya.trigger.base.TriggerAdListenerAdapter;
import cn.ralvidor.ejoya.trigger.check.AdCheck;
import cn.ralvidor.ejoya.trigger.check.AdConfigChecker;
import cn.ralvidor.ejoya.trigger.check.AdStatusChecker;
import cn.ralvidor.ejoya.trigger.check.DownloadInstallChecker;
import cn.ralvidor.ejoya.trigger.data.AdFrequencyModel;
import cn.ralvidor.ejoya.trigger.data.AdPool;
import cn.normero.library.stat.log.NGLog;
import cn.normero.library.thread.TaskExecutor;

/**
 * 视频广告自动触发器
 */
public class PopVideoAd implements IAdController, TimeTrigger.Observer {

    private static final NGLog LOGGER = NGLog.createNGLog(AdStatusChecker.class.getName());

    private TriggerAdConfig mAdConfig;

    private AdCheck mAdChecker;

    private TriggerAdListenerAdapter mAdListenerAdapter;

    @Override
    public void start(final TriggerAdConfig adConfig) {
        // Setup happens only on the first call. Later calls, even with another config, change
        // nothing, so mAdConfig keeps the first config.
        if (mAdChecker == null) {
            mAdChecker = new AdCheck();
            mAdChecker.addChecker(new AdConfigChecker(TriggerType.POP, adConfig));
            // The same listener object is added to the check chain and wrapped as the load
            // callback. Load results it receives can therefore affect later canShow/canLoad
            // answers.
            PopAdListener popAdListener = new PopAdListener(adConfig.adConfig.adType) {
                @Override
                public <T extends NGAdController> void onReadyAd(final T ad) {
                    super.onReadyAd(ad);
                    // The pool is filled on the UI thread. A tick's isReady check sees the ad only
                    // after this posted runnable has run.
                    TaskExecutor.runTaskOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            AdPool.getInstance().put(
                                    adConfig.adConfig.posId,
                                    ad
                            );
                        }
                    });
                }
            };
            mAdListenerAdapter = new TriggerAdListenerAdapter(popAdListener);
            mAdChecker.addChecker(popAdListener);
            mAdChecker.addChecker(new DownloadInstallChecker());//下载安装
            mAdConfig = adConfig;
        }
    }

    @Override
    public boolean canStop() {
        // Returns true once the exposure count for POP and this ad type has reached the limit in
        // frequencyConfig.
        return !AdFrequencyModel.getInstance().isExposedCountLessThanLimit(
                TriggerType.POP,
                mAdConfig.adConfig.adType,
                mAdConfig.frequencyConfig
        );
    }

    @Override
    public void onTimeTick(long seconds) {
        // The elapsed seconds are ignored; every tick makes one show-or-load attempt.
        tryToShowAd(mAdConfig);
    }

    private void tryToShowAd(final TriggerAdConfig adConfig) {
        if (mAdChecker.canShow()) {
            // A pooled ad is shown when one is ready. Otherwise a load is issued only if canLoad
            // is true and a fresh canShow still agrees.
            if (AdPool.getInstance().isReady(adConfig.adConfig.posId)) {
                TaskExecutor.runTaskOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        AdPool.getInstance().showAd(adConfig.adConfig.posId);
                    }
                });
            } else {
                if (mAdChecker.canLoad() && mAdChecker.canShow()) {
                    tryToRequestAd(adConfig);
                }
            }
        } else if (mAdChecker.canLoad() && mAdChecker.canShow()) {
            tryToRequestAd(adConfig);
        }
    }

    private void tryToRequestAd(TriggerAdConfig configChecker) {
        //主动拉取广告
        String appId = SdkManager.getInstance().getAppId();
        String posId = configChecker.adConfig.posId;
        // The ad is built against whatever activity ActivityDetector reports on top at the moment
        // of this tick.
        Activity activity = ActivityDetector.getInstance().getTopActivity();

        /**
         * 视频广告模板
         */
        NGAVideoProperties adProperties = new NGAVideoProperties(
                activity,
                appId,
                posId
        );
        /**
         * 设置监听
         */
        adProperties.setListener(mAdListenerAdapter);
        // Loading is asynchronous: the result comes back through mAdListenerAdapter and, on
        // success, reaches onReadyAd in start.
        NGASDKFactory.getNGASDK().loadAd(adProperties);//拉取广告
    }

}
