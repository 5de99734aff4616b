/*
 * Holds the state of one APK download: source URL, display name, package data, destination path
 * and progress. It is passed between components as a Parcelable. Both public constructors fill the
 * descriptive fields and then call init, which derives the file name, destination path and id and
 * resets progress. The Parcel constructor instead restores each field in the order writeToParcel
 * writes them. The notifier updates the state and byte counts during the download, and
 * buildStatMap exports the descriptive fields as a string map.
 */
package cn.ralvidor.ejoya.download;

import android.content.Context;
import android.os.Environment;
import android.os.Parcel;
import android.os.Parcelable;
import android.text.TextUtils;

import cn.ralvidor.ejoya.AdpBundleApp;
import cn.ralvidor.ejoya.main.R;
import cn.ralvidor.ejoya.properties.NGAProperties;
import cn.ralvidor.ejoya.router.NGAPropertiesExtra;
import cn.ralvidor.ejoya.router.SdkManager;
import cn.normero.library.setting.EnvSetting;
import cn.normero.library.stat.log.NGLog;
import cn.normero.library.util.FileUtil;

import java.io.File;
import java.util.HashMap;
import java.util.Map;

public class SimpleDownloadRecord implements Parcelable {
    /**
     * Used by Parcel to rebuild records and arrays of them on the receiving side.
     */
    public static final Creator<SimpleDownloadRecord> CREATOR = new Creator<SimpleDownloadRecord>() {
        @Override
        public SimpleDownloadRecord createFromParcel(Parcel in) {
            return new SimpleDownloadRecord(in);
        }

        @Override
        public SimpleDownloadRecord[] newArray(int size) {
            return new SimpleDownloadRecord[size];
        }
    };

    public int id; // id ,appDestPath 的hashCode
    public String downloadName;
    public String downloadUrl;
    public String pkgName;
    public String pkgIcon;
    public String appDestPath;
    public long downloadedBytes;
    public long fileLength;
    /**
     * Holds one of the STATE_ constants below; init sets STATE_INIT.
     */
    public int downloadState;
    public int errorState;
    /**
     * These are written to and read from the parcel, but nothing in this class changes them from
     * their defaults.
     */
    public int type  = 0;
    public String headMd5  = "";
    public String tailCrc = "";
    public String impIdFromDownload;
    public String from;
    /**
     * Replaced by the device user agent in init. Records restored from a parcel keep the value
     * that was written.
     */
    public String userAgent = "Mozilla/5.0 (Windows NT 6.1; Win64; x64) AppleWebKit/537.36 (KHTML, like Gecko) Chrome/58.0.3029.110 Safari/537.36";

    public NGAProperties properties;

    public static final int STATE_INIT = 0;
    public static final int STATE_DOWNLOADING = 1;
    public static final int STATE_COMPLETE = 2;
    public static final int STATE_ERROR = 3;

    private final static NGLog LOGGER = NGLog.createNGLog(SimpleDownloadRecord.class.getName());
    /**
     * Computed once, when the class loads, from the external storage root.
     */
    public static final String GDT_ROOT_PATH =
            Environment.getExternalStorageDirectory().getAbsolutePath() + "/GDTDOWNLOAD/";
    public static final String EXTERNAL_DOWNLOAD_PATH = GDT_ROOT_PATH + "adp_apk/";

    public static final String URL = "url";
    public static final String PKG_NAME = "pkgName";
    public static final String PKG_ICON = "pkgIcon";
    public static final String APP_NAME = "appName";
    public static final String APK_PATH = "apkPath";
    public static final String DOWNLOAD_RESULT = "downloadResult";

    /**
     * Takes the name, logo URL, package name and impression id from properties through
     * NGAPropertiesExtra. The properties object is kept but is not part of the parcel.
     */
    public SimpleDownloadRecord(String url, NGAProperties properties, String from) {
        downloadUrl = url;
        this.properties = properties;
        NGAPropertiesExtra extra = NGAPropertiesExtra.extract(properties);
        this.downloadName = extra.getDownloadName();
        this.pkgIcon = extra.getLogoUrl();
        this.pkgName = extra.getPkgName();
        this.impIdFromDownload = extra.getImpId();
        this.from = from;
        init();
    }

    public SimpleDownloadRecord(String downloadName,
                                String downloadUrl,
                                String pkgName,
                                String pkgIcon,
                                String from,
                                String impId) {
        this.downloadUrl = downloadUrl;
        this.downloadName = downloadName;
        this.pkgIcon = pkgIcon;
        this.pkgName = pkgName;
        this.impIdFromDownload = impId;
        this.from = from;
        init();
    }

