/*
 * Timer-driven controller that shows an interstitial ad. start builds the checker chain once from
 * the config, the general status check and a download/install check. On each tick a ready pooled
 * ad for the position is shown. Otherwise, if loading and showing are both allowed, a new
 * interstitial is requested for the current top activity and shown on the UI thread once ready. No
 * pop-up window or container view is used, unlike the banner controller.
 */
package cn.ralvidor.ejoya.trigger.pop;

import android.app.Activity;

import cn.ralvidor.ejoya.NGASDKFactory;
import cn.ralvidor.ejoya.properties.NGAInsertProperties;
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
import cn.normero.library.thread.TaskExecutor;

/**
 * 插屏广告，弹窗广告实现
 *
 */

public class PopInsertAd implements IAdController, TimeTrigger.Observer {

    private TriggerAdConfig mAdConfig;

    private AdCheck mAdChecker;
    private TriggerAdListenerAdapter mAdListenerAdapter;

    @Override
    public void start(TriggerAdConfig adConfig) {
        // Only the first start call takes effect; mAdConfig is null until then, so a tick or
        // canStop before start would fail.
        if (mAdChecker == null) {
            mAdChecker = new AdCheck();
            mAdChecker.addChecker(new AdConfigChecker(TriggerType.POP, adConfig)); // 添加配置广告检查
            mAdChecker.addChecker(new AdStatusChecker()); // 添加广告状态检查
            mAdChecker.addChecker(new DownloadInstallChecker());
            mAdConfig = adConfig;
        }
    }

    @Override
    public boolean canStop() {
        // 广告显示次数达到上限，则停止
        return !AdFrequencyModel.getInstance().isExposedCountLessThanLimit(TriggerType.POP, mAdConfig.adConfig.adType, mAdConfig.frequencyConfig);
    }

    @Override
    public void onTimeTick(long timeMillis) {
        tryToShowAd(mAdConfig);
    }

    /**
     * 尝试显示广告
     *
     * @param adConfig 广告配置
     */
    private void tryToShowAd(TriggerAdConfig adConfig) {
        // Pool first; a request only when canLoad passes too, so a load that is pending or already
        // ready is not started again.
        if (mAdChecker.canShow() &&
                AdPool.getInstance().isReady(adConfig.adConfig.posId)) {

            AdPool.getInstance().showAd(adConfig.adConfig.posId);

        } else if (mAdChecker.canLoad() &&
                mAdChecker.canShow()) {

            tryToRequestAd(adConfig);

        }
    }

    /**
     * 尝试请求广告
     *
     * @param adConfig 广告配置
     */
    private void tryToRequestAd(TriggerAdConfig adConfig) {
        final String appId = SdkManager.getInstance().getAppId();
        final String posId = adConfig.adConfig.posId;

        Activity activity = ActivityDetector.getInstance().getTopActivity();
        // The last argument is null: no container view is given, unlike the banner request.
        NGAInsertProperties properties = new NGAInsertProperties(activity, appId, posId, null);
        // A fresh listener and adapter per request; this listener is not one of mAdChecker's
        // checkers, and its show callback records the exposure.
        mAdListenerAdapter = new TriggerAdListenerAdapter(new PopAdListener(adConfig.adConfig.adType) {
            @Override
            public <T extends NGAdController> void onReadyAd(T adController) {
                super.onReadyAd(adController);
                TaskExecutor.runTaskOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        // The flags were already updated by super; only the show call is moved to
                        // the UI thread.
                        adController.showAd(null);
                    }
                });
            }
        });
        properties.setListener(mAdListenerAdapter);
        NGASDKFactory.getNGASDK().loadAd(properties);

    }
}
