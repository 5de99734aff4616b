/*
 * Base for ad platform plugins that keeps a debug flag and a lazily created set of the ad types a
 * plugin supports, which isSupport queries.
 */
package cn.ralvidor.ejoya.plugin;

import cn.ralvidor.ejoya.router.NGAPropertiesExtra;

import java.util.HashSet;
import java.util.Set;

/**
 *
 * 广告平台抽象类
 *
 */
public abstract class AbstractAdPlugin implements IAdPlugin {

    private boolean mIsDebugMode;
    private Set<NGAPropertiesExtra.AdType> mSupportAdTypes;

    @Override
    public boolean isDebugMode() {
        return mIsDebugMode;
    }

    public void setDebugMode(boolean isDebugMode) {
        this.mIsDebugMode = isDebugMode;
    }

    /**
     * The set is created on the first call, and adding a type twice has no effect.
     */
    protected void addSupportAdType(NGAPropertiesExtra.AdType adType) {
        if (mSupportAdTypes == null) {
            mSupportAdTypes = new HashSet<>();
        }
        mSupportAdTypes.add(adType);
    }

    @Override
    public boolean isSupport(NGAPropertiesExtra.AdType adType) {
        // Returns false for every type until addSupportAdType has been called.
        return mSupportAdTypes != null && mSupportAdTypes.contains(adType);
    }

    /**
     * 检查类是否存在
     */
    protected static boolean checkClass(String clx) {
        // Only ClassNotFoundException maps to false; other loading errors from forName propagate
        // to the caller.
        try {
            Class.forName(clx);
            return true;
        } catch (ClassNotFoundException e) {
            return false;
        }
    }

}
