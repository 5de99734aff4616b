/*
 * Queries and launches apps through the shared application context: install checks with optional
 * version comparison, intent resolution, the system installer, launching another app or this one,
 * the launch mode of an entry activity, and the foreground check. It also reads this app's name
 * and install time. isFirstStartAfterOverWrite and saveUpLastTime share one preference key and
 * form a pair: detect an update without a version change, then record the current time so the next
 * start no longer reports it.
 */
package cn.ralvidor.gamesdk.utils.pkg;

import android.annotation.SuppressLint;
import android.app.ActivityManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.os.Build;
import android.widget.Toast;

import cn.ralvidor.gamesdk.utils.base.AppContextHelper;
import cn.ralvidor.gamesdk.utils.base.Check;
import cn.ralvidor.gamesdk.utils.collection.CollectionUtil;
import cn.ralvidor.gamesdk.utils.log.UCLog;
import cn.ralvidor.gamesdk.utils.settings.Prefs;
import cn.ralvidor.gamesdk.utils.text.StringUtil;

import java.io.File;
import java.util.Calendar;
import java.util.List;

public class AppUtil {
    private static final String CLASS_NAME = "AppUtil";

    /**
     * 获取应用简要信息。
     * <p>
     * 参数可以任意包名，包括没有安装的。
     * </p>
     *
     * @param pkgName 包名
     * @return 简要信息
     */
    public static PackageInfo getPackageInfo(String pkgName) {
        return AppContextHelper.packageInfo(pkgName);
    }


    /**
     * 一个应用是否已安装。
     *
     * @param pkgName 包名
     * @return 是否已安装
     */
    public static boolean isInstalled(String pkgName) {
        // An empty or null name returns false without asking PackageManager.
        if (StringUtil.isEmpty(pkgName)) {
            return false;
        }
        try {
            PackageManager packageManager = AppContextHelper.packageManager();
            PackageInfo info = packageManager.getPackageInfo(pkgName, 0);
            return info != null;
        } catch (PackageManager.NameNotFoundException e) {
            return false;
        }
    }


    /**
     * 一个应用是否已安装，并且比较版本
     *
     * @param pkgName 包名
     * @return 是否已安装
     */
    public static boolean isInstalled(String pkgName, String newVer) {
        if (StringUtil.isEmpty(pkgName)) {
            return false;
        }
        try {
            PackageManager packageManager = AppContextHelper.packageManager();
            PackageInfo info = packageManager.getPackageInfo(pkgName, 0);
            if (info != null) {
                String curVer = info.versionName;
                // True only if the installed versionName compares at or above newVer according to
                // StringUtil.versionCompare; an installed but older app gives false, the same as
                // an app that is not installed.
                if (StringUtil.versionCompare(curVer, newVer) >= 0) {
                    return true;
                }
            }
        } catch (PackageManager.NameNotFoundException e) {
            return false;
        }
        return false;
    }

    /**
     * 应用是否支持intent
     *
     * @param intent
     * @return
     */
    public static boolean supportLaunchIntent(Intent intent) {
        if (intent == null) {
            return false;
        }
        try {
            // MATCH_DEFAULT_ONLY limits matches to activities in the DEFAULT category, which is
            // what startActivity resolves against; any exception is treated as not supported.
            List<ResolveInfo> list = AppContextHelper.packageManager().queryIntentActivities(intent, PackageManager.MATCH_DEFAULT_ONLY);
            return !CollectionUtil.isEmpty(list);
        } catch (Exception e) {
        }
        return false;
    }

    /**
     * 启动系统安装器来安装一个APK。
     *
     * @param pkgFile 安装包的文件名。
     */
    public static void install(String pkgFile) {
        int targetSdkVersion = AppContextHelper.appContext().getApplicationInfo().targetSdkVersion;
        // The chooser is used only when both the device and this app's targetSdkVersion are 24 or
        // higher; otherwise the install intent is started directly.
        if (Build.VERSION.SDK_INT >= 24 && targetSdkVersion >= 24) {
            AppContextHelper.startActivity(Intent.createChooser(IntentUtil.installAppIntent(pkgFile),"安装九游App"));
        }else{
            AppContextHelper.startActivity(IntentUtil.installAppIntent(pkgFile));
        }
    }

