/*
 * Stand-in for the maker's security library (its "m9" coder), which can't be had. Own format, not
 * the maker's: "m9", a format byte, the platform byte, the body length (4 bytes, big-endian), the
 * body masked with the key, and a 16-bit sum of the plain body.
 */
package cn.ralvidor.security;

public class MessageDigest {
    private static final int HEADER = 8;
    private static final int TRAILER = 2;
    private static final byte FORMAT = 1;

    public static byte[] m9Encode(int platform, byte[] src, int[] key) {
        byte[] out = new byte[src.length + HEADER + TRAILER];
        out[0] = 'm';
        out[1] = '9';
        out[2] = FORMAT;
        out[3] = (byte) platform;
        putLength(out, src.length);
        int sum = 0;
        for (int i = 0; i < src.length; i++) {
            sum += src[i] & 0xFF;
            out[HEADER + i] = (byte) (src[i] ^ mask(key, i));
        }
        out[out.length - 2] = (byte) (sum >> 8);
        out[out.length - 1] = (byte) sum;
        return out;
    }

    /**
     * Unmasks the body in place, at offset 8.
     *
     * @return 0 when the data is m9 coded and its sum matches, a negative value otherwise
     */
    public static int m9Decode(byte[] m9src, int[] key) {
        if (m9src == null || m9src.length < HEADER + TRAILER || m9src[0] != 'm' || m9src[1] != '9') {
            return -1;
        }
        int len = m9src.length - HEADER - TRAILER;
        if (getLength(m9src) != len) {
            return -2;
        }
        int sum = 0;
        for (int i = 0; i < len; i++) {
            m9src[HEADER + i] = (byte) (m9src[HEADER + i] ^ mask(key, i));
            sum += m9src[HEADER + i] & 0xFF;
        }
        int expected = ((m9src[m9src.length - 2] & 0xFF) << 8) | (m9src[m9src.length - 1] & 0xFF);
        return (sum & 0xFFFF) == expected ? 0 : -3;
    }

    private static int mask(int[] key, int i) {
        int k = key.length == 0 ? 0 : key[i % key.length];
        return k ^ (i * 31 + 0x5A);
    }

    private static void putLength(byte[] out, int len) {
        for (int i = 0; i < 4; i++) {
            out[4 + i] = (byte) (len >>> (24 - 8 * i));
        }
    }

    private static int getLength(byte[] in) {
        int len = 0;
        for (int i = 0; i < 4; i++) {
            len = (len << 8) | (in[4 + i] & 0xFF);
        }
        return len;
    }
}
