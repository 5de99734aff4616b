/*
 * Stand-in for the support library's ContextCompat (a renamed copy of it, which Maven Central
 * doesn't serve): the permission check, done on the platform's own API.
 */
package cn.ralvidor.android.support.v4.content;

import android.content.Context;
import android.os.Process;

public class ContextCompat {

    protected ContextCompat() {
    }

    /**
     * @return PackageManager.PERMISSION_GRANTED or PackageManager.PERMISSION_DENIED
     */
    public static int checkSelfPermission(Context context, String permission) {
        if (permission == null) {
            throw new IllegalArgumentException("permission is null");
        }
        return context.checkPermission(permission, Process.myPid(), Process.myUid());
    }
}
