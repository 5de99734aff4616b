package cn.ralvidor.ejoya.stat;

import static org.junit.Assert.assertEquals;

import com.ralvidor.aclog.AcLog;
import com.ralvidor.aclog.AcLogItem;
import com.ralvidor.aclog.IAcLogPersist;
import com.ralvidor.aclog.IAcLogReport;
import com.ralvidor.aclog.IAcLogReportListener;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

/**
 * The stat items, their cache and the log library as BizLog joins them, over an in-memory store
 * and a report whose answers the test gives.
 */
@RunWith(RobolectricTestRunner.class)
public class BizLogCacheTest {

    private final MemoryPersist persist = new MemoryPersist();
    private final List<Collection<String>> sent = new ArrayList<>();
    private final List<IAcLogReportListener> answers = new ArrayList<>();
    private AcLog acLog;

    @Before
    public void setUp() {
        IAcLogReport report = new IAcLogReport() {
            @Override
            public void upload(String content, IAcLogReportListener listener) {
                upload(Collections.singletonList(content), listener);
            }

            @Override
            public void upload(Collection<String> content, IAcLogReportListener listener) {
                sent.add(content);
                answers.add(listener);
            }
        };
        acLog = new AcLog(new BizLogCache(persist), persist, report, new BizLogAppender()) {
            @Override
            public AcLogItem newAcLogItem(String fileName) {
                return new BizLogItem(acLog, fileName);
            }
        };
    }

    private void commit(String action, String ts, String a1) {
        acLog.newAcLogItem(action).add("ts", ts).add("costTime", ts).add("a1", a1).commit();
    }

    @Test
    public void equalLogsMergeOnceTheirTimesAreDropped() {
        commit("imp_fail", "1", "x");
        commit("imp_fail", "2", "x");
        commit("imp_fail", "3", "y");
        // priority 2 keeps its times, so these stay apart
        commit("click", "1", "x");
        commit("click", "2", "x");
        acLog.triggerPersist();

        assertEquals("{1=2:a1=x`action=click`costTime=1`ts=1`pv=1`, 2=2:a1=x`action=click`costTime=2`ts=2`pv=1`,"
                        + " 3=3:a1=x`action=imp_fail`pv=2`, 4=3:a1=y`action=imp_fail`pv=1`}",
                persist.rows.toString());
        assertEquals(2, sent.size());
    }

    @Test
    public void sentLogsLeaveTheStoreOnlyOnSuccess() {
        acLog.newAcLogItem("catchCrash").add("content", "trace").upload();
        assertEquals("[[action=catchCrash`content=trace`pv=1`]]", sent.toString());
        // logs still waiting for an answer aren't sent twice
        acLog.triggerPersist();
        assertEquals(1, sent.size());

        answers.get(0).onUploadFailed(new Exception("network fail code:500"));
        assertEquals(1, persist.getCount());

        acLog.triggerPersist();
        assertEquals(2, sent.size());
        answers.get(1).onUploadSuccess();
        assertEquals(0, persist.getCount());
    }

    /**
     * Rows by id, each shown as priority:log.
     */
    private static class MemoryPersist implements IAcLogPersist {

        final TreeMap<Integer, String> rows = new TreeMap<>();
        private int lastId;

        @Override
        public void add(long ts, int priority, String log) {
            rows.put(++lastId, priority + ":" + log);
        }

        @Override
        public void add(long ts, int priority, Collection<String> logs) {
            for (String log : logs) {
                add(ts, priority, log);
            }
        }

        @Override
        public Map<Integer, String> fetch(long time, int priority) {
            return fetch(time, priority, Integer.MAX_VALUE);
        }

        @Override
        public Map<Integer, String> fetch(long time, int priority, int limit) {
            Map<Integer, String> logs = new LinkedHashMap<>();
            for (Map.Entry<Integer, String> row : rows.entrySet()) {
                if (row.getValue().startsWith(priority + ":") && logs.size() < limit) {
                    logs.put(row.getKey(), row.getValue().substring(2));
                }
            }
            return logs;
        }

        @Override
        public int remove(long time) {
            return 0;
        }

        @Override
        public int remove(Collection<Integer> ids) {
            int size = rows.size();
            rows.keySet().removeAll(ids);
            return size - rows.size();
        }

        @Override
        public int getCount() {
            return rows.size();
        }

        @Override
        public int limitSize(int max) {
            return 0;
        }

        @Override
        public byte[] encrypt(byte[] plain) {
            return plain;
        }

        @Override
        public byte[] decrypt(byte[] encrypted) {
            return encrypted;
        }

        @Override
        public void close() {
        }
    }
}
