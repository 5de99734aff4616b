/*
 * Compresses strings or bytes into GZIP byte arrays and expands them back, entirely in memory
 * through byte-array streams. The String compress overloads turn text into bytes and delegate to
 * compressToByte(byte[]), and uncompressToStr(byte[], String) delegates to uncompressToByte. The
 * String-level methods log or swallow failures and return null or an empty string, while the
 * byte[] methods throw IOException to their caller. The static encode field is shared by every
 * instance, so setEncode on one instance changes what getEncode returns on all of them.
 */
package cn.normero.library.util;

import android.text.TextUtils;

import cn.normero.library.stat.log.NGLog;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.util.zip.GZIPInputStream;
import java.util.zip.GZIPOutputStream;

public class GZIP {

    private static final NGLog LOGGER = NGLog.createNGLog(GZIP.class.getName());
    private static final boolean DEBUG = false;

    private static String encode = "utf-8"; // default UTF-8

    public String getEncode() {
        return encode;
    }

    public void setEncode(String encode) {
        GZIP.encode = encode;
    }

    /**
     * use default charset to compress string to GZIP byte array
     * 
     * @param str
     * @return the GZIP compress byte array of the @str with default charset
     */
    public static byte[] compressToByte(String str) {
        if (TextUtils.isEmpty(str)) {
            return null;
        }

        try {
            // An empty or null string returns null rather than a GZIP stream of zero bytes.
            return compressToByte(str.getBytes());
        } catch (IOException e) {
            LOGGER.w(e);
        }

        return null;
    }

    /**
     * use @encode charset to compress string to GZIP byte array
     * 
     * @param str
     * @param encode the charset string, such as "utf-8"
     * @return the GZIP compress byte array of the @str with @encode charset
     */
    public static byte[] compressToByte(String str, String encode) {
        if (TextUtils.isEmpty(str)) {
            return null;
        }

        try {
            // An unknown charset name raises UnsupportedEncodingException, which is an
            // IOException, so it is logged and null is returned.
            return compressToByte(str.getBytes(encode));
        } catch (IOException e) {
            LOGGER.w(e);
        }

        return null;
    }

    public static byte[] compressToByte(byte[] data) throws IOException {

        byte[] b = null;
        ByteArrayOutputStream bos = new ByteArrayOutputStream();
        GZIPOutputStream gzip = null;
        try {
            gzip = new GZIPOutputStream(bos);
            gzip.write(data);
            // The GZIP stream must be closed before toByteArray so that its final block and
            // trailer are written; reading the buffer earlier would give an incomplete archive.
            // Closing it again in finally has no further effect.
            gzip.close();
            bos.close();
            b = bos.toByteArray();
        } finally {
            if (gzip != null) {
                gzip.close();
            }
            bos.close();
        }
        return b;
    }

    public static String uncompressToStr(byte[] data) {
        if (data == null || data.length == 0) {
            return null;
        }

        ByteArrayOutputStream out = new ByteArrayOutputStream();
        ByteArrayInputStream in = new ByteArrayInputStream(data);
        try {
            // Input without a valid GZIP header fails here. The catch then returns an empty
            // string, not null, unlike the two-argument overload.
            GZIPInputStream gunzip = new GZIPInputStream(in);
            try {
                byte[] buffer = new byte[256];
                int n;
                while ((n = gunzip.read(buffer)) >= 0) {
                    out.write(buffer, 0, n);
                }
            } finally {
                gunzip.close();
            }
        } catch (IOException e) {
            // keep whatever was decompressed before the error
        }
        // toString()使用平台默认编码
        return out.toString();
    }

    public static String uncompressToStr(byte[] data, String encode) {
        try {
            if (data == null || data.length == 0) {
                return null;
            }

            // Any IOException, whether from corrupt data or an unknown charset name, gives null
            // here.
            return new String(uncompressToByte(data), encode);
        } catch (IOException e) {
            return null;
        }
    }

    /**
     * Throws IOException for corrupt or truncated input and leaves the handling to the caller.
     */
    public static byte[] uncompressToByte(byte[] data) throws IOException {
        byte[] b = null;
        ByteArrayInputStream bis = new ByteArrayInputStream(data);
        ByteArrayOutputStream bos = new ByteArrayOutputStream();
        GZIPInputStream gzip = null;
        try {
            gzip = new GZIPInputStream(bis);

            int count;
            byte[] buf = new byte[8192];
            // read returns -1 at the end of the stream; zero-length reads are skipped rather than
            // written.
            while ((count = gzip.read(buf)) >= 0) {
                if (count > 0) {
                    bos.write(buf, 0, count);
                }
            }

            b = bos.toByteArray();

        } finally {
            if (gzip != null) {
                gzip.close();
            }
            bos.close();
        }
        return b;
    }

}
