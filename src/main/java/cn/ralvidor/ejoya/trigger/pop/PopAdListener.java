/*
 * Tracks one pop-up ad's lifecycle in four flags and answers whether an ad may be shown or loaded.
 * Each SDK callback (request, ready, show, click, close, error) sets all four flags at once, so
 * the state depends only on the last callback received. canShow and canLoad combine these flags
 * with a scan of global ad type statuses, in which any non-banner type reporting status 1 blocks.
 * Controllers subclass it anonymously to add UI work on ready and close.
 */
package cn.ralvidor.ejoya.trigger.pop;

import cn.ralvidor.ejoya.properties.NGAdController;
import cn.ralvidor.ejoya.properties.NGAdListener;
import cn.ralvidor.ejoya.router.NGAPropertiesExtra;
import cn.ralvidor.ejoya.router.dsp.AdTypeMonitor;
import cn.ralvidor.ejoya.trigger.TriggerType;
import cn.ralvidor.ejoya.trigger.check.AdStatusChecker;
import cn.ralvidor.ejoya.trigger.check.IAdChecker;
import cn.ralvidor.ejoya.trigger.data.AdFrequencyModel;
import cn.normero.library.stat.log.NGLog;

/**
 * 弹窗广告监听器
 *
 */

public class PopAdListener implements NGAdListener, IAdChecker {
    /**
     * 日志
     */
    private static final NGLog LOGGER = NGLog.createNGLog(AdStatusChecker.class.getName());
    /**
     * 广告类型
     */
    private int mAdType;
    /**
     * 广告是否正在加载
     */
    private boolean mIsLoading = false;
    /**
     * 广告是否正在显示
     */
    private boolean mIsShowing = false;
    /**
     * 广告是否准备就绪
     */
    private boolean mIsReady = false;
    /**
     * 广告是否被关闭
     */
    private boolean mIsClose = true;

    /**
     * 构造函数
     *
     * @param adType 广告类型
     */
    public PopAdListener(int adType) {
        mAdType = adType;
    }

    @Override
    public boolean canShow() {
        boolean isAdShowing = isAdShowing();
        boolean isPopShowing = isShowing();
        // Loading or readiness do not matter here; only this pop-up or another non-banner ad being
        // visible blocks showing.
        return !isAdShowing && !isPopShowing ;
    }

    @Override
    public boolean canLoad() {
        boolean isLoading = isLoading();
        boolean isReady = isReady();
        boolean isAdShowing = isAdShowing();
        boolean isPopShowing = isShowing();
        boolean isClose = isClose();
        // All five conditions must hold; for example after onReadyAd sets ready to true this
        // returns false until the ad is shown and then closed, or an error arrives.
        return !isLoading && !isReady && !isAdShowing && !isPopShowing && isClose ;
    }

    /**
     * 是否有广告显示
     *
     * @return 是否有广告在显示
     */
    private boolean isAdShowing() {
        // The loop stops at the first non-banner type whose monitor status is 1; a banner with
        // that status is only logged and never blocks.
        boolean isShowing = false;
        NGAPropertiesExtra.AdType[] adTypes = NGAPropertiesExtra.AdType.values();
        for (NGAPropertiesExtra.AdType adType : adTypes) {
            int status = AdTypeMonitor.getInstance().getAdTypeStatus(adType);
            if (status == 1) {
                if (NGAPropertiesExtra.AdType.BANNER.value() != adType.value()) {
                    isShowing = true;
                    break;
                } else {
                    LOGGER.i("triggerAd " + adType.name() + " showing");
                }
            }
        }

        return isShowing;
    }

    /**
     * 广告是否正在加载
     *
     * @return 是否正在加载
     */
    public boolean isLoading() {
        return mIsLoading;
    }

    /**
     * 广告是否正在显示
     *
     * @return 是否正在显示
     */
    public boolean isShowing() {
        return mIsShowing;
    }

    /**
     * 广告是否准备就绪
     *
     * @return 是否准备就绪
     */
    public boolean isReady() {
        return mIsReady;
    }

    /**
     * 广告是否被关闭
     *
     * @return 是否被关闭
     */
    public boolean isClose() {
        return mIsClose;
    }

    @Override
    public void onShowAd() {
        // Recorded under the POP trigger type and this ad type, the same pair the controllers'
        // canStop passes to the frequency check.
        AdFrequencyModel.getInstance().statExposureTime(TriggerType.POP, mAdType);
        LOGGER.e("onShowAd");
        mIsLoading = false; // 开始显示，则广告不加载了
        mIsReady = false; // 开始显示，则广告不就绪了
        mIsShowing = true; // 开始显示弹窗广告
        mIsClose = false;
    }

    @Override
    public void onClickAd() {
        LOGGER.e("onClickAd");
        mIsLoading = false;
        mIsReady = false;
        // A click keeps the ad marked as showing and not closed; only onCloseAd or onErrorAd clear
        // that.
        mIsShowing = true;
        mIsClose = false;
    }

    @Override
    public void onCloseAd() {
        LOGGER.e("onCloseAd");
        mIsLoading = false;
        mIsReady = false;
        mIsShowing = false;
        mIsClose = true;
    }

    @Override
    public void onErrorAd(int eCode, String eMsg) {
        // An error leaves the same state as a close, so a later tick may load again.
        LOGGER.e("onErrorAd:%s %s", eCode, eMsg);
        mIsLoading = false;
        mIsReady = false;
        mIsShowing = false;
        mIsClose = true;
    }

    @Override
    public void onRequestAd() {
        LOGGER.e("onRequestAd");
        // Closed stays true during loading, so only mIsLoading blocks canLoad until the ready or
        // error callback.
        mIsLoading = true;
        mIsReady = false;
        mIsShowing = false;
        mIsClose = true;
    }

    @Override
    public <T extends NGAdController> void onReadyAd(T adController) {
        LOGGER.e("onReadyAd");
        mIsLoading = false;
        mIsReady = true;
        mIsShowing = false;
        mIsClose = true;
    }
}
