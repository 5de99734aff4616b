/*
 * Timer-driven controller that shows a banner ad inside a pop-up window. start builds a checker
 * chain once from the config, a banner-specific status check and a download/install check. Each
 * tick either shows a ready pooled ad for the position or, when loading is allowed, opens the
 * pop-up container on the top activity and loads a banner into its content view. The listener
 * shows the ad once ready, trims the content view to its newest child, and hides the container on
 * close. The container is built on the first request and reused afterwards.
 */
package cn.ralvidor.ejoya.trigger.pop;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;

import cn.ralvidor.ejoya.NGASDKFactory;
import cn.ralvidor.ejoya.properties.NGABannerProperties;
import cn.ralvidor.ejoya.properties.NGAdController;
import cn.ralvidor.ejoya.router.NGAPropertiesExtra;
import cn.ralvidor.ejoya.router.SdkManager;
import cn.ralvidor.ejoya.router.dsp.AdTypeMonitor;
import cn.ralvidor.ejoya.trigger.TimeTrigger;
import cn.ralvidor.ejoya.trigger.TriggerType;
import cn.ralvidor.ejoya.trigger.base.ActivityDetector;
import cn.ralvidor.ejoya.trigger.base.IAdController;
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
 * Banner广告，弹窗广告实现
 *
 */

public class PopBannerAd implements IAdController<PopAdConfig>, TimeTrigger.Observer {
    /**
     * 日志
     */
    private static final NGLog LOGGER = NGLog.createNGLog(PopBannerAd.class.getName());
    /**
     * 广告配置
     */
    private PopAdConfig mAdConfig;
    /**
     * 广告检查器
     */
    private AdCheck mAdChecker;
    /**
     * 弹窗广告容器
     */
    private PopAdContainer mPopAdContainer;
    /**
     * 广告监听器适配器
     */
    private TriggerAdListenerAdapter mAdListenerAdapter;

    @Override
    public void start(PopAdConfig adConfig) {
        // Only the first call configures; later calls are ignored, so the checker and mAdConfig
        // stay tied to the first config.
        if (mAdChecker == null) {
            mAdChecker = new AdCheck();
            mAdChecker.addChecker(new AdConfigChecker(TriggerType.POP, adConfig)); // 添加配置广告检查
            mAdChecker.addChecker(new BannerAdStatusChecker()); // 添加广告状态检查
            mAdChecker.addChecker(new DownloadInstallChecker());
            mAdConfig = adConfig;
        }
    }

    @Override
    public boolean canStop() {
        // 如果广告显示次数达到最大，则停止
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
    private void tryToShowAd(PopAdConfig adConfig) {
        // A ready pooled ad wins over a new request; the else branch tests canShow again because a
        // request needs both loading and showing to be allowed.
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
    private void tryToRequestAd(PopAdConfig adConfig) {
        final String appId = SdkManager.getInstance().getAppId();
        final String posId = adConfig.adConfig.posId;
        if (mPopAdContainer == null) {
            // Built from the first request's view config and kept for later requests.
            mPopAdContainer = new PopAdContainer(adConfig.viewConfig);
        }
        // No request is made while the top activity is one of the container's listed ad or
        // download screens.
        if (mPopAdContainer.isInnerActivity(ActivityDetector.getInstance().getTopActivity())) {
            return;
        }
        mPopAdContainer.show();
        // The load only goes ahead if the window already reports showing; a tick where it is not
        // yet visible skips the load and a later tick tries again.
        if (mPopAdContainer.isShowing()) {
            ViewGroup contentView = (ViewGroup) mPopAdContainer.getContentView();
            Activity activity = ActivityDetector.getInstance().getTopActivity();
            // The container's content view is passed as the banner's parent, so the banner is
            // drawn inside the pop-up window.
            NGABannerProperties properties = new NGABannerProperties(activity, appId, posId, contentView);
            // Each request replaces the adapter with a fresh listener; the overrides call super
            // first so the state flags update before the UI work.
            mAdListenerAdapter = new TriggerAdListenerAdapter(new PopAdListener(adConfig.adConfig.adType) {
                @Override
                public <T extends NGAdController> void onReadyAd(T adController) {
                    super.onReadyAd(adController);
                    TaskExecutor.runTaskOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            try {
                                adController.showAd(null);
                                if(mPopAdContainer.getContentView() != null){
                                    // 只保留最后一个子View
                                    ViewGroup viewGroup = (ViewGroup)mPopAdContainer.getContentView();
                                    // Children are removed from index count-2 down to 0, keeping
                                    // only the last one; e.g. with 3 children, index 1 and then
                                    // index 0 go. Walking downward keeps the remaining lower
                                    // indexes valid during removal.
                                    int viewChild = viewGroup.getChildCount();
                                    if(viewChild > 1){
                                        for (int i = viewChild - 2; i >= 0; i--) {
                                            View view = viewGroup.getChildAt(i);
                                            if(view != null) {
                                                if (view.getParent() instanceof ViewGroup) {
                                                    ((ViewGroup) (view.getParent())).removeView(view);
                                                }
                                            }
                                        }
                                    }
                                }
                            } catch (Throwable e) {
                                // Failures while showing or trimming are logged so they do not
                                // escape the UI task.
                                LOGGER.e(e);
                            }
                        }
                    });
                }

                @Override
                public void onCloseAd() {
                    // super runs first so the flags read closed before the window is hidden.
                    super.onCloseAd();
                    TaskExecutor.runTaskOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            // On close, the window is hidden. The container object and its
                            // content view are kept for the next request.
                            mPopAdContainer.hide();
                        }
                    });
                }
            });
            properties.setListener(mAdListenerAdapter);

            // Outcomes of this load reach the listener set above.
            NGASDKFactory.getNGASDK().loadAd(properties);

        }
    }

    /**
     * Banner广告状态检查，开屏或视频广告显示时不显示
     */
    private static class BannerAdStatusChecker extends AdStatusChecker {
        /**
         * Replaces the base status check: true at the first welcome or video type whose monitor
         * status is 1, logging it; any other showing type, insert included, does not block the
         * banner.
         */
        @Override
        protected boolean isAdShowing() {
            boolean isShowing = false;
            NGAPropertiesExtra.AdType[] adTypes = NGAPropertiesExtra.AdType.values();
            for (NGAPropertiesExtra.AdType adType : adTypes) {
                int status = AdTypeMonitor.getInstance().getAdTypeStatus(adType);
                if (status == 1) {
                    if (NGAPropertiesExtra.AdType.WELCOME.value() == adType.value() ||
                            NGAPropertiesExtra.AdType.VIDEO.value() == adType.value()) {
                        LOGGER.i("triggerAd: " + adType.name() + " isShowing");
                        isShowing = true;
                        break;
                    }
                }
            }

            return isShowing;
        }
    }
}
