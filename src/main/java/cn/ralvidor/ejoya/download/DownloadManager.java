/*
 * Downloads an ad's app file through a shared download library and then installs it, posting an ad
 * statistics event at each stage. startDownload checks free space on a background network task,
 * tries to clean space if the file may not fit, then creates and starts a library task whose
 * callbacks are passed on to an IDownloadStateChangeNotifier. InstallManager checks the downloaded
 * APK and launches the system installer. The result comes back in one of two ways: through an
 * activity result matched by request code, or through a package-added broadcast matched by package
 * name. Both paths end in the same InstallCallback, which reports the outcome.
 */
package cn.ralvidor.ejoya.download;

import android.annotation.TargetApi;
import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Environment;
import android.text.TextUtils;
import android.util.SparseArray;

import cn.ralvidor.downloadlib.IUCDownloadManager;
import cn.ralvidor.downloadlib.parameter.Constant;
import cn.ralvidor.downloadlib.parameter.GetTaskId;
import cn.ralvidor.downloadlib.parameter.ITaskStateEvent;
import cn.ralvidor.downloadlib.parameter.TaskInfo;
import cn.ralvidor.downloadlib.parameter.TaskParam;
import cn.ralvidor.downloadlib.parameter.TaskParamExtra;
import cn.ralvidor.ejoya.plugin.adevent.AdEvent;
import cn.ralvidor.ejoya.plugin.adevent.AdEventType;
import cn.ralvidor.ejoya.plugin.stat.AdStat;
import cn.ralvidor.ejoya.router.SdkManager;
import cn.ralvidor.ejoya.stat.access.BizLog;
import cn.ralvidor.ejoya.trigger.check.DownloadInstallChecker;
import cn.ralvidor.library.adapter.ShareIntentCompat;
import cn.normero.library.setting.EnvSetting;
import cn.normero.library.stat.log.NGLog;
import cn.normero.library.thread.TaskExecutor;
import cn.normero.library.thread.task.NGRunnable;
import cn.normero.library.thread.task.NGRunnableEnum;
import cn.normero.library.util.DownloadUtil;
import cn.normero.library.util.FileUtil;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.net.MalformedURLException;
import java.net.URL;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.Map;
import java.util.Properties;
import java.util.concurrent.atomic.AtomicInteger;

public class DownloadManager {

    /**
     * Logger for the download side; InstallManager declares its own logger that hides this one
     * inside the nested class.
     */
    private static final NGLog LOGGER = NGLog.createNGLog(DownloadManager.class.getName());

    /**
     * Lazily created singleton; uninit sets it back to null so the next getInstance builds and
     * initialises a fresh instance.
     */
    private static DownloadManager sDownloadManager = null;

    /**
     * Handle to the download library; it is null before init, after uninit, or when DownloadUtil
     * returned no downloader.
     */
    private IUCDownloadManager mManager = null;

    private DownloadManager() {

    }

    /**
     * Synchronized so concurrent first calls cannot create two instances. The new instance is
     * initialised with the global context from EnvSetting before it is returned.
     */
    public static synchronized DownloadManager getInstance() {
        if (sDownloadManager == null) {
            sDownloadManager = new DownloadManager();
            sDownloadManager.init(EnvSetting.getInstance().getContext());
        }
        return sDownloadManager;
    }

    /**
     * A second call while a library handle exists only logs an error and returns, so the
     * SpaceCleaner directories are not registered again. Library logging is turned on only when
     * this class's logger is in debug mode.
     */
    public synchronized void init(Context context) {
        LOGGER.d("init.");
        if (mManager != null) {
            LOGGER.e("DownloadManager has initialized already.");
            return;
        }
        mManager = DownloadUtil.getDownloader(context);
        if (mManager != null) {
            if (LOGGER.isDebug()) {
                mManager.setLogSwitch(true);
            }
        }

        //init SpaceCleaner's dirs
        SpaceCleaner.addDirPath(SimpleDownloadRecord.GDT_ROOT_PATH);
        SpaceCleaner.addDirPath(SimpleDownloadRecord.getOldDownloadPath(context));

    }

    /**
     * Releases the library handle first and then drops the singleton, so later getInstance calls
     * get a freshly initialised manager.
     */
    public synchronized void uninit() {
        LOGGER.d("unInit.");
        if (mManager != null) {
            mManager.uninit();
            mManager = null;
        }
        sDownloadManager = null;
    }

