/*
 * Holds splash-ad timing values and the set of network types allowed for splash ads, parsed from
 * "splashAdConfig". Static getters fetch the parsed instance from SystemConfig. canRequestSplashAd
 * matches the current network state's name against that set, and Wi-Fi is always allowed.
 */
package cn.ralvidor.ejoya.config;

import android.content.Context;

import cn.normero.library.config.IConfigParser;
import cn.normero.library.config.SystemConfig;
import cn.normero.library.setting.EnvSetting;
import cn.normero.library.util.APNUtil;

import java.util.HashSet;

import org.json.JSONArray;
import org.json.JSONObject;

/** 开屏广告配置
 */
public class SplashAdConfig implements IConfigParser<SplashAdConfig> {
    /**
     * Both defaults stay in place when the JSON lacks "limitTime" or "exposureTime".
     */
    public long limitTime  = 3000L;
    public long exposureTime = 5000L;

    /**
     * Names compared against APNUtil.NetworkState#getName() in canRequestSplashAd.
     */
    public HashSet<String> net = new HashSet<String>();

    @Override
    public SplashAdConfig parse(Object configJSON) {
        if (configJSON instanceof JSONObject) {
            JSONObject jsonObj = (JSONObject) configJSON;
            this.limitTime = jsonObj.optLong("limitTime", this.limitTime);
            this.exposureTime = jsonObj.optLong("exposureTime", this.exposureTime);
            JSONArray m = jsonObj.optJSONArray("net");
            if (m!=null) {
                for (int i = 0; i < m.length(); i++) {
                    // Names are added to the existing set, so parsing again adds to the earlier
                    // names.
                    net.add(m.optString(i));
                }
            }

        }
        return this;
    }

    public static SplashAdConfig getConfig() {
        return SystemConfig.instance().get("splashAdConfig", SplashAdConfig.class);
    }

    static long getLimitTime() {
        SplashAdConfig config = SystemConfig.instance().get("splashAdConfig", SplashAdConfig.class);
        return config.limitTime;
    }

    /**
     * 获取开屏广告的曝光时长
     * @return 开屏广告的曝光时长，单位 ms
     */
    static long getExposureTime() {
        return SystemConfig.instance().get("splashAdConfig", SplashAdConfig.class).exposureTime;
    }

    /**
     * 判断当前环境是否可以启动闪屏广告
     *
     * @return true 允许请求闪屏广告，false 不允许请求闪屏广告
     */
    public static boolean canRequestSplashAd() {
        SplashAdConfig config = SystemConfig.instance().get("splashAdConfig", SplashAdConfig.class);
        // The Wi-Fi name is put into the shared config's set, so Wi-Fi always passes. Because this
        // is a set, repeated calls add no duplicates.
        config.net.add(APNUtil.NetworkState.WIFI.getName());
        Context context = EnvSetting.getInstance().getContext();
        APNUtil.NetworkState state = APNUtil.getNetworkType(context);
        String name = state.getName();
        // If the JSON had no "net" array, only the Wi-Fi state matches.
        return config.net.contains(name);
    }
}
