package cn.ralvidor.downloadlib.parameter;

/**
 * Result codes of IUCDownloadManager's calls (also TaskInfo.mErrorCode and the code of
 * ITaskStateEvent.onError), and the states of the manager, its tasks and their progress files.
 */
public class Constant
{
    public static final int SUCCESS = 10000;

    // init has not run, or uninit has.
    public static final int ERR_NOT_INIT = 10001;

    // A TaskParam without url, file path, file name or state listener.
    public static final int ERR_INVALID_PARAM = 10002;

    // The file or its progress file cannot be created or written.
    public static final int ERR_FILE = 10003;

    // No task under this id: never created, or released.
    public static final int ERR_TASK_NOT_EXIST = 10004;

    // The server answered with a status other than 200 or 206.
    public static final int ERR_HTTP = 10005;

    // Connecting or reading failed, or the connection dropped, more often than retries allow.
    public static final int ERR_NETWORK = 10006;

    public enum ManagerStatus
    {
        MANAGER_STOPPED, MANAGER_RUNNING
    }

    public enum TaskState
    {
        TASK_CREATED, TASK_RUNNING, TASK_PAUSED, TASK_COMPLETE, TASK_ERROR
    }

    /**
     * CFG_FILE keeps a task's progress in a file of its own; NO_CFG_FILE appends it to the end of
     * the downloaded file.
     */
    public enum DownloadCfgFileType
    {
        CFG_FILE, NO_CFG_FILE
    }
}
