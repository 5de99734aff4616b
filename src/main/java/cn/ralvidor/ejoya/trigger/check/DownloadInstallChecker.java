/*
 * Blocks ad loading while tracked downloads are still known to the download manager or an install
 * is pending, and blocks showing only while an install is pending. Other code registers this work
 * through the static start, stop and finish methods, which keep each id at most once. The id lists
 * are static, so every instance sees the same state.
 */
package cn.ralvidor.ejoya.trigger.check;

import cn.ralvidor.downloadlib.IUCDownloadManager;
import cn.ralvidor.downloadlib.parameter.Constant;
import cn.ralvidor.downloadlib.parameter.TaskInfo;
import cn.ralvidor.ejoya.router.SdkManager;
import cn.normero.library.stat.log.NGLog;
import cn.normero.library.util.DownloadUtil;

import java.util.ArrayList;
import java.util.List;

public class DownloadInstallChecker implements IAdChecker {

    private static final NGLog LOGGER = NGLog.createNGLog(DownloadInstallChecker.class.getName());
    private static List<Long> sRunningTaskList = new ArrayList<>();
    private static List<Integer> sInstallingTaskList = new ArrayList<>();

    @Override
    public boolean canShow() {
        return !isInstalling();
    }

    @Override
    public boolean canLoad() {
        return !isDownloading() && !isInstalling();
    }


    private boolean isDownloading() {
        LOGGER.i("triggerAd downloading:" + sRunningTaskList);
        // With no tracked downloads, the check returns early without fetching the download
        // manager.
        if (sRunningTaskList.isEmpty()) {
            return false;
        }
        IUCDownloadManager downloadManager = DownloadUtil.getDownloader(SdkManager.getInstance().getAppContext());
        for (long taskId : sRunningTaskList) {
            TaskInfo taskInfo = new TaskInfo();
            int status = downloadManager.getTaskInfo(taskId, taskInfo);
            // any status other than 10004 counts as a task still running
            if (status != Constant.ERR_TASK_NOT_EXIST) {
                return true;
            }
        }
        // The list is cleared only after every tracked task has been reported missing, so later
        // checks can skip the manager lookup.
        sRunningTaskList.clear();
        return false;
    }


    private boolean isInstalling() {
        LOGGER.i("triggerAd installing:" + sInstallingTaskList);
        return !sInstallingTaskList.isEmpty();
    }


    public static void startDownload(long downloadId) {
        // The contains guard keeps ids unique, so a single stopDownload call removes the id
        // completely.
        if (!sRunningTaskList.contains(downloadId)) {
            sRunningTaskList.add(downloadId);
        }
    }

    public static void stopDownload(long downloadId) {
        sRunningTaskList.remove(Long.valueOf(downloadId));
    }

    public static void startInstall(int adId) {
        if (!sInstallingTaskList.contains(adId)) {
            sInstallingTaskList.add(adId);
        }
    }

    public static void finishInstall(int adId) {
        // Boxing is required here, because remove(int) would treat adId as a list index rather
        // than as a value.
        sInstallingTaskList.remove(Integer.valueOf(adId));
    }
}
