/*
 * Holds ad request properties built from one parameter map. The constructor reads the app id,
 * position id and ad type from that map and keeps the whole map for later lookups. getListener
 * never returns null, because a shared no-op listener is returned when none is set.
 */
package cn.ralvidor.ejoya.base.properties;

import android.app.Activity;
import android.view.ViewGroup;

import cn.ralvidor.ejoya.properties.NGAProperties;
import cn.ralvidor.ejoya.properties.NGAdController;

import java.util.Map;

public class GeneralProperties extends NGAProperties<GeneralController, GeneralListener> {

    /**
     * 广告类型
     */
    public static final String AD_TYPE = "adType";

    /**
     * app id
     */
    public static final String APP_ID = "appId";

    /**
     * 位置id
     */
    public static final String POSITION_ID = "posId";

    private GeneralListener listener;
    private int mType = 0;
    private Map<String, Object> mExtraParam;

    /**
     * Throws RuntimeException if appId or posId is missing or not a String, or if adType is
     * missing or not an Integer; for example, adType given as the String "1" fails. A null map
     * throws NullPointerException at the first lookup.
     */
    public GeneralProperties(Activity activity, ViewGroup container, Map<String, Object> extraParam) {
        super(activity, "", "", container);
        appId = checkAndGetParam(extraParam, APP_ID, String.class);
        positionId = checkAndGetParam(extraParam, POSITION_ID, String.class);
        // The Integer is unboxed here; the check in checkAndGetParam has already ruled out null.
        mType = checkAndGetParam(extraParam, AD_TYPE, Integer.class);
        mExtraParam = extraParam;
    }

    /**
     * Returns the value only when it is present and an instance of c. Otherwise the exception
     * message names the failing key, such as "param posId is not correct".
     */
    private <T> T checkAndGetParam(Map<String, Object> extraParam, String key, Class<T> c) {
        Object param = extraParam.get(key);
        if (param != null && c.isInstance(param)) {
            return c.cast(param);
        } else {
            throw new RuntimeException("param " + key + " is not correct");
        }
    }

    public int getType() {
        return mType;
    }

    public Map<String, Object> getExtraParam() {
        return mExtraParam;
    }

    @Override
    public void setListener(GeneralListener listener) {
        this.listener = listener;
    }

    @Override
    public GeneralListener getListener() {
        // Callers can dispatch events without null checks, whether or not setListener was called
        // or was given null.
        return listener != null ? listener : EMPTY_LISTENER;
    }

    /**
     * A single stateless instance shared by every GeneralProperties; each of its methods ignores
     * the call.
     */
    private static final GeneralListener EMPTY_LISTENER = new GeneralListener() {
        @Override
        public void onEvent(GeneralAdEvent event) {
        }

        @Override
        public void onRequestAd() {

        }

        @Override
        public <T1 extends NGAdController> void onReadyAd(T1 ad) {

        }

        @Override
        public void onShowAd() {

        }

        @Override
        public void onClickAd() {

        }

        @Override
        public void onCloseAd() {

        }

        @Override
        public void onErrorAd(int errCode, String errMsg) {

        }
    };
}
