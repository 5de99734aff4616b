/*
 * Packs a file or a directory tree into a zip archive, and gzips strings into Base64 text and
 * back. The public file compress opens the output chain and hands it to a recursive compress. That
 * method dispatches to compressDirectory or compressFile, and each reports whether its part
 * succeeded. Closing the ZipOutputStream in the outer method finishes the archive. The string
 * compress and uncompress are inverses when both run under the same default charset.
 */
package cn.ralvidor.gamesdk.utils.zip;

import cn.ralvidor.gamesdk.utils.security.Base64;
import cn.ralvidor.gamesdk.utils.security.Base64DecoderException;
import cn.ralvidor.gamesdk.utils.stream.StreamUtil;
import cn.ralvidor.gamesdk.utils.text.StringUtil;

import java.io.BufferedInputStream;
import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.util.zip.CRC32;
import java.util.zip.CheckedOutputStream;
import java.util.zip.GZIPInputStream;
import java.util.zip.GZIPOutputStream;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

public class GzipUtil {
    /**
     * Chunk size, in bytes, used when copying file contents into an entry.
     */
    static final int BUFFER = 8192;
    private static final String CLASS_NAME = "ZipUtil";

    /**
     * 创建zip文件
     *
     * @param sourceFile  需要压缩的文件(夹)
     * @param zipFilePath 压缩文件
     */
    public static boolean compress(File sourceFile, File zipFilePath) {
        // A missing source returns false before the target file is created.
        if (!sourceFile.exists()) {
            return false;
        }
        OutputStream outputStream;
        CheckedOutputStream cos;
        ZipOutputStream out = null;
        boolean isSuccess;
        try {
            outputStream = new FileOutputStream(zipFilePath);
            cos = new CheckedOutputStream(outputStream, new CRC32());
            out = new ZipOutputStream(cos);
            // Starting at depth 0 with an empty prefix keeps the source directory's own name out
            // of every entry path.
            isSuccess = compress(sourceFile, out, "", 0);
        } catch (Exception e) {
            isSuccess = false;
        } finally {
            StreamUtil.close(out);
        }
        return isSuccess;
    }

    private static boolean compress(File sourceFile, ZipOutputStream out,
            String processingPathInZip, int depth) {
        if (sourceFile.isDirectory()) {
            return compressDirectory(sourceFile, out, processingPathInZip, depth);
        } else {
            return compressFile(sourceFile, out, processingPathInZip);
        }
    }

    private static boolean compressDirectory(File sourceFile, ZipOutputStream out,
            String processingPathInZip, int depth) {
        if (!sourceFile.exists()) {
            return false;
        }
        File[] files = sourceFile.listFiles();
        boolean isSuccess = true;
        for (int i = 0; i < files.length; i++) {
            // the top-level directory itself is not added as a path prefix
            String prePath = processingPathInZip + (depth > 0 ? sourceFile.getName() + "/" : "");
            // The non-short-circuit & keeps compressing the remaining files after a failure while
            // still reporting false.
            isSuccess = isSuccess & compress(files[i], out, prePath, depth + 1);
        }
        return isSuccess;
    }

    private static boolean compressFile(
            File sourceFile, ZipOutputStream out, String processingPathInZip) {
        if (!sourceFile.exists()) {
            return false;
        }
        boolean isSuccess;
        BufferedInputStream bis = null;
        try {
            bis = new BufferedInputStream(new FileInputStream(sourceFile));
            // The entry name is the accumulated prefix plus the file name. putNextEntry closes any
            // previously open entry, so no explicit closeEntry is needed between files.
            out.putNextEntry(new ZipEntry(processingPathInZip + sourceFile.getName()));
            byte[] buffer = new byte[BUFFER];
            int num;
            while ((num = bis.read(buffer, 0, BUFFER)) != -1) {
                out.write(buffer, 0, num);
            }
            bis.close();
            isSuccess = true;
        } catch (Exception ex) {
            isSuccess = false;
        } finally {
            StreamUtil.close(bis);
        }
        return isSuccess;
    }

    /**
     * Null or empty input is returned as is. Otherwise the bytes, taken in the platform default
     * charset, are gzipped in memory and Base64-encoded. gzip must be closed before reading out so
     * the gzip trailer is in the buffer.
     */
    public static String compress(String str) throws IOException {
        if (StringUtil.isNullOrEmpty(str)) {
            return str;
        }
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        String result = "";
        try {
            GZIPOutputStream gzip = new GZIPOutputStream(out);
            gzip.write(str.getBytes());
            gzip.close();
            result = Base64.encode(out.toByteArray());
            out.close();
        } finally {
            StreamUtil.close(out);
        }
        return result;
    }

    public static String uncompress(String str)
            throws IOException, Base64DecoderException
    {
        // Same null and empty passthrough as compress. Otherwise the text is Base64-decoded,
        // gunzipped in 256-byte chunks and turned back into a string with the default charset,
        // undoing compress. Base64 or gzip format errors propagate to the caller.
        if (str == null || str.length() == 0) {
            return str;
        }
        ByteArrayOutputStream out = null;
        GZIPInputStream gunzip = null;
        try {
            out = new ByteArrayOutputStream();
            ByteArrayInputStream in = new ByteArrayInputStream(Base64.decode(str));
            gunzip = new GZIPInputStream(in);
            byte[] buffer = new byte[256];
            int n;
            while ((n = gunzip.read(buffer)) >= 0) {
                out.write(buffer, 0, n);
            }
        } finally {
            StreamUtil.close(gunzip);
            StreamUtil.close(out);
        }
        return out.toString();
    }
}
