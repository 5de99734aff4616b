/*
 * Starts an ad-related download, either at once on Wi-Fi or after a confirm dialog on other
 * networks. It reports failure, cancellation and completion as ad stat events tied to the record's
 * properties. The public entry points all lead into the three-argument download, which builds a
 * state notifier, wraps it in a NotificationStateChangeNotifier and passes it to DownloadManager.
 * A dialog must be shown from the main thread, so calls from other threads are posted to the UI
 * thread first.
 */
package cn.ralvidor.ejoya.download;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Build;
import android.os.Looper;

import cn.ralvidor.ejoya.AdpBundleApp;
import cn.ralvidor.ejoya.main.R;
import cn.ralvidor.ejoya.plugin.adevent.AdEvent;
import cn.ralvidor.ejoya.plugin.adevent.AdEventType;
import cn.ralvidor.ejoya.plugin.stat.AdStat;
import cn.ralvidor.ejoya.router.NGAPropertiesExtra;
import cn.ralvidor.ejoya.router.NetworkType;
import cn.ralvidor.ejoya.router.SdkManager;
import cn.ralvidor.ejoya.trigger.base.ActivityDetector;
import cn.ralvidor.ejoya.webview.AdWebView;
import cn.normero.library.stat.log.NGLog;
import cn.normero.library.thread.TaskExecutor;
import cn.normero.library.thread.task.NGRunnable;
import cn.normero.library.thread.task.NGRunnableEnum;

/** 下载工具类
 */
public class DownloadHelper {

    private static final NGLog LOGGER = NGLog.createNGLog(DownloadHelper.class.getName());

    /**
     * see {@link #download(Context, SimpleDownloadRecord, OnDownloadCallback)}
     */
    public static void download(Context context, SimpleDownloadRecord record) {
        // With a null callback, nobody is told when the download starts.
        download(context, record, null);
    }

    /**
     * 如果当前网络是 wifi 网络，会直接开始下载；否则会提示用户下载某应用。
     *
     * @param activityContext Context 必须是在一个 Activity 中才能解析到 Activity，才能弹出 Dialog
     * @param record 下载信息
     */
    public static void download(final Context activityContext, final SimpleDownloadRecord record, final OnDownloadCallback callback) {
        // A null record can come from a failed buildDownloadRecord. The method then returns
        // without starting a download or reporting any event.
        if (record == null) {
            return;
        }

        // One notifier serves both the Wi-Fi path and the dialog path, so both report the same
        // events. onPrepare and onProgressUpdate do nothing.
        IDownloadStateChangeNotifier downloadNotifier = new IDownloadStateChangeNotifier() {
            @Override
            public void onPrepare() {
            }

            @Override
            public void onProgressUpdate(long downloadId, long downloadedSize, long maxSize) {
            }

            @Override
            public void onError(long downloadId, int resultCode) {
                AdEvent downloadErrorEvent = new AdEvent(AdEventType.AdDownloadFail);
                downloadErrorEvent.putParams(record.buildStatMap());
                // The result code goes into "downloadResult" as a string, the same key that
                // downloadCancel fills with "cancel".
                downloadErrorEvent.putParam("downloadResult", String.valueOf(resultCode));
                AdStat.get().statEvent(record.properties, downloadErrorEvent);
            }

            @Override
            public void onComplete(long downloadId, long downloadedSize, long maxSize) {
                AdEvent downloadResultEvent = new AdEvent(AdEventType.AdDownloadComplete);
                downloadResultEvent.putParams(record.buildStatMap());
                // The package name is read from the downloaded file at record.appDestPath.
                downloadResultEvent.putParam("apkPkgName", InstallManager.extractApkPackageName(record.appDestPath));
                AdStat.get().statEvent(record.properties, downloadResultEvent);
            }
        };

        // Any network type other than WIFI, including unknown ones, takes the confirm-dialog path.
        if (SdkManager.getInstance().getDeviceStatus().getNetworkType() == NetworkType.WIFI) {
            // 如果是 wifi 网络，则直接开始下载
            if(callback!=null){
                // The callback fires before startDownload is called, so it marks the start request
                // and not a successful download.
                callback.onStartDownload(record.downloadUrl);
            }
            DownloadManager.getInstance().startDownload(record, new NotificationStateChangeNotifier(activityContext, record, downloadNotifier));
        } else {
            // 如果非 wifi 网络，则需要提示用户下载
            if (Looper.myLooper() == Looper.getMainLooper()) {
                showDownloadConfirmDialog(activityContext, record, downloadNotifier, callback);
            } else {
                TaskExecutor.runTaskOnUiThread(new NGRunnable(NGRunnableEnum.UI) {
                    @Override
                    public void run() {
                        showDownloadConfirmDialog(activityContext, record, downloadNotifier, callback);
                    }
                });
            }
        }
    }

