/*
 * Installs a downloaded APK through the system installer and reports each stage of the attempt as
 * ad statistics events. installPkg builds a callback, then checks the file and reads its package
 * name on a background task. It then picks one of two ways to learn the outcome. One starts the
 * installer for a result under a fresh request code, which handleInstallResult later maps back to
 * the callback. The other starts the installer plainly and registers a receiver for package-added
 * and package-replaced broadcasts. On success the installed app is launched through activeApp, and
 * two static maps, each locked on itself, hold pending callbacks and receivers between the start
 * of an install and its result.
 */
package cn.ralvidor.ejoya.download;

import android.annotation.TargetApi;
import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Environment;
import android.text.TextUtils;
import android.util.SparseArray;

import cn.ralvidor.ejoya.plugin.adevent.AdEvent;
import cn.ralvidor.ejoya.plugin.adevent.AdEventType;
import cn.ralvidor.ejoya.plugin.stat.AdStat;
import cn.ralvidor.ejoya.router.SdkManager;
import cn.ralvidor.library.adapter.ShareIntentCompat;
import cn.normero.library.stat.log.NGLog;
import cn.normero.library.thread.TaskExecutor;
import cn.normero.library.thread.task.NGRunnable;
import cn.normero.library.thread.task.NGRunnableEnum;
import cn.normero.library.util.FileUtil;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.Map;
import java.util.Properties;
import java.util.concurrent.atomic.AtomicInteger;

/**
 * 功能: apk安装，打开
 */
public class InstallManager {

    /**
     * Request codes from getInstallRequestCode stay near these bounds: the first code is 2049,
     * codes rise to 4097, then wrap to 2048. Any code the host uses for its own requests in this
     * range would be taken for an install result by handleInstallResult.
     */
    public static final int BASE_REQ_CODE = 2048;
    public static final int MAX_REQ_CODE = 4096;
    private static final NGLog LOGGER = NGLog.createNGLog(InstallManager.class.getName());
    /**
     * Source of the next request code; it is read and reset only inside the lock on
     * sRequestCode2InstallCallback, so the check and the reset in getInstallRequestCode happen
     * together.
     */
    private static final AtomicInteger sReqCounter = new AtomicInteger(BASE_REQ_CODE);
    /**
     * Pending callbacks of installs started for a result, keyed by request code; an entry is added
     * when a code is issued and taken out by handleInstallResult, so each callback gets at most
     * one result through this map.
     */
    private static final SparseArray<InstallCallback> sRequestCode2InstallCallback = new SparseArray<>();
    /**
     * Holds at most one live receiver per package name; registerInstallReceiver replaces and
     * unregisters an older one, and a receiver removes its own entry once it sees the install.
     */
    private static final Map<String, BroadcastReceiver> sPackage2ReceiverMap = new HashMap<>();
    /**
     * Holds the build.prop contents, loaded on the first hasBuildProperty call and reused afterwards.
     */
    private static Properties properties;
    /**
     * Property keys from getWhiteList, filled lazily by isInWhiteList and fetched again while
     * empty.
     */
    private static ArrayList<String> mWhiteListSys;

