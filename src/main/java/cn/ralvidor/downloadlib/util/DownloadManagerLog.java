package cn.ralvidor.downloadlib.util;

import android.util.Log;

/**
 * Logger of the download engine. Debug and info lines are written only while the log switch is on
 * (IUCDownloadManager.setLogSwitch); warnings and errors always.
 */
public class DownloadManagerLog
{
    private static final String TAG = "DownloadManager";

    private static volatile boolean sLogSwitch = false;

    private final String name;

    private DownloadManagerLog(String name)
    {
        this.name = name;
    }

    public static DownloadManagerLog getLogger(String name)
    {
        return new DownloadManagerLog(name);
    }

    public static void setLogSwitch(boolean on)
    {
        sLogSwitch = on;
    }

    public void debug(String format, Object... args)
    {
        if (sLogSwitch) {
            Log.d(TAG, message(format, args));
        }
    }

    public void info(String format, Object... args)
    {
        if (sLogSwitch) {
            Log.i(TAG, message(format, args));
        }
    }

    public void warn(String format, Object... args)
    {
        Log.w(TAG, message(format, args));
    }

    public void error(Throwable e)
    {
        Log.e(TAG, name, e);
    }

    /**
     * A message without arguments is taken as it is, so a '%' in it (an encoded URL) is harmless.
     */
    private String message(String format, Object... args)
    {
        return name + ": " + (args.length == 0 ? format : String.format(format, args));
    }
}