    public static void launchApp(String pkgName) {
        Intent intent = IntentUtil.launchAppIntent(pkgName);
        // A null intent means IntentUtil found no way to launch the package, so the user gets a
        // toast instead of a crash.
        if (intent == null) {
            Toast.makeText(AppContextHelper.appContext(), "无法启动应用！", Toast.LENGTH_LONG).show();
        } else {
            AppContextHelper.startActivity(intent);
        }
    }

    /**
     * 一个应用的入口Activity的启动模式。
     *
     * @param pkgName 应用的包名。
     * @return 启动模式。取值可能为：
     * {@link android.content.pm.ActivityInfo#LAUNCH_MULTIPLE},
     * {@link ActivityInfo#LAUNCH_SINGLE_TOP},
     * {@link ActivityInfo#LAUNCH_SINGLE_TASK},
     * {@link ActivityInfo#LAUNCH_SINGLE_INSTANCE}。
     */
    public static int mainActivityLaunchMode(String pkgName) {
        try {
            PackageManager pm = AppContextHelper.packageManager();
            Intent intent = pm.getLaunchIntentForPackage(pkgName);
            // When the package has no launch intent, intent is null and getComponent() throws; the
            // Throwable catch turns that into -1, which matches none of the LAUNCH_* constants.
            ActivityInfo info = pm.getActivityInfo(intent.getComponent(), PackageManager.GET_META_DATA);
            return info.launchMode;
        } catch (Throwable e) {
            e.printStackTrace();
        }
        return -1;
    }

    /**
     * 一个应用的入口Activity是否为SingleTask模式。
     *
     * @param pkgName 应用的包名。
     * @return 是否是SingleTask模式。
     */
    public static boolean isMainActivitySingleTask(String pkgName) {
        return mainActivityLaunchMode(pkgName) == ActivityInfo.LAUNCH_SINGLE_TASK;
    }

