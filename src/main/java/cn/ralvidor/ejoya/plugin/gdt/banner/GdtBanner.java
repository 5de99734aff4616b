package cn.ralvidor.ejoya.plugin.gdt.banner;

import android.content.Context;
import android.graphics.Color;
import android.graphics.PixelFormat;
import android.graphics.Point;
import android.text.TextUtils;
import android.util.Pair;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;
import android.view.WindowManager;
import android.widget.FrameLayout;

import cn.ralvidor.ejoya.plugin.IAdCreator;
import cn.ralvidor.ejoya.plugin.adevent.AdEvent;
import cn.ralvidor.ejoya.plugin.adevent.AdEventType;
import cn.ralvidor.ejoya.plugin.stat.AdStat;
import cn.ralvidor.ejoya.plugin.stat.EventHelper;
import cn.ralvidor.ejoya.properties.NGABannerController;
import cn.ralvidor.ejoya.properties.NGABannerProperties;
import cn.ralvidor.ejoya.router.NGAPropertiesExtra;
import cn.ralvidor.gamesdk.utils.Looper.UIHandler;
import cn.normero.library.stat.log.NGLog;

import com.qq.e.ads.banner2.UnifiedBannerADListener;
import com.qq.e.ads.banner2.UnifiedBannerView;
import com.qq.e.comm.util.AdError;

import java.util.UUID;

import org.json.JSONObject;

/**
 * Each generate call gets a new instance, so this state is per request.
 */
public class GdtBanner implements IAdCreator<NGABannerProperties> {
    private static final NGLog L = NGLog.createNGLog(GdtBanner.class.getName());
    private NGABannerProperties mProperties;
    /**
     * showAd is ignored while this is true. closeAd clears it.
     */
    private boolean mHasShown = false; //是否已经展示，已展示则不再显示banner
    private float widthPercent = 0.8f;
    private boolean isShuffling = false; //是否轮播
    private int shufflingInterval = 0; //轮播时长
    private UnifiedBannerView unifiedBannerView;
    private NGABannerController controller;

    @Override
    public void generate(NGABannerProperties properties) {
        mProperties = properties;
        NGAPropertiesExtra extra = NGAPropertiesExtra.extract(mProperties);
        // Defaults to (true, 0). An interval of 0 reaches setRefresh, so by default there is no
        // rotation.
        Pair<Boolean, Integer> shufflingPair = getShuffling(extra);
        isShuffling = shufflingPair.first;
        if (isShuffling) {
            shufflingInterval = shufflingPair.second;
        }
        L.d("是否轮播 isShuffling: " + isShuffling);
        L.d("轮播时长 shufflingInterval: " + shufflingInterval);
        //设置扩展参数
        String impId = UUID.randomUUID().toString();
        extra.setImpId(impId);

        String slotId = extra.getSlotId();
        L.i("soltId: " + slotId);
        UnifiedBannerADListener adListener = new UnifiedBannerADListener() {
            @Override
            public void onNoAD(AdError adError) {
                int code = adError.getErrorCode();
                String msg = adError.getErrorMsg();
                // Always reported as 8602. With a message the text is "[code-msg]", e.g.
                // "[5004-xyz]". With no message it is fixed text.
                String errMsg = TextUtils.isEmpty(msg) ? "\u6682\u65f6\u672a\u6709\u5408\u9002\u7684\u5e7f\u544a602" : String.format("[%s-%s]", String.valueOf(code), msg);
                EventHelper.onError(mProperties, 8602, errMsg);
            }

            @Override
            public void onADReceive() {
                // Rotation calls this again on each refresh. Only the first call builds a
                // controller and reports ready. After closeAd clears the controller, the next call
                // reports ready again.
                if (controller == null) {
                    controller = generateController(unifiedBannerView);
                    AdStat.get().statEvent(mProperties, new AdEvent(AdEventType.AdReady));
                    mProperties.getListener().onReadyAd(controller);
                } else {
                    L.d("onADReceive");
                }
            }

            @Override
            public void onADExposure() {
                L.d("onADExposure");
            }

            @Override
            public void onADClosed() {
                //SDK 在用户点击关闭 Banner 广告时回调
                controller.closeAd();
            }

            @Override
            public void onADClicked() {
                EventHelper.onAdClicked(mProperties);
            }

            @Override
            public void onADLeftApplication() {
                L.d("onADLeftApplication");
            }
        };
        // The refresh interval must be set before loadAD.
        unifiedBannerView = new UnifiedBannerView(properties.getActivity(), slotId, adListener);
        if (!isShuffling) {
            //间隔设为 0 关闭轮播
            unifiedBannerView.setRefresh(0);
        } else {
            unifiedBannerView.setRefresh(shufflingInterval);
        }

        unifiedBannerView.loadAD();
    }

