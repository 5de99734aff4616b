/*
 * Holds the string keys used to read SDK init values, such as app id, game id and debug mode, from
 * a parameter map.
 */
package cn.ralvidor.sdk.adp.constant;

/**
 * adp相关常量
 */
public class AdpConstant {

    public static String KEY_APP_ID = "appId";

    /**
     * 是否调试模式的键名
     */
    public static final String DEBUG_MODE = "debugMode";
    /**
     * SDK初始化参数列表的父键名
     */
    public static final String PARAMS_KEY = "sdkParams";
    /**
     * 当前游戏ID的键名
     */
    public static String KEY_GAME_ID = "gameId";
}
