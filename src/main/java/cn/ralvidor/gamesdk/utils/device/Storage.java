/*
 * Reports storage locations and free or total space for external storage and the app's internal
 * directories. Paths come from Environment and from the application context held by
 * AppContextHelper. Space figures are StatFs block counts multiplied by block size, converted to
 * megabytes by dividing by 1024 × 1024. The enough-space checks compare a needed amount against
 * those figures with strict inequalities, and the SD card checks also require a mounted, writable
 * card.
 */
package cn.ralvidor.gamesdk.utils.device;

import android.annotation.SuppressLint;
import android.os.Build;
import android.os.Environment;
import android.os.StatFs;

import cn.ralvidor.gamesdk.utils.base.AppContextHelper;

import java.io.File;

public class Storage {

    public static final int INTERNAL = 1;
    public static final int SDCARD = 2;

    public static boolean isSDCardMounted() {
        // Both conditions are needed: the card must report MEDIA_MOUNTED and its root must be
        // writable, otherwise it counts as absent.
        return Environment.MEDIA_MOUNTED.equals(Environment
                .getExternalStorageState()) && Environment.getExternalStorageDirectory().canWrite();
    }

    public static String getSDCardPath() {
        if (isSDCardMounted()) {
            return Environment.getExternalStorageDirectory().getAbsolutePath();
        }

        // Callers get "" rather than null when no usable card exists; getSdCardLeftSpace relies on
        // this.
        return "";
    }

    public static String getDataPath() {
        // Parent of getFilesDir, one level above the folder returned by getFileDir.
        return AppContextHelper.appContext().getFilesDir().getParent();
    }

    public static String getCacheDir() {
        return AppContextHelper.appContext().getCacheDir().getAbsolutePath();
    }

    public static String getFileDir() {
        return AppContextHelper.appContext().getFilesDir().getAbsolutePath();
    }

    public static double sdCardLeftSpaceMb() {
        return calcAvailableSpaceMb(Environment.getExternalStorageDirectory().getAbsolutePath());
    }

    public static double sdCardTotalSpaceMb() {
        return calcTotalSpaceMb(Environment.getExternalStorageDirectory().getAbsolutePath());
    }

    public static double internalTotalSpaceMb() {
        return calcTotalSpaceMb(Environment.getDataDirectory().getAbsolutePath());
    }

    public static long sdCardLeftSpaceByte() {
        return calcAvailableSpaceByte(Environment.getExternalStorageDirectory().getAbsolutePath());
    }

    public static boolean internalEnough(int needMb) {
        // Strict comparison: needing exactly the free amount, e.g. 100 MB with 100.0 MB free,
        // returns false.
        return internalLeftSpace() > needMb;
    }

    public static double internalLeftSpace() {
        return calcAvailableSpaceMb(getFileDir());
    }


    /**
     * 数据区剩余空间(分区区)
     */
    public static boolean isAppDataDirLeftSpaceEnough(int needMb) {
        double leftMb = getDataDirLeftSpace();
        return leftMb > needMb;
    }

    /**
     * SDCard剩余空间
     */
    public static boolean sdcardEnoughMb(int needMb) {
        // Checks the mount first, so StatFs is not queried on an absent card; the need must be
        // strictly below the free megabytes.
        return isSDCardMounted() && needMb < sdCardLeftSpaceMb();
    }

    public static boolean sdcardEnoughByte(long needByte) {
        return isSDCardMounted() && needByte < sdCardLeftSpaceByte();
    }


    /**
     * SDCard中剩余空间够用(单位为M)
     */
    public static boolean isSdCardLeftSpaceEnough(int needMb) {
        File sdcard = Environment.getExternalStorageDirectory();
        return Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState())
                && sdcard.canWrite() && needMb < getSdCardLeftSpace();
    }

    public static double getDataDirLeftSpace() {
        return getAvailableSpace(getFileDir());
    }

    //SDCard剩余空间
    public static double getSdCardLeftSpace() {
        String path = getSDCardPath();
        // An unusable card gives 0 rather than querying StatFs with an empty path.
        return path.isEmpty() ? 0 : getAvailableSpace(path);
    }

    /**
     * 计算剩余空间
     */
    @SuppressWarnings("deprecation")
    private static double getAvailableSpace(String path) {
        double SIZE_MB = 1024.0 * 1024.0;
        long sdcardSizeB = calcAvailableSpaceByte(path);
        return sdcardSizeB / SIZE_MB;
    }

    /**
     * 计算剩余空间,单位为M
     */
    public static double calcAvailableSpaceMb(String path) {
        double SIZE_MB = 1024.0 * 1024.0;
        long sdcardSizeB = calcAvailableSpaceByte(path);
        return sdcardSizeB / SIZE_MB;
    }

    @SuppressLint("NewApi")
    public static long calcAvailableSpaceByte(String path) {
        long sdcardSizeB = 0L;
        StatFs stat = new StatFs(path);

        long blockSize;
        long blockCount;
        // Before API 18 only the int getters exist; they are widened to long before multiplying,
        // so the product does not overflow int. Example: 1,000,000 free blocks of 4096 bytes give
        // 4,096,000,000 bytes, about 3906 MB.
        if (android.os.Build.VERSION.SDK_INT < 18) {
            blockSize = stat.getBlockSize();
            blockCount = stat.getAvailableBlocks();
        } else {
            blockSize = stat.getBlockSizeLong();
            blockCount = stat.getAvailableBlocksLong();
        }
        sdcardSizeB = blockCount * blockSize;

        return sdcardSizeB;
    }

    /**
     * 计算总空间,单位为M
     **/

    public static double calcTotalSpaceMb(String path) {
        double SIZE_MB = 1024.0 * 1024.0;
        long sdcardSizeB = calcTotalSpaceByte(path);
        return sdcardSizeB / SIZE_MB;
    }

    private static long calcTotalSpaceByte(String path) {
        long count = 0L;
        StatFs stat = new StatFs(path);

        long blockSize;
        long blockCount;
        // Same API split as the available-space calculation, but it counts all blocks rather than
        // free ones.
        if (android.os.Build.VERSION.SDK_INT < 18) {
            blockSize = (long) stat.getBlockSize();
            blockCount = (long) stat.getBlockCount();
        } else {
            blockSize = stat.getBlockSizeLong();
            blockCount = stat.getBlockCountLong();
        }
        count = blockCount * blockSize;
        return count;
    }

}
