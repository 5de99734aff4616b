/*
 * Parses dot-separated numeric version strings into int parts and orders them part by part. Static
 * helpers read versionName or versionCode through AppContextHelper, for an installed package or
 * for an archive file. When no PackageInfo is found, they return "" or -1.
 */
package cn.ralvidor.gamesdk.utils.text;

import android.content.pm.PackageInfo;

import cn.ralvidor.gamesdk.utils.base.AppContextHelper;

public class Version implements Comparable<Version> {
    private int[] mVersionParts;

    /**
     * Every dot-separated piece must parse as an int, so "1.2a" or "1..2" throws
     * NumberFormatException. String.split drops trailing empty pieces, so "1.2." parses as [1, 2].
     */
    public Version(String version)
            throws NumberFormatException {
        String[] versionParts = version.split("\\.");
        mVersionParts = new int[versionParts.length];
        for (int i = 0; i < mVersionParts.length; i++) {
            mVersionParts[i] = Integer.parseInt(versionParts[i]);
        }
    }

    /**
     * The first differing part within the shared prefix decides the order; only the sign of the
     * result matters (-1, 0 or 1).
     */
    public int compareTo(Version that) {
        int thisParts = mVersionParts.length;
        int thatParts = that.mVersionParts.length;
        int length = thisParts > thatParts ? thatParts : thisParts;
        for (int i = 0; i < length; i++) {
            if (mVersionParts[i] == that.mVersionParts[i]) {
                continue;
            }
            return this.mVersionParts[i] < that.mVersionParts[i] ? -1 : 1;
        }
        // When the shared prefix is equal, the version with more parts is greater, so "1.2"
        // against "1.2.0" gives -1 rather than 0.
        return thisParts == thatParts ? 0 : (thisParts > thatParts ? 1 : -1);
    }

    public static String nameOf(String packageName) {
        PackageInfo packageInfo = AppContextHelper.packageInfo(packageName);
        return packageInfo == null ? "" : packageInfo.versionName;
    }

    public static String nameOfArchive(String archivePath) {
        PackageInfo packageInfo = AppContextHelper.archivePackageInfo(archivePath);
        return packageInfo == null ? "" : packageInfo.versionName;
    }

    public static String name() {
        return Version.nameOf(AppContextHelper.packageName());
    }

    public static int codeOf(String packageName) {
        PackageInfo packageInfo = AppContextHelper.packageInfo(packageName);
        return packageInfo == null ? -1 : packageInfo.versionCode;
    }

    public static int code() {
        return Version.codeOf(AppContextHelper.packageName());
    }

    public static int codeOfArchive(String archivePath) {
        PackageInfo packageInfo = AppContextHelper.archivePackageInfo(archivePath);
        return packageInfo == null ? -1 : packageInfo.versionCode;
    }

    /**
     * Both strings are parsed first, so a non-numeric part in either one throws
     * NumberFormatException instead of returning a result.
     */
    public static int compare(String thisVersion, String thatVersion) {
        Version thisV = new Version(thisVersion);
        Version thatV = new Version(thatVersion);
        return thisV.compareTo(thatV);
    }

}
