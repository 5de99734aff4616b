/*
 * Reads package details in two ways: from an APK file on disk through getPackageArchiveInfo, and
 * from installed packages through PackageManager by name. It also checks, through ActivityManager,
 * whether a package has a running task or whether a uid owns a running service. getPkgInfo is the
 * base of the file-based getters; each of them turns a null PackageInfo into -1, null or false.
 * getPackageUid produces the uid that isProcessRunning expects.
 */
package cn.ralvidor.gamesdk.utils.pkg;

import android.app.ActivityManager;
import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.webkit.URLUtil;

import cn.ralvidor.gamesdk.utils.base.AppContextHelper;
import cn.ralvidor.gamesdk.utils.log.UCLog;

import java.io.File;
import java.util.List;

public class ApkFileUtil {
    private static final String CLASS_NAME = "ApkFileUtil";

    /**
     * 得到PackageInfo
     *
     * @param apkFile
     * @return
     */
    public static PackageInfo getPkgInfo(String apkFile) {
        // A null path or a missing file short-circuits to null; a file that exists but is not a
        // parsable package also gives null, from getPackageArchiveInfo.
        if (apkFile == null || !new File(apkFile).exists()) {
            return null;
        }
        PackageManager pkgMgr = AppContextHelper.appContext().getPackageManager();
        return pkgMgr.getPackageArchiveInfo(apkFile, PackageManager.GET_UNINSTALLED_PACKAGES);
    }

    /**
     * 得到版本号
     *
     * @param apkFile
     * @return
     */
    public static int getVersion(String apkFile) {
        // -1 signals that the file is missing or is not a package.
        int version = -1;
        PackageInfo packageInfo = getPkgInfo(apkFile);
        if (packageInfo != null) {
            version = packageInfo.versionCode;
        }
        return version;
    }

    /**
     * 得到包名
     *
     * @param apkFile
     * @return
     */
    public static String getPkgName(String apkFile) {
        String pkgName = null;
        PackageInfo packageInfo = getPkgInfo(apkFile);
        if (packageInfo != null) {
            pkgName = packageInfo.packageName;
        }
        return pkgName;
    }

    public static boolean isApk(String apkFile) {
        return (getPkgInfo(apkFile) != null);
    }

    public static File getApkFile(String filename) {
        File file = new File(filename);

        // A file counts only if it exists and parses as a package; for anything else the result is
        // null.
        if (file.exists() && isApk(file.getAbsolutePath())) {
            return file;
        }
        return null;
    }

    public static String guessApkFileNameFromUrl(String url) {
        // The APK MIME type is passed so URLUtil can choose a name suited to that type when the
        // URL gives no usable name.
        return URLUtil.guessFileName(url, null, "application/vnd.android.package-archive");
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
     * APP是否在运行，通过检测任务栈中的baseActivity实现
     *
     * @param context
     * @param packageName 包名
     * @return
     */
    public static boolean isAppRunning(Context context, String packageName) {
        ActivityManager am = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        // Only the first 100 tasks are examined, and a match requires the package to own a task's
        // base activity; a package whose activities only sit on top of another app's task is not
        // found.
        List<ActivityManager.RunningTaskInfo> list = am.getRunningTasks(100);
        if (list.size() <= 0) {
            return false;
        }
        for (ActivityManager.RunningTaskInfo info : list) {
            if (info.baseActivity.getPackageName().equals(packageName)) {
                return true;
            }
        }
        return false;
    }

    /**
     * @param context
     * @param packageName
     * @return int
     * @Title: getPackageUid
     * @Description: 根据包名获取uid
     */
    public static int getPackageUid(Context context, String packageName) {
        try {
            PackageManager pm = context.getPackageManager();
            // Any lookup failure, including a package that is not installed, ends in the -1 return
            // below.
            ApplicationInfo ai = pm.getApplicationInfo(packageName, 0);
            if (ai != null) {
                return ai.uid;
            }
        } catch (Exception e) {

        }
        return -1;
    }

    /**
     * 判断一个服务(进程)是否开启
     *
     * @param context
     * @param uid
     * @return
     */
    public static boolean isProcessRunning(Context context, int uid) {
        ActivityManager am = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        // Matches by uid among at most 200 running services, so any service sharing that uid
        // counts, whichever package declared it.
        List<ActivityManager.RunningServiceInfo> list = am.getRunningServices(200);
        if (list.size() > 0) {
            for (ActivityManager.RunningServiceInfo info : list) {
                if (uid == info.uid) {
                    return true;
                }
            }
        }
        return false;
    }

}
