/*
 * Helpers for matching IPv4 hosts, swapping a URL's host for an IP, getting the shared
 * download-manager singleton, and downloading over HttpURLConnection with retries and redirects.
 * The downloadFile overloads pass work down a chain: the String-path form creates the file, the
 * File form opens a FileOutputStream over it, and the OutputStream form does the network work,
 * reporting to an OnProgressUpdateListener. getDownloader initialises the singleton with
 * getInitParam only when it is not already running, so the first initialising call fixes its
 * settings. Apart from the logger and the compiled IP pattern, no state is kept.
 */
package cn.normero.library.util;

import android.content.Context;
import android.text.TextUtils;

import cn.ralvidor.downloadlib.IUCDownloadManager;
import cn.ralvidor.downloadlib.UCDownloadManager;
import cn.ralvidor.downloadlib.parameter.Constant;
import cn.ralvidor.downloadlib.parameter.InitParam;
import cn.normero.library.setting.UtilSetting;
import cn.normero.library.stat.log.NGLog;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URL;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * This is download util for UC download manager.
 */
public class DownloadUtil {

    private static final NGLog LOGGER = NGLog.createNGLog(DownloadUtil.class.getName());

    private static final Pattern IP_PATTERN = Pattern
            .compile("([1-9]|[1-9]\\d|1\\d{2}|2[0-4]\\d|25[0-5])(\\.(\\d|[1-9]\\d|1\\d{2}|2[0-4]\\d|25[0-5])){3}");

    public static boolean isIP(String host) {
        if (TextUtils.isEmpty(host) || host.length() < 7 || host.length() > 15) {
            return false;
        }
        Matcher matcher = IP_PATTERN.matcher(host);
        // matches() succeeds only when the pattern covers the whole host string.
        return matcher.matches();
    }

    public static String getHostName(String urlString) {
        String ret = "";
        try {
            URL url = new URL(urlString);
            ret = url.getHost();
        } catch (MalformedURLException e) {
            LOGGER.w(e);
        }
        return ret;
    }

    public static String replaceHostUrlToIpUrl(String originUrlString, String ip) {
        if (TextUtils.isEmpty(ip)) {
            return originUrlString;
        }

        URL url;
        try {
            url = new URL(originUrlString);
        } catch (MalformedURLException e) {
            LOGGER.w(e);
            return originUrlString;
        }
        String host = url.getHost();
        if (isIP(host)) {
            return originUrlString;
        }

        // Only the first occurrence of the host text, the authority part, is swapped.
        return originUrlString.replaceFirst(Pattern.quote(host), Matcher.quoteReplacement(ip));
    }

    public static IUCDownloadManager getDownloader(Context context) {
        IUCDownloadManager downloadManager = UCDownloadManager.getInstance();
        // Only a manager that is not in the running state is initialised, so repeated calls reuse
        // the same instance and its first InitParam.
        if (downloadManager.getManagerStatus() != Constant.ManagerStatus.MANAGER_RUNNING) {
            downloadManager.init(context, getInitParam());
        }
        return downloadManager;
    }

    private static InitParam getInitParam() {
        InitParam uParam = new InitParam();
        uParam.mAppKey = "YOUR_UC_APP_KEY"; // UC KEY
        // Process name and version are read from the UtilSetting singleton each time the
        // parameters are built.
        uParam.mAppName = UtilSetting.getInstance().getProcessName();
        uParam.mAppVersion = UtilSetting.getInstance().getVersion();
        uParam.mPartnerId = "0"; // 渠道号
        return uParam;
    }

    public static boolean downloadFile(String urlString, String localFile, int maxCount,
            OnProgressUpdateListener listener) {
        if (TextUtils.isEmpty(urlString) || TextUtils.isEmpty(localFile)) {
            return false;
        }
        File file = new File(localFile);
        // A missing file is created first. createNewFile throws when the parent directory does not
        // exist, and that ends the call with false.
        if (!file.exists()) {
            try {
                file.createNewFile();
            } catch (IOException e) {
                LOGGER.w(e);
                return false;
            }
        }
        // A directory at the path can't be written as a file, so it is refused before any network
        // work starts.
        if (file.isDirectory()) {
            return false;
        }
        return downloadFile(urlString, file, maxCount, listener);
    }

    /**
     * maxCount is fixed at 1, so any failure ends the call without a retry.
     */
    public static boolean downloadFile(String urlString, File localFile, OnProgressUpdateListener listener) {
        return downloadFile(urlString, localFile, 1, listener);
    }

