/*
 * Stand-in for Android's support library ActivityCompat, which Maven Central doesn't serve: the
 * same permission check as the renamed copy in cn.ralvidor.android.support.
 */
package android.support.v4.app;

public class ActivityCompat extends cn.ralvidor.android.support.v4.app.ActivityCompat {

    protected ActivityCompat() {
    }
}
