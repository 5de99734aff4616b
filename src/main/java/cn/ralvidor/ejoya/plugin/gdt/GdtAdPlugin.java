package cn.ralvidor.ejoya.plugin.gdt;

import android.app.Application;
import android.text.TextUtils;

import cn.ralvidor.ejoya.AdpRequestConstant;
import cn.ralvidor.ejoya.adapter.NGAPlatform;
import cn.ralvidor.ejoya.base.Callback;
import cn.ralvidor.ejoya.plugin.AbstractAdPlugin;
import cn.ralvidor.ejoya.plugin.adevent.AdEvent;
import cn.ralvidor.ejoya.plugin.adevent.AdEventType;
import cn.ralvidor.ejoya.plugin.gdt.banner.GdtBanner;
import cn.ralvidor.ejoya.plugin.gdt.video.GdtVideo;
import cn.ralvidor.ejoya.plugin.stat.AdStat;
import cn.ralvidor.ejoya.properties.NGABannerProperties;
import cn.ralvidor.ejoya.properties.NGAProperties;
import cn.ralvidor.ejoya.properties.NGAVideoProperties;
import cn.ralvidor.ejoya.router.NGAPropertiesExtra;
import cn.ralvidor.ejoya.shield.biz.InterceptConfig;
import cn.ralvidor.ejoya.shield.biz.ThirdPartySdkInterceptFilter;
import cn.ralvidor.ejoya.shield.core.TacticalShieldManager;
import cn.normero.library.stat.log.NGLog;

import com.qq.e.comm.managers.GDTAdSdk;

/**
 * 广点通视频和横幅.
 */

public class GdtAdPlugin extends AbstractAdPlugin {

    /**
     * Shared by every instance of this plugin class.
     */
    private static final NGLog LOGGER = NGLog.createNGLog(GdtAdPlugin.class.getName());

    private ThirdPartySdkInterceptFilter mInterceptFilter;

    private boolean mHasInit = false;

    public GdtAdPlugin() {
    }

    @Override
    public void onCreate(Application application) {
        addSupportAdType(NGAPropertiesExtra.AdType.VIDEO);
        //已支持GDT的横幅广告
        addSupportAdType(NGAPropertiesExtra.AdType.BANNER);
        // The filter is built and registered only once, so repeated onCreate calls do not stack
        // duplicate filters. generateAd relies on it, so onCreate must run first.
        if (mInterceptFilter == null) {
            InterceptConfig cfg = new InterceptConfig();
            cfg.platformId = NGAPlatform.GDT.id();
            cfg.priority = 0;
            mInterceptFilter = new ThirdPartySdkInterceptFilter(NGAPlatform.GDT.id(), cfg);
            TacticalShieldManager.instance().addFilter(mInterceptFilter);
        }
    }

    /**
     * Initializes the SDK at most once per plugin instance. mHasInit is set only after init
     * returns, so a failed or skipped init is tried again on the next request. The callback always
     * runs synchronously on the caller's thread.
     */
    private void afterInit(final NGAProperties properties, final Callback<Boolean> callback) {
        if (!mHasInit) {
            NGAPropertiesExtra extra = NGAPropertiesExtra.extract(properties);
            String appKey = extra.getMediaId();
            if(TextUtils.isEmpty(appKey)) {
                callback.onFailure(AdpRequestConstant.CODE_RESPONSE_APP_KEY_MISSING, AdpRequestConstant.MSG_RESPONSE_APP_KEY_MISSING);
                return;
            }

            // onSuccess runs inside this try on the first call only. Anything it throws on that
            // call is reported as 8205 and does not propagate. On later calls it propagates out of
            // generateAd.
            try {
                GDTAdSdk.init(properties.getActivity(), extra.getMediaId());
                LOGGER.i("init GDTAdSDK appid >> " + extra.getMediaId());
                mHasInit = true;
                callback.onSuccess(true);
            } catch (Throwable e) {
                String msg = e.getMessage();
                // Falls back to the exception class name when the message is empty.
                callback.onFailure(AdpRequestConstant.CODE_FETCH_GDT_INIT_FAIL, TextUtils.isEmpty(msg) ? e.getClass().getName() : msg);
            }
        } else {
            callback.onSuccess(true);
        }
    }

    @Override
    public void generateAd(final NGAProperties properties, final NGAPropertiesExtra.AdType adType) throws Exception {
        // Set on every request so the filter sees the properties of the latest ad.
        mInterceptFilter.setProperties(properties);
        afterInit(properties, new Callback<Boolean>() {
            @Override
            public void onSuccess(Boolean obj) {
                switch (adType) {
                    case BANNER:
                        // The properties must be the subtype that matches adType, or the cast
                        // throws.
                        generateAd((NGABannerProperties) properties);
                        break;
                    case VIDEO:
                        generateAd((NGAVideoProperties)properties);
                        break;
                    default:
                        throw new RuntimeException(String.format("%s: Gdt doesn't support adType:%s",
                                "Load Ad Failed", adType.name()));
                }
            }

            @Override
            public void onFailure(int code, String desc) {
                // The failure is recorded as AdLoadFail before the listener is told.
                AdStat.get().statEvent(properties, new AdEvent(AdEventType.AdLoadFail, code, desc));
                properties.getListener().onErrorAd(code, desc);
            }
        });

    }

    private void generateAd(NGABannerProperties properties) {
        new GdtBanner().generate(properties);
    }

    private void generateAd(NGAVideoProperties properties) {
        new GdtVideo().generate(properties);
    }

}
