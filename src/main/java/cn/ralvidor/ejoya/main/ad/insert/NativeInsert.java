/*
 * Builds an interstitial from a native ad. generate copies the activity, app id, position id and
 * extra data into NativeProperties and hands them to the native creator. Show, click and close
 * callbacks are recorded with AdStat and passed on to the insert listener, and error messages are
 * filtered first. When the native ad is ready, a NativeWebInsertView is built and prepared. That
 * view, not this class, later reports readiness with a NativeInsertController, which forwards show
 * and close to it.
 */
package cn.ralvidor.ejoya.main.ad.insert;

import cn.ralvidor.ejoya.adapter.ErrorMsgFilter;
import cn.ralvidor.ejoya.base.properties.NativeAdData;
import cn.ralvidor.ejoya.base.properties.NativeController;
import cn.ralvidor.ejoya.base.properties.NativeListener;
import cn.ralvidor.ejoya.base.properties.NativeProperties;
import cn.ralvidor.ejoya.plugin.IAdCreator;
import cn.ralvidor.ejoya.plugin.adevent.AdEvent;
import cn.ralvidor.ejoya.plugin.adevent.AdEventType;
import cn.ralvidor.ejoya.plugin.stat.AdStat;
import cn.ralvidor.ejoya.properties.NGAInsertController;
import cn.ralvidor.ejoya.properties.NGAInsertProperties;
import cn.ralvidor.ejoya.properties.NGAdController;

import java.util.Map;

import org.json.JSONObject;

/**
 * 原生插屏
 */
public class NativeInsert implements IAdCreator<NGAInsertProperties> {

    private final IAdCreator<NativeProperties> mNativeAdCreator;
    private NGAInsertProperties mProperties;

    public NativeInsert(IAdCreator<NativeProperties> nativeAdCreator) {
        mNativeAdCreator = nativeAdCreator;
    }

    @Override
    public void generate(final NGAInsertProperties ngaInsertProperties) {
        // Kept in a field because the listener callbacks and onError read it later; a second
        // generate call replaces it for callbacks still pending from the first.
        mProperties = ngaInsertProperties;
        final NativeProperties properties = new NativeProperties(mProperties.getActivity(),
                mProperties.getAppId(), mProperties.getPositionId(), null);

        properties.setExtraData(mProperties.getExtraData());
        properties.setListener(new NativeListener() {
            @Override
            public void onShowAd() {
                AdStat.get().statEvent(NativeInsert.this.mProperties, new AdEvent(AdEventType.AdShow));
                NativeInsert.this.mProperties.getListener().onShowAd();
            }

            @Override
            public void onClickAd() {
                AdStat.get().statEvent(NativeInsert.this.mProperties, new AdEvent(AdEventType.AdClick));
                NativeInsert.this.mProperties.getListener().onClickAd();
            }

            @Override
            public void onCloseAd() {
                AdStat.get().statEvent(NativeInsert.this.mProperties, new AdEvent(AdEventType.AdClose));
                NativeInsert.this.mProperties.getListener().onCloseAd();
            }

            @Override
            public void onErrorAd(int errCode, String errMsg) {
                NativeInsert.this.onError(errCode, ErrorMsgFilter.filterName(errMsg));
            }

            @Override
            public void onRequestAd() {
                // Requests are passed on without an AdStat event, unlike show, click and close.
                NativeInsert.this.mProperties.getListener().onRequestAd();
            }

            @Override
            public <T extends NGAdController> void onReadyAd(T ngAdController) {
                // The cast throws ClassCastException for any other controller type. prepare builds
                // the dialog and loads the web template, and the ready signal to the insert
                // listener comes later from the view's AdReady event.
                NativeController nativeController = (NativeController)ngAdController;
                AbstractInsertView nativeInsertView = new NativeWebInsertView(NativeInsert.this.mProperties.getActivity(),
                        nativeController, ngaInsertProperties);
                nativeInsertView.prepare();
            }

            @Override
            public void onAdStatusChanged(NativeAdData item, int statusCode, Map<String, String> description) {

            }
        });
        mNativeAdCreator.generate(properties);
    }

    private void onError(int errorCode, String errorMsg) {
        // The failure is recorded as AdLoadFail with the filtered message before the listener
        // receives it.
        AdEvent event = new AdEvent(AdEventType.AdLoadFail, errorCode, errorMsg);
        AdStat.get().statEvent(mProperties, event);
        mProperties.getListener().onErrorAd(errorCode, errorMsg);
    }

    public static class NativeInsertController implements NGAInsertController {

        private AbstractInsertView insertView;

        public NativeInsertController(AbstractInsertView insertView) {
            this.insertView = insertView;
        }

        @Override
        public void showAd(JSONObject jsonObject) {
            // The boolean from show is dropped, because a failed show is reported by the view
            // itself.
            insertView.show();
        }

        @Override
        public void closeAd() {
            insertView.close();
        }

        @Override
        public void cancelAd() {

        }
    }
}
