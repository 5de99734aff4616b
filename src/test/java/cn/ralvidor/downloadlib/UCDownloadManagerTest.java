package cn.ralvidor.downloadlib;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import cn.ralvidor.downloadlib.parameter.Constant;
import cn.ralvidor.downloadlib.parameter.GetTaskId;
import cn.ralvidor.downloadlib.parameter.ITaskStateEvent;
import cn.ralvidor.downloadlib.parameter.InitParam;
import cn.ralvidor.downloadlib.parameter.TaskInfo;
import cn.ralvidor.downloadlib.parameter.TaskParam;
import cn.ralvidor.downloadlib.parameter.TaskParamExtra;

import java.io.File;
import java.io.IOException;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * The engine against FileServer: whole files arriving in segments, resumed after a stop, from
 * servers that ignore Range, and failing.
 */
@RunWith(RobolectricTestRunner.class)
public class UCDownloadManagerTest {

    private static final byte[] CONTENT = FileServer.CONTENT;

    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();

    private FileServer server;
    private IUCDownloadManager manager;

    @Before
    public void setUp() throws IOException {
        server = new FileServer();
        manager = UCDownloadManager.getInstance();
        manager.init(RuntimeEnvironment.getApplication(), new InitParam());
    }

    @After
    public void tearDown() {
        manager.uninit();
        server.stop();
    }

    /**
     * Records what a task reports, marking a report that comes off the main thread; the last
     * report of a run is onComplete, onPause or onError.
     */
    private static class Events implements ITaskStateEvent {
        final List<String> log = new ArrayList<>();
        final List<Long> progress = new ArrayList<>();
        final List<String> ends = new ArrayList<>();

        private static String where(String report) {
            return Looper.myLooper() == Looper.getMainLooper() ? report : report + " off the main thread";
        }

        public void onPrepare() { log.add(where("prepare")); }
        public void onRetry(int current, int total) { log.add(where("retry " + current + "/" + total)); }
        public void onReceiveFileLength(long length, long downloaded) { log.add(where("length " + length + " " + downloaded)); }
        public void onProgressUpdate(long taskId, long downloaded, long speed) { progress.add(downloaded); }
        public void onPause() { ends.add(where("pause")); }
        public void onComplete(long taskId, long fileSize, long head) { ends.add(where("complete " + fileSize + " " + head)); }
        public void onError(long taskId, Throwable tx, int errorCode) { ends.add(where("error " + errorCode)); }

        /** Runs the main thread's reports until the run ends, at most 20 s. */
        String awaitEnd() throws InterruptedException {
            for (int i = 0; i < 1000 && ends.isEmpty(); i++) {
                Thread.sleep(20);
                shadowOf(Looper.getMainLooper()).idle();
            }
            return ends.isEmpty() ? "timeout" : ends.remove(0);
        }
    }

    private long start(String path, File file, Events events) {
        TaskParam param = new TaskParam();
        param.mUrl = server.url(path);
        param.mFilePath = file.getParent() + "/";
        param.mFileName = file.getName();
        param.mExtra = new TaskParamExtra();
        param.mTaskStateEvent = events;
        GetTaskId id = new GetTaskId();
        assertEquals(10000, manager.createTask(param, id));
        assertEquals(10000, manager.startTask(id.getTaskId()));
        return id.getTaskId();
    }

    @Test
    public void downloadsTheWholeFileInSegments() throws Exception {
        File file = new File(tmp.getRoot(), "apk/app.apk");
        Events events = new Events();
        long id = start("/app.apk", file, events);

        assertEquals("complete 700000 0", events.awaitEnd());
        assertEquals(List.of("prepare", "length 700000 0"), events.log);
        assertArrayEquals(CONTENT, Files.readAllBytes(file.toPath()));
        assertEquals(events.progress.stream().sorted().toList(), events.progress);
        assertEquals(Long.valueOf(700000), events.progress.get(events.progress.size() - 1));
        assertFalse(new File(file.getPath() + ".dat").exists());
        // the probe, then one request per segment of 256 KB (and maybe halves of them that idle
        // threads take over)
        assertTrue(server.ranges.containsAll(List.of("bytes=0-", "bytes=0-262143", "bytes=262144-524287", "bytes=524288-699999")));

        TaskInfo info = new TaskInfo();
        assertEquals(10000, manager.getTaskInfo(id, info));
        assertEquals(Constant.TaskState.TASK_COMPLETE, info.mTaskState);
        assertEquals(10000, manager.releaseTask(id));
        assertEquals(10004, manager.getTaskInfo(id, info));
    }

    @Test
    public void downloadsFromServersThatIgnoreRange() throws Exception {
        File whole = new File(tmp.getRoot(), "whole.apk");
        Events events = new Events();
        start("/whole.apk", whole, events);
        assertEquals("complete 700000 0", events.awaitEnd());
        assertArrayEquals(CONTENT, Files.readAllBytes(whole.toPath()));

        File chunked = new File(tmp.getRoot(), "chunked.apk");
        events = new Events();
        start("/chunked.apk", chunked, events);
        assertEquals("complete 700000 0", events.awaitEnd());
        assertEquals(List.of("prepare", "length -1 0"), events.log);
        assertArrayEquals(CONTENT, Files.readAllBytes(chunked.toPath()));
    }

    @Test
    public void resumesAStoppedTaskFromItsProgressFile() throws Exception {
        File file = new File(tmp.getRoot(), "slow.apk");
        Events events = new Events();
        long id = start("/slow.apk", file, events);
        while (events.progress.isEmpty()) {
            Thread.sleep(20);
            shadowOf(Looper.getMainLooper()).idle();
        }
        assertEquals(10000, manager.stopTask(id));
        assertEquals("pause", events.awaitEnd());
        assertTrue(new File(file.getPath() + ".dat").exists());

        TaskInfo info = new TaskInfo();
        manager.getTaskInfo(id, info);
        long head = info.mDownloadedSize;
        assertTrue(head > 0 && head < CONTENT.length);
        assertEquals(10000, manager.startTask(id));
        assertEquals("complete 700000 " + head, events.awaitEnd());
        assertArrayEquals(CONTENT, Files.readAllBytes(file.toPath()));
    }

    @Test
    public void reportsAMissingFileAndADroppedConnectionAsFailed() throws Exception {
        Events missing = new Events();
        long id = start("/missing.apk", new File(tmp.getRoot(), "missing.apk"), missing);
        assertEquals("error " + Constant.ERR_HTTP, missing.awaitEnd());
        TaskInfo info = new TaskInfo();
        manager.getTaskInfo(id, info);
        assertEquals(Constant.ERR_HTTP, info.mErrorCode);
        assertEquals(Constant.TaskState.TASK_ERROR, info.mTaskState);

        Events dropped = new Events();
        start("/drop.apk", new File(tmp.getRoot(), "drop.apk"), dropped);
        assertEquals("error " + Constant.ERR_NETWORK, dropped.awaitEnd());
        assertTrue(dropped.log.contains("retry 5/5"));
    }
}
