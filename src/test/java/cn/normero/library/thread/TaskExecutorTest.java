package cn.normero.library.thread;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import cn.normero.library.adapter.ThreadSettingImpl;
import cn.normero.library.setting.ThreadSetting;
import cn.normero.library.thread.task.NGRunnable;
import cn.normero.library.thread.task.NGRunnableEnum;
import cn.ralvidor.library.crash.CrashSdk;
import cn.ralvidor.library.crash.OnCrashListener;

import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicReference;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class TaskExecutorTest {

    @Before
    public void setUp() {
        ThreadSetting.setInstance(new ThreadSettingImpl());
    }

    @Test
    public void uiTasksRunOnTheMainThreadAndOthersInThePool() throws Exception {
        final AtomicReference<Thread> ui = new AtomicReference<>();
        final AtomicReference<Thread> network = new AtomicReference<>();
        final CountDownLatch done = new CountDownLatch(1);
        TaskExecutor.executeTask(new NGRunnable(NGRunnableEnum.UI) {
            @Override
            public void run() {
                ui.set(Thread.currentThread());
            }
        });
        TaskExecutor.executeTask(new NGRunnable("[load]", NGRunnableEnum.NETWORK) {
            @Override
            public void run() {
                network.set(Thread.currentThread());
                done.countDown();
            }
        });

        assertTrue(done.await(5, TimeUnit.SECONDS));
        assertNotEquals(Looper.getMainLooper().getThread(), network.get());
        assertEquals(null, ui.get());
        shadowOf(Looper.getMainLooper()).idle();
        assertSame(Looper.getMainLooper().getThread(), ui.get());
    }

    @Test
    public void aTaskThatThrowsReachesTheCrashListener() throws Exception {
        final AtomicReference<Throwable> caught = new AtomicReference<>();
        final CountDownLatch done = new CountDownLatch(1);
        final IllegalStateException boom = new IllegalStateException("boom");
        CrashSdk.getInstance().init();
        CrashSdk.getInstance().addCrashListener(new OnCrashListener() {
            @Override
            public void onUncaughtException(Throwable t) {
                caught.set(t);
                done.countDown();
            }
        });
        try {
            TaskExecutor.executeTask(new NGRunnable(NGRunnableEnum.OTHER) {
                @Override
                public void run() {
                    throw boom;
                }
            });
            assertTrue(done.await(5, TimeUnit.SECONDS));
            assertSame(boom, caught.get());
        } finally {
            CrashSdk.getInstance().unInit();
        }
    }
}
