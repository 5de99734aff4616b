/*
 * Queries the package manager about installed apps, resolves the app's files directory, and checks
 * whether an APK file parses. Most queries wrap the PackageManager call in a try block and turn
 * failures into a neutral result: false, null or UNKNOWN_PKG. parsePackageLite picks one of two
 * reflective paths into the hidden android.content.pm.PackageParser by SDK level, because its
 * constructor and method signatures differ before and after Lollipop.
 */
package cn.normero.library.util;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;

import cn.normero.library.stat.log.NGLog;

import java.io.File;
import java.lang.reflect.Method;

public class PkgUtil {
    private static final NGLog LOGGER = NGLog.createNGLog(PkgUtil.class.getName());
    /**
     * Three-way result of parsePackageLite: GOOD_PKG when parsing returned an object, BAD_PKG when
     * it returned null, UNKNOWN_PKG when reflection or parsing threw.
     */
    public static final int UNKNOWN_PKG = 0;
    public static final int GOOD_PKG = 1;
    public static final int BAD_PKG = -1;

    public static boolean hasPkgInstalled(Context context,String pkgName){
        try{
            // getPackageInfo throws NameNotFoundException for a package that is not installed; the
            // catch turns that into false.
            PackageInfo pi=context.getPackageManager().getPackageInfo(pkgName, 0);
            return pi!=null;
        }catch(Exception e){
            LOGGER.w(e);
        }
        return false;
    }

    /**
     * Returns null instead of throwing when the package is missing.
     */
    public static PackageInfo getpkgWithPkgName(Context context, String pkgName) {
        PackageInfo pi = null;
        try {
            pi = context.getPackageManager().getPackageInfo(pkgName, 0);
        } catch (Exception e) {
            LOGGER.w(e);
        }
        return pi;
    }

    /**
     * @param flags
     *              see {@link android.content.pm.PackageManager.getPackageInfo}
     *
     */
    public static PackageInfo getPackageInfo(Context context, int flags) {
        PackageInfo pi = null;
        try {
            // Queries the calling app's own package, so flags select which extra details the
            // returned PackageInfo carries.
            pi = context.getPackageManager().getPackageInfo(context.getPackageName(), flags);
        } catch (Exception e) {
            LOGGER.w(e);
        }
        return pi;
    }

    /**
     * 返回应用的files目录路径；
     * @return files目录路径，context为null时返回null
     */
    public static String getFilesDir(final Context cxt) {
        if (cxt==null){
            return null;
        }
        String filesDir = null;
        try{
            File data = cxt.getFilesDir();
            // When getFilesDir yields null, the path is rebuilt from ApplicationInfo.dataDir; a
            // dataDir of /data/data/pkg gives /data/data/pkg/files.
            if (data == null) {
                ApplicationInfo ai = cxt.getApplicationInfo();
                if (ai != null) {
                    filesDir = ai.dataDir + "/files";
                }
            } else {
                filesDir = data.getPath();
            }
        } catch (Exception e) {
            LOGGER.w(e);
        }
        return filesDir;
    }


    /**
     * @param apkFilePath apk文件路径
     * @return 1 for good, BAD_PKG(-1) for bad, UNKNOWN_PKG(0) for unknown
     */
    @SuppressWarnings({"rawtypes", "unchecked"})
    public static int parsePackageLite(String apkFilePath) {
        if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.LOLLIPOP) {
            //Android L,android 5.0
            return parserPackageLiteAfterLollipop(apkFilePath);
        } else {
            //before android L,android 5.0
            return parserPackageLiteBeforeLollipop(apkFilePath);
        }
    }

    private static int parserPackageLiteBeforeLollipop(String apkFilePath) {
        try {
            Class cls;
            cls = Class.forName("android.content.pm.PackageParser");
            // Before Lollipop the parser is constructed with the archive path string, and
            // parsePackageLite takes that path again plus flags 0.
            Object obj = cls.getConstructor(String.class).newInstance(apkFilePath);
            Method m = cls.getMethod("parsePackageLite", String.class, int.class);
            m.setAccessible(true);
            Object parsePackageLite = m.invoke(obj, apkFilePath, 0);
            return parsePackageLite != null ? GOOD_PKG : BAD_PKG;
        } catch (Exception e) {
            LOGGER.w(e);
            return UNKNOWN_PKG;
        }
    }

    private static int parserPackageLiteAfterLollipop(String apkFilePath) {
        try {
            Class cls;
            cls = Class.forName("android.content.pm.PackageParser");
            // From Lollipop on the parser has a no-argument constructor and parsePackageLite takes
            // a File instead of a path string.
            Object obj = cls.getConstructor().newInstance();
            Method m = cls.getMethod("parsePackageLite", File.class, int.class);
            m.setAccessible(true);
            Object parsePackageLite = m.invoke(obj, new File(apkFilePath), 0);
            return parsePackageLite != null ? GOOD_PKG : BAD_PKG;
        } catch (Exception e) {
            LOGGER.w(e);
            return UNKNOWN_PKG;
        }
    }

    public static boolean checkIsSystemApp(final Context context, String pkgName) {
        boolean isSystemApp = false;
        try {
            PackageInfo packageInfo = context.getPackageManager().getPackageInfo(pkgName, 0);
            // A package counts as system if it ships in the system image or is an updated copy of
            // one.
            isSystemApp = isSystemApp(packageInfo) || isSystemUpdateApp(packageInfo);
        } catch (Exception e) {
            LOGGER.e(e);
        }
        return isSystemApp;
    }

    /**
     * Needs a non-null PackageInfo with applicationInfo set; from checkIsSystemApp a null here is
     * caught and logged, giving false.
     */
    public static boolean isSystemApp(PackageInfo packageInfo) {
        return (packageInfo.applicationInfo.flags & ApplicationInfo.FLAG_SYSTEM) != 0;
    }

    public static boolean isSystemUpdateApp(PackageInfo packageInfo) {
        return (packageInfo.applicationInfo.flags & ApplicationInfo.FLAG_UPDATED_SYSTEM_APP) != 0;
    }
}
