/*
 * Reports the app cache policy, which is always the enable code.
 */
package cn.ralvidor.ejoya.webview.config;

public class SdkPreference {
    public static int getAppCachePolicy() {
        return CommonConst.APP_CACHE_POLICY_ENABLE;
    }
}
