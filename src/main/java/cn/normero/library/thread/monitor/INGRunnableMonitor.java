/*
 * Callback that receives a runnable's hash, name and run duration.
 */
package cn.normero.library.thread.monitor;

public interface INGRunnableMonitor {
    public void onRun(String hash, String name, long time);
}
