package cn.ralvidor.gamesdk.utils.security;

import cn.normero.library.util.Md5Utils;

/**
 * MD5 and hex helpers of the utils, done by cn.normero.library.util.Md5Utils.
 */
public class SecurityUtil {

    /**
     * The MD5 of the text as 32 hex digits, or null when it cannot be computed.
     */
    public static String md5(String text) {
        return Md5Utils.getMD5(text);
    }

    public static String toHexString(byte[] bytes) {
        return Md5Utils.byteToHexString(bytes, "");
    }
}
