/*
 * Numeric codes and message texts for SDK initialisation failures. Each code is INIT_BASE_CODE
 * plus an offset, so CODE_INIT_LOST_SHELL is 9001 and CODE_INIT_ENVIRONMENT is 9012.
 */
package cn.ralvidor.ejoya;

public interface AdpInitConstant {
    int INIT_BASE_CODE = 9000;
    int CODE_INIT_LOST_SHELL = INIT_BASE_CODE + 1;
    int CODE_INIT_LOST_APPID = INIT_BASE_CODE + 2;
    int CODE_INIT_APPLICATION_NULL = INIT_BASE_CODE + 3;
    int CODE_INIT_RUNNING = INIT_BASE_CODE + 4;
    int CODE_INIT_CONFIG = INIT_BASE_CODE + 5;

    int CODE_INIT_CIPHER = INIT_BASE_CODE + 6;
    int CODE_INIT_PLUGIN = INIT_BASE_CODE + 7;
    int CODE_INIT_AD_CACHE = INIT_BASE_CODE + 8;
    int CODE_INIT_DOWNLOADER = INIT_BASE_CODE + 9;

    int CODE_INIT_ANTIINFO = INIT_BASE_CODE + 10;
    int CODE_INIT_CRASH = INIT_BASE_CODE + 11;
    int CODE_INIT_ENVIRONMENT = INIT_BASE_CODE + 12;

    /**
     * Only the first four codes have a text of their own here; MSG_INIT_ENV_FAIL is a general
     * failure text.
     */
    String MSG_INIT_LOST_SHELL = "can't find shell env, plz integrate ngad-sdk-shell-*.jar";
    String MSG_INIT_LOST_APPID = "appId缺失，请检查初始化传入参数正确性";
    String MSG_INIT_APPLICATION_NULL = "无法获取application对象，请检查传入参数";
    String MSG_INIT_RUNNING = "正在初始化，请稍候再试";
    String MSG_INIT_ENV_FAIL = "初始化SDK失败";
}
