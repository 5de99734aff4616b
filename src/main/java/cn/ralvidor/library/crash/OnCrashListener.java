package cn.ralvidor.library.crash;

/**
 * May get the same exception twice if the handler chain throws after the first notification.
 */
public interface OnCrashListener {

    /**
     * @param t Crash causes
     */
    void onUncaughtException(Throwable t);
}
