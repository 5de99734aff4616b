/*
 * Static shortcuts that turn an ad SDK callback into one AdStat event and, in most cases, a
 * matching call on the properties' listener. Each method records the statistic first and only then
 * notifies the listener, so listener code runs after statEvent's uploads and feedback requests
 * have been called.
 */
package cn.ralvidor.ejoya.plugin.stat;

import cn.ralvidor.ejoya.plugin.adevent.AdEvent;
import cn.ralvidor.ejoya.plugin.adevent.AdEventType;
import cn.ralvidor.ejoya.properties.NGAProperties;
import cn.ralvidor.ejoya.properties.NGAVideoProperties;
import cn.ralvidor.ejoya.router.NGAPropertiesExtra;

import java.util.UUID;

public class EventHelper {
    public static void onAdImpression(NGAProperties properties) {
        AdStat.get().statEvent(properties, new AdEvent(AdEventType.AdShow));
        properties.getListener().onShowAd();
    }

    public static void onAdClicked(NGAProperties properties) {
        AdStat.get().statEvent(properties, new AdEvent(AdEventType.AdClick));
        properties.getListener().onClickAd();
    }

    /**
     * Same as onAdClicked, except the click event carries fromOnClick="true" in its params.
     */
    public static void onNativeAdClicked(NGAProperties properties) {
        AdEvent adEvent = new AdEvent(AdEventType.AdClick);
        adEvent.putParam("fromOnClick", String.valueOf(true));
        AdStat.get().statEvent(properties, adEvent);
        properties.getListener().onClickAd();
    }

    public static void onAdClosed(NGAProperties properties) {
        AdStat.get().statEvent(properties, new AdEvent(AdEventType.AdClose));
        properties.getListener().onCloseAd();
    }

    /**
     * Both the statistic and the listener always get the fixed code 10003, whatever the failure;
     * onError is the variant that takes a code from the caller.
     */
    public static void onAdFailedToLoad(NGAProperties properties, String msg) {
        AdStat.get().statEvent(properties,
                new AdEvent(AdEventType.AdLoadFail, 10003, msg));
        properties.getListener().onErrorAd(10003, msg);
    }

    public static void onAdFailedToShow(NGAProperties properties, int code, String msg) {
        AdStat.get().statEvent(properties, new AdEvent(AdEventType.AdShowFail, code, msg));
        properties.getListener().onErrorAd(code, msg);
    }

    public static void onAdLoaded(NGAProperties properties) {
        // Replaces the impression id before AdReady is reported; the listener is not notified
        // here.
        NGAPropertiesExtra.extract(properties).setImpId(UUID.randomUUID().toString());
        AdStat.get().statEvent(properties, new AdEvent(AdEventType.AdReady));
    }

    //视频播放相关统计
    public static void onAdPlay(NGAVideoProperties properties) {
        // Together with onAdPlaySuccess, this only records a statistic and never calls the
        // listener.
        AdStat.get().statEvent(properties, new AdEvent(AdEventType.AdVideoPlay));
    }

    public static void onAdFailedToPlay(NGAProperties properties, String msg) {
        AdStat.get().statEvent(properties, new AdEvent(AdEventType.AdVideoPlayFail,
                10003, msg));
        properties.getListener().onErrorAd(10003, msg);
    }

    public static void onAdPlaySuccess(NGAVideoProperties properties) {
        AdStat.get().statEvent(properties, new AdEvent(AdEventType.AdVideoPlaySucc));
    }

    public static void onAdPlayComplete(NGAVideoProperties properties, boolean notifyByClose) {
        AdEvent adEvent = new AdEvent(AdEventType.AdVideoPlayComplete);
        // Stored as the string "true" or "false"; for example, the rewarded video's reward
        // callback passes false.
        adEvent.putParam("notifyByClose", String.valueOf(notifyByClose));
        AdStat.get().statEvent(properties, adEvent);
        properties.getListener().onCompletedAd();
    }

    public static void onError(NGAProperties properties, int code, String msg) {
        // Recorded as a load failure whatever stage produced the error, and the caller's code is
        // passed to both the statistic and the listener.
        AdStat.get().statEvent(properties, new AdEvent(AdEventType.AdLoadFail, code, msg));
        properties.getListener().onErrorAd(code, msg);
    }

    /**
     * Same effect as onAdImpression: an AdShow statistic followed by onShowAd.
     */
    public static void onShow(NGAProperties properties) {
        AdStat.get().statEvent(properties, new AdEvent(AdEventType.AdShow));
        properties.getListener().onShowAd();
    }
}
