package cn.ralvidor.downloadlib.parameter;

/**
 * Receives the id of the task that IUCDownloadManager.createTask makes.
 */
public class GetTaskId
{
    private long taskId;

    public long getTaskId()
    {
        return taskId;
    }

    public void setTaskId(long taskId)
    {
        this.taskId = taskId;
    }
}