    /**
     * The AdDownload statistic is posted on the calling thread before any work is queued. It is
     * therefore recorded even when the download later fails. A null record is ignored without
     * notifying anyone.
     */
    public synchronized void startDownload(final SimpleDownloadRecord record, final IDownloadStateChangeNotifier notifier) {
        if (record == null) {
            return;
        }
        AdEvent adEvent = new AdEvent(AdEventType.AdDownload);
        adEvent.putParams(record.buildStatMap());
        AdStat.get().statEvent(record.properties, adEvent);

        TaskExecutor.executeTask(new NGRunnable(NGRunnableEnum.NETWORK) {
            @Override
            public void run() {
                // The space check runs only for a file that is not on disk yet; an existing file
                // skips straight to the download.
                File appFile = new File(record.appDestPath);
                if (!appFile.exists()) {
                    //get file length by net
                    UrlHelper.UrlInfo urlInfo = UrlHelper.getUrlInfoByNet(record.downloadUrl);
                    // Compares the size reported by the server with free space on the
                    // destination's parent directory. A length equal to the free space also
                    // triggers cleaning.
                    long freeSpace = appFile.getParentFile().getFreeSpace();
                    if (urlInfo.fileLength >= freeSpace) {
                        //clean space first
                        SpaceCleaner.tryToCleanDownloadSpace();

                        //stat
                        long freeSpaceAfterClean = new File(record.appDestPath).getParentFile().getFreeSpace();
                        BizLog.getInstance().submitBizStat("space_clean", String.valueOf(urlInfo.fileLength), String.valueOf(freeSpace), String.valueOf(freeSpaceAfterClean));
                    }
                }

                //start download
                startDownloadInner(record, notifier);
            }
        });
    }

    /**
     * Builds the library task from the record and starts it. It returns true only when both
     * createTask and startTask report success. Every other path except a path without a slash also
     * calls notifier.onError.
     */
    private boolean startDownloadInner(final SimpleDownloadRecord record, final IDownloadStateChangeNotifier notifier) {
        if (record == null) {
            return false;
        }
        URL url = null;
        try {
            url = new URL(record.downloadUrl);
        } catch (MalformedURLException e) {
            LOGGER.w(e);
            // A malformed URL is reported with task id 0, because no library task exists yet.
            notifier.onError(0, Constant.ERR_INVALID_PARAM);
            return false;
        }

        String filePathWithName = record.appDestPath;
        // The destination is split at its last slash. For example, "/sdcard/ad/app.apk" becomes
        // directory "/sdcard/ad/" (slash kept) and name "app.apk". With no slash, no task is
        // created and the notifier is not told; the method only logs and returns false.
        int lastIndex = filePathWithName.lastIndexOf("/");

        if (lastIndex != -1) {
            TaskParam param = new TaskParam();
            param.mUserAgent = record.userAgent;
            param.mUrl = url.toString();
            param.mFilePath = filePathWithName.substring(0, lastIndex + 1);
            param.mFileName = filePathWithName.substring(lastIndex + 1);

            // Extra fields give the library the expected size, the head MD5, the tail CRC, the
            // download id and the content type of the record.
            TaskParamExtra extra = new TaskParamExtra();
            extra.fileSize = record.fileLength;
            extra.headMd5 = record.headMd5;
            extra.tailCrc = record.tailCrc;
            extra.downloadId = record.id;
            extra.contentType = record.type;
            param.mExtra = extra;

            // Holder that createTask fills with the new task's id. The callbacks below read the id
            // from it, because they are created before the id exists.
            final GetTaskId getTaskId = new GetTaskId();
            param.mTaskStateEvent = new ITaskStateEvent() {
                @Override
                public void onPrepare() {
                    notifier.onPrepare();
                }

                @Override
                public void onRetry(int currentRetryTimes, int totalRetryTimes) {

                }

                @Override
                public void onReceiveFileLength(long fileLength, long downloadedSize) {

                }

                @Override
                public void onProgressUpdate(long taskId, long downloadedSize, long downloadSpeed) {
                    // The total size comes from the library's task info, not from the callback
                    // arguments, so the notifier gets the size the library currently records.
                    TaskInfo taskInfo = new TaskInfo();
                    mManager.getTaskInfo(getTaskId.getTaskId(), taskInfo);
                    notifier.onProgressUpdate(downloadedSize, taskInfo.mFileSize, downloadSpeed);
                }

                @Override
                public void onPause() {

                }

                @Override
                public void onComplete(long taskId, long fileSize, long head) {
                    //stop and release taskId
                    mManager.stopTask(getTaskId.getTaskId());
                    mManager.releaseTask(getTaskId.getTaskId());

                    DownloadInstallChecker.stopDownload(getTaskId.getTaskId());

                    notifier.onComplete(taskId, fileSize, head);
                }

                @Override
                public void onError(long taskId, Throwable tx, int errorCode) {
                    // Task info is read before release, because the reported error code is the one
                    // stored in the task info, not the callback's errorCode argument.
                    TaskInfo taskInfo = new TaskInfo();
                    mManager.getTaskInfo(getTaskId.getTaskId(), taskInfo);
                    //stop and release taskId
                    mManager.stopTask(getTaskId.getTaskId());
                    mManager.releaseTask(getTaskId.getTaskId());

                    DownloadInstallChecker.stopDownload(getTaskId.getTaskId());

                    notifier.onError(taskId, taskInfo.mErrorCode);
                }
            };

            // 10000 is the download library's success code
            int ret = mManager.createTask(param, getTaskId);
            // If createTask fails, ret keeps its failure code. If startTask fails, the created
            // task is released, and the code from startTask is what reaches notifier.onError.
            if (ret == Constant.SUCCESS) {
                ret = mManager.startTask(getTaskId.getTaskId());
                if (ret == Constant.SUCCESS) {
                    // Only a task that started successfully is registered with
                    // DownloadInstallChecker; the completion and error callbacks later remove it.
                    DownloadInstallChecker.startDownload(getTaskId.getTaskId());
                    return true;
                } else {
                    mManager.releaseTask(getTaskId.getTaskId());
                }
            }
            notifier.onError(0, ret);
        }
        LOGGER.w("startDownload false");
        return false;
    }