    private static void showDownloadConfirmDialog(final Context activityContext, final SimpleDownloadRecord record, final IDownloadStateChangeNotifier downloadNotifier,
                                                  final OnDownloadCallback callback) {
        // The top activity from ActivityDetector comes first. The passed context is used only when
        // there is no top activity and the context is itself an Activity.
        Activity activity = ActivityDetector.getInstance().getTopActivity();
        activity = activity == null && activityContext instanceof Activity ? ((Activity) activityContext) : activity;
        // Without a usable activity there is nowhere to show the dialog. The request is reported
        // as a cancelled download and nothing starts.
        if (activity == null || activity.isFinishing()) {
            // 找不到 activity 或者 activity 正在结束，不能弹出 AlertDialog，因此需要取消下载
            downloadCancel(record);
            return;
        } else if (Build.VERSION.SDK_INT >= 17 && activity.isDestroyed()) {
            // Activity#isDestroyed 需要 API>=17 才有
            downloadCancel(record);
            return;
        }
        // The title and message come from the app context; the activity only hosts the dialog
        // window.
        new AlertDialog.Builder(activity)
                .setIcon(android.R.drawable.ic_dialog_info)
                .setTitle(AdpBundleApp.getContext().getString(R.string.dialog_title_download))
                .setMessage(AdpBundleApp.getContext().getString(R.string.dialog_msg_download))
                .setPositiveButton(android.R.string.ok, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                        if(callback!=null){
                            callback.onStartDownload(record.downloadUrl);
                        }
                        // Confirming starts the download exactly as the Wi-Fi path does, with a
                        // new notification wrapper around the same notifier.
                        DownloadManager.getInstance().startDownload(record, new NotificationStateChangeNotifier(activityContext, record, downloadNotifier));
                    }
                })
                .setNegativeButton(android.R.string.cancel, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // Only the cancel button reports a cancel. Closing the dialog with back or
                        // an outside touch calls neither button listener, so no event is sent.
                        DownloadHelper.downloadCancel(record);
                    }
                })
                .create()
                .show();
    }

    private static void downloadCancel(SimpleDownloadRecord record) {
        // A cancel uses the same AdDownloadFail event as a download error and differs only in
        // "downloadResult" being "cancel".
        AdEvent downloadErrorEvent = new AdEvent(AdEventType.AdDownloadFail);
        downloadErrorEvent.putParams(record.buildStatMap());
        downloadErrorEvent.putParam("downloadResult", "cancel");
        AdStat.get().statEvent(record.properties, downloadErrorEvent);
    }

    /**
     * see {@link #download(Context, SimpleDownloadRecord, OnDownloadCallback)}
     */
    public static void download(AdWebView adWebView) {
        if (adWebView == null) {
            return;
        }
        // If the record cannot be built it is null, and the three-argument overload returns
        // without doing anything.
        download(adWebView.getContext(), buildDownloadRecord(adWebView));
    }

    private static SimpleDownloadRecord buildDownloadRecord(AdWebView adWebView) {
        try {
            // The download URL is the destination URL from the web view's ad properties. Any
            // exception here is logged and null is returned.
            String downloadUrl = NGAPropertiesExtra.extract(adWebView.getProperties()).getDestUrl();
            return new SimpleDownloadRecord(downloadUrl, adWebView.getProperties(), adWebView.getParam("from"));
        } catch (Exception e) {
            LOGGER.e(e);
        }
        return null;
    }

    /**
     * Called with the download URL just before DownloadManager is asked to start, on both the
     * Wi-Fi path and the confirm path.
     */
    public interface OnDownloadCallback {
        void onStartDownload(String url);
    }
}