    /**
     * Returns at once; the checks and the installer launch run on a TaskExecutor task. Events go
     * out as AdInstall, then AdInstallStart, then AdInstallSucc or AdInstallFail, and after a
     * success AdInvokeSuccess or AdInvokeFail for launching the app. A missing file gives error
     * code 1 and an unreadable package name error code 2, both with install type 0 and no onStart.
     */
    public static void installPkg(final Context context, final SimpleDownloadRecord record) {
        final InstallCallback callback = new InstallCallback() {
            // Package name put on every event; set from the APK in onEnter and set again from the
            // value passed to onStart.
            private String mPkgName;

            @Override
            public void onEnter() {
                LOGGER.v("enter install apk process");
                // Parses the archive here so the AdInstall event carries the name even when the
                // later checks fail; for a missing file it is null.
                mPkgName = InstallManager.extractApkPackageName(record.appDestPath);
                final AdEvent event = new AdEvent(AdEventType.AdInstall);
                event.putParams(record.buildStatMap());
                event.putParam("apkPkgName", mPkgName);
                AdStat.get().statEvent(record.properties,event);
            }

            @Override
            public void onStart(@InstallStatItem.InstallType int installType, String pkgName) {
                LOGGER.v("install apk start");
                mPkgName = pkgName;
                AdEvent event = new AdEvent(AdEventType.AdInstallStart);
                event.putParams(record.buildStatMap());
                event.putParam("apkPkgName", this.mPkgName);
                event.putParam("installType", String.valueOf(installType));
                AdStat.get().statEvent(record.properties, event);
            }

            @Override
            public void onInstalled(@InstallStatItem.InstallType int installType) {
                if (installType == InstallStatItem.BACK_SILENT) {
                    LOGGER.v("install apk success by : InstallStatItem.BACK_SILENT");
                } else if (installType == InstallStatItem.FORE_SYSTEM_RESULT) {
                    LOGGER.v("install apk success by : InstallStatItem.FORE_SYSTEM_RESULT");
                } else if (installType == InstallStatItem.FORE_SYSTEM) {
                    LOGGER.v("install apk success by : InstallStatItem.FORE_SYSTEM");
                } else {
                    LOGGER.v("install apk success by : InstallStatItem.UNKNOWN");
                }
                AdEvent adEvent = new AdEvent(AdEventType.AdInstallSucc);
                adEvent.putParams(record.buildStatMap());
                adEvent.putParam("apkPkgName", mPkgName);
                adEvent.putParam("installType", String.valueOf(installType));
                AdStat.get().statEvent(record.properties, adEvent);
                // Launches the app right after the success event; whether the launch worked is
                // reported as its own event through the InvokeCallback below.
                activeApp(context, mPkgName, new InvokeCallback() {

                    @Override
                    public void invokeSuccess() {
                        AdEvent adEvent = new AdEvent(AdEventType.AdInvokeSuccess);
                        adEvent.putParams(record.buildStatMap());
                        adEvent.putParam("apkPkgName", mPkgName);
                        adEvent.putParam("resultCode", "1");
                        adEvent.putParam("resultMsg", "invoke success");
                        AdStat.get().statEvent(record.properties, adEvent);
                    }

                    @Override
                    public void invokeFailure(int resultCode, String resultMsg) {
                        AdEvent adEvent = new AdEvent(AdEventType.AdInvokeFail);
                        adEvent.putParams(record.buildStatMap());
                        adEvent.putParam("apkPkgName", mPkgName);
                        adEvent.putParam("resultCode", String.valueOf(resultCode));
                        adEvent.putParam("installResultMsg", resultMsg);
                        AdStat.get().statEvent(record.properties, adEvent);
                    }
                });

            }

            @Override
            public void onError(@InstallStatItem.InstallType int installType, int errorCode, String errorMsg) {
                LOGGER.v("install apk fail installType: %s, errorCode: %s, errorMsg:%s", installType, errorCode, errorMsg);
                AdEvent adEvent = new AdEvent(AdEventType.AdInstallFail);
                adEvent.putParams(record.buildStatMap());
                adEvent.putParam("apkPkgName", mPkgName);
                adEvent.putParam("installType", String.valueOf(installType));
                adEvent.putParam("installResult", String.valueOf(errorCode));
                adEvent.putParam("installResultMsg", errorMsg);
                AdStat.get().statEvent(record.properties, adEvent);
            }

            @Override
            public void onCancel(@InstallStatItem.InstallType int installType) {
                LOGGER.v("install apk cancel");
                AdEvent adEvent = new AdEvent(AdEventType.AdInstallFail);
                adEvent.putParams(record.buildStatMap());
                adEvent.putParam("apkPkgName", mPkgName);
                adEvent.putParam("installType", String.valueOf(installType));
                // A cancel is sent as an AdInstallFail event and told apart from errors by
                // installResult INSTALL_RESULT_CANCEL in place of an error code.
                adEvent.putParam("installResult", String.valueOf(InstallStatItem.INSTALL_RESULT_CANCEL));
                adEvent.putParam("installResultMsg", "install apk cancel");
                AdStat.get().statEvent(record.properties, adEvent);
            }
        };

        TaskExecutor.executeTask(new NGRunnable("[installPkg]", NGRunnableEnum.OTHER) {
            @Override
            public void run() {
                // A null record reports nothing, not even onEnter.
                if(record == null){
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
                // Reported as BACK_SILENT whichever launch way startInstallActivity then picks;
                // the later callbacks carry the way actually used.
                callback.onStart(InstallStatItem.BACK_SILENT, pkgName);
                startInstallActivity(context, pkgName, record.appDestPath, callback);
            }
        });
    }

    /**
     * Reports through invokeCallback: success once startActivity returns, failure code 2 when the
     * package has no launch intent, failure code 3 with the message of any Throwable thrown on the
     * way.
     */
    public static void activeApp(Context context, String packageSource, InvokeCallback invokeCallback) {
        try {
            Intent intent = context.getApplicationContext().getPackageManager().getLaunchIntentForPackage(packageSource);
            if (intent != null) {
                // NEW_TASK is needed because context may be an application context; starting an
                // activity from a non-Activity context without it throws, which would end in
                // failure code 3.
                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                context.startActivity(intent);
                invokeCallback.invokeSuccess();
            } else {
                invokeCallback.invokeFailure(2, "launch intent is null");
            }
        } catch (Throwable throwable) {
            invokeCallback.invokeFailure(3, "exception:" + throwable.getMessage());
            LOGGER.e(throwable);
        }
    }

    /**
     * 从apk文件获取apk对应的包名
     *
     * @param apkPath apk文件路径
     * @return 包名
     */
    public static String extractApkPackageName(String apkPath) {
        // Stays null when the file is missing, the archive cannot be parsed, the parsed name is
        // empty, or an exception is thrown; installPkg treats null as an invalid APK.
        String pkgName = null;
        try {
            if (new File(apkPath).exists()) {
                PackageInfo packageInfo = SdkManager.getInstance().getAppContext().getPackageManager().getPackageArchiveInfo(apkPath, PackageManager.GET_META_DATA);
                if (packageInfo != null && !TextUtils.isEmpty(packageInfo.packageName)) {
                    pkgName = packageInfo.packageName;
                }
            }
        } catch (Exception exception) {
            LOGGER.e(exception);
        }
        return pkgName;
    }

    /**
     * 从apk文件获取apk对应的应用名字
     *
     * @param apkPath apk文件路径
     * @return 应用名
     */
    public static String extractApkAppName(String apkPath) {
        // Returns null when the file is missing, the archive cannot be parsed, no label loads, or
        // anything is thrown.
        try {
            if (new File(apkPath).exists()) {
                PackageManager pm = SdkManager.getInstance().getAppContext().getPackageManager();
                PackageInfo pkg = pm.getPackageArchiveInfo(apkPath, PackageManager.GET_ACTIVITIES);
                if (pkg != null) {
                    ApplicationInfo appInfo = pkg.applicationInfo;
                    // Pointing both source paths at the archive lets loadLabel read the label
                    // resource from the uninstalled APK file.
                    appInfo.sourceDir = apkPath;
                    appInfo.publicSourceDir = apkPath;
                    CharSequence label = appInfo.loadLabel(pm);
                    if (label != null) {
                        return label.toString();
                    }
                }
            }
        } catch (final Throwable th) {
            LOGGER.e(th);
        }
        return null;
    }

    /**
     * 安卓4.0后，安装返回需要特殊处理
     * {@link InstallManager#startInstallActivityForResult(Activity, Intent, int)}
     */
    public static void handleInstallResult(int requestCode, int resultCode, Intent data) {
        // Removing the callback, not just reading it, makes a repeated result for the same code
        // find nothing; a code this class never issued also finds nothing and returns.
        InstallCallback installCallback = removeInstallCallback(requestCode);
        if (installCallback == null) {
            LOGGER.w("找不到对应的callback则不是安装返回的结果");
            return;
        }
        // RESULT_OK is a success; RESULT_FIRST_USER is an error carrying the installer's
        // EXTRA_INSTALL_RESULT code, or INSTALL_ERROR_CODE_UNKNOWN when that extra or data is
        // missing; any other code, such as RESULT_CANCELED, is a cancel.
        if (resultCode == Activity.RESULT_OK) {
            installCallback.onInstalled(InstallStatItem.FORE_SYSTEM_RESULT);
        } else if (resultCode == Activity.RESULT_FIRST_USER) {
            int installError = InstallStatItem.INSTALL_ERROR_CODE_UNKNOWN;
            if (data != null) {
                installError = data.getIntExtra(Intent.EXTRA_INSTALL_RESULT, InstallStatItem.INSTALL_ERROR_CODE_UNKNOWN);
            }
            installCallback.onError(InstallStatItem.FORE_SYSTEM_RESULT, installError, "install error by fore system result way");
        } else {
            installCallback.onCancel(InstallStatItem.FORE_SYSTEM_RESULT);
        }
    }

    /**
     * Starts the installer on a TaskExecutor task; a failure to start is only logged and no
     * callback hears of it.
     */
    public static void startInstallActivity(final Context cxt, final Intent installIntent) {
        TaskExecutor.executeTask(new NGRunnable(NGRunnableEnum.OTHER) {
            @Override
            public void run() {
                try {
                    cxt.startActivity(installIntent);
                } catch (final Exception e) {
                    InstallManager.LOGGER.w(e);
                }
            }
        });
    }

    /**
     * Android 4.0以上安装要返回结果
     *
     * @see InstallManager#startInstallActivity(Context, Intent)
     */
    public static void startInstallActivityForResult(final Activity activity, final Intent installIntent, final int requestCode) {
        // A null or finishing activity returns without starting anything.
        if (activity == null || activity.isFinishing()) {
            return;
        }
        // Request code 0 or an API level below 14 falls back to the plain launch, which returns no
        // result.
        if (requestCode != 0 && Build.VERSION.SDK_INT >= Build.VERSION_CODES.ICE_CREAM_SANDWICH) {
            TaskExecutor.executeTask(new NGRunnable(NGRunnableEnum.OTHER) {
                @TargetApi(Build.VERSION_CODES.ICE_CREAM_SANDWICH)
                @Override
                public void run() {
                    try {
                        // Asks the installer to deliver its outcome to onActivityResult, which the
                        // host has to pass on to handleInstallResult for the callback to be
                        // reached.
                        installIntent.putExtra(Intent.EXTRA_RETURN_RESULT, true);
                        activity.startActivityForResult(installIntent, requestCode);
                    } catch (final Exception e) {
                        InstallManager.LOGGER.w(e);
                    }
                }
            });
        } else {
            startInstallActivity(activity, installIntent);
        }
    }

    /**
     * The for-result path needs API 14 or higher, a build.prop with none of the whitelisted keys,
     * and an Activity context; an application context, for example, always takes the broadcast
     * path.
     */
    private static void startInstallActivity(final Context context, String pkgName, String apkPath, InstallCallback installCallback) {
        Intent installIntent = ShareIntentCompat.makeInstallApkUriIntent(new File(apkPath));
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.ICE_CREAM_SANDWICH & !isInWhiteList() && context instanceof Activity) {
            int requestCode = getInstallRequestCode(installCallback);
            startInstallActivityForResult((Activity) context, installIntent, requestCode);
        } else {
            startInstallActivity(context, installIntent);
            // On this path success is learned only from a package broadcast; the receiver calls
            // neither onError nor onCancel.
            registerInstallReceiver(pkgName, installCallback);
        }
    }

