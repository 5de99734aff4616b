package cn.ralvidor.downloadlib.logic;

import android.os.Handler;
import android.text.TextUtils;

import cn.ralvidor.downloadlib.parameter.Constant;
import cn.ralvidor.downloadlib.parameter.ITaskStateEvent;
import cn.ralvidor.downloadlib.parameter.TaskInfo;
import cn.ralvidor.downloadlib.parameter.TaskParam;
import cn.ralvidor.downloadlib.util.DownloadManagerLog;
import cn.ralvidor.downloadlib.util.IoUtils;

import java.io.EOFException;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.RandomAccessFile;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.Iterator;

/**
 * One task of UCDownloadManager: an HTTP GET of the url into the file. When the server gives the
 * size, SegmentManager cuts the file into segments that DownloadConfig2.threadCount threads fetch
 * with Range requests (one thread and one segment when the server ignores Range), and the
 * progress is kept in a DownloadCfgFile beside the file (its name + ".dat"), so that a stopped or
 * failed task resumes where it was. Without a size the body is read to its end. Its
 * ITaskStateEvent hears of it on the handler's thread (the main thread), in order.
 */
public class DownloadTask implements Runnable
{
    private static final DownloadManagerLog logger = DownloadManagerLog.getLogger(DownloadTask.class.getName());

    private static final int BUFFER_SIZE = 16 * 1024;

    private final long taskId;

    private final TaskParam param;

    private final ITaskStateEvent event;

    private final Handler handler;

    private final File file;

    private final DownloadConfig2 config = DownloadConfig2.getInstance();

    private volatile Constant.TaskState state = Constant.TaskState.TASK_CREATED;

    private volatile boolean stopped;

    private volatile int errorCode;

    private volatile long fileSize = -1;

    private volatile long downloadedSize;

    // The rest belongs to one run.
    private int retryTimes;

    private volatile DownloadException failure;

    private SegmentManager segments;

    private RandomAccessFile out;

    private long lastReportTime;

    private long lastReportBytes;

    public DownloadTask(long taskId, TaskParam param, Handler handler)
    {
        this.taskId = taskId;
        this.param = param;
        this.event = param.mTaskStateEvent;
        this.handler = handler;
        this.file = new File(param.mFilePath, param.mFileName);
    }

    /**
     * Does nothing while the task runs or once it is complete.
     */
    public synchronized void start()
    {
        if (state == Constant.TaskState.TASK_RUNNING || state == Constant.TaskState.TASK_COMPLETE) {
            return;
        }
        state = Constant.TaskState.TASK_RUNNING;
        stopped = false;
        errorCode = 0;
        failure = null;
        retryTimes = 0;
        new Thread(this, "download-task-" + taskId).start();
    }

    public void stop()
    {
        stopped = true;
    }

    public void getInfo(TaskInfo info)
    {
        info.mTaskState = state;
        info.mFileSize = fileSize;
        info.mDownloadedSize = downloadedSize;
        info.mErrorCode = errorCode;
    }

    @Override
    public void run()
    {
        handler.post(() -> event.onPrepare());
        try {
            long head = download();
            if (head < 0) {
                state = Constant.TaskState.TASK_PAUSED;
                handler.post(() -> event.onPause());
            }
            else {
                state = Constant.TaskState.TASK_COMPLETE;
                handler.post(() -> event.onComplete(taskId, fileSize, head));
            }
        } catch (DownloadException e) {
            logger.warn("task %d failed with %d: %s", taskId, e.code, e.getCause());
            errorCode = e.code;
            state = Constant.TaskState.TASK_ERROR;
            handler.post(() -> event.onError(taskId, e.getCause(), e.code));
        }
    }

    /**
     * @return the bytes that were in the file before, or -1 when the task was stopped first
     */
    private long download() throws DownloadException
    {
        HttpURLConnection conn = connect("bytes=0-");
        if (conn == null) {
            return -1;
        }
        String contentRange = conn.getHeaderField("Content-Range");
        long total = (contentRange != null ? totalOf(contentRange) : conn.getContentLengthLong());
        if (total <= 0) {
            return stream(conn);
        }
        conn.disconnect();
        return downloadSegments(total, contentRange != null);
    }

    /**
     * "bytes 0-99/100" gives 100; an unknown total ("/*") gives -1.
     */
    private static long totalOf(String contentRange)
    {
        try {
            return Long.parseLong(contentRange.substring(contentRange.lastIndexOf('/') + 1).trim());
        } catch (NumberFormatException e) {
            return -1;
        }
    }

