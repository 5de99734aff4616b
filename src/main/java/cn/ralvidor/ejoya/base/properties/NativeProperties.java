/*
 * Holds native ad request properties: an activity, app id, position id and extra parameter map,
 * with no container view. getListener never returns null. When no listener is set, a shared
 * fallback logs the name of each callback at info level and does nothing else, so events fired
 * before setListener still leave a trace.
 */
package cn.ralvidor.ejoya.base.properties;

import android.app.Activity;

import cn.ralvidor.ejoya.properties.NGAProperties;
import cn.ralvidor.ejoya.properties.NGAdController;
import cn.normero.library.stat.log.NGLog;

import java.util.Map;

public class NativeProperties extends NGAProperties<NativeController, NativeListener> {

    private NativeListener mListener;
    private Map<String, Object> mExtraParam;

    public NativeProperties(Activity activity, String appId, String posId, Map<String, Object> extraParam) {
        // The container passed to the superclass is always null for native properties.
        super(activity, appId, posId, null);
        mExtraParam = extraParam;
    }

    /**
     * Returns the map given to the constructor; this class never changes it.
     */
    public Map<String, Object> getExtraParam() {
        return mExtraParam;
    }

    @Override
    public void setListener(NativeListener listener) {
        mListener = listener;
    }

    @Override
    public NativeListener getListener() {
        // Events fired before setListener, or after it was set to null, go to the logging
        // fallback.
        return mListener != null ? mListener : EMPTY_LISTENER;
    }

    /**
     * Tagged with this class name; only EMPTY_LISTENER writes to it.
     */
    private static final NGLog LOGGER = NGLog.createNGLog(NativeProperties.class.getName());

    /**
     * A single shared instance for all NativeProperties objects; it logs and holds no per-request
     * state.
     */
    private static final NativeListener EMPTY_LISTENER = new NativeListener() {

        @Override
        public void onAdStatusChanged(NativeAdData item, int statusCode, Map<String, String> description) {
            LOGGER.i("onAdStatusChanged recycle");
        }

        /**
         * 缺省方法
         */
        @Override
        public void onShowAd() {
            LOGGER.i("onShowAd recycle");
        }

        /**
         * 缺省方法
         */
        @Override
        public void onClickAd() {
            LOGGER.i("onClickAd recycle");
        }

        /**
         * 缺省方法
         */
        @Override
        public void onCloseAd() {
            LOGGER.i("onCloseAd recycle");
        }

        /**
         * 缺省方法
         */
        @Override
        public void onErrorAd(int errCode, String errMsg) {
            LOGGER.i("onErrorAd recycle");
        }


        /**
         * 缺省方法
         */
        @Override
        public void onRequestAd() {
            LOGGER.i("onRequestAd recycle");
        }

        /**
         * 缺省方法
         */
        @Override
        public <T1 extends NGAdController> void onReadyAd(T1 ad) {
            LOGGER.i("onReadyAd recycle");
        }
    };
}
