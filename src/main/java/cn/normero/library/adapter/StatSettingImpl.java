/*
 * Adapts the statistics-module settings for this app. init reads a log configuration file and
 * passes it to NGLog. Entries from that configuration then switch InfoCollector logging and
 * PluginManager debug mode, and in SDK debug mode they override the server host and flavor in
 * Constants.CONFIG. Network queries go through APNUtil with the inherited context. Most other
 * overrides return fixed values or do nothing, and many are final, so subclasses cannot change
 * them.
 */
package cn.normero.library.adapter;

import android.text.TextUtils;
import android.util.Log;

import cn.ralvidor.ejoya.plugin.PluginManager;
import cn.ralvidor.ejoya.router.SdkManager;
import cn.ralvidor.ejoya.setting.Constants;
import cn.normero.library.setting.StatSetting;
import cn.normero.library.stat.log.NGLog;
import cn.normero.library.util.APNUtil;

import com.ralvidor.risk.collect.InfoCollector;

import java.util.Map;

/**
 * 统计模块依赖的配置类的实现，具体说明参照 {@link StatSetting}
 */
public class StatSettingImpl extends StatSetting {
    
    public static final String TRUE = "true";
    public static final String FALSE = "false";
    
    @Override
    public boolean init() {
        NGLog.setTAG("AdpLogger");
        // The app-private files directory is tried first; the external-storage path below is read
        // only when that first read returns false.
        String fileName = context.getFilesDir() + "/NGLog.conf";
        boolean fromFile = LogConfigFileReader.initFromFile(fileName);
        if (!fromFile) {
            fileName = "/sdcard/NGLog.conf";
            fromFile = LogConfigFileReader.initFromFile(fileName);
            Log.i("StatSettingImpl", "读取/sdcard/NGLog.conf,结果为: " + fromFile);
        }
        
        // When neither file could be read, the NGLog config and both debug switches below are left
        // as they were, but the debug-mode overrides after this block still run.
        if (fromFile) {
            Map<String, String> logDicDecode = LogConfigFileReader.getDecodeConfig();
            logDicDecode.put("", "TRACE");
            NGLog.loadConfig(logDicDecode);
            
            // InfoCollector
            final String levelInfoColl = NGLog.getLogLevel("InfoCollector");
            // NGLog.getLogLevel serves as a plain key lookup here. A value of exactly "true" or
            // "false" (case-sensitive) sets InfoCollector logging directly, so "false" disables it
            // even in a debug build. Any other value, including null, falls back to the SDK debug
            // flag.
            if (TRUE.equals(levelInfoColl) || FALSE.equals(levelInfoColl)) {
                boolean enable = Boolean.valueOf(levelInfoColl);
                InfoCollector.getInstance().setLogEnable(enable);

            } else {
                boolean enable = SdkManager.getInstance().isDebugMode();
                InfoCollector.getInstance().setLogEnable(enable);
            }

            // ThirdSdk
            final String levelThirdSdk = NGLog.getLogLevel("ThirdSdk");
            // Same rule as the InfoCollector block, applied to PluginManager's debug mode and
            // keyed by "ThirdSdk".
            if (TRUE.equals(levelThirdSdk) || FALSE.equals(levelThirdSdk)) {
                boolean enable = Boolean.valueOf(levelThirdSdk);
                Log.i("StatSettingImpl", "" + levelThirdSdk);
                PluginManager.getInstance().setIsDebugMode(enable);

            } else {
                boolean enable = SdkManager.getInstance().isDebugMode();
                Log.i("StatSettingImpl", "sdkManager debug: " + levelThirdSdk);
                PluginManager.getInstance().setIsDebugMode(enable);
            }

        }

        if (SdkManager.getInstance().isDebugMode()) {
            String serverHost = NGLog.getLogLevel("ServerHttpUrl");
            if (!TextUtils.isEmpty(serverHost) && serverHost.startsWith("http")) {
                Constants.CONFIG.sServerHost = serverHost;
            }

            String flavor = NGLog.getLogLevel("sdkFlavor");
            if (!TextUtils.isEmpty(flavor)) {
                Constants.CONFIG.sSdkFlavor = flavor;
            }
        }

        // Always reports success, even when no config file was found.
        return true;
    }

    @Override
    public void uninit() {

    }

    @Override
    public String getNetworkState() {
        return APNUtil.getNetworkType(context).getName();
    }

    @Override
    public boolean isWifiNetwork() {
        // Any network type other than WIFI, including no network, yields false.
        return APNUtil.getNetworkType(context) == APNUtil.NetworkState.WIFI;
    }

    @Override
    public final void setDeviceHeapInfo(String deviceHeapInfo) {

    }

    @Override
    public final String getDeviceHeapInfo() {
        return "";
    }
    
    @Override
    public final boolean getNGImageLoaderStat(Map<String, String> params) {
        return false;
    }
    
    @Override
    public final String getKey4BehaviorStatLogs() {
        return "";
    }

    @Override
    public final String getServerHttpUrl() {
        return null;
    }

    @Override
    public final String getServerHttpUrl2() {
        return null;
    }

    @Override
    public final String getServerHttpsUrl() {
        return null;
    }

    @Override
    public final int getUcid() {
        return -1;
    }

    @Override
    public final int getStatServiceInterval() {
        // Written as seconds times 1000: 30 000 here, and 120 000 in the long variant below.
        return 30 * 1000;
    }

    @Override
    public final int getStatServiceIntervalLong() {
        return 120 * 1000;
    }

    @Override
    public final long getStatServiceLastTime() {
        // Always 0, and the setter below discards its argument, so no last-run time is ever kept.
        return 0;
    }

    @Override
    public final void setStatServiceLastTime(long lastTime) {

    }

    
    @Override
    public final void setUninstallFlag(String flag) {
    
    }
    
    @Override
    public final String getAppName() {
        return null;
    }
    
    @Override
    public final String getAppFlag() {
        return null;
    }
    
    @Override
    public final String getKey4BizEnableDebugging() {
        return "";
    }
    
    @Override
    public final String getKey4BizEnableDebuggingBundle() {
        return "";
    }
    
    @Override
    public String getWaContent() {
        return "";
    }
    
    @Override
    public String getPushServiceName() {
        return null;
    }
    
    @Override
    public final String getWaLogId() {
        return null;
    }
    
    @Override
    public boolean isWaHttps() {
        return true;
    }
    
    @Override
    public final String getUninstallFlag() {
        return null;
    }
    
    @Override
    public String getUninstallStatUrl() {
        return null;
    }
    
    @Override
    public void setHtmlResourceFullDir(String fullDir) {

    }
    
    @Override
    public boolean isUseWSG() {
        return false;
    }
}
