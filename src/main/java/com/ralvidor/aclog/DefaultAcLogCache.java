package com.ralvidor.aclog;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

/**
 * Committed logs, kept in memory until persist() writes them to the store.
 */
public class DefaultAcLogCache {

    protected final List<AcLogItemBase> mCaches = new ArrayList<>();
    private final IAcLogPersist mPersist;

    public DefaultAcLogCache(IAcLogPersist persist) {
        mPersist = persist;
    }

    public synchronized void addCache(AcLogItemBase acLog) {
        mCaches.add(acLog);
    }

    /**
     * Writes the kept logs to the store, one batch a priority, and empties the cache.
     */
    public synchronized void persist() {
        if (mCaches.isEmpty()) {
            return;
        }
        Map<Integer, List<String>> byPriority = new TreeMap<>();
        for (AcLogItemBase item : mCaches) {
            List<String> logs = byPriority.get(item.getPriority());
            if (logs == null) {
                logs = new ArrayList<>();
                byPriority.put(item.getPriority(), logs);
            }
            logs.add(item.buildUploadContent());
        }
        mCaches.clear();
        long now = System.currentTimeMillis();
        for (Map.Entry<Integer, List<String>> entry : byPriority.entrySet()) {
            mPersist.add(now, entry.getKey(), entry.getValue());
        }
    }
}