    public static boolean downloadFile(String urlString, File localFile, int maxCount,
            OnProgressUpdateListener listener) {
        try {
            // FileOutputStream truncates an existing file, so a failed download leaves it empty or
            // partly written. OutOfMemoryError is caught alongside Exception, and both give false.
            FileOutputStream fos = new FileOutputStream(localFile);
            return downloadFile(urlString, fos, maxCount, listener);
        } catch (OutOfMemoryError e) {
            LOGGER.w(e);
        } catch (Exception e) {
            LOGGER.w(e);
        }
        return false;
    }

    /**
     * Only a 200 response writes to os and returns true. os is closed before returning,
     * whatever the outcome.
     */
    public static boolean downloadFile(String urlString, OutputStream os, int maxCount,
            OnProgressUpdateListener listener) {
        // Limits how many 3xx responses are followed per attempt. If a sixth response is still
        // 3xx, the code is not 200 and the attempt counts as failed.
        int redirectCount = 5;

        String downloadUrlString = urlString;
        // Only strings starting with "http" are fetched. Anything else closes os at once so the
        // caller's stream is not left open.
        if (downloadUrlString == null || !downloadUrlString.startsWith("http")) {
            FileUtil.closeCloseable(os);
            return false;
        }

        int count = 0;
        // Runs at most maxCount attempts. With maxCount 3, count is 1, 2 and 3 inside the body,
        // and onError fires only when it equals 3. A maxCount of zero or less skips the loop and
        // returns false.
        while (count++ < maxCount) {
            int redirectTimes = 0;
            InputStream is = null;
            HttpURLConnection urlConn = null;
            // Counts the bytes written in this attempt; the catch block uses it to decide whether
            // a retry is still possible.
            long current = 0;
            try {
                URL url = new URL(downloadUrlString);
                urlConn = (HttpURLConnection) url.openConnection();
                urlConn.setConnectTimeout(3 * 1000);// 设置超时时间
                urlConn.setReadTimeout(3 * 1000);// 设置超时时间
                urlConn.setRequestMethod("GET");
                // 最大支持重定向5次
                int code = urlConn.getResponseCode();
                while (redirectTimes < redirectCount && code / 100 == 3) {
                    // downloadUrlString keeps the last redirect target, so a later attempt starts
                    // from there rather than from the original URL. A missing Location header
                    // makes the next URL step throw, and the attempt ends in the catch block.
                    downloadUrlString = urlConn.getHeaderField("Location");
                    // Each hop's connection is released before the next one opens, because the
                    // finally block disconnects only the last one.
                    urlConn.disconnect();
                    url = new URL(downloadUrlString);
                    urlConn = (HttpURLConnection) url.openConnection();
                    urlConn.setConnectTimeout(3 * 1000);// 设置超时时间
                    urlConn.setReadTimeout(3 * 1000);// 设置超时时间
                    urlConn.setRequestMethod("GET");
                    code = urlConn.getResponseCode();
                    redirectTimes++;
                }

                if (code == HttpURLConnection.HTTP_OK) {
                    is = urlConn.getInputStream();
                    byte buf[] = new byte[8192];
                    int read = 0;
                    // getContentLength returns -1 when the server sends no length, so listeners
                    // can receive a maxProgress of -1.
                    long total = urlConn.getContentLength();
                    while ((read = is.read(buf)) != -1) {
                        current += read;
                        if (listener != null) {
                            // Progress is reported before each chunk is written, as a running
                            // total: two full buffers report 8192 and then 16384.
                            listener.onProgressUpdate(current, total);
                        }
                        os.write(buf, 0, read);
                    }
                    os.flush();
                    FileUtil.closeCloseable(os);
                    if (listener != null) {
                        listener.onComplete();
                    }
                    return true;
                }
                // A non-200 final code raises onError(null) only on the last attempt; earlier
                // attempts retry silently.
                if (count == maxCount && listener != null) {
                    listener.onError(null);
                }
            } catch (Exception e) {
                LOGGER.w(e);
                // Bytes already in os can't be taken back, so a retry would append to them.
                if (current > 0) {
                    count = maxCount;
                }
                if (count == maxCount && listener != null) {
                    listener.onError(e);
                }
            } finally {
                FileUtil.closeCloseable(is);
                if (urlConn != null) {
                    urlConn.disconnect();
                }
            }
        }
        // Reached only after every attempt has failed. os is closed here because the success path
        // has already returned.
        FileUtil.closeCloseable(os);
        return false;
    }

    /**
     * The callbacks are invoked synchronously from downloadFile. onError receives null for a
     * non-200 final response and the caught exception otherwise. onComplete comes after the output
     * has been flushed and closed.
     */
    public interface OnProgressUpdateListener {

        void onProgressUpdate(long currentProgress, long maxProgress);

        void onError(Exception e);

        void onComplete();
    }

}
