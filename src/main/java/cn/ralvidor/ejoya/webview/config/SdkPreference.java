package cn.ralvidor.ejoya.webview.config;

public class SdkPreference {
    public static int getAppCachePolicy() {
        int policyInt = CommonConst.APP_CACHE_POLICY_ENABLE;

        return policyInt;
    }
}
