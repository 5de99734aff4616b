/*
 * Compares dotted numeric version strings and uses the result to mark, in Prefs, the first launch
 * after the plugin moves from below 2.2.5 to exactly 2.2.5.
 */
package cn.ralvidor.sdk.adp.utils;

import android.text.TextUtils;

import cn.ralvidor.gamesdk.utils.settings.Prefs;

/**
 * 版本工具类
 */

public class VersionUtil {

    private static final String KEY_CUR_PLUGIN_VER = "curPluginVer";
    private static final String KEY_NEW_PLUGIN_VER = "newPluginVer";
    private static final String KEY_IS_FIRST_LAUNCH_FOR_NEW_PLUGIN =
            "isFirstLaunchForNewPlugin";
    private static final String KEY_VER_OF_UPDATE_FROM = "verOfUpdateFrom";

    /**
     * 每次加载一个新so后都需调用该方法
     */
    public static void updateLoaderVersion() {
        //获取当前版本
        String curPluginVer = Prefs.get(KEY_CUR_PLUGIN_VER, "");
        //获取新版本
        String newPluginVer = Prefs.get(KEY_NEW_PLUGIN_VER, "");
        //如果为空，说明获取失败
        if (!TextUtils.isEmpty(curPluginVer) && !TextUtils.isEmpty(newPluginVer)) {
            //当前版小于2.2.5
            if (compareVersion(curPluginVer, "2.2.5") == -1 && compareVersion
                    (newPluginVer, "2.2.5") == 0) {
                // E.g. current "2.2.4" and new "2.2.5" store true and "2.2.4"; new "2.3" or
                // current "2.2.5" stores nothing.
                Prefs.put(KEY_IS_FIRST_LAUNCH_FOR_NEW_PLUGIN, true);
                Prefs.put(KEY_VER_OF_UPDATE_FROM, curPluginVer);
            }
        }
    }


    /**
     * 比较版本高低
     *
     * @return -1低，0相同，1高
     */
    public static int compareVersion(String ver, String verOth) {
        if (ver.equals(verOth)) {
            return 0;
        }
        // split takes a regex, so the dot is escaped; a non-numeric part makes parseInt throw
        // NumberFormatException to the caller.
        String[] verArray = ver.split("\\.");
        String[] verOthArray = verOth.split("\\.");

        int verLen = Math.min(verArray.length, verOthArray.length);
        int diff = 0;
        int i = 0;
        for (; i < verLen; i++) {
            // Parts compare as numbers, not text: "1.10" against "1.9" gives diff 1 at index 1 and
            // returns 1.
            diff = Integer.parseInt(verArray[i]) - Integer.parseInt(verOthArray[i]);
            if (diff != 0) {
                break;
            }
        }

        if (diff == 0) {
            // When all shared parts are equal, any nonzero extra part decides, so "1.2.0" equals
            // "1.2" but "1.2.1" is higher.
            for (int j = i; j < verArray.length; j++) {
                if (Integer.parseInt(verArray[j]) > 0) {
                    return 1;
                }
            }
            for (int j = i; j < verOthArray.length; j++) {
                if (Integer.parseInt(verOthArray[j]) > 0) {
                    return -1;
                }
            }
            return 0;
        } else {
            return diff > 0 ? 1 : -1;
        }
    }

}
