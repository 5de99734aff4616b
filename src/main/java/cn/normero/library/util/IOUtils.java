/*
 * Static IO helpers for closing without throwing, copying app assets into a directory, deleting a
 * directory's contents, copying streams and reading a big-endian int. copyAssetFolder walks the
 * asset listing recursively and hands each file to copyAsset. copyAsset streams the file through
 * copyFile and closes both ends with safeClose. Failures are logged and folded into a boolean
 * result rather than thrown.
 */
package cn.normero.library.util;

import android.content.res.AssetManager;

import cn.normero.library.stat.log.NGLog;

import java.io.Closeable;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

/**
 * This is util which provides IO operations as static methods of the class.
 * 
 */
public class IOUtils {

    private static final NGLog LOGGER = NGLog.createNGLog(IOUtils.class
            .getName());

    /**
     * A null argument is ignored and an IOException from close is logged, so callers can use this
     * in finally blocks.
     */
    public static void safeClose(Closeable closeable) {
        try {
            if (closeable != null) {
                closeable.close();
            }
        } catch (IOException e) {
            LOGGER.w(e);
        }
    }

    public static boolean copyAssetFolder(AssetManager assetManager,
            String fromAssetPath, String toPath) {
        boolean res = true;
        try {
            String[] files = assetManager.list(fromAssetPath);
            File file = new File(toPath);
            // mkdirs returns false when the directory already exists, so the exists check keeps
            // that case as success.
            if (!file.mkdirs() && !file.exists()) {
                res = false;
            } else {
                // 文件夹
                for (String d : files) {
                    // 文件
                    if (d.contains(".")) {
                        // Names containing a dot are copied as files and all others as subfolders.
                        // A failed entry clears res, but the loop still copies the remaining
                        // entries.
                        res &= copyAsset(
                                assetManager,
                                fromAssetPath + File.separator + d,
                                toPath + File.separator + d);
                    } else {
                        res &= copyAssetFolder(assetManager, fromAssetPath
                                + File.separator + d, toPath + File.separator
                                + d);
                    }
                }
            }
        } catch (Exception e) {
            LOGGER.w(e);
            res = false;
        }
        return res;
    }

    /**
     * 把asset中的文件拷贝到filePath
     * 
     * @param assetManager
     * @param fromAssetPath
     * @param toFilePath
     * @return
     */
    public static boolean copyAsset(AssetManager assetManager,
            String fromAssetPath, String toFilePath) {
        boolean res = true;
        InputStream in = null;
        OutputStream out = null;
        try {
            in = assetManager.open(fromAssetPath);
            // createNewFile returns false for an existing file, so an existing target is left
            // untouched and the copy reports false. The parent directory must already exist.
            if (new File(toFilePath).createNewFile()) {
                out = new FileOutputStream(toFilePath);
                copyFile(in, out);
                out.flush();
            } else {
                res = false;
            }
        } catch (Exception e) {
            LOGGER.w(e);
            res = false;
        } finally {
            safeClose(out);
            safeClose(in);
        }
        return res;
    }

    /**
     * 拷贝文件
     * 
     * @param in
     * @param out
     * @throws IOException
     */
    private static void copyFile(InputStream in, OutputStream out)
            throws IOException {
        byte[] buffer = new byte[1024];
        int read;
        while ((read = in.read(buffer)) != -1) {
            out.write(buffer, 0, read);
        }
    }

    public static boolean deleteDir(File dir) {
        // Only the contents are removed; dir itself is kept.
        if (dir == null || !dir.isDirectory())
            return false;
        boolean allSuccess = true;
        String[] children = dir.list();
        // An empty or unlistable directory returns false, because children is then empty or null.
        if (children != null && children.length > 0)
            allSuccess = true;
        else
            allSuccess = false;

        if (allSuccess && children != null) {
            for (int i = 0; i < children.length; i++) {
                File childFile = new File(dir, children[i]);
                if (childFile.isDirectory())
                    deleteDir(childFile);
                allSuccess &= childFile.delete();
            }
        }
        return allSuccess;
    }

    /**
     * Neither stream is closed, because the caller owns both. After an IOException it logs and
     * returns false, and part of the data may already have been written.
     */
    public static boolean copyStream(InputStream is, OutputStream os) {
        try {
            byte buffer[] = new byte[4196];
            int res = 0;
            while ((res = is.read(buffer)) != -1) {
                os.write(buffer, 0, res);
            }
            return true;
        } catch (IOException e) {
            LOGGER.w(e);
        }
        return false;
    }

    public static int readInt(byte[] buffer, int offset) {
        // Reads four bytes as a big-endian int. The & 0xFF masks stop sign extension, so bytes 00
        // 00 01 02 give 258 and 80 00 00 00 gives Integer.MIN_VALUE. offset + 3 must lie inside
        // buffer.
        return (buffer[offset] & 0xFF) << 24 | (buffer[offset + 1] & 0xFF) << 16 | (buffer[offset + 2] & 0xFF) << 8
                | (buffer[offset + 3] & 0xFF);
    }

}
