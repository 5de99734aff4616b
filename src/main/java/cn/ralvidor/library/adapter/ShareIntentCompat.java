/*
 * Builds the intent that opens an APK file with the package installer, and checks whether a file
 * can be turned into a content URI through the app's FileProvider. A static block picks one
 * implementation by SDK level when the class loads, and both public static methods delegate to it.
 * On API 24 and up the file is exposed as a content URI under the authority "<package
 * name>.fileprovider", with read permission granted. Below that a plain file URI is used, and the
 * check always passes.
 */
package cn.ralvidor.library.adapter;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.os.Environment;
import android.text.TextUtils;

import cn.ralvidor.android.support.annotation.RequiresApi;
import cn.ralvidor.android.support.v4.content.FileProvider;
import cn.ralvidor.ejoya.download.SimpleDownloadRecord;
import cn.ralvidor.ejoya.router.SdkManager;
import cn.ralvidor.ejoya.stat.access.BizLog;
import cn.normero.library.util.FileUtil;

import java.io.File;

/**
 * Compatible functions
 */
public class ShareIntentCompat {

    public static final String CONTENT_TYPE_ANDROID_APPLICATION = "application/vnd.android.package-archive";
    /**
     * Assigned only in the static block below, so every call in the process goes to the same
     * implementation.
     */
    private static ShareIntentCompatBaseImpl IMPL;

    static {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            IMPL = new ShareIntentCompatApi24Impl();
        } else {
            IMPL = new ShareIntentCompatBaseImpl();
        }
    }

    public static Intent makeInstallApkUriIntent(File file) {
        return IMPL.makeInstallApkUriIntent(file);
    }

    public static boolean hasFilePathPermission() {
        return IMPL.hasFilePathPermission();
    }

    private ShareIntentCompat() {
    }

    @RequiresApi(api = Build.VERSION_CODES.N)
    static class ShareIntentCompatApi24Impl extends ShareIntentCompatBaseImpl {
        @Override
        public Intent makeInstallApkUriIntent(File file) {
            Intent intent = new Intent(Intent.ACTION_VIEW);// Install the APP
            Context context = SdkManager.getInstance().getAppContext();
            // The authority is the package name plus ".fileprovider"; for example, package a.b
            // gives a.b.fileprovider.
            String authority = String.format("%s.fileprovider", context.getPackageName());
            Uri fileUri = FileProvider.getUriForFile(context, authority, file);
            intent.setDataAndType(fileUri, CONTENT_TYPE_ANDROID_APPLICATION);
            // setFlags replaces all flags, so it must come before addFlags; NEW_TASK lets the
            // intent be started from a non-activity context.
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            // Lets the installer read the content URI; without this grant it cannot open the file.
            intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
            return intent;
        }

        @Override
        public boolean hasFilePathPermission() {
            Context context = SdkManager.getInstance().getAppContext();
            String authority = String.format("%s.fileprovider", context.getPackageName());
            String dest = getDestPath(context, "somethings");

            // getDestPath returns null when resolving the directory threw, which counts as no
            // permission.
            if (TextUtils.isEmpty(dest)) {
                return false;
            }

            File file = new File(dest);
            try {
                Uri uriForFile = FileProvider.getUriForFile(context, authority, file);
                String path = uriForFile.toString();
                boolean empty = TextUtils.isEmpty(path);
                return !empty;
            } catch (Throwable e) {
                BizLog.getInstance().submitBizStat("provider_error",
                        "check", e.getMessage());
                return false;
            }
        }

        /**
         * Uses the external download path when the external storage root is writable, otherwise
         * the internal APK directory, and returns the absolute path of the named file there or
         * null on an exception.
         */
        private String getDestPath(Context context, String name) {
            try {
                final File dir;
                if (Environment.getExternalStorageDirectory().canWrite()) {
                    dir = new File(SimpleDownloadRecord.EXTERNAL_DOWNLOAD_PATH);
                    dir.mkdirs();
                } else {
                    dir = FileUtil.getInternalApkFilesDir(context);
                }
                return new File(dir, name).getAbsolutePath();
            } catch (Exception e) {
                e.printStackTrace();
            }
            return null;
        }
    }

    static class ShareIntentCompatBaseImpl {
        public Intent makeInstallApkUriIntent(File file) {
            Intent intent = new Intent(Intent.ACTION_VIEW);// Install the APP
            intent.setDataAndType(Uri.fromFile(file), CONTENT_TYPE_ANDROID_APPLICATION);
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            return intent;
        }

        /**
         * Before N a file URI works without a provider, so there is nothing to check.
         */
        public boolean hasFilePathPermission() {
            return true;
        }
    }
}
