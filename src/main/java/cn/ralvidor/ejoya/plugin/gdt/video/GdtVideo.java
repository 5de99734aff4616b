/*
 * Loads a rewarded video through the com.qq.e RewardVideoAD SDK for one NGAVideoProperties and
 * links its callbacks to the plugin's statistics and listener. generate stores the properties,
 * gives them a fresh impression id, builds an SDK listener and starts the load. When the SDK
 * reports a load, onReady records AdReady and hands the caller an NGAVideoController. Every SDK
 * callback reports through EventHelper using the shared mProperties, and the controller reads the
 * rewardVideoAD field, so generate must run before any of them.
 */
package cn.ralvidor.ejoya.plugin.gdt.video;

import android.app.Activity;
import android.text.TextUtils;

import cn.ralvidor.ejoya.plugin.IAdCreator;
import cn.ralvidor.ejoya.plugin.adevent.AdEvent;
import cn.ralvidor.ejoya.plugin.adevent.AdEventType;
import cn.ralvidor.ejoya.plugin.stat.AdStat;
import cn.ralvidor.ejoya.plugin.stat.EventHelper;
import cn.ralvidor.ejoya.properties.NGAVideoController;
import cn.ralvidor.ejoya.properties.NGAVideoProperties;
import cn.ralvidor.ejoya.router.NGAPropertiesExtra;
import cn.normero.library.stat.log.NGLog;

import com.qq.e.ads.rewardvideo.RewardVideoAD;
import com.qq.e.ads.rewardvideo.RewardVideoADListener;
import com.qq.e.comm.util.AdError;

import java.util.Map;
import java.util.UUID;

import org.json.JSONObject;

public class GdtVideo implements IAdCreator<NGAVideoProperties> {
    private static final NGLog L = NGLog.createNGLog(GdtVideo.class.getName());
    /**
     * Set by generate and read by every SDK callback and controller method; calling generate again
     * on the same instance makes callbacks from the earlier load report against the new properties
     * too.
     */
    private NGAVideoProperties mProperties;
    /**
     * Assigned in generate before loadAD is called; onReady writes the same object back. The
     * controller reads this field rather than its own parameter, so a later generate call
     * redirects an older controller to the newer ad.
     */
    private RewardVideoAD rewardVideoAD;

    @Override
    public void generate(NGAVideoProperties properties) {
        this.mProperties = properties;
        NGAPropertiesExtra extra = NGAPropertiesExtra.extract(mProperties);
        // A new random id is made for each generate call; onReady reports AdReady directly rather
        // than through EventHelper.onAdLoaded, so this id is not replaced when the load succeeds.
        extra.setImpId(UUID.randomUUID().toString());
        String positionId = extra.getSlotId();
        L.i("广点通广告位id：" + positionId);
        RewardVideoADListener rewardVideoADListener = new RewardVideoADListener() {
            @Override
            public void onADLoad() {
                L.i("onADLoad");
                // The field is assigned before loadAD starts, so it already refers to this ad when
                // a load callback arrives.
                onReady(rewardVideoAD);
            }

            @Override
            public void onVideoCached() {
                L.i("onVideoCached");

            }

            @Override
            public void onADShow() {
                // One show callback yields two statistics: an impression (AdShow, followed by the
                // listener's onShowAd) and a video-play event.
                L.i("onAdShow");
                EventHelper.onShow(mProperties);
                EventHelper.onAdPlay(mProperties);
            }

            @Override
            public void onADExpose() {
                L.i("onADExpose");
            }

            @Override
            public void onReward(Map<String, Object> map) {
                // The reward callback, not onVideoComplete, reports AdVideoPlayComplete and
                // triggers the listener's onCompletedAd; false marks this as not caused by a
                // close.
                L.i("onRewardVerify");
                EventHelper.onAdPlayComplete(mProperties, false);
            }

            @Override
            public void onADClick() {
                L.i("onAdVideoBarClick");
                EventHelper.onAdClicked(mProperties);
            }

            @Override
            public void onVideoComplete() {
                // Full playback only records AdVideoPlaySucc; the listener is not called here.
                L.i("onVideoComplete");
                EventHelper.onAdPlaySuccess(mProperties);
            }

            @Override
            public void onADClose() {
                L.i("onAdClose");
                EventHelper.onAdClosed(mProperties);
            }

            @Override
            public void onError(AdError adError) {
                L.i("onError");
                int code = adError.getErrorCode();
                String errorMsg = adError.getErrorMsg();
                // An empty SDK message is replaced by the fixed fallback text; otherwise, for
                // example, code 4001 with message "x" becomes "[4001-x]".
                String msg = TextUtils.isEmpty(errorMsg) ? "暂时未有合适的广告602"
                        : String.format("[%s-%s]", code + "", errorMsg);
                // Every SDK error goes through EventHelper.onError, so it is recorded as
                // AdLoadFail with the SDK's code, whatever stage raised it.
                EventHelper.onError(mProperties, code, msg);
                L.i("load reward ad error >> " + msg);
            }
        };
        Activity activity = properties.getActivity();
        rewardVideoAD = new RewardVideoAD(activity, positionId, rewardVideoADListener);
        rewardVideoAD.loadAD();
    }

    private void onReady(final RewardVideoAD rewardVideoAD) {
        this.rewardVideoAD = rewardVideoAD;
        AdStat.get().statEvent(mProperties, new AdEvent(AdEventType.AdReady));
        mProperties.getListener().onReadyAd(new NGAVideoController() {
            @Override
            public boolean hasCacheAd() {
                // True only while the ad has not been shown yet and the SDK still reports it
                // valid, so after one show this answers false.
                boolean ready = !GdtVideo.this.rewardVideoAD.hasShown() && GdtVideo.this.rewardVideoAD.isValid();
                L.i("NGAVideoController >> hasCacheAd: " + ready);
                return ready;
            }

            @Override
            public void destroyAd() {
                // Only logs; neither this nor closeAd makes an SDK call.
                L.i("NGAVideoController >> destroyAd");
            }

            @Override
            public void showAd(JSONObject additional) {
                L.i("NGAVideoController >> showAd");
                // Uses the Activity held by mProperties at the time of the call.
                GdtVideo.this.rewardVideoAD.showAD(mProperties.getActivity());
            }

            @Override
            public void closeAd() {
                L.i("NGAVideoController >> closeAd");
            }
        });
    }
}
