/*
 * Supplies the utility module's settings. Almost every override returns a fixed value or ignores
 * its input, so file caching, relative-time strings other than the fixed "刚刚", perf IDs and DNS
 * lookups are inert. The one working path is loadLibraryFailed, which retries loading a native
 * library from another location after the normal load failed.
 */
package cn.normero.library.adapter;

import cn.normero.library.setting.UtilSetting;
import cn.normero.library.stat.log.NGLog;
import cn.normero.library.util.SoLoadFailedUtil;

import java.io.File;

/**
 * Util模块依赖的配置类的实现，具体说明参照 {@link UtilSetting}
 */
public class UtilSettingImpl extends UtilSetting {

    private static final NGLog LOGGER = NGLog.createNGLog(UtilSettingImpl.class.getName());

    @Override
    public boolean init() {
        return false;
    }

    @Override
    public void uninit() {

    }

    @Override
    public String getCache4ReadFile(String fileName) {
        return "";
    }

    @Override
    public void setCache4ReadFile(String fileName, String line, int cacheTime) {

    }

    @Override
    public String getString4Recently() {
        return "刚刚";
    }

    @Override
    public String getString4Yesterday() {
        return "";
    }

    @Override
    public String getString4NDaysAgo(int days) {
        return "";
    }

    @Override
    public String getString4NMinutesAgo(int minutes) {
        return "";
    }

    @Override
    public String getString4NHoursAgo(int hours) {
        return "";
    }

    @Override
    public String getString4NMonthsAgo(int months) {
        return "";
    }

    @Override
    public String getPerfUUID() {
        return "";
    }

    @Override
    public void setPerfUUID(String uuid) {

    }

    @Override
    public String getPerfNgdid() {
        return "";
    }

    @Override
    public void setPerfNgdid(String ngdid) {

    }

    @Override
    public void loadLibraryFailed(Throwable throwable, String libName) {
        LOGGER.w(throwable);
        // Any failure in this recovery, including the final System.load throwing, is caught and
        // logged, so nothing is rethrown to the caller.
        try {
            final String abi = "armeabi";
            // ng_util is loaded from the bundle's armeabi directory taken from GlobalSetting.
            // Every other library is looked up under <dataDir>/lib1/lib/armeabi/; for example,
            // libName "foo" gives .../lib1/lib/armeabi/libfoo.so.
            if ("ng_util".equals(libName)) {
                String file = ((GlobalSetting) GlobalSetting.getInstance()).getBundleSoPath() + "/armeabi" + "/libng_util.so";
                System.load(file);
                return;
            } else {
                String libDir = String.format("%s/lib1/lib/%s/", context.getApplicationInfo().dataDir, abi);

                File file = new File(String.format("%s/lib%s.so", libDir, libName));
                if (file.exists() && file.isFile()) {
                    System.load(file.getAbsolutePath());
                } else {
                    // When the file is absent, the APK is unpacked into libDir first. System.load
                    // is attempted whatever the unzip result, and a still-missing file throws into
                    // the catch below.
                    boolean result = SoLoadFailedUtil.unzipApkForGetSo(context, abi, libDir);
                    LOGGER.e("SoLoadFailedUtil.unzipApkForGetSo result=" + result);
                    System.load(file.getAbsolutePath());
                }
            }
            // Reached only for libraries other than ng_util, since that branch returns early.
            LOGGER.e("Fix loadLibraryFailed success.");
        } catch (Throwable t) {
            LOGGER.e(t);
        }
    }

    @Override
    public void statUnzipApkData(String abi, long apkSize, int isSuccess, long time) {

    }

    @Override
    public String getDnsIp(String host) {
        return null;
    }

    @Override
    public String requestDnsIp(String host) {
        return null;
    }
}
