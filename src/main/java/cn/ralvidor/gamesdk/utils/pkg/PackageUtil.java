/*
 * Answers package queries through PackageManager: whether an app is installed, launching an app by
 * its launcher activity, and reading version data. The no-argument getters all read the host app's
 * own PackageInfo through getGamePackageInfo, which uses the application context from
 * AppContextHelper. When that info cannot be read, they fall back to null, -1 or "" respectively.
 */
package cn.ralvidor.gamesdk.utils.pkg;

import android.app.Application;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.PackageManager.NameNotFoundException;
import android.content.pm.ResolveInfo;

import java.util.List;

import cn.ralvidor.gamesdk.utils.base.AppContextHelper;
import cn.ralvidor.gamesdk.utils.log.UCLog;

public class PackageUtil {
    private static String CLASS_NAME = "AppInfoUtil";

    /**
     * 检查某个包名的app是否已经安装
     *
     * @param packname 包名
     * @return true——已安装；false——未安装
     */
    public static boolean checkApkExist(Context context, String packname) {
        // Null or empty names return false without querying PackageManager.
        if (packname == null || "".equals(packname)) {
            return false;
        }
        try {
            // GET_UNINSTALLED_PACKAGES widens the lookup to packages removed with their data kept;
            // an unknown name throws NameNotFoundException, which is reported as not installed.
            context.getPackageManager().getApplicationInfo(packname, PackageManager.GET_UNINSTALLED_PACKAGES);
            UCLog.debug(CLASS_NAME, "checkApkExist", "己安装:" + packname);
            return true;
        } catch (NameNotFoundException e) {
            UCLog.debug(CLASS_NAME, "checkApkExist", "未安装:" + packname);
            return false;
        }
    }

    /**
     * 立即根据包名启动应用
     */
    public static boolean launchAppByPackageName(Context context, String packageName) {
        // Returns false only when the package is unknown; an installed package with no launcher
        // activity still yields true, with nothing started.
        PackageManager pm = context.getPackageManager();
        PackageInfo pi;
        try {
            pi = pm.getPackageInfo(packageName, 0);
        } catch (NameNotFoundException e1) {
            e1.printStackTrace();
            return false;
        }

        Intent resolveIntent = new Intent(Intent.ACTION_MAIN, null);
        resolveIntent.addCategory(Intent.CATEGORY_LAUNCHER);
        resolveIntent.setPackage(pi.packageName);

        // Resolves MAIN/LAUNCHER activities restricted to this package; only the first match is
        // launched, through an explicit ComponentName.
        List<ResolveInfo> apps = pm.queryIntentActivities(resolveIntent, 0);

        ResolveInfo ri = apps.isEmpty() ? null : apps.iterator().next();
        if (ri != null) {
            String pckname = ri.activityInfo.packageName;
            String className = ri.activityInfo.name;

            Intent intent = new Intent(Intent.ACTION_MAIN);
            intent.addCategory(Intent.CATEGORY_LAUNCHER);
            // Starting an activity from an Application context requires NEW_TASK, whereas an
            // Activity context can start it in its own task.
            if (context instanceof Application) {
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            }
            ComponentName cn = new ComponentName(pckname, className);
            intent.setComponent(cn);
            AppContextHelper.startActivity(context, intent);
        }
        return true;
    }

    /**
     * 根据App的packageName得到versionName
     */
    public static String getVersionName(String packageName) {
        Context context = AppContextHelper.appContext();
        PackageManager pm = context.getPackageManager();
        String versionName = "";
        try {
            // An unknown package leaves the result as "".
            versionName = pm.getPackageInfo(packageName, 0).versionName;
        } catch (NameNotFoundException e) {
            e.printStackTrace();
        }
        return versionName;
    }

    /**
     * 获取游戏的包名
     */
    public static String getPackageName() {
        PackageInfo packageInfo = getGamePackageInfo();
        if (packageInfo != null) {
            return packageInfo.packageName;
        }
        return null;
    }

    /**
     * 得到游戏版本号
     */
    public static int getVersionCode() {
        PackageInfo packageInfo = getGamePackageInfo();
        if (packageInfo != null) {
            return packageInfo.versionCode;
        }
        return -1;
    }

    /**
     * 得到游戏版本名
     */
    public static String getVersionName() {
        PackageInfo packageInfo = getGamePackageInfo();
        if (packageInfo != null) {
            return packageInfo.versionName;
        }
        return "";
    }

    public static PackageInfo getGamePackageInfo() {
        // Callers here only read packageName, versionCode and versionName from the returned info.
        int flag = PackageManager.GET_CONFIGURATIONS;

        PackageInfo packageInfo = null;

        Context ctx = AppContextHelper.appContext();

        try {
            // Looks up the app's own package name; a failure is logged and null is returned, which
            // the getters above turn into their defaults.
            packageInfo =
                    ctx.getPackageManager().getPackageInfo(ctx.getPackageName(), flag);
        } catch (NameNotFoundException e) {
            UCLog.debug(CLASS_NAME, "getVersionName", "获取游戏版本号错误");
        }
        return packageInfo;
    }
}
