package cn.ralvidor.ejoya.setting;

/**
 * SDK 常量类.<br>
 * 静态接口放在这里.
 */
public final class Constants {

    /**
     * sdk 静态配置
     */
    public static class CONFIG {
        /**
         * 服务器地址
         */
        public static String sServerHost = "http://api.adserver.example/v3/";
        // 客户端公共配置
        public static String sSdkFlavor = "selberix";

    }

    /**
     * 配置的keys
     */
    public interface KEYS {
        /**
         * 模板版本
         */
        String TemplateVer = "templateVer";
        /**
         * 模板地址
         */
        String TemplateUrl = "t_url";
        /**
         * rsa key
         */
        String RSAKey = "rk";
        /**
         * 服务器时间戳
         */
        String ServerTimestampKey = "st";
        /**
         * 服务器与客户端的时间差
         */
        String TimeDeltaKey = "td";

        /**
         * Apollo Lib地址
         */
        String ApolloLibUrl = "apolloLibUrl";

        /**
         * Apollo Md5
         */
        String ApolloMd5 = "apolloMd5";
    }

}
