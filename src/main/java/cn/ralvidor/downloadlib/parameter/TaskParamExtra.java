package cn.ralvidor.downloadlib.parameter;

/**
 * The caller's data about a download, kept with the task's progress (DownloadCfgFile).
 */
public class TaskParamExtra
{
    // Size the caller expects, 0 when not known.
    public long fileSize;

    public String headMd5 = "";

    public String tailCrc = "";

    public int packageId;

    public int downloadId;

    public int contentType;
}
