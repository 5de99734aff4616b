/*
 * Contract for security settings: a subclass registers itself with setInstance, and getInstance
 * returns it or throws NullPointerException when none was set. Implementations supply a wireless
 * guard flag and its key.
 */
package cn.normero.library.setting;

public abstract class SecuritySetting extends  EnvSetting {

    /**
     * Separate from EnvSetting's holder, so each registry must be filled on its own.
     */
    private static SecuritySetting sInstance;

    protected SecuritySetting() {
    }

    public static SecuritySetting getInstance() {
        if (sInstance != null) {
            return sInstance;
        }
        throw new NullPointerException("[SecuritySetting] sInstance is null");
    }

    public static void setInstance(SecuritySetting instance) {
        sInstance = instance;
    }

    public abstract boolean getDynamicConfigWirelessGuard();
    public abstract String getKey4WirelessGuard();
}