    /**
     * Static helper that launches the installer for a downloaded APK and sends the install outcome
     * to an InstallCallback. It keeps request-code and package-name tables so that results
     * arriving later can find their callback.
     */
    public static class InstallManager {
        /**
         * Request codes run from BASE_REQ_CODE up to MAX_REQ_CODE + 1 before wrapping; see
         * getInstallRequestCode.
         */
        public static final int BASE_REQ_CODE = 2048;
        public static final int MAX_REQ_CODE = 4096;
        private static final NGLog LOGGER = NGLog.createNGLog(InstallManager.class.getName());
        private static final AtomicInteger sReqCounter = new AtomicInteger(BASE_REQ_CODE);
        /**
         * Pending foreground installs keyed by request code; each entry is removed when its result
         * is handled.
         */
        private static final SparseArray<InstallCallback> sRequestCode2InstallCallback = new SparseArray<InstallCallback>();
        /**
         * Lazily loaded contents of the system build.prop, reused by every hasBuildProperty call.
         */
        private static Properties properties = null;
        private static ArrayList<String> mWhiteListSys = null;
        /**
         * At most one install receiver per package name; access is guarded by synchronizing on
         * this map.
         */
        private static final Map<String, BroadcastReceiver> sPackage2ReceiverMap = new HashMap<String, BroadcastReceiver>();

        /**
         * Stages of one install attempt. onStart, onInstalled, onError and onCancel carry the
         * InstallStatItem type of the path that produced them.
         */
        public interface InstallCallback {
            void onEnter();

            void onStart(@InstallStatItem.InstallType int type, String packageName);

            void onInstalled(@InstallStatItem.InstallType int type);

            void onError(@InstallStatItem.InstallType int type, int errCode, String errMsg);

            void onCancel(@InstallStatItem.InstallType int type);
        }