    /**
     * GET with the Range header, tried again on an IOException while retries last.
     * @return the connection with status 200 or 206, or null when the task was stopped
     */
    private HttpURLConnection connect(String range) throws DownloadException
    {
        while (!stopped) {
            HttpURLConnection conn = null;
            try {
                conn = (HttpURLConnection) new URL(param.mUrl).openConnection();
                conn.setConnectTimeout(config.connectTimeout);
                conn.setReadTimeout(config.readTimeout);
                conn.setRequestProperty("Range", range);
                conn.setRequestProperty("Accept-Encoding", "identity");
                if (!TextUtils.isEmpty(param.mUserAgent)) {
                    conn.setRequestProperty("User-Agent", param.mUserAgent);
                }
                int code = conn.getResponseCode();
                if (code == HttpURLConnection.HTTP_OK || code == HttpURLConnection.HTTP_PARTIAL) {
                    return conn;
                }
                conn.disconnect();
                throw new DownloadException(Constant.ERR_HTTP, new IOException("HTTP " + code + " for " + param.mUrl));
            } catch (IOException e) {
                if (conn != null) {
                    conn.disconnect();
                }
                retry(e);
            }
        }
        return null;
    }

    /**
     * Counts a failure against DownloadConfig2.maxRetryTimes, then waits retryIntervalMs.
     */
    private void retry(IOException e) throws DownloadException
    {
        int times;
        synchronized (this) {
            times = ++retryTimes;
        }
        if (times > config.maxRetryTimes || failure != null) {
            throw new DownloadException(Constant.ERR_NETWORK, e);
        }
        logger.info("task %d retry %d: %s", taskId, times, e);
        handler.post(() -> event.onRetry(times, config.maxRetryTimes));
        try {
            Thread.sleep(config.retryIntervalMs);
        } catch (InterruptedException ie) {
            Thread.currentThread().interrupt();
            throw new DownloadException(Constant.ERR_NETWORK, e);
        }
    }

    /**
     * Reads a body of unknown size to its end into the file, without resuming.
     */
    private long stream(HttpURLConnection conn) throws DownloadException
    {
        handler.post(() -> event.onReceiveFileLength(-1, 0));
        downloadedSize = 0;
        lastReportTime = System.currentTimeMillis();
        lastReportBytes = 0;
        try {
            openFile(0);
            InputStream in = conn.getInputStream();
            byte[] buf = new byte[BUFFER_SIZE];
            for (int n; !stopped && (n = in.read(buf)) >= 0;) {
                write(downloadedSize, buf, n);
                downloadedSize += n;
                if (System.currentTimeMillis() - lastReportTime >= config.progressIntervalMs) {
                    reportProgress();
                }
            }
        } catch (IOException e) {
            throw new DownloadException(Constant.ERR_NETWORK, e);
        } finally {
            IoUtils.closeQuietly(out);
            conn.disconnect();
        }
        if (stopped) {
            return -1;
        }
        fileSize = downloadedSize;
        reportProgress();
        return 0;
    }

    private long downloadSegments(long total, boolean ranged) throws DownloadException
    {
        fileSize = total;
        segments = new SegmentManager(ranged ? config.segmentSize : (int) Math.min(total, Integer.MAX_VALUE));
        segments.setTotalSize(total);
        DownloadCfgFile cfg = openCfgFile(total);
        long head = segments.getUnassignedBytes();
        downloadedSize = head;
        lastReportTime = System.currentTimeMillis();
        lastReportBytes = head;
        handler.post(() -> event.onReceiveFileLength(total, head));
        try {
            openFile(total);
        } catch (DownloadException e) {
            cfg.close();
            throw e;
        }

        Thread[] workers = new Thread[ranged ? config.threadCount : 1];
        for (int i = 0; i < workers.length; i++) {
            workers[i] = new Thread(this::fetchSegments, "download-task-" + taskId + "-" + i);
            workers[i].start();
        }
        long runStart = System.currentTimeMillis();
        long durationBefore = cfg.downloadDuration;
        for (int i = 0; i < workers.length; i++) {
            while (workers[i].isAlive()) {
                try {
                    workers[i].join(config.progressIntervalMs);
                } catch (InterruptedException e) {
                    stopped = true;
                }
                if (workers[i].isAlive()) {
                    saveProgress(cfg, durationBefore + System.currentTimeMillis() - runStart);
                }
            }
        }
        IoUtils.closeQuietly(out);
        saveProgress(cfg, durationBefore + System.currentTimeMillis() - runStart);

        if (segments.isComplete()) {
            cfg.delete();
            return head;
        }
        cfg.close();
        if (failure != null) {
            throw failure;
        }
        return -1;
    }