    /**
     * Launch myself
     */
    public static void launchMySelf() {
        PackageManager packageManager = AppContextHelper.packageManager();

        Intent intent1 = new Intent(Intent.ACTION_MAIN, null);
        intent1.addCategory(Intent.CATEGORY_LAUNCHER);
        intent1.setPackage(AppContextHelper.packageName());
        // Resolves this package's own MAIN/LAUNCHER activities and uses the first one returned; if
        // none resolve, nothing is started.
        List<ResolveInfo> activities = packageManager.queryIntentActivities(intent1, 0);
        ResolveInfo mainActivity = CollectionUtil.isEmpty(activities) ? null : activities.get(0);
        if (mainActivity != null) {
            String packageName = mainActivity.activityInfo.packageName;
            String className = mainActivity.activityInfo.name;

            Intent intent = new Intent(Intent.ACTION_MAIN);
            intent.addCategory(Intent.CATEGORY_LAUNCHER);
            // NEW_TASK is needed because the activity is started from the application rather than
            // from an Activity; SINGLE_TOP reuses the activity if it is already on top.
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_SINGLE_TOP);
            ComponentName cn = new ComponentName(packageName, className);
            intent.setComponent(cn);
            AppContextHelper.startActivity(AppContextHelper.application(), intent);
        }
    }

    /**
     * 应用是否在前台。
     *
     * @return 在前台返回true，在后台返回false。
     */
    @Deprecated
    public static boolean inForeground() {
        try {
            List<ActivityManager.RunningTaskInfo> tasks = AppContextHelper.activityManager().getRunningTasks(1);
            if (!CollectionUtil.isEmpty(tasks)) {
                ActivityManager.RunningTaskInfo task = tasks.get(0);
                if (task != null) {
                    ComponentName topActivity = task.topActivity;
                    Check.d(topActivity != null);
                    if (topActivity == null) return false;
                    return AppContextHelper.packageName().equals(topActivity.getPackageName());
                }
            }
        } catch (Throwable e) {
            e.printStackTrace();
        }
        // Any failure, or an empty task list, defaults to true, so the result is false only when a
        // top activity is known and belongs to another package or is null.
        return true;
    }

    public static ApplicationInfo getCurApplicationInfo() {
        String pkgName = AppContextHelper.appContext().getPackageName();
        return getApplicationInfo(pkgName);
    }


    public static ApplicationInfo getApplicationInfo(String pkgName) {
        Context context = AppContextHelper.appContext();
        try {
            PackageManager pm = context.getPackageManager();
            // Returns null when the package is not found; GET_META_DATA fills in the metaData
            // bundle.
            ApplicationInfo ai = pm.getApplicationInfo(pkgName, PackageManager.GET_UNINSTALLED_PACKAGES | PackageManager.GET_META_DATA);
            return ai;
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        return null;
    }

    public static PackageInfo getInstalledPkgInfo(String packageName) {
        PackageManager pkgMgr = AppContextHelper.appContext().getPackageManager();
        PackageInfo packageInfo = null;
        try {
            packageInfo = pkgMgr.getPackageInfo(packageName, PackageManager.GET_UNINSTALLED_PACKAGES);
        } catch (PackageManager.NameNotFoundException e) {
            UCLog.debug(CLASS_NAME, "getInstalledPkgInfo", "应用未安装:" + packageName);
        }
        return packageInfo;
    }

    public static String getInstalledAppVerName(String packageName) {
        PackageInfo packageInfo = getInstalledPkgInfo(packageName);
        if (packageInfo != null) {
            return packageInfo.versionName;
        } else {
            return null;
        }
    }

    public static int getInstalledAppVerCode(String packageName) {
        PackageInfo packageInfo = getInstalledPkgInfo(packageName);
        if (packageInfo != null) {
            return packageInfo.versionCode;
        } else {
            return -1;
        }
    }


    /**
     * 获取本APK安装时间
     *
     * @return
     */
    @SuppressLint("NewApi")
    public static long getInstallTime() {
        long time = -1;
        Context context = AppContextHelper.appContext();
        PackageManager packageManager = context.getPackageManager();
        try {
            // From API 9 the first install time comes from PackageInfo; older devices fall back to
            // the APK file's last-modified time. Both values are epoch milliseconds, and the
            // result is -1 if the package lookup fails.
            if (android.os.Build.VERSION.SDK_INT >= Build.VERSION_CODES.GINGERBREAD) {
                time = packageManager.getPackageInfo(context.getPackageName(), 0).firstInstallTime;
            } else {
                String sourceDir = packageManager.getApplicationInfo(context.getPackageName(), 0).sourceDir;
                File file = new File(sourceDir);
                time = file.lastModified();
            }
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        return time;
    }

    /**
     * 获取应用名称
     *
     * @return
     */
    public static String getApplicationName() {
        String appName = "";
        try {
            PackageManager packageManager = AppContextHelper.packageManager();
            // Any failure leaves the name as "".
            ApplicationInfo applicationInfo = packageManager.getApplicationInfo(AppContextHelper.packageName(), 0);
            CharSequence charSequence = packageManager.getApplicationLabel(applicationInfo);
            if (charSequence != null) {
                appName = charSequence.toString();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return appName;
    }

    /**
     * Preference key that stores, in epoch milliseconds, the time this app last recorded having
     * handled an update.
     */
    private static final String UP_LAST_TIME = "last_update_time";

    /**
     * 是否是不发版本的覆盖安装初次首次启动
     *
     * @return
     */
    public static boolean isFirstStartAfterOverWrite() {
        try {
            PackageInfo packageInfo = PackageUtil.getGamePackageInfo();
            if (packageInfo == null) {
                return false;
            }
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.GINGERBREAD) {
                // The current lastUpdateTime is passed as the fallback value, so whenever that
                // fallback is what comes back, the comparison below is false and nothing is
                // reported.
                long lastTime = Prefs.get(UP_LAST_TIME, packageInfo.lastUpdateTime);
                // Requires at least one update since install and an update newer than the stored
                // time. Example: firstInstallTime 500, lastUpdateTime 2000, stored 1000 gives
                // true; once saveUpLastTime stores a later time, the same package gives false.
                if (packageInfo.firstInstallTime != packageInfo.lastUpdateTime && packageInfo.lastUpdateTime > lastTime) {
                    return true;
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return false;
    }

    /**
     * 存储升级时间
     */
    public static void saveUpLastTime() {
        Calendar calendar = Calendar.getInstance();
        // Stores the current wall-clock time, which is later than the update just detected. Call
        // it after isFirstStartAfterOverWrite has been checked, or that check will no longer see
        // the update.
        Prefs.put(UP_LAST_TIME, calendar.getTime().getTime());
    }
}
