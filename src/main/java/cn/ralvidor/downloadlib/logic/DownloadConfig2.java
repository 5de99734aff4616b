/*
 * Holds process-wide download settings and two host lookup tables in a single lazily created
 * instance. getInstance builds it with double-checked locking on the volatile field, and
 * clearInstance drops it so the next call starts again from the defaults. The URL helpers replace
 * a URL's host with the value mapped to it, force http or https, and return null when the host has
 * no non-empty mapping.
 */
package cn.ralvidor.downloadlib.logic;

import android.text.TextUtils;

import cn.ralvidor.downloadlib.util.DownloadManagerLog;

import java.net.MalformedURLException;
import java.net.URL;
import java.util.HashMap;
import java.util.Map;

/**
 * 下载模块相关参数配置
 */
public class DownloadConfig2
{
    int maxRetryTimes = 5;

    int maxRedirectTimes = 5;

    int connectTimeout = 5000;

    int retryIntervalMs = 1000;

    int readTimeout = 5000;

    int totalTimeout = 30000;

    int threadCount = 3;

    int segmentSize = 256 * 1024;

    int maxSegmentSize = 768 * 1024;

    /**
     * 65536 bytes; SegmentManager.nextSegment reads it as the granularity when it splits a waiting
     * segment.
     */
    int minSegmentSize = 64 * 1024;

    int retryDelayMs = 1000;

    int progressIntervalMs = 500;

    int maxRecordCount = 50;

    int maxTaskCount = 10;

    private static final DownloadManagerLog logger = DownloadManagerLog.getLogger(DownloadConfig2.class.getName());

    /**
     * Both maps are read while holding their own lock, so writers must synchronize on the same map
     * object.
     */
    public Map httpsHostMap = new HashMap();

    public Map noDnsHostMap = new HashMap();

    private static volatile DownloadConfig2 instance = null;

    private DownloadConfig2()
    {

    }

    public static DownloadConfig2 getInstance()
    {
        if (instance == null) {
            synchronized (DownloadConfig2.class) {
                if (instance == null) {
                    instance = new DownloadConfig2();
                }
            }
        }
        return instance;
    }

    /**
     * Later getInstance calls build a fresh object with default values; code holding the old
     * reference keeps using it.
     */
    public static void clearInstance()
    {
        instance = null;
    }

    /**
     * 返回用于下载的NoDNSUrl， 如果原url不在IP库中，则返回null
     * @param originalUrl
     * @return
     */
    public final URL getNoDnsUrl(URL originalUrl)
    {
        if (originalUrl != null) {
            String host = originalUrl.getHost();
            String ip = "";
            synchronized (noDnsHostMap) {
                ip = (String) noDnsHostMap.get(host);
            }
            if (!TextUtils.isEmpty(ip)) {
                URL returnURL = null;
                try {
                    // Keeps the port and file (path plus query) of the original. getPort returns
                    // -1 when no port was given, which keeps the scheme's default port.
                    returnURL = new URL("http", ip, originalUrl.getPort(), originalUrl.getFile());
                    logger.info("getNoDNSUrl url:%s", returnURL.toString());
                } catch (MalformedURLException e) {
                    logger.warn(e.toString());
                    return null;
                }
                return returnURL;
            }
        }
        return null;
    }

    public final URL getHttpsUrl(URL originalUrl)
    {
        if (originalUrl != null) {
            String host = originalUrl.getHost();
            String ip = "";
            synchronized (httpsHostMap) {
                ip = (String) httpsHostMap.get(host);
            }
            if (!TextUtils.isEmpty(ip)) {
                URL returnURL = null;
                try {
                    // Same rewrite as getNoDnsUrl, but looked up in httpsHostMap and built with
                    // the https scheme.
                    returnURL = new URL("https", ip, originalUrl.getPort(), originalUrl.getFile());
                    logger.info("getHttpsURL url:%s", returnURL.toString());
                } catch (MalformedURLException e) {
                    logger.warn(e.toString());
                    return null;
                }
                return returnURL;
            }
        }
        return null;
    }

    public final boolean isHttpsHostMapEmpty()
    {
        synchronized (httpsHostMap) {
            return httpsHostMap.isEmpty();
        }
    }

}
