/*
 * Turns a native-ad creator into a banner ad. generate copies the banner settings into
 * NativeProperties, starts the request and forwards each listener event to the banner listener,
 * recording a stat event for most of them. When the ad is ready, the banner listener receives an
 * NGABannerController whose showAd draws the first ad into the container on the UI thread through
 * renderBannerView. If the config enables refresh, one RefreshRunnable is rescheduled on the UI
 * thread; each run loads another ad through loadNextBannerData and draws it into the same
 * container. mRefreshRunnable is shared state: its identity tells pending refresh callbacks
 * whether they are still current.
 */
package cn.ralvidor.ejoya.main.ad.banner;

import android.app.Activity;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.animation.LayoutAnimationController;

import cn.ralvidor.ejoya.AdpBundleApp;
import cn.ralvidor.ejoya.base.Callback;
import cn.ralvidor.ejoya.base.Constants;
import cn.ralvidor.ejoya.base.properties.NativeAdData;
import cn.ralvidor.ejoya.base.properties.NativeController;
import cn.ralvidor.ejoya.base.properties.NativeListener;
import cn.ralvidor.ejoya.base.properties.NativeProperties;
import cn.ralvidor.ejoya.config.NativeBannerConfig;
import cn.ralvidor.ejoya.main.R;
import cn.ralvidor.ejoya.plugin.IAdCreator;
import cn.ralvidor.ejoya.plugin.adevent.AdEvent;
import cn.ralvidor.ejoya.plugin.adevent.AdEventType;
import cn.ralvidor.ejoya.plugin.stat.AdStat;
import cn.ralvidor.ejoya.properties.NGABannerController;
import cn.ralvidor.ejoya.properties.NGABannerProperties;
import cn.ralvidor.ejoya.properties.NGAdController;
import cn.ralvidor.ejoya.trigger.resume.AppLifecycleListener;
import cn.ralvidor.ejoya.trigger.resume.ResumeAdTrigger;
import cn.normero.library.config.SystemConfig;
import cn.normero.library.stat.log.NGLog;
import cn.normero.library.thread.TaskExecutor;
import cn.normero.library.thread.task.NGRunnable;
import cn.normero.library.thread.task.NGRunnableEnum;

import java.util.List;
import java.util.Map;

import org.json.JSONObject;

/**
 * 非模板横幅广告
 */
public class NativeBanner implements IAdCreator<NGABannerProperties> {
    private static final NGLog LOGGER = NGLog.createNGLog(NativeBanner.class.getName());

    /**
     * Serves both the first request in generate and every later request in loadNextBannerData.
     */
    private IAdCreator<NativeProperties> mNativeAdCreator;
    /**
     * Set by generate; the refresh path reads the container, activity, ids and extra data from
     * here.
     */
    private NGABannerProperties mProperties;
    /**
     * Null until the first showAd with refresh enabled, and set back to null by closeAd or when
     * refresh stops while the app is in front; cancelRefreshTask and startRefreshTask do nothing
     * while it is null.
     */
    private NGRunnable mRefreshRunnable;
    /**
     * Milliseconds between refreshes, read once here, while contentType and imageType are read
     * again on each render.
     */
    private long mRefreshTime;
    private boolean mEnableRefresh;

    public NativeBanner(IAdCreator<NativeProperties> nativeAdCreator) {
        mNativeAdCreator = nativeAdCreator;
        NativeBannerConfig config = SystemConfig.instance().get("nativeBannerConfig", NativeBannerConfig.class);
        mRefreshTime = config.refreshTime;
        mEnableRefresh = config.enableRefresh;
    }