        public static void installPkg(final Context context, final SimpleDownloadRecord record) {
            // Each callback posts one ad statistics event. mPkgName is first read from the APK in
            // onEnter and then overwritten by the name passed to onStart, so later events carry
            // it.
            final InstallCallback callback = new InstallCallback() {
                private String mPkgName;
                @Override
                public void onEnter() {
                    LOGGER.v("enter install apk process");
                    mPkgName = InstallManager.extractApkPackageName(record.appDestPath);

                    AdEvent adEvent = new AdEvent(AdEventType.AdInstall);
                    adEvent.putParams(record.buildStatMap());
                    adEvent.putParam("apkPkgName", mPkgName);
                    AdStat.get().statEvent(record.properties, adEvent);
                }

                @Override
                public void onStart(@InstallStatItem.InstallType int type, String pkgName) {
                    LOGGER.v("install apk start");
                    mPkgName = pkgName;

                    AdEvent adEvent = new AdEvent(AdEventType.AdInstallStart);
                    adEvent.putParams(record.buildStatMap());
                    adEvent.putParam("apkPkgName", mPkgName);
                    adEvent.putParam("installType", String.valueOf(type));
                    AdStat.get().statEvent(record.properties, adEvent);

                }

                @Override
                public void onInstalled(@InstallStatItem.InstallType int type) {
                    if (type == InstallStatItem.BACK_SILENT) {
                        LOGGER.v("install apk success by : InstallStatItem.BACK_SILENT");
                    } else if (type == InstallStatItem.FORE_SYSTEM_RESULT) {
                        LOGGER.v("install apk success by : InstallStatItem.FORE_SYSTEM_RESULT");
                    } else if (type == InstallStatItem.FORE_SYSTEM) {
                        LOGGER.v("install apk success by : InstallStatItem.FORE_SYSTEM");
                    } else {
                        LOGGER.v("install apk success by : InstallStatItem.UNKNOWN");
                    }


                    AdEvent adEvent = new AdEvent(AdEventType.AdInstallSucc);
                    adEvent.putParams(record.buildStatMap());
                    adEvent.putParam("apkPkgName", mPkgName);
                    adEvent.putParam("installType", String.valueOf(type));
                    AdStat.get().statEvent(record.properties, adEvent);
                }

                @Override
                public void onError(@InstallStatItem.InstallType int type, int errCode, String errMsg) {
                    LOGGER.v("install apk fail installType: %s, errorCode: %s, errorMsg:%s", type, errCode, errMsg);

                    AdEvent adEvent = new AdEvent(AdEventType.AdInstallFail);
                    adEvent.putParams(record.buildStatMap());
                    adEvent.putParam("apkPkgName", mPkgName);
                    adEvent.putParam("installType", String.valueOf(type));
                    adEvent.putParam("installResult", String.valueOf(errCode));
                    adEvent.putParam("installResultMsg", errMsg);
                    AdStat.get().statEvent(record.properties, adEvent);

                }

                @Override
                public void onCancel(@InstallStatItem.InstallType int type) {
                    LOGGER.v("install apk cancel");

                    AdEvent adEvent = new AdEvent(AdEventType.AdInstallFail);
                    adEvent.putParams(record.buildStatMap());
                    adEvent.putParam("apkPkgName", mPkgName);
                    adEvent.putParam("installType", String.valueOf(type));
                    adEvent.putParam("installResult", String.valueOf(1));
                    adEvent.putParam("installResultMsg", "install apk cancel");
                    AdStat.get().statEvent(record.properties, adEvent);

                }
            };

            // Checks run in order on a background task: the file must exist (error code 1), then a
            // package name must be readable from it (error code 2). Only then is onStart reported,
            // with type BACK_SILENT, and the installer launched.
            TaskExecutor.executeTask(new NGRunnable("[installPkg]", NGRunnableEnum.OTHER) {
                @Override
                public void run() {
                    if (record == null) {
                        return;
                    }

                    callback.onEnter();
                    if (!new File(record.appDestPath).exists()) {
                        callback.onError(0, 1, "apk is not exist");
                        return;
                    }
                    String pkgName = extractApkPackageName(record.appDestPath);
                    if (TextUtils.isEmpty(pkgName)) {
                        callback.onError(0, 2, "can not get package name from apk file, or it's not a valid apk file");
                        return;
                    }
                    callback.onStart(InstallStatItem.BACK_SILENT, pkgName);

                    startInstallActivity(context, pkgName, record.appDestPath, callback);
                }
            });
        }

        /**
         * Reads the APK's manifest through PackageManager.getPackageArchiveInfo. It returns null
         * when the file is missing, cannot be parsed, has an empty package name, or the lookup
         * throws.
         */
        public static String extractApkPackageName(String appDestPath) {
            try {
                if (new File(appDestPath).exists()) {
                    PackageManager manager = SdkManager.getInstance().getAppContext().getPackageManager();
                    PackageInfo packageInfo = manager.getPackageArchiveInfo(appDestPath, PackageManager.GET_META_DATA);
                    if (packageInfo != null && !TextUtils.isEmpty(packageInfo.packageName)) {
                        return packageInfo.packageName;
                    }
                }
            } catch (Exception e) {
                LOGGER.e(e);
            }
            return null;
        }

