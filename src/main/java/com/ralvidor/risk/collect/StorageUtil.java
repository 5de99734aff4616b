package com.ralvidor.risk.collect;

import android.os.Environment;
import android.os.StatFs;

final class StorageUtil {

    static final class StorageInfo {
        /** Bytes free for the app. */
        long availSize;
        /** Bytes in all. */
        long totalSize;
    }

    static boolean isExternalStorageAvailable() {
        return Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState());
    }

    /**
     * Sizes of the external storage; both 0 when it isn't mounted or can't be read.
     */
    static StorageInfo getExternalStorageSizeInfo() {
        StorageInfo info = new StorageInfo();
        if (isExternalStorageAvailable()) {
            try {
                StatFs stat = new StatFs(Environment.getExternalStorageDirectory().getPath());
                info.availSize = stat.getAvailableBytes();
                info.totalSize = stat.getTotalBytes();
            } catch (IllegalArgumentException e) {
                Logger.log("getExternalStorageSizeInfo failed: %s", e);
            }
        }
        return info;
    }
}
