/*
 * A process-wide singleton, created lazily by its holder class, that keeps the application
 * context, plugin manager, app and device status, settings and app id for the rest of the SDK.
 * init fills these fields and uninit clears them, and both are synchronized on the instance. init
 * never changes the lifecycle status; it has to be moved to INITING or RUNNING through
 * setSdkStatus. All fields are volatile, so getters called from other threads see the latest
 * assignment.
 */
package cn.ralvidor.ejoya.router;

import android.annotation.SuppressLint;
import android.app.Application;
import android.content.Context;

import cn.ralvidor.ejoya.plugin.PluginManager;
import cn.ralvidor.ejoya.setting.SDKSetting;
import cn.normero.library.stat.log.NGLog;

public class SdkManager {

    private static final NGLog LOGGER = NGLog.createNGLog(SdkManager.class.getName());

    private SdkManager() {

    }

    public static SdkManager getInstance() {

        return InstanceHolder.INSTANCE;
    }

    /**
     * The game id and debug mode are not touched by init or uninit, so they keep their values
     * across a reinit.
     */
    private volatile int mGameId = 0;
    private volatile Context mContext;
    private volatile PluginManager mPm;
    private volatile AppStatus mAppStatus;
    private volatile DeviceStatus mDeviceStatus;
    private volatile SDKSetting mSetting;
    private volatile String mAppId;
    private volatile boolean mIsDebugMode;
    private volatile SdkStatus mSdkStatus = SdkStatus.UNINIT;

    public SDKSetting getSetting() {

        return mSetting;
    }

    /**
     * Any Throwable returns false. Fields assigned before the failure stay set, e.g. mContext when
     * AppStatus construction throws.
     */
    public synchronized boolean init(Application application, String appId) {
        try {

            mContext = application;
            mPm = PluginManager.getInstance();
            mAppStatus = new AppStatus(appId, mContext);
            mDeviceStatus = new DeviceStatus(mContext);
            mSetting = new SDKSetting();
            mAppId = appId;

        } catch (Throwable e) {

            return false;
        }

        return true;
    }

    /**
     * Resets the status to UNINIT so isUninit is true again; the getters return null until the
     * next init.
     */
    public synchronized void uninit() {


        mContext = null;
        mPm = null;
        mAppStatus = null;
        mDeviceStatus = null;
        mSetting = null;
        mAppId = null;
        mSdkStatus = SdkStatus.UNINIT;
    }

    public Context getAppContext() {

        return mContext;
    }

    public PluginManager getPluginManager() {

        return mPm;
    }

    public AppStatus getAppStatus() {

        return mAppStatus;
    }

    public DeviceStatus getDeviceStatus() {

        return mDeviceStatus;
    }

    public void setAppId(String appId) {

        this.mAppId = appId;
    }

    public String getAppId() {

        return mAppId;
    }

    public void setDebugMode(boolean debugMode) {

        mIsDebugMode = debugMode;
    }

    public boolean isDebugMode() {

        return mIsDebugMode;
    }

    public void setGameId(int gameId) {

        this.mGameId = gameId;
    }

    public int getGameId() {

        return mGameId;
    }

    public void setSdkStatus(SdkStatus sdkStatus) {

        mSdkStatus = sdkStatus;
    }

    public boolean isRunning() {

        return mSdkStatus == SdkStatus.RUNNING;
    }

    public boolean isIniting() {

        return mSdkStatus == SdkStatus.INITING;
    }

    public boolean isUninit() {

        return mSdkStatus == SdkStatus.UNINIT;
    }

    public SdkStatus getSdkStatus() {

        return mSdkStatus;
    }

    /**
     * The JVM initializes this class on the first getInstance call, which builds one instance
     * lazily without explicit locking.
     */
    private static final class InstanceHolder {

        @SuppressLint("StaticFieldLeak")
        private static final SdkManager INSTANCE = new SdkManager();
    }

    public enum SdkStatus {

        UNINIT,
        INITING,
        RUNNING
    }
}
