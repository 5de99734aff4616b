/*
 * Classifies links and probes download URLs. checkUrl calls back at once on the caller's thread
 * when the URL is empty or its last path segment ends in .apk. Otherwise it runs getUrlInfoByNet
 * on a network task and calls back from that task's thread. getUrlInfoByNet sends a two-byte
 * ranged GET, follows redirects by hand up to four passes, and fills a UrlInfo from the response
 * headers.
 */
package cn.ralvidor.ejoya.download;

import android.net.Uri;
import android.text.TextUtils;

import cn.normero.library.stat.log.NGLog;
import cn.normero.library.thread.TaskExecutor;
import cn.normero.library.thread.task.NGRunnable;
import cn.normero.library.thread.task.NGRunnableEnum;

import java.io.IOException;
import java.net.HttpURLConnection;
import java.net.URL;

public class UrlHelper {

    public static final String CONTENT_TYPE_ANDROID_APPLICATION = "application/vnd.android.package-archive";
    public static final String CONTENT_TYPE_OCTET_STREAM = "application/octet-stream";

    private final static NGLog LOGGER = NGLog.createNGLog(UrlHelper.class.getName());

    public static boolean isCustomDeepLink(String link) {
        boolean result = false;
        if (!TextUtils.isEmpty(link)) {
            Uri uri = Uri.parse(link);
            String scheme = uri.getScheme();
            if (scheme != null) {
                scheme = scheme.toLowerCase() + ":";
                result = !scheme.startsWith("http:")
                        && !scheme.startsWith("https:")
                        && !scheme.startsWith("file:")
                        && !scheme.startsWith("about:")
                        && !scheme.startsWith("javascript:")
                        ;
            }
        }
        return result;
    }

    public static class UrlInfo {
        final String url;
        String contentType;
        String fileName;
        int fileLength;

        UrlInfo(String url) {
            this.url = url;
            // Until a header supplies a name, the file name is the URL's hashCode as a decimal
            // string.
            fileName = url == null ? null : String.valueOf(url.hashCode());
        }

        /**
         * Exact string match, so a content type that carries extra parameters does not count as an
         * APK.
         */
        boolean isApkUrl() {
            return CONTENT_TYPE_ANDROID_APPLICATION.equals(contentType);
        }

        @Override
        public String toString() {
            return String.format("url:%s\ncontentType:%s\nfileName:%s\nfileLength:%sisApkUrl:%s",
                    url, contentType, fileName, fileLength, isApkUrl());
        }
    }

    public interface OnCheckedUrlCallback {
        /**
         * url检查完成后回调
         *
         * @param url 被检查的url
         * @param urlContentType  服务器返回的或本地判断出的httpContentType类型
         */
        void onChecked(String url, String urlContentType, String urlFileName);
    }

    public static void checkUrl(final String url, final OnCheckedUrlCallback callback) {
        if (callback == null) {
            return;
        }
        if (TextUtils.isEmpty(url)) {
            LOGGER.d("url is null");
            callback.onChecked(url, null, null);
            return;
        }

        Uri uri = Uri.parse(url);
        String filename = uri.getLastPathSegment();
        if (!TextUtils.isEmpty(filename)) {
            if (filename.endsWith(".apk")) {
                LOGGER.d("url is end with apk");
                // replace removes every occurrence of .apk in the segment; for example, game.apk
                // gives game.
                callback.onChecked(url, CONTENT_TYPE_ANDROID_APPLICATION, filename.replace(".apk", ""));
                return;
            }
        }

        TaskExecutor.executeTask(new NGRunnable(NGRunnableEnum.NETWORK) {
            @Override
            public void run() {
                UrlInfo urlInfo = getUrlInfoByNet(url);
                LOGGER.d("urlInfo:%s", urlInfo);
                callback.onChecked(urlInfo.url, urlInfo.contentType, urlInfo.fileName);
            }
        });
    }

    public static UrlInfo getUrlInfoByNet(String url) {
        HttpURLConnection conn = null;
        try {
            for (int i = 0; i < 4; i++) {
                conn = (HttpURLConnection) new URL(url).openConnection();
                // HttpURLConnection follows redirects itself only within one protocol. The loop
                // handles the 3xx responses that still come back, such as a switch from http to
                // https.
                conn.setInstanceFollowRedirects(true);
                conn.setConnectTimeout(3000);
                conn.setReadTimeout(3000);
                conn.setRequestProperty("Accept-Encoding", "identity");
                // Identity encoding keeps the header values tied to the raw bytes. The two-byte
                // range fetches the headers without the body.
                conn.setRequestProperty("Range", "bytes=0-1");
                conn.setRequestMethod("GET");

                int httpCode = conn.getResponseCode();
                int httpCodeW = httpCode / 100;
                // A 3xx response with a non-empty Location restarts the loop with that URL.
                // Example: two redirects followed by a 206 return on the third pass, with url set
                // to the final location.
                if (httpCodeW == 3) {
                    String redirectUrl = conn.getHeaderField("Location");
                    if (!TextUtils.isEmpty(redirectUrl)) {
                        conn.disconnect();
                        url = redirectUrl;
                        continue;
                    }
                }

                UrlInfo info = new UrlInfo(url);
                info.contentType = conn.getContentType();
                String headerFileName = conn.getHeaderField("filename");
                if (!TextUtils.isEmpty(headerFileName)) {
                    info.fileName = headerFileName;
                }
                String fileLength = conn.getHeaderField("Content-Range");
                if (fileLength != null) {
                    try {
                        // Example: Content-Range bytes 0-1/52428800 gives 52428800 from the text
                        // after the last slash. A * total fails to parse, is logged, and
                        // fileLength stays 0.
                        info.fileLength = (int)Long.parseLong(fileLength.substring(fileLength.lastIndexOf('/') + 1));
                    } catch (Exception e) {
                        LOGGER.e(e);
                    }
                }

                return info;
            }
        } catch (IOException e) {
            LOGGER.e(e);
        } finally {
            // Disconnects the last connection; connections that redirected were already closed
            // inside the loop.
            if (conn != null) {
                conn.disconnect();
            }
        }
        // Reached when all four passes redirect or an IOException occurs, including a Location
        // value that new URL rejects. The result holds only the last URL and its hash-based file
        // name.
        return new UrlInfo(url);
    }

}
