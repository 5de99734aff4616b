package cn.ralvidor.downloadlib.parameter;

/**
 * A task's state, filled by IUCDownloadManager.getTaskInfo.
 */
public class TaskInfo
{
    public Constant.TaskState mTaskState;

    // -1 while the server has not told it.
    public long mFileSize;

    public long mDownloadedSize;

    // One of Constant's codes once the task failed, else 0.
    public int mErrorCode;
}
