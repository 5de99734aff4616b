package com.ralvidor.aclog;

import java.util.HashMap;
import java.util.Map;

/**
 * A log built from key/value pairs, then kept by commit() or sent at once by upload().
 */
public abstract class AcLogItem extends AcLogItemBase {

    private static final char FIELD_SEPARATOR = '`';

    protected final Map<String, String> mContentData = new HashMap<>();
    private final AcLog mAcLog;

    /**
     * fileName names the log; all logs share one store, so it doesn't choose one.
     */
    public AcLogItem(AcLog acLog, String fileName) {
        mAcLog = acLog;
        IAcLogAppender appender = acLog.getAppender();
        if (appender != null) {
            for (String key : appender.appenderKeySets()) {
                add(key, appender.getAppenderValue(key));
            }
        }
    }

    public AcLogItem add(String key, String value) {
        mContentData.put(key, value);
        return this;
    }

    public AcLogItem add(Map<String, String> values) {
        if (values != null) {
            mContentData.putAll(values);
        }
        return this;
    }

    /**
     * Adds the fields of a log written as key=value pairs, each ended by a backtick.
     */
    public AcLogItem addItem(String item) {
        int start = 0;
        while (start < item.length()) {
            int end = item.indexOf(FIELD_SEPARATOR, start);
            if (end < 0) {
                end = item.length();
            }
            int equals = item.indexOf('=', start);
            if (equals > start && equals < end) {
                add(item.substring(start, equals), item.substring(equals + 1, end));
            }
            start = end + 1;
        }
        return this;
    }

    /**
     * Keeps the log in the cache; it is stored and sent with the next upload or triggerPersist.
     */
    public void commit() {
        mAcLog.commit(this);
    }

    /**
     * Stores the log and sends it, with all that is kept, at once.
     */
    public void upload() {
        mAcLog.upload(this);
    }
}
