package cn.ralvidor.gamesdk.utils.hook;

import android.app.Activity;
import android.app.Instrumentation;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.IBinder;

/**
 * Callbacks from InstrumentationProxy for each activity start it handles. proxyFrom is one of the
 * two constants below.
 */
public interface ActivityClient {
    /** Start came through the Activity-target execStartActivity. */
    int PROXY_START_ACTIVITY_FROM_ACTIVITY = 0;
    /** Start came through the String-target execStartActivity. */
    int PROXY_START_ACTIVITY_FROM_FRAGMENT = 1;

    /**
     * Fires for each failed start attempt. A later attempt on the fallback Instrumentation may
     * still succeed.
     */
    void onWarning(int proxyFrom, String message, Throwable throwable);

    void onProxySucceed(int proxyFrom);

    /**
     * Fires once when the start failed through both Instrumentations. A RuntimeException is thrown
     * right after.
     */
    void onProxyError(int proxyFrom, String message, Throwable throwable);

    /** Return true to block the start; the proxy then throws ActivityNotFoundException. */
    boolean shouldOverrideActivityStarting(Instrumentation instrumentation, Context who,
                                           IBinder contextThread, IBinder token, Activity target,
                                           Intent intent, int requestCode, Bundle options);

    /** Return true to block the start; the proxy then throws ActivityNotFoundException. */
    boolean shouldOverrideActivityStarting(Instrumentation instrumentation, Context who,
                                           IBinder contextThread, IBinder token, String target,
                                           Intent intent, int requestCode, Bundle options);
}
