/*
 * Thin wrapper over the library MessageDigest's m9 routines. It always encodes with platform code
 * 5 and the shared static key array. Both methods are static synchronized, so an encode and a
 * decode never run at the same time.
 */
package cn.normero.library.security;

import cn.ralvidor.security.MessageDigest;

/**
 * m9加密算法
 *
 * @see MessageDigest
 */
public class M9CoderV5 {
    private static final int PLATFORM_GAME = 5;
    public static int[] M9_SECRET_KEY = new int[]{};

    /**
     * 对数据进行M9加密
     *
     * @param src 待加密的数据
     *
     * @return 加密后的数据
     */
    public static synchronized byte[] m9Encode(byte[] src) {
        return MessageDigest.m9Encode(PLATFORM_GAME, src, M9_SECRET_KEY);
    }

    /**
     * 对M9加密的数据进行解密
     *
     * @param m9src M9加密的数据
     *
     * @return 解密后的数据，不是M9加密的数据或数据出错时，返回null
     */
    public static synchronized byte[] m9Decode(byte[] m9src) {
        int rawSrcLen = 0;
        byte output[];
        if (MessageDigest.m9Decode(m9src, M9_SECRET_KEY) == 0) {
            // On a 0 result, the code copies length minus 10 bytes starting at offset 8, dropping
            // 8 leading and 2 trailing bytes. For example, a 30-byte buffer yields its bytes 8 to
            // 27.
            rawSrcLen = m9src.length - 10;
            output = new byte[rawSrcLen];
            System.arraycopy(m9src, 10 - 2, output, 0, rawSrcLen);
            return output;
        }
        return null;
    }
}
