package cn.ralvidor.ejoya;

import android.app.Activity;

import cn.ralvidor.ejoya.properties.NGAProperties;

import java.util.Map;

/**
 * Callers obtain this through NGASDKFactory.getNGASDK(). loadAd accepts any NGAProperties subtype.
 * init reports its outcome through InitCallback instead of a return value.
 */
public interface NGASDK {

    String APP_ID = "appId";
    String DEBUG_MODE = "debugMode";
    String AD_CONFIG = "ad_config";
    String AD_CONFIG_ASSETS_PATH = "ad_plugin_config";

    /**
     * 广告SDK初始化
     *
     * @param activity  アプリメイン画面 Activity
     * @param params    Map<String,Object> 参数对象
     * @param callback  广告SDK初期化コールバック
     */
    void init(Activity activity, Map<String, Object> params, InitCallback callback);

    /**
     * 広告情報を取得
     *
     * @param params 广告参数类
     */
    <T extends NGAProperties> void loadAd(T params);

    /**
     * 広告SDK初期化コールバック
     */
    interface InitCallback {
        /**
         * 初期化成功
         */
        void success();

        /**
         * 初期化失敗
         *
         * @param error エラー情報
         */
        void fail(Throwable error);
    }
}
