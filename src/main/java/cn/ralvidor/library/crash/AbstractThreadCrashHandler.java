/*
 * Installs itself as one thread's uncaught-exception handler and remembers the handler it
 * replaced. On a crash it runs the subclass's handleException first, then passes the exception on
 * to that remembered handler. One field holds the remembered handler for every thread registered
 * on the same instance, so the last differing handler seen wins.
 */
package cn.ralvidor.library.crash;

abstract class AbstractThreadCrashHandler implements ThreadExceptionHandler {

    private Thread.UncaughtExceptionHandler mOriginalThreadUncaughtHandler;

    @Override
    public void registerThread(Thread thread) {
        Thread.UncaughtExceptionHandler currentHandler = thread.getUncaughtExceptionHandler();
        // Skipping itself keeps this instance from saving itself as its own predecessor, which
        // would make uncaughtException call itself endlessly.
        if (null != currentHandler && !currentHandler.equals(this)) {
            mOriginalThreadUncaughtHandler = currentHandler;
        }
        thread.setUncaughtExceptionHandler(this);
    }

    @Override
    public void unregisterThread(Thread thread) {
        Thread.UncaughtExceptionHandler currentHandler = thread.getUncaughtExceptionHandler();
        if (null != currentHandler && !currentHandler.equals(this)) {
            return;
        }
        thread.setUncaughtExceptionHandler(mOriginalThreadUncaughtHandler);
    }

    @Override
    public void uncaughtException(Thread t, Throwable e) {
        handleException(t, e);
        if (null != mOriginalThreadUncaughtHandler) {
            mOriginalThreadUncaughtHandler.uncaughtException(t, e);
        }
    }

    public abstract void handleException(Thread t, Throwable e);
}