        /**
         * Entry point for an activity result. Removing the callback means each request code is
         * answered once. An unknown code is ignored, because it does not belong to an install.
         */
        public static void handleInstallResult(int requestCode, int resultCode, Intent data) {
            InstallCallback callback = removeInstallCallback(requestCode);
            if (callback == null) {
                LOGGER.w("找不到对应的callback则不是安装返回的结果");
                return;
            }

            switch (resultCode) {
                case Activity.RESULT_OK:
                    callback.onInstalled(InstallStatItem.FORE_SYSTEM_RESULT);
                    break;
                case Activity.RESULT_CANCELED:
                // RESULT_CANCELED and any result code not listed here are reported as a cancel.
                default:
                    callback.onCancel(InstallStatItem.FORE_SYSTEM_RESULT);
                    break;
                case Activity.RESULT_FIRST_USER:
                    // The installer's own result code is used when the returned intent carries
                    // EXTRA_INSTALL_RESULT; otherwise the unknown error code is used.
                    int installResult = InstallStatItem.INSTALL_ERROR_CODE_UNKNOWN;
                    if (data != null) {
                        installResult = data.getIntExtra(Intent.EXTRA_INSTALL_RESULT, InstallStatItem.INSTALL_ERROR_CODE_UNKNOWN);
                    }
                    callback.onError(InstallStatItem.FORE_SYSTEM_RESULT, installResult, "install error by fore system result way");
                    break;
            }
        }

        /**
         * Fire-and-forget launch on a background task. Start failures are only logged, so no
         * callback learns about them.
         */
        public static void startInstallActivity(final Context context, final Intent installIntent) {
            TaskExecutor.executeTask(new NGRunnable(NGRunnableEnum.OTHER) {
                @Override
                public void run() {
                    try {
                        context.startActivity(installIntent);
                    } catch (Exception e) {
                        LOGGER.w(e);
                    }
                }
            });

        }

        public static void startInstallActivityForResult(final Activity activity, final Intent installIntent, final int requestCode) {
            if (activity == null || activity.isFinishing()) {
                return;
            }

            // Request code 0, or a platform older than API 14, falls back to a plain launch with
            // no result.
            if (requestCode == 0 || Build.VERSION.SDK_INT < Build.VERSION_CODES.ICE_CREAM_SANDWICH) {
                startInstallActivity(activity, installIntent);
                return;
            }

            TaskExecutor.executeTask(new NGRunnable(NGRunnableEnum.OTHER) {
                @TargetApi(Build.VERSION_CODES.ICE_CREAM_SANDWICH)
                @Override
                public void run() {
                    try {
                        // The RETURN_RESULT extra asks the system installer to return a result
                        // code, which is then routed by request code to handleInstallResult.
                        installIntent.putExtra("android.intent.extra.RETURN_RESULT", true);
                        activity.startActivityForResult(installIntent, requestCode);
                    } catch (Exception e) {
                        LOGGER.w(e);
                    }
                }
            });
        }

        private static void startInstallActivity(final Context context, String pkgName, String appDestPath, final InstallCallback callback) {
            Intent installIntent = ShareIntentCompat.makeInstallApkUriIntent(new File(appDestPath));
            // The foreground path with a result is used only on API 14 or later, on a device not
            // matched by the build-property list, and when the context is an Activity. Otherwise
            // the installer is started plainly, and success is detected by a package broadcast.
            boolean canForegroundInstall = (Build.VERSION.SDK_INT >= Build.VERSION_CODES.ICE_CREAM_SANDWICH) & !isInWhiteList() && context instanceof Activity;
            if (canForegroundInstall) {
                int requestCode = getInstallRequestCode(callback);
                startInstallActivityForResult((Activity) context, installIntent, requestCode);
            } else {
                startInstallActivity(context, installIntent);
                registerInstallReceiver(pkgName, callback);
            }
        }

        /**
         * Synchronized with removeInstallCallback so that assigning a code and storing its
         * callback happen together. Starting from 2048, the first code is 2049. When the counter
         * has reached 4097 (above 4096), the next call resets it and returns 2048.
         */
        private static synchronized int getInstallRequestCode(InstallCallback callback) {
            int newRequestCode;
            if (sReqCounter.get() > MAX_REQ_CODE) {
                sReqCounter.set(BASE_REQ_CODE);
                newRequestCode = sReqCounter.get();
            } else {
                newRequestCode = sReqCounter.incrementAndGet();
            }
            sRequestCode2InstallCallback.put(newRequestCode, callback);
            return newRequestCode;
        }