    /**
     * Builds a new NativeBannerView for every ad rather than reusing one, fills it according to
     * the config, attaches it, reports exposure and routes its close button to controller. Older
     * banners stay in the container until the new one's slide-in animation ends, so the container
     * is never empty during the swap.
     */
    private void renderBannerView(final NativeAdData adData, final ViewGroup container, final NGABannerController controller) {
        if (container == null) {
            return;
        }
        final NativeBannerView nativeBannerView = new NativeBannerView(AdpBundleApp.getContext());
        NativeBannerConfig config = SystemConfig.instance().get("nativeBannerConfig", NativeBannerConfig.class);
        // "title" shows only the title, "desc" shows only the description, and any other value
        // shows both.
        if ("title".equals(config.contentType)) {
            nativeBannerView.setContent(adData.getTitle(), null);
        } else if ("desc".equals(config.contentType)) {
            nativeBannerView.setContent(null, adData.getDesc());
        } else {
            nativeBannerView.setContent(adData.getTitle(), adData.getDesc());
        }
        // "icon" prefers the icon URL and uses the first list image only when that URL is empty;
        // any other imageType prefers the first list image and falls back to the icon URL. With
        // icon "" and images [a, b], both branches pick a.
        if ("icon".equals(config.imageType)) {
            String url = adData.getIconUrl();
            if (adData.getImgList() != null && adData.getImgList().size() > 0 && TextUtils.isEmpty(url)) {
                url = adData.getImgList().get(0);
            }
            nativeBannerView.setImage(url);
        } else {
            String url = null;
            if (adData.getImgList() != null && adData.getImgList().size() > 0) {
                url = adData.getImgList().get(0);
            }
            if (TextUtils.isEmpty(url)) {
                url = adData.getIconUrl();
            }
            nativeBannerView.setImage(url);
        }
        nativeBannerView.setAdFlag(adData.getAdLogo());
        Animation animationIn = AnimationUtils.loadAnimation(AdpBundleApp.getContext(), R.anim.in_from_bottom);
        animationIn.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {

            }

            @Override
            public void onAnimationEnd(Animation animation) {
                // Posting defers the removal to a later pass of the message loop instead of
                // changing the hierarchy inside the animation callback.
                container.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        int count = container.getChildCount();
                        View child;
                        // 倒序遍历，移除时下标不会错位
                        for (int i = count - 1; i >= 0; i--) {
                            child = container.getChildAt(i);
                            // Every child except this banner goes, including banners from earlier
                            // refreshes, so the container ends up holding only the new one.
                            if (child != nativeBannerView) {
                                container.removeView(child);
                            }
                        }
                    }
                }, 0);
            }

            @Override
            public void onAnimationRepeat(Animation animation) {

            }
        });
        // The controller animates the banner's children as they are first laid out after attachTo.
        nativeBannerView.setLayoutAnimation(new LayoutAnimationController(animationIn));
        nativeBannerView.attachTo(container);
        // Exposure is reported only after the view has been added to the container.
        adData.exposure(container);
        nativeBannerView.setOnCloseBtnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // closeAd on the banner controller cancels refresh and clears the container as
                // well as closing the underlying ad.
                if (controller != null) {
                    controller.closeAd();
                }
            }
        });
    }

    @Override
    public void generate(NGABannerProperties properties) {
        mProperties = properties;
        final NativeProperties nativeProperties = new NativeProperties(mProperties.getActivity(), mProperties.getAppId(), mProperties.getPositionId(), null);
        nativeProperties.setExtraData(mProperties.getExtraData());
        nativeProperties.setListener(new NativeListener() {
            // Once onShowAd has fired, later showAd calls on this request's controller are
            // ignored; new banners then come only from refresh.
            private boolean mHasShown = false;

            @Override
            public void onShowAd() {
                mHasShown = true;
                AdStat.get().statEvent(mProperties, new AdEvent(AdEventType.AdShow));
                mProperties.getListener().onShowAd();
            }

            @Override
            public void onClickAd() {
                AdStat.get().statEvent(mProperties, new AdEvent(AdEventType.AdClick));
                mProperties.getListener().onClickAd();
                // When refresh is active, a click replaces the clicked banner at once by
                // rescheduling the refresh with delay 0.
                if (mRefreshRunnable != null) {
                    cancelRefreshTask();
                    startRefreshTask(0);
                }
            }

            @Override
            public void onCloseAd() {
                // Cancels the pending run but keeps mRefreshRunnable, unlike the controller's
                // closeAd, which also nulls it.
                cancelRefreshTask();
                AdStat.get().statEvent(mProperties, new AdEvent(AdEventType.AdClose));
                mProperties.getListener().onCloseAd();
            }

            @Override
            public void onErrorAd(int errorCode, String errorMsg) {
                AdStat.get().statEvent(mProperties, new AdEvent(AdEventType.AdLoadFail, errorCode, errorMsg));
                mProperties.getListener().onErrorAd(errorCode, errorMsg);
            }

            @Override
            public void onAdStatusChanged(NativeAdData item, int statusCode, Map<String, String> description) {

            }

            @Override
            public void onRequestAd() {
                mProperties.getListener().onRequestAd();
            }

            @Override
            public <T extends NGAdController> void onReadyAd(final T t) {
                AdStat.get().statEvent(mProperties, new AdEvent(AdEventType.AdReady));
                mProperties.getListener().onReadyAd(new NGABannerController() {
                    @Override
                    public void showAd(final JSONObject extraData) {
                        if (mHasShown) {
                            return;
                        }
                        List<NativeAdData> list = ((NativeController) t).getAdList();
                        // A null or empty list is reported through this listener's onErrorAd, so
                        // the banner listener gets EMPTY_LIST.
                        if (list == null || list.isEmpty()) {
                            onErrorAd(Constants.EMPTY_LIST, Constants.ERROR_MSG);
                            return;
                        }
                        final NativeAdData adData = list.get(0);
                        final ViewGroup container = mProperties.getContainer();
                        final NGABannerController controller = this;
                        // Creating and attaching views must happen on the UI thread, so rendering
                        // is posted there.
                        TaskExecutor.scheduleTaskOnUiThread(0, new NGRunnable(NGRunnableEnum.UI) {
                            @Override
                            public void run() {
                                renderBannerView(adData, container, controller);
                            }
                        });
                        if (mEnableRefresh) {
                            //设置自动刷新
                            if (mRefreshRunnable == null) {
                                mRefreshRunnable = new RefreshRunnable(this);
                            }
                            cancelRefreshTask();
                            startRefreshTask(mRefreshTime);
                        }
                    }

                    @Override
                    public void closeAd() {
                        cancelRefreshTask();
                        mRefreshRunnable = null;
                        TaskExecutor.runTaskOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                if (mProperties.getContainer() != null) {
                                    mProperties.getContainer().removeAllViews();
                                }
                            }
                        });
                        t.closeAd();
                    }
                });
            }
        });
        mNativeAdCreator.generate(nativeProperties);
    }

    /**
     * Requests one more ad for the refresh cycle and hands only the first item to callback instead
     * of rendering it. Show, click and close events go to bannerProperties' listener, while
     * onRequestAd stays silent.
     */
    private void loadNextBannerData(NativeProperties properties, final NGABannerProperties bannerProperties, final Callback<NativeAdData> callback) {
        LOGGER.d("请求下一条横幅广告");
        properties.setListener(new NativeListener() {
            @Override
            public void onAdStatusChanged(NativeAdData item, int statusCode, Map<String, String> description) {
            }

            @Override
            public void onShowAd() {
                AdStat.get().statEvent(mProperties, new AdEvent(AdEventType.AdShow));
                bannerProperties.getListener().onShowAd();
            }

            @Override
            public void onClickAd() {
                AdStat.get().statEvent(mProperties, new AdEvent(AdEventType.AdClick));
                bannerProperties.getListener().onClickAd();
                if (mRefreshRunnable != null) {
                    cancelRefreshTask();
                    startRefreshTask(0);
                }
            }

            @Override
            public void onCloseAd() {
                cancelRefreshTask();
                AdStat.get().statEvent(mProperties, new AdEvent(AdEventType.AdClose));
                bannerProperties.getListener().onCloseAd();
            }

            @Override
            public void onRequestAd() {

            }

            @Override
            public <T extends NGAdController> void onReadyAd(T t) {
                NativeController controller = (NativeController) t;
                List<NativeAdData> adDataList = controller.getAdList();
                if (adDataList != null && !adDataList.isEmpty()) {
                    AdStat.get().statEvent(mProperties, new AdEvent(AdEventType.AdReady));
                    if (callback != null) {
                        callback.onSuccess(adDataList.get(0));
                    }
                } else {
                    // An empty list is routed to onErrorAd, so the callback's onFailure schedules
                    // a retry.
                    onErrorAd(Constants.EMPTY_LIST, Constants.ERROR_MSG);
                }
            }

            @Override
            public void onErrorAd(int errorCode, String errorMsg) {
                // Unlike generate's listener, this failure stat carries no code or message and
                // does not reach the banner listener.
                AdStat.get().statEvent(mProperties, new AdEvent(AdEventType.AdLoadFail));
                if (callback != null) {
                    callback.onFailure(errorCode, errorMsg);
                }
            }
        });
        mNativeAdCreator.generate(properties);
    }

    /**
     * Removes only the pending schedule of the current runnable; a run already executing is not
     * stopped.
     */
    private void cancelRefreshTask() {
        if (mRefreshRunnable != null) {
            LOGGER.d("取消横幅刷新");
            TaskExecutor.removeScheduleTaskOnUiThread(mRefreshRunnable);
        }
    }

    private void startRefreshTask(long delay) {
        if (mRefreshRunnable != null) {
            // The delay is in milliseconds and is logged in whole seconds by integer division, so
            // 1500 prints 1.
            LOGGER.d("%s秒后启动刷新任务", delay / 1000);
            TaskExecutor.scheduleTaskOnUiThread(delay, mRefreshRunnable);
        }
    }

    /**
     * Each run first checks that the container is actually on screen. If it is hidden and the app
     * is in front, refresh stops for good. If the app is in the background, a one-shot callback
     * restarts refresh on return. Otherwise it loads the next ad, draws it on success and
     * schedules the following run after success or failure.
     */
    private class RefreshRunnable extends NGRunnable {
        /**
         * Passed to renderBannerView so the close button of each refreshed banner still goes
         * through the original controller.
         */
        private NGABannerController mController;

        public RefreshRunnable(NGABannerController controller) {
            super(NGRunnableEnum.UI);
            mController = controller;
        }

        @Override
        public void run() {
            LOGGER.d("横幅刷新任务运行");
            // Hidden means no container, a window that is not visible, or the container or an
            // ancestor not shown.
            if (mProperties.getContainer() == null
                    || mProperties.getContainer().getWindowVisibility() != View.VISIBLE
                    || !mProperties.getContainer().isShown()) {
                LOGGER.d("横幅容器不可见，当前是否在前台:%s", ResumeAdTrigger.getInstance().isInFront());
                if (ResumeAdTrigger.getInstance().isInFront()) {
                    //在前台，取消刷新
                    if (mRefreshRunnable != null) {
                        cancelRefreshTask();
                        mRefreshRunnable = null;
                    }
                } else {
                    //不在前台，注册回调
                    ResumeAdTrigger.getInstance().addEventCallback(new AppLifecycleListener.BackgroundEventCallback() {
                        @Override
                        public void onFrontToBack(Activity activity) {

                        }

                        @Override
                        public void onBackToFront(Activity activity) {
                            LOGGER.d("回到前台");
                            ResumeAdTrigger.getInstance().removeEventCallback(this);
                            startRefreshTask(mRefreshTime);
                        }
                    });
                }
                return;
            }
            NativeProperties properties = new NativeProperties(mProperties.getActivity(), mProperties.getAppId(), mProperties.getPositionId(), null);
            properties.setExtraData(mProperties.getExtraData());
            loadNextBannerData(properties, mProperties, new Callback<NativeAdData>() {
                @Override
                public void onFailure(int errorCode, String errorMsg) {
                    LOGGER.d("请求下一条横幅广告失败");
                    //广告加载失败，稍后重试
                    startRefreshTask(mRefreshTime);
                }

                @Override
                public void onSuccess(final NativeAdData adData) {
                    // Drops the result if closeAd or a visibility stop has cleared or replaced the
                    // runnable since the request began; no further run is scheduled then.
                    if (mRefreshRunnable != RefreshRunnable.this) {
                        return;
                    }
                    TaskExecutor.runTaskOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            // Checked again on the UI thread because closeAd may run between the
                            // posting and this task.
                            if (mRefreshRunnable != RefreshRunnable.this) {
                                return;
                            }
                            renderBannerView(adData, mProperties.getContainer(), RefreshRunnable.this.mController);
                        }
                    });
                    LOGGER.d("请求下一条横幅广告成功");
                    // The next run is scheduled without waiting for the posted render.
                    startRefreshTask(mRefreshTime);
                }
            });
        }
    }
}
