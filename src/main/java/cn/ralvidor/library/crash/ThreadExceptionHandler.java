package cn.ralvidor.library.crash;

/**
 * Thread exception handler that can be registered on and unregistered from individual threads.
 */
public interface ThreadExceptionHandler extends Thread.UncaughtExceptionHandler {

    /**
     * Installs this handler on the thread and remembers the thread's previous handler.
     */
    void registerThread(Thread thread);

    void unregisterThread(Thread thread);
}