    /**
     * 生成安装的请求码
     */
    private static int getInstallRequestCode(InstallCallback installCallback) {
        // Issuing and storing happen under one lock so two installs cannot get the same code.
        // Example: counter 4096 gives 4097; the next call sees 4097 > 4096, resets and returns
        // 2048; the next returns 2049. After a wrap, put replaces any older callback still stored
        // under the reused code.
        synchronized (sRequestCode2InstallCallback) {
            int requestCode;
            if (sReqCounter.get() > MAX_REQ_CODE) {
                sReqCounter.set(BASE_REQ_CODE);
                requestCode = sReqCounter.get();
            } else {
                requestCode = sReqCounter.incrementAndGet();
            }
            sRequestCode2InstallCallback.put(requestCode, installCallback);
            return requestCode;
        }
    }

    /**
     * 删除并获取对应requestCode的InstallCallback
     *
     * @param requestCode requestCode
     * @return InstallCallback
     */
    private static InstallCallback removeInstallCallback(int requestCode) {
        synchronized (sRequestCode2InstallCallback) {
            InstallCallback installCallback = sRequestCode2InstallCallback.get(requestCode);
            sRequestCode2InstallCallback.remove(requestCode);
            return installCallback;
        }
    }

    /**
     * Returns whether build.prop under the system root directory has a non-empty value for key
     * str, and false on an IOException. The file is read on the first call only; properties is
     * assigned before loading, so after a failed read later calls look up keys in whatever was
     * loaded and do not retry. fis is opened only on that loading call.
     */
    private static boolean hasBuildProperty(String str) {
        FileInputStream fis = null;
        try {
            if (properties == null) {
                properties = new Properties();
                File file = new File(Environment.getRootDirectory(), "build.prop");
                fis = new FileInputStream(file);
                properties.load(fis);
            }
            String value = properties.getProperty(str, null);
            return !TextUtils.isEmpty(value);
        } catch (IOException e) {
            LOGGER.w(e.toString());
        } finally {
            FileUtil.closeCloseable(fis);
        }
        return false;
    }

