package cn.ralvidor.downloadlib.parameter;

/**
 * Who uses the download manager: handed to IUCDownloadManager.init.
 */
public class InitParam
{
    public String mAppKey;

    public String mAppName;

    public String mAppVersion;

    public String mPartnerId;
}
