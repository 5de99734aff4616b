/*
 * Stand-in for the support library's ActivityCompat (a renamed copy of it, which Maven Central
 * doesn't serve): only the permission check that it takes over from ContextCompat.
 */
package cn.ralvidor.android.support.v4.app;

import cn.ralvidor.android.support.v4.content.ContextCompat;

public class ActivityCompat extends ContextCompat {

    protected ActivityCompat() {
    }
}
