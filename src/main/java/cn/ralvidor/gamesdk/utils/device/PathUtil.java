/*
 * Builds the SDK's file-system paths by joining a configurable main folder name onto the
 * external-storage or app data directory from Storage, then adding fixed sub-folder names. The
 * asset getters instead return bare relative names. The main folder name is shared static state
 * defaulting to "unset", so setMainFolderName must run before any data or SD card path is built,
 * or those paths contain that literal.
 */
package cn.ralvidor.gamesdk.utils.device;

import java.io.File;

public class PathUtil {
    /**
     * SDK中资源文件路径
     */
    private static final String RES = "res";
    /**
     * SDK中配置文件根路径
     * ~~~|html  (SDK中嵌入H5)
     * ~~~|modules  (模型对应Module，包括UI，Channel, 子渠道)
     * ~~~|res  (channel模块对应的Res)
     * ~~~|config  (针对GameSDK渠道模型的配置)
     * ~~~|cache  (WebView等缓存)
     * ~~~|lib (So库文件)
     */
    private static final String CONFIG = "config";
    private static final String RES_CONFIG = "widget";
    private static final String HTML = "html";
    private static final String MODULES = "modules";
    private static final String CACHE = "cache";
    private static final String NATIVE = "lib";

    /**
     * 每个渠道对应的Assets文件根目录
     */
    public static final String DEFAULT_CHANNEL_DIR_NAME = "UC";

    /**
     * 准备工作需先
     *
     * @param folder
     */
    public static void setMainFolderName(String folder) {
        MAIN_FOLDER_NAME = folder;
    }

    public static String getMainFolderName() {
        return MAIN_FOLDER_NAME;
    }

    /**
     * Plain static field with no synchronization; every data and SD card path getter reads it at
     * call time, so a later change moves all derived paths.
     */
    private static String MAIN_FOLDER_NAME = "unset";

    public static String getSdkSDCardPath() {
        // When no writable SD card is mounted, Storage.getSDCardPath returns an empty string, so
        // the result degenerates to the separator plus the folder name, e.g. "/sdk".
        return Storage.getSDCardPath() + File.separator + getMainFolderName();
    }

    public static String getSdkDataPath() {
        return Storage.getDataPath() + File.separator + getMainFolderName();
    }

    public static String getConfigPath() {
        return getSdkDataPath() + File.separator + CONFIG;
    }

    public static String getModulesPath() {
        return getSdkDataPath() + File.separator + MODULES;
    }

    public static String getResPath() {
        return getSdkDataPath() + File.separator + RES;
    }

    public static String getCachePath() {
        return getSdkDataPath() + File.separator + CACHE;
    }

    public static String getCachePath(String module) {
        // Example: with data path "/d" and main folder "sdk", getCachePath("web") gives
        // "/d/sdk/cache/web".
        return getCachePath() + File.separator + module;
    }

    public static String getHtmlPath() {
        return getSdkDataPath() + File.separator + HTML;
    }

    public static String getNativePath() {
        return getSdkDataPath() + File.separator + NATIVE;
    }

    public static String getAssetConfigPath(String dir) {
        return getAssetConfigPath() + File.separator + dir;
    }

    public static String getAssetDefaultConfigPath() {
        // Relative to assets: with the Android separator this yields "config/UC".
        return getAssetConfigPath(DEFAULT_CHANNEL_DIR_NAME);
    }

    public static String getAssetDefaultResPath() {
        return getAssetsResPath() + File.separator + DEFAULT_CHANNEL_DIR_NAME;
    }

    public static String getDatabasePath() {
        // The database file sits in a db sub-folder of the data path, e.g.
        // "/d/sdk/db/ucgame_sdk.db"; nothing here creates that folder.
        return getSdkDataPath() + File.separator + "db" + File.separator
                + "ucgame_sdk.db";
    }

    public static String getSdDatabasePath() {
        return getSdkDataPath() + File.separator + "db" + File.separator
                + "ucgame_sdk.db";
    }

    /**
     * Assets路径
     *
     * @return
     */
    public static String getAssetConfigPath() {
        return CONFIG;
    }

    public static String getAssetHtmlPath() {
        return HTML;
    }

    public static String getAssetWidgetConfigPath() {
        return RES_CONFIG;
    }

    public static String getAssetsResPath() {
        return RES;
    }

}