        private static synchronized InstallCallback removeInstallCallback(int requestCode) {
            InstallCallback callback = sRequestCode2InstallCallback.get(requestCode);
            sRequestCode2InstallCallback.remove(requestCode);
            return callback;
        }

        /**
         * build.prop is loaded once from the system root directory; a key counts as present only
         * when its value is non-empty.
         */
        private static boolean hasBuildProperty(String system) {
            FileInputStream is = null;
            try {
                if (properties == null) {
                    properties = new Properties();
                    File file = new File(Environment.getRootDirectory(), "build.prop");
                    is = new FileInputStream(file);
                    properties.load(is);
                }
                return !TextUtils.isEmpty(properties.getProperty(system, null));
            } catch (IOException e) {
                LOGGER.w(e.toString());
                return false;
            } finally {
                FileUtil.closeCloseable(is);
            }
        }

        /**
         * The list is rebuilt whenever it is null or empty. The first listed key found in
         * build.prop makes the result true.
         */
        private static boolean isInWhiteList() {
            boolean result = false;

            if (mWhiteListSys == null || mWhiteListSys.size() == 0) {
                mWhiteListSys = getWhiteList();
            }

            if (mWhiteListSys != null && mWhiteListSys.size() > 0) {
                for (String str : mWhiteListSys) {
                    if (hasBuildProperty(str)) {
                        result = true;
                        break;
                    }
                }
            }

            return result;
        }

        private static ArrayList<String> getWhiteList() {
            // Backtick-separated system property keys; split below into three entries.
            String sysStr = "ro.yunos.build.version`ro.miui.ui.version.code`ro.meizu.product.model";
            if (TextUtils.isEmpty(sysStr)) {
                return new ArrayList<>();
            }
            String[] arr = sysStr.split("`");
            return new ArrayList<>(Arrays.asList(arr));
        }

        private static IntentFilter generateIntentFilter() {
            IntentFilter filter = new IntentFilter();
            filter.addAction(Intent.ACTION_PACKAGE_ADDED);
            filter.addAction(Intent.ACTION_PACKAGE_REPLACED);
            // Package broadcasts carry a "package:" data URI, so the filter needs this scheme to
            // match them.
            filter.addDataScheme("package");
            return filter;
        }

        /**
         * Waits for the given package to be added or replaced, then reports FORE_SYSTEM success
         * once and unregisters itself. The receiver is registered on the application context.
         */
        private static void registerInstallReceiver(final String pkgName, final InstallCallback callback) {
            BroadcastReceiver broadcastReceiver = new BroadcastReceiver() {
                @Override
                public void onReceive(Context context, Intent intent) {
                    if (intent == null) {
                        LOGGER.d("intent is null");
                        return;
                    }
                    if (Intent.ACTION_PACKAGE_ADDED.equals(intent.getAction()) || Intent.ACTION_PACKAGE_REPLACED.equals(intent.getAction())) {
                        String str = intent.getDataString();
                        LOGGER.d("接收到" + str + "安装成功广播:" + intent.toString());
                        // Broadcasts for other packages are ignored, so the receiver stays
                        // registered until its own package arrives.
                        if (str == null || !str.equals("package:" + pkgName)) {
                            return;
                        }

                        synchronized (sPackage2ReceiverMap) {
                            // The entry is removed only if this receiver is still the one mapped,
                            // because a newer install of the same package may already have
                            // replaced it.
                            if (sPackage2ReceiverMap.get(pkgName) == this) {
                                sPackage2ReceiverMap.remove(pkgName);
                            }
                        }

                        SdkManager.getInstance().getAppContext().unregisterReceiver(this);
                        if (callback != null) {
                            callback.onInstalled(InstallStatItem.FORE_SYSTEM);
                        }
                    }
                }
            };

            synchronized (sPackage2ReceiverMap) {
                // A receiver still waiting for the same package is unregistered and replaced, so
                // only the newest install attempt gets the success callback.
                if (sPackage2ReceiverMap.get(pkgName) != null) {
                    SdkManager.getInstance().getAppContext().unregisterReceiver(sPackage2ReceiverMap.get(pkgName));
                }
                sPackage2ReceiverMap.put(pkgName, broadcastReceiver);
            }

            SdkManager.getInstance().getAppContext().registerReceiver(broadcastReceiver, generateIntentFilter());
        }
    }
}
