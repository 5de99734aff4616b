package cn.ralvidor.downloadlib.parameter;

/**
 * What a task reports, on the main thread: onPrepare when it starts, onReceiveFileLength once the
 * server answered, onProgressUpdate while bytes arrive and once more at the end, then one of
 * onComplete, onPause (after stopTask) or onError.
 */
public interface ITaskStateEvent
{
    void onPrepare();

    void onRetry(int currentRetryTimes, int totalRetryTimes);

    /**
     * @param fileLength the size the server gives, -1 when it gives none
     * @param downloadedSize bytes already in the file from an earlier run of the task
     */
    void onReceiveFileLength(long fileLength, long downloadedSize);

    /**
     * @param downloadSpeed bytes per second since the last report
     */
    void onProgressUpdate(long taskId, long downloadedSize, long downloadSpeed);

    void onPause();

    /**
     * @param head bytes that were already in the file when this run began
     */
    void onComplete(long taskId, long fileSize, long head);

    void onError(long taskId, Throwable tx, int errorCode);
}
