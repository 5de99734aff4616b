/*
 * Supplies a fallback crash handler that AsyncHandler installs on its worker thread.
 */
package cn.ralvidor.gamesdk.utils.Looper;

/**
 * 用于插入兜底异常处理
 */

public interface ICrashHandler {

    Thread.UncaughtExceptionHandler getUncaughtExceptionHandler();

    void insureCrashHandler(Thread thread);

}
