/*
 * Front end for m9-encoded data. It recognises the format by its leading bytes and reads a version
 * marker from the fourth byte. Old-format data, raw or wrapped in Base64, is routed through
 * M9CoderV5. Only marker 5 is ever decoded by the compat path; marker 10 or any other value yields
 * null. Encoding always goes through M9CoderV5.
 */
package cn.normero.library.security;

import android.text.TextUtils;
import android.util.Base64;

/**
 * m9加密的兼容版本
 */

public class M9CoderCompat {

    /**
     * Return codes of getM9EncodeVer; the two private signs below are the byte values expected at
     * index 3.
     */
    public static final int UNKNOWN = -1;
    public static final int IS_OLD_M9 = 1;
    public static final int IS_NEW_M9 = 2;

    private static final int NEW_M9_SIGN = 10;
    private static final int OLD_M9_SIGN = 5;


    /**
     * 解密，只支持旧版
     *
     * @param m9Info 使用m9加密的字节
     *
     * @return 解密后的数据，新版或无法识别时返回null
     */
    public static synchronized byte[] m9DecodeCompat(byte[] m9Info) {
        byte[] result = null;
        // Reads index 3 with no length check, so null or input shorter than 4 bytes throws. A 5
        // there goes to M9CoderV5; a 10 or any other value returns null.
        switch (m9Info[3]) {
            case NEW_M9_SIGN:
                result = null;
                break;
            case OLD_M9_SIGN:
                result = M9CoderV5.m9Decode(m9Info);
                break;
        }
        return result;
    }

    /**
     * 解密成字符串,旧版的接口
     *
     * @param m9Info 使用m9加密的字节
     *
     * @return 通过m9解密后的字符串; 解密失败时返回空字符串
     */
    public static String m9DecodeV5ToStr(byte[] m9Info) {
        // Unlike m9DecodeCompat, this skips the version byte and maps a failed decode to an empty
        // string rather than null.
        byte[] result = M9CoderV5.m9Decode(m9Info);
        if (result == null) {
            return "";
        }
        return new String(result);
    }

    /**
     * 是否基于短加密的Base64字符串
     *
     * @param info 待判断的字符串
     */
    public static boolean isM9AndBase64Str(String info) {
        if (TextUtils.isEmpty(info)) {
            return false;
        }
        return info.startsWith("");
    }

    /**
     * 是否是m9编码字段
     *
     * @param info 原始字段
     */
    public static boolean isM9Encoded(byte[] info) {
        if (info == null) {
            return false;
        }
        if (info.length < 2) {
            return false;
        }
        // Checks only whether the first two bytes are the ASCII characters 'm' and '9'; the
        // version byte is not examined.
        return ((char) info[0] == 'm') && ((char) info[1] == '9');
    }

    /**
     * 获取编码版本
     *
     * @param info 原始字段
     *
     * @return 原始字段编码的版本
     */
    public static int getM9EncodeVer(byte[] info) {
        if (info == null) {
            return UNKNOWN;
        }

        // Requires at least 5 bytes even though only index 3 is read, so a 4-byte array counts as
        // UNKNOWN.
        if (info.length <= 4) {
            return UNKNOWN;
        }

        switch (info[3]) {
            case NEW_M9_SIGN:
                return IS_NEW_M9;
            case OLD_M9_SIGN:
                return IS_OLD_M9;
        }

        return UNKNOWN;
    }

    /**
     * 对字符串进行<b>m9加密</b>，返回加密后并且已经过Base64编码后的结果，该接口返回的字节内容为<b>游戏专用</b>
     *
     * @param str 待加密的字符串
     *
     * @return 加密并且Base64编码的结果, 如果str<code>==</code>null或长度为0时，返回null
     */
    public static String m9EncodeV5ToBase64Str(String str) {
        return m9EncodeV5ToBase64Str(str, Base64.DEFAULT);
    }

    /**
     * 对字符串进行<b>m9加密</b>，返回加密后并且已经过Base64编码后的结果，该接口返回的字节内容为<b>游戏专用</b>
     *
     * @param str   待加密的字符串
     * @param flags Base64标识
     *
     * @return 加密并且Base64编码的结果, 如果str<code>==</code>null或长度为0时，返回null
     */
    public static String m9EncodeV5ToBase64Str(String str, int flags) {
        if (!TextUtils.isEmpty(str)) {
            // Null or empty input returns null without encoding; the string's bytes come from the
            // platform default charset.
            return Base64.encodeToString(M9CoderV5.m9Encode(str.getBytes()), flags);
        }
        return null;
    }

    /**
     * 解密字符串, 只支持旧版
     *
     * @param base64Str 使用base64编码后的信息
     *
     * @return 解码/解密后的数据的字符串形式
     */
    public static String m9DecodeBase64V5ToStr(String base64Str) {
        return m9DecodeBase64V5ToStr(base64Str, Base64.DEFAULT);
    }

    /**
     * 解密字符串, 只支持旧版
     *
     * @param base64Str 使用base64编码后的信息
     *
     * @return 解码/解密后的数据的字符串形式
     */
    public static String m9DecodeBase64V5ToStr(String base64Str, int flags) {
        if (TextUtils.isEmpty(base64Str)) {
            return null;
        }

        // Base64.decode throws on malformed input, while a decoded buffer that M9CoderV5 rejects
        // yields null.
        byte[] m9EncodeBuf = Base64.decode(base64Str, flags);
        byte[] buf = M9CoderV5.m9Decode(m9EncodeBuf);
        return buf != null ? new String(buf) : null;
    }

    /**
     * base64的解码加上兼容之前版本的m9解密
     *
     * @param base64Str 使用base64编码后的信息
     *
     * @return 返回游戏专用的解密结果
     */
    public static String m9DecodeBase64CompatToStr(String base64Str) {
        if (!TextUtils.isEmpty(base64Str)) {
            // Always uses Base64.DEFAULT and shares m9DecodeCompat's index-3 dispatch, so only
            // version-5 data yields a string.
            byte[] m9EncodeBufCompat = Base64.decode(base64Str, Base64.DEFAULT);
            byte[] buf = m9DecodeCompat(m9EncodeBufCompat);
            return buf != null ? new String(buf) : null;
        }
        return null;
    }
}
