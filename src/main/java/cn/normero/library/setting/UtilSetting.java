/*
 * Contract for utility settings, registered through its own static holder with setInstance and
 * read back by getInstance, which throws NullPointerException when unset. Implementations provide
 * DNS lookups per host, a file-read cache, unzip and library-load reporting, stored identifiers
 * with getter and setter pairs, and relative-time strings for N hours, minutes, days or months.
 */
package cn.normero.library.setting;

public abstract class UtilSetting extends  EnvSetting {

    /**
     * Private to this class, so it is independent of EnvSetting's own instance and of the sibling
     * settings classes.
     */
    private static UtilSetting sInstance;

    protected UtilSetting() {

    }

    public static UtilSetting getInstance() {
        if (sInstance != null) {
            return sInstance;
        }
        throw new NullPointerException("[UtilSetting] sInstance is null");
    }

    public static void setInstance(UtilSetting instance) {
        sInstance = instance;
    }



    public abstract String getDnsIp(String host);
    public abstract String requestDnsIp(String host);

    /**
     * Takes a cache time with the line to store. How that time is applied is up to the
     * implementation.
     */
    public abstract void setCache4ReadFile(String fileName, String line, int cacheTime);
    public abstract String getCache4ReadFile(String fileName);

    public abstract void statUnzipApkData(String apkName, long startTimeMS, int length, long costTimeMS);

    public abstract String getPerfNgdid();
    public abstract void setPerfNgdid(String ngdid);

    public abstract String getPerfUUID();
    public abstract void setPerfUUID(String uuid);

    public abstract void loadLibraryFailed(Throwable e, String libName);


    public abstract String getString4NHoursAgo(int hours);
    public abstract String getString4NMinutesAgo(int minutes);
    public abstract String getString4NDaysAgo(int days);
    public abstract String getString4NMonthsAgo(int months);
    public abstract String getString4Recently();
    public abstract String getString4Yesterday();
}
