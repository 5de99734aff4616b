/*
 * Callback that receives a callable's name and its call duration.
 */
package cn.normero.library.thread.monitor;

public interface INGCallableMonitor {
    public void onCall(String name, long time);
}
