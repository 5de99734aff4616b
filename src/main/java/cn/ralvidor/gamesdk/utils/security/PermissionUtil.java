package cn.ralvidor.gamesdk.utils.security;

import android.content.pm.PackageManager;
import android.os.Process;

import cn.ralvidor.gamesdk.utils.base.AppContextHelper;

/**
 * Runtime permission checks of this app.
 */
public class PermissionUtil {

    /**
     * True when this process holds the permission.
     */
    public static boolean granted(String permission) {
        return AppContextHelper.appContext().checkPermission(permission, Process.myPid(),
                Process.myUid()) == PackageManager.PERMISSION_GRANTED;
    }
}
