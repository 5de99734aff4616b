/*
 * Contract for statistics settings, registered through its own static holder with setInstance and
 * read back by getInstance, which throws NullPointerException when unset. Implementations supply
 * server addresses, service intervals, the last service time, network and app state, uninstall
 * flags and keys for stat-related config. Because it extends EnvSetting, an implementation also
 * inherits the shared static environment fields and must implement init and uninit.
 */
package cn.normero.library.setting;

import java.util.Map;

public abstract class StatSetting extends  EnvSetting {

    /**
     * Private to this class, so registering here fills neither EnvSetting's holder nor the other
     * settings classes' holders.
     */
    private static StatSetting sInstance;

    protected StatSetting() {
    }

    public static StatSetting getInstance() {
        if (sInstance != null) {
            return sInstance;
        }
        throw new NullPointerException("[StatSetting] sInstance is null");
    }

    public static void setInstance(StatSetting instance) {
        sInstance = instance;
    }

    public abstract String getServerHttpsUrl();
    public abstract String getServerHttpUrl2();
    public abstract String getServerHttpUrl();
    public abstract String getPushServiceName();
    public abstract int getStatServiceInterval();
    public abstract int getStatServiceIntervalLong();
    public abstract boolean isWifiNetwork();
    /**
     * Paired with setStatServiceLastTime. The implementation decides where the value is stored.
     */
    public abstract long getStatServiceLastTime();
    public abstract void setStatServiceLastTime(long lastTime);
    public abstract int getUcid();
    public abstract String getWaContent();
    public abstract boolean isWaHttps();
    public abstract String getWaLogId();
    public abstract void setHtmlResourceFullDir(String fullDir);
    public abstract String getDeviceHeapInfo();
    public abstract  void setDeviceHeapInfo(String deviceHeapInfo);

    public abstract boolean isUseWSG();
    public abstract String getUninstallFlag();
    public abstract void setUninstallFlag(String strFlag);
    public abstract String getAppFlag();
    public abstract String getAppName();
    public abstract String getNetworkState();
    public abstract String getUninstallStatUrl();


    public abstract String getKey4BehaviorStatLogs();
    public abstract String getKey4BizEnableDebugging();
    public abstract String getKey4BizEnableDebuggingBundle();


    /**
     * The caller passes a string map as params, and the boolean result comes from the
     * implementation.
     */
    public abstract boolean getNGImageLoaderStat(Map<String, String> params);

}
