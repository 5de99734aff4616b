/*
 * Callback run after CrashSdk has finished handling an uncaught exception; it receives that
 * exception.
 */
package cn.ralvidor.library.crash;

public interface OnCrashHandledListener {

    void onExceptionHandled(Throwable t);
}
