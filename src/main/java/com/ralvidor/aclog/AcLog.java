package com.ralvidor.aclog;

import android.util.Log;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;
import java.util.SortedSet;
import java.util.TreeSet;
import java.util.concurrent.Executor;

/**
 * Keeps logs (cache, then store) and sends what is stored through the report. Sent logs leave the
 * store only when the report answers success.
 */
public abstract class AcLog {

    /**
     * Most logs of one priority sent in one upload; the rest go with the next.
     */
    private static final int UPLOAD_LIMIT = 100;
    private static final String TAG = "AcLog";

    private final DefaultAcLogCache mCache;
    private final IAcLogPersist mPersist;
    private final IAcLogReport mReport;
    private final IAcLogAppender mAppender;
    private final SortedSet<Integer> mPriorities = new TreeSet<>();
    // Ids of stored logs sent and not yet answered, so that no upload sends them twice.
    private final Set<Integer> mSending = new HashSet<>();
    private Executor mUploadExecutor;
    private int mPersistLogLimitCount = -1;

    public AcLog(DefaultAcLogCache cache, IAcLogPersist persist, IAcLogReport report,
                 IAcLogAppender appender) {
        mCache = cache;
        mPersist = persist;
        mReport = report;
        mAppender = appender;
    }

    public abstract AcLogItem newAcLogItem(String fileName);

    public void setUploadAsyncExecutor(Executor executor) {
        mUploadExecutor = executor;
    }

    /**
     * The most logs the store keeps; a negative count sets no limit.
     */
    public void setPersistLogLimitCount(int count) {
        mPersistLogLimitCount = count;
    }

    IAcLogAppender getAppender() {
        return mAppender;
    }

    void commit(AcLogItemBase item) {
        addPriority(item.getPriority());
        mCache.addCache(item);
    }

    void upload(AcLogItemBase item) {
        addPriority(item.getPriority());
        mPersist.add(System.currentTimeMillis(), item.getPriority(), item.buildUploadContent());
        triggerPersist();
    }

    /**
     * Writes the cache to the store, trims the store to its limit, and sends what it holds.
     */
    public void triggerPersist() {
        mCache.persist();
        if (mPersistLogLimitCount >= 0) {
            mPersist.limitSize(mPersistLogLimitCount);
        }
        Runnable send = new Runnable() {
            @Override
            public void run() {
                uploadStored();
            }
        };
        if (mUploadExecutor != null) {
            mUploadExecutor.execute(send);
        } else {
            send.run();
        }
    }

    private synchronized void addPriority(int priority) {
        mPriorities.add(priority);
    }

    private void uploadStored() {
        if (mPersist.getCount() == 0) {
            return;
        }
        long time = System.currentTimeMillis() + 1;
        for (int priority : prioritiesCopy()) {
            final Map<Integer, String> logs;
            synchronized (this) {
                try {
                    logs = mPersist.fetch(time, priority, UPLOAD_LIMIT);
                } catch (RuntimeException e) {
                    // Logs that can't be read back stay in the store.
                    Log.e(TAG, "fetch failed, priority " + priority, e);
                    continue;
                }
                logs.keySet().removeAll(mSending);
                if (logs.isEmpty()) {
                    continue;
                }
                mSending.addAll(logs.keySet());
            }
            final ArrayList<Integer> ids = new ArrayList<>(logs.keySet());
            mReport.upload(new ArrayList<>(logs.values()), new IAcLogReportListener() {
                @Override
                public void onUploadSuccess() {
                    mPersist.remove(ids);
                    sent(ids);
                }

                @Override
                public void onUploadFailed(Exception e) {
                    Log.w(TAG, "upload failed, " + ids.size() + " logs kept", e);
                    sent(ids);
                }
            });
        }
    }

    private synchronized Integer[] prioritiesCopy() {
        return mPriorities.toArray(new Integer[0]);
    }

    private synchronized void sent(ArrayList<Integer> ids) {
        mSending.removeAll(ids);
    }
}
