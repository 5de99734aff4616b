/*
 * Reports facts about the host app and the device it runs on. It reads them from the Context given
 * to the constructor and its PackageManager, and reads the http.agent system property for the
 * platform checks. Each getter catches its failures and returns an empty string, null or a fixed
 * default instead of throwing. Version code and version name are loaded together by one private
 * helper and kept in fields, so the first successful load serves later calls of both getters. The
 * other getters query the system on every call.
 */
package cn.ralvidor.ejoya.router;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Build;
import android.text.TextUtils;

import java.util.List;

import cn.normero.library.stat.log.NGLog;

/**
 * 获取app的相关信息
 */
public class AppStatus {
    //App的id
    private String AppID;
    private Context context;
    private static final NGLog LOGGER = NGLog.createNGLog(AppStatus.class.getName());

    /**
     * Stores both arguments without checks; every package lookup below goes through this context.
     */
    public AppStatus(String AppID,Context context) {

        this.AppID = AppID;
        this.context= context;
    }

    public String getAppID() {
        return AppID;
    }

    /**
     * 获取App包名
     *
     * @return App包名
     */
    public String getAPPName() {
        // An empty string on failure is what getAPPVersion and getFirstInstallTime test for before
        // they query the PackageManager.
        try {
            return context.getPackageName();
        } catch (Exception e) {
            LOGGER.e(e);
        }
        return "";
    }
    /**
     * 获取App名称
     *
     * @return App名称
     */
    public String getApplicationName(){
        PackageManager packageManager = null;
        ApplicationInfo applicationInfo = null;
        try {
            packageManager = context.getPackageManager();
            // Only NameNotFoundException is caught here, for example when getAPPName fell back to
            // an empty string; that case returns null rather than a label.
            applicationInfo = packageManager.getApplicationInfo(getAPPName(), 0);
        } catch (PackageManager.NameNotFoundException e) {
            applicationInfo = null;
        }
        if (applicationInfo == null) {
            return null;
        }
        String applicationName =
                packageManager.getApplicationLabel(applicationInfo).toString();
        return applicationName;
    }
    /**
     * 获取App版本号
     *
     * @return App版本
     */
    public String getAPPVersion() {
        String packageName = getAPPName();
        if (!TextUtils.isEmpty(packageName)) {
            try {
                // Returns versionName of this package; it is null when the package name is empty
                // or when the lookup throws, since the exception is dropped.
                return context.getPackageManager().getPackageInfo(packageName, 0).versionName;
            } catch (Exception e) {
            }
        }
        return null;
    }

    public String getAppList() {
        StringBuilder appList = new StringBuilder();
        PackageManager packageManager = context.getPackageManager();
        // The loop reads only the label, package name, version code, version name and first
        // install time from each PackageInfo.
        List<PackageInfo> packInfos = packageManager.getInstalledPackages(PackageManager.GET_META_DATA);
        for (int i = 0; i < packInfos.size(); i++) {
            PackageInfo packInfo = packInfos.get(i);
            AppInfo tempAppInfo = new AppInfo();
            tempAppInfo.appName = packInfo.applicationInfo.loadLabel(context.getPackageManager()).toString();
            tempAppInfo.packageName = packInfo.packageName;
            tempAppInfo.versionCode = String.valueOf(packInfo.versionCode);
            tempAppInfo.versionName = packInfo.versionName;
            tempAppInfo.firstInstallTime = String.valueOf(packInfo.firstInstallTime);
            // Only packages without the system flag are written out. Each becomes
            // label_package_versionCode_versionName_firstInstallTime followed by a bar, e.g.
            // Foo_com.foo_12_1.2_<millis>|.
            if ((packInfo.applicationInfo.flags & ApplicationInfo.FLAG_SYSTEM) == 0) {
                appList.append(tempAppInfo.appName).append("_").append(tempAppInfo.packageName).append("_").append(tempAppInfo.versionCode)
                        .append("_").append(tempAppInfo.versionName).append("_").append(tempAppInfo.firstInstallTime).append("|");
            }
        }

        if (appList.length() > 0) {
            // Drops the trailing bar, so the bar only separates entries. When no package passed
            // the filter, the method returns null, not an empty string.
            return appList.toString().substring(0, appList.length() - 1);
        }
        return null;
    }

    /**
     * Scratch holder filled once per package in getAppList. Its fields default to empty strings;
     * versionCode and firstInstallTime hold decimal text.
     */
    public class AppInfo {
        public String appName = "";
        public String packageName = "";
        public String versionCode = "";
        public String versionName = "";
        public String firstInstallTime = "";
    }

    /**
     * 获取平台 (Android/YunOS)
     *
     * @return 平台
     */
    public String getPlatform() {
        try {
            String agent = System.getProperty("http.agent");
            // A null http.agent makes contains throw, and the catch then falls through to the
            // Android default as well.
            if (agent.contains("YunOS")) {
                return "YunOS";
            } else {
                return "Android";
            }
        } catch (Exception e) {
            LOGGER.e(e);
        }
        return "Android";
    }

    /**
     * 获取平台版本
     *
     * @return 平台版本
     */
    public String getPlatformVersion() {
        try {
            String agent = System.getProperty("http.agent");
            if (agent.contains("YunOS")) {
                // Takes the three characters that begin one position after the word YunOS, so an
                // agent holding YunOS/3.1.0 gives 3.1. A string too short for that throws, and the
                // method then returns an empty string.
                return agent.substring(agent.indexOf("YunOS") + 6, agent.indexOf("YunOS") + 9);
            } else {
                return Build.VERSION.RELEASE;
            }
        } catch (Exception e) {
            LOGGER.e(e);
        }
        return "";
    }

    /**
     * App安装时间
     *
     * @return App安装时间
     */
    public String getFirstInstallTime() {
        String packageName = getAPPName();
        if (!TextUtils.isEmpty(packageName)) {
            try {
                // firstInstallTime is in epoch milliseconds and is returned as decimal text; the
                // result is null when the name is empty or the lookup fails.
                return String.valueOf(context.getPackageManager().getPackageInfo(packageName, 0).firstInstallTime);
            } catch (Exception e) {
            }
        }
        return null;
    }

    /**
     * Cache filled by initAppVersionInfo. The fields stay null until a lookup succeeds, so a
     * failed lookup is retried on the next getter call.
     */
    private String versionCode;
    private String versionName;

    /**
     * 初始化APP版本信息，包括versionCode和versionName
     */
    private void initAppVersionInfo() {
        try {
            String packageName = getAPPName();
            // Each field comes from its own getPackageInfo call. Any Throwable leaves the fields
            // as they were, so versionCode can be set while versionName is still missing.
            versionCode = String.valueOf(context.getPackageManager().getPackageInfo(packageName, 0).versionCode);
            versionName = context.getPackageManager().getPackageInfo(packageName, 0).versionName;
        } catch (Throwable e) {
        }
    }

    /**
     * 获取APP的版本号
     *
     * @return APP的版本号
     */
    public String getAPPVersionCode() {
        // An empty value means not loaded yet. Loading also fills versionName, so a later
        // getAppVersionName call is served from the cache.
        if (!TextUtils.isEmpty(versionCode)) {
            return versionCode;
        }
        initAppVersionInfo();
        return versionCode;
    }

    /**
     * 获取APP版本名称
     *
     * @return APP版本名称
     */
    public String getAppVersionName() {
        if (!TextUtils.isEmpty(versionName)) {
            return versionName;
        }
        initAppVersionInfo();
        return versionName;
    }

    public String getAppTplVersion() {
        return "templateVer";
    }
}
