/*
 * Receives a download's prepare, progress, completion and error events from DownloadManager's task
 * callbacks.
 */
package cn.ralvidor.ejoya.download;

public interface IDownloadStateChangeNotifier {
    public void onPrepare();
    public void onProgressUpdate(long taskId, long downloadedSize, long downloadSpeed);
    public void onComplete(long taskId, long fileSize, long head);
    public void onError(long taskId, int errorCode);
}
