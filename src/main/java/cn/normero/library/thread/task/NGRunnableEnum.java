package cn.normero.library.thread.task;

/**
 * The kind of work an NGRunnable does: UI runs on the main thread, the others on the global pool.
 */
public enum NGRunnableEnum {
    UI,
    NETWORK,
    IO,
    OTHER
}