    /**
     * True when any whitelisted key has a value in build.prop, which steers startInstallActivity
     * away from the for-result path.
     */
    private static boolean isInWhiteList() {
        if (mWhiteListSys == null || mWhiteListSys.size() == 0) {
            mWhiteListSys = getWhiteList();
        }
        if (mWhiteListSys != null && mWhiteListSys.size() > 0) {
            for (String white : mWhiteListSys) {
                if (hasBuildProperty(white)) {
                    return true;
                }
            }
        }
        return false;
    }

    private static ArrayList<String> getWhiteList() {
        ArrayList<String> list = new ArrayList<>();
        // Three property keys joined by backticks, split below into the list isInWhiteList checks.
        String whiteList = "ro.yunos.build.version`ro.miui.ui.version.code`ro.meizu.product.model";
        if (TextUtils.isEmpty(whiteList)) {
            return list;
        }
        String[] propertyKeys = whiteList.split("`");
        list = new ArrayList<>(Arrays.asList(propertyKeys));
        return list;
    }

    /**
     * Package broadcasts carry a package: URI as their data, so the filter has to declare that
     * scheme or it matches none of them.
     */
    private static IntentFilter generateIntentFilter() {
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction(Intent.ACTION_PACKAGE_ADDED);
        intentFilter.addAction(Intent.ACTION_PACKAGE_REPLACED);
        intentFilter.addDataScheme("package");
        return intentFilter;
    }

