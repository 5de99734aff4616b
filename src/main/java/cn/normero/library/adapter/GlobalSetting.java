/*
 * Supplies the base library's environment settings for the SDK process and installs crash
 * handling. The constructor stores the Context in the static context field inherited from the
 * superclass. init fixes the process flags and name and then calls initCrashSDK, and uninit resets
 * the same fields. When crash capture is enabled, an uncaught exception reaches the listener,
 * which uploads its stack trace and flushes the log, and the handled listener then calls ForceExit
 * with a crash tip. Build, version and channel values are read from SDKUtil on each call.
 */
package cn.normero.library.adapter;

import android.content.Context;

import cn.ralvidor.ejoya.AdpBundleApp;
import cn.ralvidor.ejoya.config.CrashConfig;
import cn.ralvidor.ejoya.main.R;
import cn.ralvidor.ejoya.stat.access.BizLog;
import cn.ralvidor.ejoya.util.SDKUtil;
import cn.ralvidor.library.crash.CrashSdk;
import cn.ralvidor.library.crash.OnCrashHandledListener;
import cn.ralvidor.library.crash.OnCrashListener;
import cn.normero.library.crash.ForceExit;
import cn.normero.library.setting.EnvSetting;
import cn.normero.library.stat.log.NGLog;

import java.io.ByteArrayOutputStream;
import java.io.PrintStream;
import java.lang.reflect.InvocationTargetException;

/**
 * 基础库的配置实现类
 */
public class GlobalSetting extends EnvSetting {

    private static final NGLog LOGGER = NGLog.createNGLog(GlobalSetting.class.getName());

    /**
     * Kept only through the setter and getter below; init and uninit leave it untouched.
     */
    private String mBundleSoPath;

    public GlobalSetting(Context context) {
        super();
        // Static, so every instance shares it; uninit sets it back to null.
        GlobalSetting.context = context;
    }

    @Override
    public boolean init() {
        // The flags are hard-coded: this setting always reports the main process, never the core
        // or push process.
        isMainProcess = true;
        isCoreProcess = false;
        isPushProcess = false;
        processName = "ngad-sdk";

        //初始化Crash捕获机制
        initCrashSDK(LOGGER);

        return true;
    }

    /**
     * 初始化crash sdk
     */
    public static void initCrashSDK(final NGLog logger) {
        // Static so it can run without an instance; when capture is disabled, the SDK is
        // explicitly unInit-ed rather than left as it was.
        if (CrashConfig.isEnable()) {
            logger.d("init crash catch");
            CrashSdk.getInstance().init();
            CrashSdk.getInstance().addCrashListener(new OnCrashListener() {
                @Override
                public void onUncaughtException(Throwable ex) {

                    // 上报到服务器
                    String stackTrace = getStackTrace(ex);
                    BizLog.getInstance().uploadCrash(stackTrace);
                    // 立即刷新日志
                    BizLog.getInstance().flush();
                }

                public String getStackTrace(Throwable ex) {
                    Throwable cause = ex;
                    // Only one level of InvocationTargetException is unwrapped, and only when it
                    // has a cause; e.g. a reflective call that threw an IllegalStateException
                    // yields that exception's trace instead of the wrapper's.
                    if (ex instanceof InvocationTargetException) {
                        InvocationTargetException ite = (InvocationTargetException) ex;
                        if (ite.getCause() != null) {
                            cause = ite.getCause();
                        }
                    }
                    ByteArrayOutputStream baos = new ByteArrayOutputStream();
                    PrintStream p = new PrintStream(baos);
                    cause.printStackTrace(p);
                    // Bytes become text with the platform default charset.
                    return baos.toString();
                }
            });
            CrashSdk.getInstance().setCrashHandledListener(new OnCrashHandledListener() {
                @Override
                public void onExceptionHandled(Throwable ex) {
                    // Passes the localized crash tip and 4 * 1000 = 4000 to ForceExit.
                    ForceExit.exit(AdpBundleApp.getContext().getString(R.string.tips_crash), 4 * 1000);
                }
            });

        } else {
            logger.d("unInit crash catch");
            CrashSdk.getInstance().unInit();
        }
    }

    @Override
    public void uninit() {
        context = null;
        isMainProcess = true;
        isCoreProcess = false;
        isPushProcess = false;
        processName = null;
    }

    public void setBundleSoPath(String bundleSoPath) {
        mBundleSoPath = bundleSoPath;
    }

    public String getBundleSoPath() {
        return mBundleSoPath;
    }


    @Override
    public String getBuild() {
        return SDKUtil.getBuildId();
    }

    @Override
    public String getVersion() {
        return SDKUtil.getSDKVersion();
    }

    @Override
    public String getChannelId() {
        return SDKUtil.getChannelId(context);
    }

}