    private WindowManager.LayoutParams getWindowManagerParams() {
        WindowManager.LayoutParams params = new WindowManager.LayoutParams();
        params.type = WindowManager.LayoutParams.TYPE_APPLICATION_PANEL;
        params.format = PixelFormat.RGBA_8888;
        // The window takes no key focus and passes outside touches to the window behind. It may
        // also extend past the screen bounds.
        params.flags = WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE
                | WindowManager.LayoutParams.FLAG_LAYOUT_NO_LIMITS
                | WindowManager.LayoutParams.FLAG_NOT_TOUCH_MODAL;
        // -2 is WRAP_CONTENT. 81 is Gravity.BOTTOM | CENTER_HORIZONTAL.
        params.width = -2;
        params.height = -2;
        params.gravity = 81; // 下
        return params;
    }

    /**
     * Returns (top, bottom) from cutout.safe_inset. It returns (0, 0) when any level is absent,
     * and 0 for a missing key.
     */
    private Pair<Integer, Integer> getSafeInset(JSONObject showExtParams) {
        if (showExtParams == null) {
            return new Pair<>(0,0);
        }
        if (!showExtParams.has("cutout")) {
            return new Pair<>(0,0);
        }
        JSONObject cutout = showExtParams.optJSONObject("cutout");
        if (cutout == null) {
            return new Pair<>(0,0);
        }
        JSONObject safeInset = cutout.optJSONObject("safe_inset");
        if (safeInset == null) {
            return new Pair<>(0,0);
        }
        int top = safeInset.optInt("top");
        int bottom = safeInset.optInt("bottom");
        return new Pair<>(top, bottom);
    }

    private FrameLayout.LayoutParams getUnifiedBannerLayoutParams() {
        Point screenSize = new Point();
        WindowManager windowManager = (WindowManager) mProperties.getActivity().getSystemService(
                Context.WINDOW_SERVICE);
        windowManager.getDefaultDisplay().getSize(screenSize);
        int width = (int) (screenSize.x * widthPercent);
        // The height keeps a 6.4:1 ratio. A 1080 px wide screen gives 864 × 135.
        int height = Math.round(width / 6.4f);
        return new FrameLayout.LayoutParams(width, height);

    }

