/*
 * Singleton crash handler for the whole process: init sets it as the JVM default
 * uncaught-exception handler and keeps the previous default, and registerThread also attaches it
 * to single threads. On a crash, uncaughtException runs the inherited flow, which calls
 * handleException. That logs the error, notifies every OnCrashListener and forwards to the
 * previous default, then runs the thread's saved handler and finally tells the
 * OnCrashHandledListener.
 */
package cn.ralvidor.library.crash;

import android.util.Log;

import java.lang.reflect.InvocationTargetException;
import java.util.HashSet;
import java.util.Set;

/**
 * Global exception capture, notifies the registered listeners of the exception
 */
public class CrashSdk extends AbstractThreadCrashHandler {

    private static final String TAG = "CrashSdk";

    /**
     * The default handler in place before this one; unInit and unregisterThread restore it unless
     * it is itself an AbstractThreadCrashHandler.
     */
    private Thread.UncaughtExceptionHandler mOriginalGlobalUncaughtHandler;
    private final DefaultExceptionHandler mDefaultExceptionHandler;
    /**
     * A HashSet, so adding the same listener twice has no effect and the order of notification is
     * not defined.
     */
    private final Set<OnCrashListener> mCrashListenerSet;
    private OnCrashHandledListener mCrashHandledListener;

    /**
     * Set once and never cleared, so only the first uncaught exception in the process is handled;
     * later ones return at once.
     */
    private boolean isHandlingException = false;

    private static class SingletonHolder {
        private static final CrashSdk INSTANCE = new CrashSdk();
    }

    private CrashSdk() {
        mDefaultExceptionHandler = new DefaultExceptionHandler();
        mCrashListenerSet = new HashSet<>();
    }

    public static CrashSdk getInstance() {
        return SingletonHolder.INSTANCE;
    }

    /**
     * Initialize the global exception handling, and register the global exception Handler.
     */
    public void init() {
        Thread.UncaughtExceptionHandler currentExceptionHandler = Thread.getDefaultUncaughtExceptionHandler();
        // The identity check stops repeated init calls from saving this instance as its own
        // predecessor.
        if (currentExceptionHandler != this) {
            mOriginalGlobalUncaughtHandler = currentExceptionHandler;
            Thread.setDefaultUncaughtExceptionHandler(this);
        }
    }

    public void unInit() {
        Thread.UncaughtExceptionHandler currentExceptionHandler = Thread.getDefaultUncaughtExceptionHandler();
        // Restores only while some AbstractThreadCrashHandler is the default; a predecessor of
        // that type is dropped to null so it is not put back.
        if (currentExceptionHandler instanceof AbstractThreadCrashHandler) {

            if (mOriginalGlobalUncaughtHandler instanceof AbstractThreadCrashHandler) {
                mOriginalGlobalUncaughtHandler = null;
            }
            Thread.setDefaultUncaughtExceptionHandler(mOriginalGlobalUncaughtHandler);
        }
    }

    public void addCrashListener(OnCrashListener listener) {
        mCrashListenerSet.add(listener);
    }

    public void removeCrashListener(OnCrashListener listener) {
        mCrashListenerSet.remove(listener);
    }

    public void setCrashHandledListener(OnCrashHandledListener crashHandledListener) {
        mCrashHandledListener = crashHandledListener;
    }

    @Override
    public void registerThread(Thread thread) {
        Thread.UncaughtExceptionHandler currentExceptionHandler = Thread.getDefaultUncaughtExceptionHandler();
        // Registering a thread also installs the global handler, as init does.
        if (null == currentExceptionHandler || !currentExceptionHandler.equals(this)) {
            mOriginalGlobalUncaughtHandler = currentExceptionHandler;
            Thread.setDefaultUncaughtExceptionHandler(this);
        }
        super.registerThread(thread);
    }

    @Override
    public void unregisterThread(Thread thread) {
        Thread.UncaughtExceptionHandler currentExceptionHandler = Thread.getDefaultUncaughtExceptionHandler();
        if (currentExceptionHandler instanceof AbstractThreadCrashHandler) {
            if (mOriginalGlobalUncaughtHandler instanceof AbstractThreadCrashHandler) {
                mOriginalGlobalUncaughtHandler = null;
            }
            Thread.setDefaultUncaughtExceptionHandler(mOriginalGlobalUncaughtHandler);
        }
        super.unregisterThread(thread);
    }


    @Override
    public void uncaughtException(Thread t, Throwable e) {
        try {
            if (isHandlingException) {
                // prevent from repeat
                return;
            }

            isHandlingException = true;

            // Runs handleException, then the thread-level handler that was saved when the thread
            // was registered.
            super.uncaughtException(t, e);

            // notify that the exception has been handled
            if (null != mCrashHandledListener) {
                mCrashHandledListener.onExceptionHandled(e);
            }
        } catch (Throwable throwable) {

            // print readable error info
            if (throwable instanceof InvocationTargetException
                    && null != throwable.getCause()) {
                // If a listener or forwarded handler throws, the cause of a reflective
                // InvocationTargetException is printed so the trace shows the real error, and the
                // listeners are then told about the original crash.
                throwable.getCause().printStackTrace();
            } else {
                throwable.printStackTrace();
            }

            // if an unexpected error occurred, still notify the listeners of the original exception
            notifyExceptionOccurred(e);
        }
    }

    @Override
    public void handleException(Thread t, Throwable e) {
        // Logging and listeners run before forwarding, so they still run when the previous default
        // handler does not return.
        mDefaultExceptionHandler.uncaughtException(t, e);

        if (null != mOriginalGlobalUncaughtHandler) {
            mOriginalGlobalUncaughtHandler.uncaughtException(t, e);
        }
    }

    private void notifyExceptionOccurred(Throwable e) {
        for (OnCrashListener listener : mCrashListenerSet) {
            listener.onUncaughtException(e);
        }
    }

    private class DefaultExceptionHandler implements Thread.UncaughtExceptionHandler {

        @Override
        public void uncaughtException(Thread t, Throwable e) {
            // Logs the cause of a reflective-call failure rather than its wrapper.
            if (e instanceof InvocationTargetException
                    && null != e.getCause()) {
                Log.e(TAG, "uncaughtException", e.getCause());
            } else {
                Log.e(TAG, "uncaughtException", e);
            }
            notifyExceptionOccurred(e);
        }
    }
}
