package cn.ralvidor.downloadlib.parameter;

/**
 * A download: mUrl into the file mFileName in the directory mFilePath, reported to
 * mTaskStateEvent.
 */
public class TaskParam
{
    public String mUrl;

    public String mFilePath;

    public String mFileName;

    // Sent as User-Agent when not empty.
    public String mUserAgent;

    public TaskParamExtra mExtra;

    public ITaskStateEvent mTaskStateEvent;
}
