/*
 * Produces lowercase hex MD5 digests of a string, of base64-decoded data and of a file's contents,
 * and converts between hex strings and byte arrays. Each digest method feeds the raw MD5 bytes to
 * byteArrayToHexString. The methods report failure differently: encode(String) returns null,
 * encodeBase64String logs and returns null, and encode(File) returns an empty string.
 */
package cn.ralvidor.ejoya.util;

import android.util.Base64;

import cn.normero.library.stat.log.NGLog;

import java.io.File;
import java.io.FileInputStream;
import java.security.MessageDigest;

/**
 * MD5编码工具类
 */
public class Md5Util {

    private static final NGLog LOGGER = NGLog.createNGLog(Md5Util.class.getName());

    /**
     * Lowercase hex digits, indexed by a nibble value from 0 to 15.
     */
    private static final String[] seed = new String[]{"0", "1", "2", "3",
            "4", "5", "6", "7", "8", "9", "a", "b", "c", "d", "e", "f"};

    public static String byteArrayToHexString(byte[] bt) {
        StringBuilder std = new StringBuilder();
        int n;
        for (byte b : bt) {
            n = b;
            // This maps a signed byte into 0..255, so each byte yields exactly two digits. For
            // example, -1 becomes 255, and 255/16=15 and 255%16=15 give "ff", while 10 gives "0a".
            if (n < 0) {
                n = 256 + n;
            }
            int data1 = n / 16;
            int data2 = n % 16;
            std.append(seed[data1]).append(seed[data2]);
        }
        return std.toString();
    }

    public static byte[] hexStringtoByteArray(String hexstring) {
        // An odd length returns null, and an empty string yields an empty array.
        if ((hexstring.length() % 2) != 0) {
            return null;
        }

        byte[] byteresult = new byte[hexstring.length() / 2];
        for (int i = 0; i < hexstring.length() - 1; i += 2) {
            char char1 = hexstring.charAt(i);
            char char2 = hexstring.charAt(i + 1);
            char1 = Character.toLowerCase(char1);
            char2 = Character.toLowerCase(char2);
            // The characters are already lowercased, so digits map through '0' and letters through
            // 'a'+10. For example, "ff" gives 15<<4+15=255, which the next line turns into -1.
            int char1val = (char1 <= '9') ? char1 - '0' : (char1 - 'a' + 10);
            int char2val = (char2 <= '9') ? char2 - '0' : (char2 - 'a' + 10);
            int intval = (char1val << 4) + char2val;
            // This maps 128..255 to -128..-1, the same value the byte cast produces.
            intval = (intval > 127) ? intval - 256 : intval;
            byteresult[i / 2] = (byte) intval;
        }

        return byteresult;
    }

    public static String encode(String password) {
        String result = null;
        try {
            // A null password throws inside the try block and is silently caught, so the method
            // returns null.
            result = new String(password);
            MessageDigest algorithm = MessageDigest.getInstance("MD5");
            // getBytes uses the platform default charset, so the digest of non-ASCII text depends
            // on it.
            byte[] bt = algorithm.digest(result.getBytes());
            result = byteArrayToHexString(bt);
        } catch (Exception e) {
        }
        return result;
    }

    public static String encodeBase64String(String base64Data) {
        // The decode runs outside the try block, so malformed base64 makes Android's Base64 throw
        // IllegalArgumentException out of this method.
        byte[] bytes = Base64.decode(base64Data, Base64.DEFAULT);
        try {
            MessageDigest algorithm = MessageDigest.getInstance("MD5");
            byte[] md5sumBytes = algorithm.digest(bytes);
            return Md5Util.byteArrayToHexString(md5sumBytes);
        } catch (Exception e) {
            LOGGER.e(e);
        }
        return null;
    }

    public static String encode(File dataFile) {
        // A null file gives an empty string, not null.
        if (dataFile == null) {
            return "";
        }

        String result;
        FileInputStream in = null;

        try {
            MessageDigest digest = MessageDigest.getInstance("MD5");

            in = new FileInputStream(dataFile);

            byte[] block = new byte[1024];
            int length;

            // read returns -1 at end of stream, which ends the loop.
            while ((length = in.read(block)) > 0) {
                digest.update(block, 0, length);
            }

            result = byteArrayToHexString(digest.digest());

            return result;

        } catch (Exception e) {
            // Any failure, including a missing or unreadable file, gives an empty string.
            return "";
        } finally {
            // The stream is closed on both the success and failure paths, and close errors are
            // ignored.
            try {
            	if(in != null){
            		in.close();
            	}
            } catch (Exception e) {
            }
        }
    }
}
