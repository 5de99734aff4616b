package cn.ralvidor.ejoya.shell.log;

import android.util.Log;

/**
 * The shell's log, under the tag that the init parameters name.
 */
public class ShellLogger {

    private static volatile String sTag = "AdpShellLogger";

    public static void setTag(String tag) {
        sTag = tag;
    }

    public static void d(String msg) {
        Log.d(sTag, msg);
    }
}
