/*
 * Callbacks that receive a task name with elapsed time, or queue size, for each async-task phase.
 */
package cn.normero.library.thread.monitor;

public interface INGAsyncTaskMonitor {
    public void onDoInBackground(String name, long time);
    public void onPreExecute(String name, long time);
    public void onPostExecute(String name, long time);
    public void onRejectedExecution(String name, long queueSize);
}
