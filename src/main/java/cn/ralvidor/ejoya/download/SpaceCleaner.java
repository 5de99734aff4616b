/*
 * Keeps a process-wide list of directory paths and deletes the files under them on request.
 * addDirPath registers a path, ignoring empty and duplicate ones, and removeDirPath drops it.
 * tryToCleanDownloadSpace walks each registered path recursively and logs whether each delete
 * succeeded.
 */
package cn.ralvidor.ejoya.download;

import android.text.TextUtils;

import cn.normero.library.stat.log.NGLog;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

public class SpaceCleaner {
    /**
     * Static, so registrations last for the life of the process and are shared by all callers.
     */
    private static List<String> sCleanableDir = new ArrayList<>();
    private final static NGLog LOGGER = NGLog.createNGLog(SpaceCleaner.class.getName());
    public static void addDirPath(String path) {
        if (!TextUtils.isEmpty(path) && !sCleanableDir.contains(path)) {
            sCleanableDir.add(path);
        }
    }

    public static void removeDirPath(String path) {
        sCleanableDir.remove(path);
    }

    public static void tryToCleanDownloadSpace() {
        for (String path : sCleanableDir) {
            File file = new File(path);
            deleteFileOrDir(file);
        }
    }

    /**
     * Recurses into directories but deletes only what is not a directory, so the folder tree stays
     * in place. A null listFiles result is skipped. A path that does not exist goes to delete and
     * is logged as a failure.
     */
    private static void deleteFileOrDir(File f) {
        if (f.isDirectory()) {
            File[] children = f.listFiles();
            if (children != null) {
                for (File child : children) {
                    deleteFileOrDir(child);
                }
            }
        } else {
            if (f.delete()) {
                LOGGER.i("SpaceCleaner:" + f.getAbsolutePath() + " delete success!");
            } else {
                LOGGER.i("SpaceCleaner:" + f.getAbsolutePath() + " delete fail!");
            }
        }
    }
}