    private NGABannerController generateController(final UnifiedBannerView bannerView) {
        return new NGABannerController() {
            JSONObject showExtParams;
            View mBannerCoreView;

            @Override
            public void showAd(final JSONObject extParams) {
                // 给该控制器初始化赋值
                if (mHasShown) {
                    L.i("has show, should not show banner");
                    return;
                }
                this.mBannerCoreView = bannerView;
                this.showExtParams = extParams;
                final ViewGroup container = mProperties.getContainer();

                // These checks run on the caller's thread. Only the view work is posted to the UI
                // thread.
                if (container == null || mBannerCoreView == null) {
                    L.i("container miss or mBannerCoreView miss");
                    return;
                }
                UIHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        // 确保mBannerCoreView 的信息准备好
                        View bannerView = mBannerCoreView;
                        //移除banner原父控件
                        removeParentIfNeed(bannerView);

                        //重新配置banner容器
                        removeWindowManagerIfNeed(container);
                        // "top" wins over "bottom". The offset is never less than the safe inset,
                        // e.g. top 20 with inset 44 gives y = 44.
                        if (showExtParams != null && showExtParams.has("top")) {
                            //使用Window的方式去显示
                            //使用 WindowMananget显示广告，并且计算与屏幕顶部的距离
                            int top = showExtParams.optInt("top");
                            L.d("showExtParams top: " + top);
                            WindowManager windowManager = (WindowManager) GdtBanner.this.mProperties.getActivity().getSystemService(Context.WINDOW_SERVICE);
                            WindowManager.LayoutParams params = getWindowManagerParams();
                            // 49 is Gravity.TOP | CENTER_HORIZONTAL.
                            params.gravity = 49; // 上
                            params.y = Math.max(top, getSafeInset(showExtParams).first);
                            windowManager.addView(container, params);
                        } else if (showExtParams != null && showExtParams.has("bottom")) {
                            //使用Window的方式去显示
                            //使用 WindowMananget显示广告，并且计算与屏幕底部的距离
                            int bottom = showExtParams.optInt("bottom");
                            L.d("showExtParams bottom: " + bottom);
                            WindowManager windowManager = (WindowManager) GdtBanner.this.mProperties.getActivity().getSystemService(Context.WINDOW_SERVICE);
                            WindowManager.LayoutParams params = getWindowManagerParams();
                            params.gravity = 81;
                            params.y =  Math.max(bottom, getSafeInset(showExtParams).second);
                            windowManager.addView(container, params);
                        } else {
                            //使用Window的方式去显示
                            //使用 WindowMananget显示广告，并且计算与屏幕顶部的距离
                            L.d("showExtParams, miss top and miss bottom,  use top, y = 0");
                            WindowManager windowManager = (WindowManager) GdtBanner.this.mProperties.getActivity().getSystemService(Context.WINDOW_SERVICE);
                            WindowManager.LayoutParams params = getWindowManagerParams();
                            params.gravity = 49;
                            params.y = getSafeInset(showExtParams).first;
                            windowManager.addView(container, params);
                        }
                        container.setVisibility(View.VISIBLE);
                        container.setBackgroundColor(Color.WHITE);
                        container.addView(mBannerCoreView, getUnifiedBannerLayoutParams());

                        //发送show 事件
                        EventHelper.onShow(mProperties);
                        //注意别放错位置，放在断言下面
                        mHasShown = true;

                    }
                });
            }

            private void removeParentIfNeed(View adView) {
                ViewParent parent = adView.getParent();
                // 移除当前view的原有parent
                if (parent instanceof ViewGroup) {
                    ((ViewGroup) parent).removeView(adView);
                }
            }

            private void removeWindowManagerIfNeed(View container) {
                if (container.getParent() != null) {
                    WindowManager windowManager = (WindowManager) GdtBanner.this.mProperties.getActivity().getSystemService(Context.WINDOW_SERVICE);
                    windowManager.removeView(container);
                }

            }

            @Override
            public void closeAd() {
                UIHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        ViewGroup containerView = mProperties.getContainer();
                        // This is a no-op unless the banner is currently attached.
                        if (containerView == null || mBannerCoreView == null || mBannerCoreView.getParent() == null) {
                            //这不正常
                            return;
                        }
                        //兼容方式,彻底移除
                        containerView.removeView(mBannerCoreView);
                        // The banner is detached first so the view can be re-added by a later
                        // showAd.
                        containerView.setVisibility(View.GONE);
                        WindowManager windowManager = (WindowManager) mProperties.getActivity().getSystemService(Context.WINDOW_SERVICE);
                        // Clearing both fields lets a later onADReceive report a fresh controller.
                        windowManager.removeView(containerView);
                        //发送close事件
                        EventHelper.onAdClosed(mProperties);
                        mHasShown = false;
                        controller = null;
                    }
                });

            }
        };
    }

    /**
     * Returns (rotate, interval) from service_extra. Rotation defaults to true and the interval to
     * 0.
     */
    private Pair<Boolean, Integer> getShuffling(NGAPropertiesExtra extra) {
        if (extra == null || extra.getExtParams() == null) {
            return new Pair<>(true, 0);
        }
        if (!JSONObject.class.isInstance(extra.getExtParams())) {
            //不是json, 使用默认
            return new Pair<>(true, 0);
        }
        JSONObject extJson = extra.getExtParams();
        JSONObject serviceJson = extJson.optJSONObject("service_extra");
        if (serviceJson == null) {
            return new Pair<>(true, 0);
        }
        boolean isShuffling = serviceJson.optBoolean("is_shuffling", true);
        String intervalStr = serviceJson.optString("shuffling_interval");
        int shufflingInterval = 0;
        try {
            // A missing key yields "", which fails to parse and leaves 0. Negative values are
            // passed through unchanged.
            shufflingInterval = Integer.parseInt(intervalStr);
        } catch (NumberFormatException ex) {
            //解析失败使用默认值 0
        }
        return new Pair<>(isShuffling, shufflingInterval);
    }

}
