package cn.normero.library.thread.task;

/**
 * The wrapper for an NGRunnable posted to the main thread; it times the run like NGRunnableWrapper.
 */
public class NGUIRunnableWrapper extends NGRunnableWrapper {

    public NGUIRunnableWrapper(NGRunnable runnable) {
        super(runnable);
    }
}
