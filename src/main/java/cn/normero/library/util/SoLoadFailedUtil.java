/*
 * Handles native libraries that are missing after install, using two independent static helpers.
 * isLackOfSo compares the number of files in the app's data lib folder against an expected count.
 * unzipApkForGetSo extracts the .so entries for one ABI from the installed APK into a given
 * directory. Neither method calls the other.
 */
package cn.normero.library.util;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.text.TextUtils;

import cn.normero.library.stat.log.NGLog;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.zip.ZipEntry;
import java.util.zip.ZipInputStream;

/**
 * 加载so失败的处理
 */
public class SoLoadFailedUtil {
    private static final NGLog LOGGER = NGLog.createNGLog(SoLoadFailedUtil.class.getName());

    /**
     * 检查so库文件的数量是否与预期不符
     */
    public static boolean isLackOfSo(Context c, int soCount) {
        // A null context reports nothing missing.
        if (c != null) {
            String pkgName = c.getPackageName();
            // System apps are skipped and always report false.
            if (!PkgUtil.checkIsSystemApp(c, pkgName)) {
                final String SO_PATH = c.getApplicationInfo().dataDir + "/lib/";
                File so_file_dir = new File(SO_PATH);
                File[] files = so_file_dir.listFiles();
                // Every entry in the folder is counted, not only .so files. A null listing,
                // meaning the folder is missing or unreadable, counts as lacking. Any mismatch
                // returns true: with soCount 3, both 2 and 4 files give true.
                if (files == null || files.length != soCount) {
                    return true;
                }
            }
        }
        return false;
    }


    /**
     * 从apk中解压指定abi的so库到unzipPath
     *
     * @return 使用此方法能够成功获取到so库
     */
    public static boolean unzipApkForGetSo(Context ctx, String abi, String unzipPath) {
        // A missing context or an empty target path returns false before any I/O. abi is not
        // checked; a null abi gives the prefix lib/null/.
        if (ctx == null || TextUtils.isEmpty(unzipPath)) {
            //参数没传
            return false;
        }

        ZipInputStream zipInputStream = null;

        String sourceDir = null;

        final int BUFFER = 1024;

        byte[] buffer = new byte[BUFFER];

        PackageManager manager = ctx.getPackageManager();
        ApplicationInfo appInfo = null;
        try {
            // sourceDir is the installed APK's path. If the lookup fails, it stays null and the
            // method later returns false.
            appInfo = manager.getApplicationInfo(ctx.getPackageName(), PackageManager.GET_UNINSTALLED_PACKAGES);
            sourceDir = appInfo.sourceDir;
        } catch (Exception e) {
            LOGGER.e(e);
        }

        try {
            File destDir = new File(unzipPath);
            if (!destDir.exists()) {
                // The mkdirs result is unchecked. If creation fails, the FileOutputStream below
                // throws and the method returns false.
                destDir.mkdirs();
            }

            if (sourceDir != null) {
                zipInputStream = new ZipInputStream(new FileInputStream(sourceDir));
            }

            //zip 中路径
            String soPathStart = "lib/" + abi + "/";

            // Entries are read in order. For example, with abi arm64-v8a, the entry
            // lib/arm64-v8a/libfoo.so is written to unzipPath/libfoo.so.
            if (zipInputStream != null) {
                while (true) {
                    ZipEntry zipEntry = zipInputStream.getNextEntry();
                    if (zipEntry != null) {
                        String entryName = zipEntry.getName();
                        if (entryName != null && entryName.endsWith(".so") && entryName.startsWith(soPathStart)) {

                            // A deeper entry such as lib/x86/sub/libbar.so keeps sub/ in its name,
                            // and no directory for sub is created.
                            String soName = entryName.substring(soPathStart.length());
                            File unzipFile = new File(unzipPath + File.separator + soName);

                            // Existing files of the same name are overwritten.
                            FileOutputStream out = new FileOutputStream(unzipFile);
                            try {
                                int readedBytes;
                                // ZipInputStream.read stops at the end of the current entry, so
                                // this loop copies exactly one library.
                                while ((readedBytes = zipInputStream.read(buffer)) > 0) {
                                    out.write(buffer, 0, readedBytes);
                                }
                            } finally {
                                out.close();
                            }
                        }
                        //关闭每一个条目
                        zipInputStream.closeEntry();
                    } else {
                        // The end of the archive returns true even when no entry matched the ABI,
                        // so true does not prove that anything was extracted.
                        LOGGER.e("unzipApkForGetSo success.");
                        return true;
                    }
                }
            } else {
                return false;
            }
        } catch (Exception e) {
            // An exception part way through returns false, and files already written stay on disk.
            LOGGER.e(e);
        } finally {
            // Runs on every exit path, including the return true.
            if (zipInputStream != null) {
                try {
                    zipInputStream.close();
                } catch (IOException e) {
                    LOGGER.e(e);
                }
            }
        }
        return false;
    }

}