    /**
     * Reads must follow writeToParcel field by field. Adding a field means changing both methods
     * in the same order.
     */
    protected SimpleDownloadRecord(Parcel in) {
        id = in.readInt();
        downloadName = in.readString();
        downloadUrl = in.readString();
        pkgName = in.readString();
        pkgIcon = in.readString();
        appDestPath = in.readString();
        downloadedBytes = in.readLong();
        fileLength = in.readLong();
        downloadState = in.readInt();
        errorState = in.readInt();
        type = in.readInt();
        headMd5 = in.readString();
        tailCrc = in.readString();
        impIdFromDownload = in.readString();
        from = in.readString();
        userAgent = in.readString();
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(id);
        dest.writeString(downloadName);
        dest.writeString(downloadUrl);
        dest.writeString(pkgName);
        dest.writeString(pkgIcon);
        dest.writeString(appDestPath);
        dest.writeLong(downloadedBytes);
        dest.writeLong(fileLength);
        dest.writeInt(downloadState);
        dest.writeInt(errorState);
        dest.writeInt(type);
        dest.writeString(headMd5);
        dest.writeString(tailCrc);
        dest.writeString(impIdFromDownload);
        dest.writeString(from);
        dest.writeString(userAgent);
    }

    private void init() {
        if (TextUtils.isEmpty(downloadName)) {
            downloadName = AdpBundleApp.getContext().getString(R.string.download_app_name);
        }
        // Example: name Game and a URL whose hashCode is 12345 give Game_12345.apk. A name that
        // already ends in .apk is used unchanged, so two downloads with the same such name share
        // one path and id.
        String downloadFileName = !TextUtils.isEmpty(downloadName)
                && downloadName.endsWith(".apk")
                ? downloadName
                : String.format("%s_%s.apk", downloadName, downloadUrl.hashCode());
        // The directory is resolved with the context from EnvSetting, not one passed in by the
        // caller.
        appDestPath = getDestPath(EnvSetting.getInstance().getContext(), downloadFileName);
        // getDestPath returns null when it catches an exception, and construction then fails here.
        if (TextUtils.isEmpty(appDestPath)) {
            throw new IllegalArgumentException("appDestPath is null.");
        }
        // The id is the hashCode of the path. The notifier uses it as the notification id, so
        // records with the same path share one notification.
        id = (!TextUtils.isEmpty(appDestPath) ? appDestPath : downloadFileName).hashCode();
        downloadedBytes = 0;
        downloadState = STATE_INIT;

        // Overwrites the default user agent with the one the SDK reports for the device.
        userAgent = SdkManager.getInstance().getDeviceStatus().getUserAgent();
    }

    private String getDestPath(Context context, String fileName) {
        String filePath = null;
        try {

            File downloadDir;
            // Uses the shared external folder, creating it if needed, when the external storage
            // root is writable. Otherwise it falls back to FileUtil's internal APK directory.
            if (Environment.getExternalStorageDirectory().canWrite()) {
                downloadDir = new File(EXTERNAL_DOWNLOAD_PATH);
                downloadDir.mkdirs();
            } else {
                downloadDir = FileUtil.getInternalApkFilesDir(context);
            }

            // Only the last name segment of fileName is kept, so any directories inside the name
            // are dropped.
            filePath = new File(downloadDir, new File(fileName).getName()).getAbsolutePath();
        } catch (Exception e) {
            LOGGER.w(e);
        }
        return filePath;
    }

    public Map<String, String> buildStatMap() {
        Map<String, String> paramMap = new HashMap<>(8);
        // impId is added only when it is non-empty. The other entries are put even when null,
        // which HashMap accepts as values.
        if (!TextUtils.isEmpty(impIdFromDownload)) {
            paramMap.put("impId", impIdFromDownload);
        }
        paramMap.put(URL, downloadUrl);
        paramMap.put(PKG_NAME, pkgName);
        paramMap.put(PKG_ICON, pkgIcon);
        paramMap.put(APP_NAME, downloadName);
        paramMap.put(APK_PATH, appDestPath);
        paramMap.put("from", from);
        return paramMap;
    }

    /**
     * 获取已下载至外部存储的下载包路径
     * @param context
     * @return 外部存储下载包目录
     */
    static String getOldDownloadPath(Context context) {
        // Returns null when the context is null or FileUtil reports no external APK directory.
        String downloadPath = null;
        if (context != null) {
            File downloadDir = FileUtil.getExternalApkFilesDir(context);
            if (downloadDir != null) {
                downloadPath = downloadDir.getAbsolutePath();
            }
        }
        return downloadPath;
    }
}
