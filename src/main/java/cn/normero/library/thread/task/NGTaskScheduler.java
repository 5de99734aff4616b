package cn.normero.library.thread.task;

import cn.normero.library.thread.TaskExecutor;
import cn.normero.library.thread.threadpool.NGThreadPoolFactory;

/**
 * Hands each NGRunnable to the thread its kind asks for: UI tasks to the main thread, the others
 * to the global pool.
 */
public class NGTaskScheduler {

    private static class SingletonHolder {
        private static final NGTaskScheduler INSTANCE = new NGTaskScheduler();
    }

    public static NGTaskScheduler getInstance() {
        return SingletonHolder.INSTANCE;
    }

    private NGTaskScheduler() {
    }

    public void submit(NGRunnable task) {
        if (task.getType() == NGRunnableEnum.UI) {
            TaskExecutor.runTaskOnUiThread(task);
        } else {
            NGThreadPoolFactory.getGlobalThreadPool().execute(new NGRunnableWrapper(task));
        }
    }
}