    /**
     * Takes up the progress of an earlier run of the same url and size, else starts a new
     * progress file.
     */
    private DownloadCfgFile openCfgFile(long total) throws DownloadException
    {
        String cfgPath = file.getPath() + DownloadCfgFile.NEW_DOWNLOAD_CFG_FILE_EXT;
        DownloadCfgFile cfg = (file.exists() ? DownloadCfgFile.loadDownloadCfgFile(cfgPath) : null);
        if (cfg != null && cfg.loadCfgData() && cfg.filesize == total && param.mUrl.equals(cfg.url)) {
            logger.info("task %d resumes %s", taskId, cfg);
            segments.setNextOffset(cfg.lastRequestRangeOffset);
            segments.addReadySegments(cfg.downloadingSegments);
            return cfg;
        }
        if (cfg != null) {
            cfg.close();
        }
        file.getParentFile().mkdirs();
        cfg = DownloadCfgFile.newDownloadCfgFile(cfgPath);
        if (cfg == null) {
            throw new DownloadException(Constant.ERR_FILE, new IOException("cannot create " + cfgPath));
        }
        cfg.url = param.mUrl;
        cfg.filesize = total;
        cfg.setDownloadExtraInfo(param.mExtra);
        return cfg;
    }

    private void openFile(long length) throws DownloadException
    {
        try {
            file.getParentFile().mkdirs();
            out = new RandomAccessFile(file, "rw");
            out.setLength(length);
        } catch (IOException e) {
            IoUtils.closeQuietly(out);
            throw new DownloadException(Constant.ERR_FILE, e);
        }
    }

    private void write(long position, byte[] buf, int len) throws DownloadException
    {
        try {
            out.seek(position);
            out.write(buf, 0, len);
        } catch (IOException e) {
            throw new DownloadException(Constant.ERR_FILE, e);
        }
    }

    /**
     * A worker: fetches segments until none is left, the task stops or fails. A segment whose
     * connection fails goes back to the manager for the next try.
     */
    private void fetchSegments()
    {
        while (!stopped && failure == null) {
            Segment seg = segments.nextSegment();
            if (seg == null) {
                return;
            }
            try {
                try {
                    fetch(seg);
                } catch (IOException e) {
                    segments.recycleSegment(seg);
                    retry(e);
                }
            } catch (DownloadException e) {
                synchronized (this) {
                    if (failure == null) {
                        failure = e;
                    }
                }
                return;
            }
        }
    }

    /**
     * Writes the segment as its bytes arrive and advances it. The segment may shrink meanwhile
     * (SegmentManager.nextSegment hands its second half to an idle worker); reading stops at its
     * end.
     */
    private void fetch(Segment seg) throws IOException, DownloadException
    {
        long start;
        long end;
        synchronized (segments) {
            start = seg.start;
            end = seg.end;
        }
        HttpURLConnection conn = connect("bytes=" + start + "-" + (end - 1));
        if (conn == null) {
            return;
        }
        try {
            InputStream in = conn.getInputStream();
            if (conn.getHeaderField("Content-Range") == null) {
                // The whole file comes: pass over what lies before the segment.
                for (long skip = start; skip > 0;) {
                    long n = in.skip(skip);
                    if (n <= 0 && in.read() < 0) {
                        throw new EOFException("connection closed before " + seg);
                    }
                    skip -= Math.max(n, 1);
                }
            }
            byte[] buf = new byte[BUFFER_SIZE];
            while (!stopped) {
                int n = in.read(buf);
                if (n < 0) {
                    throw new EOFException("connection closed before the end of " + seg);
                }
                synchronized (segments) {
                    int len = (int) Math.min(n, seg.end - seg.start);
                    write(seg.start, buf, len);
                    boolean done = (seg.start + len >= seg.end);
                    segments.removeWaitingSegment(new Segment(seg.start, seg.start + len));
                    if (done) {
                        return;
                    }
                }
            }
        } finally {
            conn.disconnect();
        }
    }

    private void saveProgress(DownloadCfgFile cfg, long duration)
    {
        cfg.downloadDuration = duration;
        synchronized (segments) {
            downloadedSize = segments.getUnassignedBytes();
            cfg.lastRequestRangeOffset = segments.getNextOffset();
            cfg.downloadingSegments.clear();
            for (Iterator it = segments.getAllSegments().iterator(); it.hasNext();) {
                cfg.downloadingSegments.add(new Segment((Segment) it.next()));
            }
        }
        cfg.saveCfgData();
        reportProgress();
    }

    private void reportProgress()
    {
        long now = System.currentTimeMillis();
        long bytes = downloadedSize;
        long speed = (now > lastReportTime ? (bytes - lastReportBytes) * 1000 / (now - lastReportTime) : 0);
        lastReportTime = now;
        lastReportBytes = bytes;
        handler.post(() -> event.onProgressUpdate(taskId, bytes, speed));
    }

    private static class DownloadException extends Exception
    {
        final int code;

        DownloadException(int code, Throwable cause)
        {
            super(cause);
            this.code = code;
        }
    }
}
