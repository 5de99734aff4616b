/*
 * Thread settings holder with no abstract members of its own: setInstance registers an
 * implementation, and getInstance returns it or throws NullPointerException when unset.
 */
package cn.normero.library.setting;

public abstract class ThreadSetting extends  EnvSetting {

    private static ThreadSetting sInstance;

    protected ThreadSetting() {
    }

    public static ThreadSetting getInstance() {
        if (sInstance != null) {
            return sInstance;
        }
        throw new NullPointerException("[ThreadSetting] sInstance is null");
    }

    public static void setInstance(ThreadSetting instance) {
        sInstance = instance;
    }



}
