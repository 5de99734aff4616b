/*
 * Abstract base for environment settings, reached through a static singleton that
 * setEnvSettingInstance registers and getInstance returns, throwing NullPointerException if
 * nothing is registered. The common fields are static and protected, so a value a subclass writes
 * is seen through every instance's final getters. getBuild, getVersion and getChannelId can be
 * overridden. Their base versions fill a static cache on first use by asking the registered
 * instance, and reject an empty answer.
 */
package cn.normero.library.setting;

import android.content.Context;
import android.text.TextUtils;

/**
 * 根环境配置项
 */
public abstract class EnvSetting {


    /**
     * Held apart from each subclass's private sInstance, so registering a subclass there does not
     * make this getInstance work.
     */
    private static EnvSetting sInstance;


    protected EnvSetting() {
    }

    /**
     * Never returns null. Callers must register an instance with setEnvSettingInstance first.
     */
    public static EnvSetting getInstance() {
        if (sInstance != null) {
            return sInstance;
        }
        throw new NullPointerException("[EnvSetting] sInstance is null");
    }

    /**
     * Passing null is accepted, and later getInstance calls then throw.
     */
    public static void setEnvSettingInstance(EnvSetting sInstance) {
        EnvSetting.sInstance = sInstance;
    }





    /**
     * 初始化环境
     *
     * @return 返回是否初始化成功
     */
    public abstract boolean init();

    /**
     * 反初始化环境
     */
    public abstract void uninit();


    ///////////////////////// common ////////////////////////////////

    protected static Context context;
    /**
     * Only static state backs this getter, so it holds whatever a subclass last assigned and is
     * null until then.
     */
    public final Context getContext(){
        return context;
    }

    protected static String processName;
    public final String getProcessName(){
        return processName;
    }

    protected static boolean isDebug;
    public final boolean isDebug(){
        return isDebug;
    }

    /**
     * Defaults to true until a subclass writes false.
     */
    protected static boolean isMainProcess = true;
    public final boolean isMainProcess(){
        return isMainProcess;
    }

    protected static boolean isCoreProcess;
    public final boolean isCoreProcess(){
        return isCoreProcess;
    }

    protected static boolean isPushProcess;
    public final boolean isPushProcess(){
        return isPushProcess;
    }

    protected static String build;
    /**
     * Once the cache is non-null, it is returned without asking again. If the registered instance
     * returns null, the cache stays null and the next call asks again. An empty string throws, but
     * it stays cached, so a second call returns "" without throwing.
     */
    public String getBuild() {
        if(build == null){
            build = sInstance.getBuild();
            if(TextUtils.isEmpty(build)){
                throw new NullPointerException("build is empty.");
            }
        }

        return build;
    }


    protected static String version;
    /**
     * Same caching and empty check as getBuild, with its own static field.
     */
    public String getVersion() {
        if(version == null){
            version = sInstance.getVersion();
            if(TextUtils.isEmpty(version)){
                throw new NullPointerException("version is empty.");
            }
        }

        return version;
    }

    protected static String channelId;
    /**
     * Same caching and empty check as getBuild, with its own static field.
     */
    public String getChannelId() {
        if(channelId == null){
            channelId = sInstance.getChannelId();
            if(TextUtils.isEmpty(channelId)){
                throw new NullPointerException("channelId is empty.");
            }
        }

        return channelId;
    }


    ////////////////////////// flex param ////////////////////////////////////
    protected static String key4BizFlexParamChanges;
    /**
     * Static like the common fields, so it is null until a subclass assigns it.
     */
    public final String getKey4BizFlexParamChanges(){
        return key4BizFlexParamChanges;
    }

    protected  static String key4BizFlexParamChangesBundle;
    public final String getKey4BizFlexParamChangesBundle(){
        return key4BizFlexParamChangesBundle;
    }

}