    /**
     * 注册安装广播
     */
    private static void registerInstallReceiver(final String packageName, final InstallCallback callback) {
        // Registered on the application context, so it outlives the calling Activity and stays
        // registered until the matching package is added or replaced, or a later install of the
        // same package replaces it.
        BroadcastReceiver receiver = new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                if (null == intent) {
                    LOGGER.d("intent is null");
                    return;
                }
                if (Intent.ACTION_PACKAGE_ADDED.equals(intent.getAction()) || Intent.ACTION_PACKAGE_REPLACED.equals(intent.getAction())) {
                    String dataString = intent.getDataString();
                    LOGGER.d("接收到" + dataString + "安装成功广播:" + intent.toString());
                    // Only the exact data string package:<packageName> matches; broadcasts for
                    // other packages leave the receiver registered.
                    if (dataString != null && dataString.equals("package:" + packageName)) {
                        synchronized (sPackage2ReceiverMap) {
                            // Removes the map entry only while it is still this receiver, so a
                            // newer receiver registered for the same package is kept.
                            if (sPackage2ReceiverMap.get(packageName) == this) {
                                sPackage2ReceiverMap.remove(packageName);
                            }
                        }
                        // Unregisters itself after the first match, so onInstalled fires once per
                        // receiver.
                        SdkManager.getInstance().getAppContext().unregisterReceiver(this);
                        if (null != callback) {
                            callback.onInstalled(InstallStatItem.FORE_SYSTEM);
                        }
                    }
                }
            }
        };
        synchronized (sPackage2ReceiverMap) {
            // Unregisters an older receiver for the same package before storing the new one, so
            // only the newest install's callback hears the broadcast.
            if (sPackage2ReceiverMap.get(packageName) != null) {
                SdkManager.getInstance().getAppContext().unregisterReceiver(sPackage2ReceiverMap.get(packageName));
            }
            sPackage2ReceiverMap.put(packageName, receiver);
        }
        SdkManager.getInstance().getAppContext().registerReceiver(receiver, generateIntentFilter());
    }

    /**
     * Gets the stages of one install: onEnter first, then onStart unless the file or package name
     * check fails, then at most one of onInstalled, onError or onCancel, depending on the path
     * startInstallActivity chose.
     */
    public interface InstallCallback {
        void onEnter();

        /**
         * 安装开始时调用
         *
         * @param installType 安装方式 {@link InstallStatItem#BACK_SILENT}, {@link InstallStatItem#FORE_SYSTEM_RESULT},
         *                    {@link InstallStatItem#FORE_SYSTEM}, {@link InstallStatItem#UNKNOWN}
         */
        void onStart(@InstallStatItem.InstallType int installType, String pkgName);

        /**
         * 安装成功回调
         *
         * @param installType 安装方式 {@link InstallStatItem#BACK_SILENT}, {@link InstallStatItem#FORE_SYSTEM_RESULT},
         *                    {@link InstallStatItem#FORE_SYSTEM}, {@link InstallStatItem#UNKNOWN}
         */
        void onInstalled(@InstallStatItem.InstallType int installType);

        /**
         * @param installType 安装方式 {@link InstallStatItem#BACK_SILENT}, {@link InstallStatItem#FORE_SYSTEM_RESULT},
         *                    {@link InstallStatItem#FORE_SYSTEM}, {@link InstallStatItem#UNKNOWN}
         */
        void onError(@InstallStatItem.InstallType int installType, int errorCode, String errorMsg);

        /**
         * @param installType 安装方式 {@link InstallStatItem#BACK_SILENT}, {@link InstallStatItem#FORE_SYSTEM_RESULT},
         *                    {@link InstallStatItem#FORE_SYSTEM}, {@link InstallStatItem#UNKNOWN}
         */
        void onCancel(@InstallStatItem.InstallType int installType);
    }

    /**
     * Result of activeApp launching an installed app; invokeFailure codes are 2 for no launch
     * intent and 3 for an exception.
     */
    public interface InvokeCallback {
        void invokeSuccess();

        void invokeFailure(int errorCode, String errorMsg);
    }
}
