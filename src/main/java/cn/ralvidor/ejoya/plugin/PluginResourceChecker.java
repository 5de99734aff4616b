/*
 * Static checks that the host app provides what a plugin needs: manifest meta-data keys, resources
 * looked up by type and name, and asset files. Each check returns true for a null or empty list
 * and false when any item is missing. checkRes logs the first resource it cannot find.
 */
package cn.ralvidor.ejoya.plugin;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.content.res.AssetManager;
import android.content.res.Resources;
import android.util.Pair;

import cn.normero.library.stat.log.NGLog;

import java.io.InputStream;
import java.util.List;

/**
 * <p>
 * 资源检测类
 * 检测项目：
 * 1. Manifest.xml 文件 中applition节点下的meta-data
 * 2. Assets文件夹
 * 3. Resource(res)文件夹
 * </p>
 */

public class PluginResourceChecker {

    private static final NGLog L = NGLog.createNGLog(PluginResourceChecker.class.getName());

    /**
     * 校验Manifest.xml Meta-data 信息
     *
     * @param context
     * @param keys    需要校验的keys
     * @return true 所有都存在
     */
    public static boolean checkManifestMeta(Context context, List<String> keys) {
        if (keys == null || keys.isEmpty()) {
            return true;
        }
        ApplicationInfo applicationInfo = null;
        try {
            // If the package cannot be found, applicationInfo stays null and the method returns
            // false below.
            applicationInfo = context.getPackageManager().getApplicationInfo(context.getPackageName(), PackageManager.GET_META_DATA);
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        // An app with no meta-data block fails even though every key would be missing anyway.
        if (applicationInfo == null || applicationInfo.metaData == null) {
            return false;
        }
        boolean isSuccess = true;
        // Keeps looping after a missing key and logs nothing; the result is false if any key is
        // absent.
        for (String key : keys) {
            if (!applicationInfo.metaData.containsKey(key)) {
                isSuccess = false;
            }
        }
        return isSuccess;
    }

    /**
     * 校验res是否存在对应资源
     *
     * @param context
     * @param resKeys pair.first 表示type pair.second 表示 res key
     * @return true 所有资源都存在
     */
    public static boolean checkRes(Context context, List<Pair<String, String>> resKeys) {
        if (resKeys == null || resKeys.isEmpty()) {
            return true;
        }
        String pkg = context.getPackageName();
        Resources resources = context.getResources();
        if (resources == null) {
            return false;
        }
        // Stops at the first missing pair and logs its type and name.
        for (Pair<String, String> pair : resKeys) {
            String type = pair.first;
            String name = pair.second;
            if (!checkResItem(resources, name, type, pkg)) {
                L.i(String.format("res not found:%s,%s", type, name));
                return false;
            }
        }
        return true;
    }

    /**
     * 校验assets中是否存在对应的文件
     *
     * @param context
     * @param assetNames 文件名称，包括扩展名（.xml .png），包括父文件夹名
     * @return true所有文件都存在
     */
    public static boolean checkAssets(Context context, List<String> assetNames) {
        if (assetNames == null || assetNames.isEmpty()) {
            return true;
        }
        AssetManager assetManager = context.getAssets();
        try {
            for (String name : assetNames) {
                // Opening the file is the existence test: a missing asset throws, which returns
                // false for the whole list.
                InputStream inputStream = assetManager.open(name);
                inputStream.close();
            }
        } catch (Throwable e) {
            return false;
        }
        return true;
    }

    private static boolean checkResItem(Resources resources, String name, String type, String packageName) {
        try {
            // getIdentifier returns 0 when nothing matches, so for example a drawable named "icon"
            // that does not exist yields 0 and the check fails.
            int id = resources.getIdentifier(name, type, packageName);
            if (id > 0) {
                return true;
            }
        } catch (Throwable e) {
            return false;
        }
        return false;
    }

}
