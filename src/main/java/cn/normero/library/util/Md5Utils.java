/*
 * Computes MD5 digests of files, strings, streams and byte arrays, and a quick fingerprint of a
 * file from its head and tail. Every digest path feeds bytes into a fresh MessageDigest, either in
 * one call or in 8192-byte chunks, and the string-returning methods pass the 16-byte result
 * through byteToHexString with no separator, giving 32 uppercase hex characters. Failures are
 * caught inside each method and reported as a null result, with files closed by safeClose.
 */
package cn.normero.library.util;

import cn.normero.library.stat.log.NGLog;

import java.io.Closeable;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.io.RandomAccessFile;
import java.security.MessageDigest;
import java.util.zip.CRC32;

/** md5工具类
 *
 */
public class Md5Utils {
    private static final NGLog LOGGER = NGLog.createNGLog(Md5Utils.class.getName());

    /**
     * @return 计算所得的32位MD5值,计算失败时返回null
     */
    public static String getMD5(File file) {
        // A null file skips straight to the null result.
        if (file != null) {
            MessageDigest digest = null;
            FileInputStream in = null;
            byte buffer[] = new byte[8192];
            int len;
            try {
                digest = MessageDigest.getInstance("MD5");
                in = new FileInputStream(file);

                // read returns -1 at end of file; only the first len bytes of the buffer are valid
                // on each pass, so update is limited to them.
                while ((len = in.read(buffer)) != -1) {
                    digest.update(buffer, 0, len);
                }
                // 消息值
                byte[] res = digest.digest();
                // 转换十六进制
                return byteToHexString(res, "");
            } catch (FileNotFoundException e) {
            } catch (IOException e) {
            } catch (Throwable e) {
            } finally {
                // Runs on every path, including the return inside try, so the stream is closed
                // whether hashing succeeded or not; in is still null if opening failed, which
                // safeClose tolerates.
                safeClose(in);
            }
        }
        return null;
    }

    /**
     * 返回 头部MD5/尾部CRC32/文件大小，失败时返回null
     */
    public static String getHeadMd5AndTailCrcAndSize(File file, int dataLength) {
        RandomAccessFile raf = null;

        if (file != null) {
            try {
                MessageDigest digest = MessageDigest.getInstance("MD5");
                raf = new RandomAccessFile(file, "r");

                // The buffer size sets both windows: up to the first dataLength bytes feed MD5 and
                // up to the last dataLength bytes feed CRC32.
                byte buffer[] = new byte[dataLength];

                int len = -1;
                //method 1:md5
                len = raf.read(buffer, 0, buffer.length);
                digest.update(buffer, 0, len);
                // 消息值
                byte[] res = digest.digest();
                // 转换十六进制
                String hexStr = byteToHexString(res, "");

                //method 2:crc32
                CRC32 lastCRC32 = new CRC32();
                // The tail window starts at file length minus dataLength; for a 10000-byte file
                // and dataLength 1024 it starts at offset 8976.
                raf.seek(file.length()-dataLength);
                len = raf.read(buffer, 0, buffer.length);
                lastCRC32.update(buffer, 0, len);

                // Result is MD5 hex, decimal CRC32 value and byte size joined by slashes, e.g.
                // "<32 hex chars>/123456789/10000".
                return hexStr+"/"+ Long.toString(lastCRC32.getValue())+"/"+file.length();
            } catch (Throwable e) {
                // Any failure is logged and the method falls through to return null.
                LOGGER.e(e);
            } finally {
                safeClose(raf);
            }
        }
        return null;
    }

    /**
     * Close failures are only logged as warnings, so cleanup never replaces the caller's result or
     * exception.
     */
    private static void safeClose(Closeable closeable) {
        try {
            if (closeable != null) {
                closeable.close();
            }
        } catch (Exception e) {
            LOGGER.w(e);
        }
    }

    /**
     * @return 计算所得的32位MD5值,计算失败时返回null
     */
    public static String getMD5(String val) {
        if (val == null) return null;
        try {
            // getBytes() uses the platform default charset, so the same text can hash differently
            // where that charset differs.
            byte[] buf = val.getBytes();
            MessageDigest messageDigest = MessageDigest.getInstance("MD5");
            messageDigest.update(buf);
            // 消息值
            byte[] res = messageDigest.digest();
            // 转换十六进制
            return byteToHexString(res, "");
        } catch (Exception ex) {
            return null;
        }
    }

    /**
     * Returns the raw 16-byte digest rather than hex. The stream is read to its end but not closed
     * here; the caller keeps ownership of it.
     */
    public static byte[] getMD5(InputStream is) {
        byte[] ret = null;
        if (is != null) {
            try {
                MessageDigest digest = MessageDigest.getInstance("MD5");

                if (digest != null) {
                    byte buffer[] = new byte[8192];
                    int len;
                    while ((len = is.read(buffer)) != -1) {
                        digest.update(buffer, 0, len);
                    }
                    ret = digest.digest();
                }
            } catch (Exception ex) {
                LOGGER.w(ex);
            }
        }
        return ret;
    }

    /**
     * @return 计算所得的16位的byte数组,计算失败时返回null
     */
    public static byte[] getMD5(byte[] buf) {
        // Hashes the whole array in one update; a failure leaves ret null.
        byte[] ret = null;
        try {
            MessageDigest messageDigest = MessageDigest.getInstance("MD5");
            messageDigest.update(buf);
            ret = messageDigest.digest();
        } catch (Exception ex) {
        }
        return ret;
    }

    /**
     * 返回十六进制字符串
     */
    public static String byteToHexString(byte[] bytes, String step) {
        StringBuilder stringBuilder = new StringBuilder();
        for (int i = 0; i < bytes.length; i++) {
            // Masking with 0xff removes sign extension and OR-ing 0x100 forces three hex digits,
            // so dropping the first keeps two: byte 0x0A gives 0x10A, "10a", then "0a"; byte -1
            // gives 0x1FF, "1ff", then "ff".
            int bt = bytes[i] & 0xff | 0x100;
            stringBuilder.append(Integer.toString(bt, 16).substring(1));
            // The separator follows every byte, including the last, so step ":" on bytes 0x0A and
            // 0xFF gives "0A:FF:".
            stringBuilder.append(step);
        }
        // Uppercasing applies to the separator text as well.
        return stringBuilder.toString().toUpperCase();
    }

    protected static final char hexDigits[] = { '0', '1', '2', '3', '4', '5',
            '6', '7', '8', '9', 'A', 'B', 'C', 'D', 'E', 'F' };

}
