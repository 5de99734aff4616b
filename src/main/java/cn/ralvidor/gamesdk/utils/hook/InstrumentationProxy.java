/*
 * Instrumentation subclass that sits in front of activity starts. Both execStartActivity overloads
 * ask the ActivityClient whether to block the start. A blocked start throws
 * ActivityNotFoundException. Any other start goes to proxyBack, which runs it through the
 * inherited Instrumentation code and falls back to oldInstrumentation. With no client set, nothing
 * is blocked and no callbacks fire, so setActivityClient must be called before starts are to be
 * reported.
 */
package cn.ralvidor.gamesdk.utils.hook;

import android.annotation.TargetApi;
import android.app.Activity;
import android.app.Instrumentation;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.IBinder;
import android.util.Log;

import cn.ralvidor.gamesdk.utils.log.Debug;

import java.util.Set;

public class InstrumentationProxy extends Instrumentation {
    public static final String TAG = "Hook";
    public static final String EXEC_START_ACTIVITY = "execStartActivity";
    /**
     * The Instrumentation this proxy replaced. It is used only as the fallback in proxyBack and is
     * skipped there when null.
     */
    public Instrumentation oldInstrumentation;
    private ActivityClient client;

    public InstrumentationProxy(Instrumentation baseInstrumentation) {
        this.oldInstrumentation = baseInstrumentation;
    }

    public void setActivityClient(ActivityClient act) {
        this.client = act;
    }

    @Override
    @TargetApi(25)
    public ActivityResult execStartActivity(
            Context who, IBinder contextThread, IBinder token, Activity target,
            Intent intent, int requestCode, Bundle options) {
        // Logs the arguments before the client is asked; the String-target overload does not log
        // them.
        printLogs(who, contextThread, token, target, intent, requestCode, options);
        boolean intercepted = false;
        // An exception from the client is printed and the start goes through, since intercepted
        // stays false.
        try {
            if (client != null) {
                intercepted = client.shouldOverrideActivityStarting(this, who,
                        contextThread, token, target, intent, requestCode, options);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        if (intercepted) {//被拦截
            if (Debug.debugable(Debug.TAG_HOOK)) {
                Log.i(Debug.TAG_HOOK, "这次startActivity被拦截");
            }
            throw new ActivityNotFoundException("error");
        } else {//放行，自己正式执行
            // The Activity target is passed on, and the String slot gets an empty string that this
            // path never reads.
            return proxyBack(ActivityClient.PROXY_START_ACTIVITY_FROM_ACTIVITY, who, contextThread, token, target, "", intent, requestCode, options);
        }

    }

    @Override
    public ActivityResult execStartActivity(Context who, IBinder contextThread, IBinder token,
                                            String target, Intent intent, int requestCode, Bundle options) {
        if (Debug.debugable(Debug.TAG_HOOK)) {
            Log.i(Debug.TAG_HOOK, "牛逼居然跑进来了");
        }
        //1 通知启动
        boolean intercepted = false;
        try {
            if (client != null) {
                intercepted = client.shouldOverrideActivityStarting(this, who,
                        contextThread, token, target, intent, requestCode, options);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        if (intercepted) {//被拦截
            if (Debug.debugable(Debug.TAG_HOOK)) {
                Log.i(Debug.TAG_HOOK, "这次startActivity被拦截");
            }
            throw new ActivityNotFoundException("error");
        } else {//放行，自己正式执行
            // Mirrors the Activity path: the Activity slot is null and the String target is passed
            // on.
            return proxyBack(ActivityClient.PROXY_START_ACTIVITY_FROM_FRAGMENT, who, contextThread, token, null, target, intent, requestCode, options);
        }
    }

    /**
     * 按照一个接一个执行
     */
    private ActivityResult proxyBack(int proxyFrom, Context who, IBinder contextThread, IBinder token,
                                     Activity target, String targetStr, Intent intent, int requestCode, Bundle options) {
        // First tries super's execStartActivity, then the same overload on oldInstrumentation if
        // that throws. onWarning fires per failed attempt and onProxySucceed once on success; the
        // result returned may be null. If both attempts fail, onProxyError fires and a
        // RuntimeException is thrown.
        boolean succeed = false;
        ActivityResult ret = null;
        Throwable error = null;
        try {
            // proxyFrom picks which overload is called, both on super here and on
            // oldInstrumentation below.
            if (proxyFrom == ActivityClient.PROXY_START_ACTIVITY_FROM_ACTIVITY) {
                ret = super.execStartActivity(who, contextThread, token, target, intent, requestCode, options);
            } else {
                ret = super.execStartActivity(who, contextThread, token, targetStr, intent, requestCode, options);
            }
            succeed = true;
        } catch (Throwable e) {
            e.printStackTrace();
            if (client != null) {
                client.onWarning(proxyFrom, "invork my instru failed", e);
            }
            error = e;
            succeed = false;
        }
        // The fallback runs only after the first attempt failed. error then holds the last
        // failure, which is the old Instrumentation's if it failed too.
        if (!succeed && oldInstrumentation != null) {
            try {
                if (proxyFrom == ActivityClient.PROXY_START_ACTIVITY_FROM_ACTIVITY) {
                    ret = oldInstrumentation.execStartActivity(who, contextThread, token, target, intent, requestCode, options);
                } else {
                    ret = oldInstrumentation.execStartActivity(who, contextThread, token, targetStr, intent, requestCode, options);
                }
                succeed = true;
            } catch (Throwable e) {
                e.printStackTrace();
                if (client != null) {
                    client.onWarning(proxyFrom, "invork old instru failed", e);
                }
                error = e;
                succeed = false;
            }
        }
        if (succeed) {
            if (client != null) {
                client.onProxySucceed(proxyFrom);
            }
            return ret;
        }
        if (client != null) {
            // The client hears about the failure before the exception leaves, with no throwable
            // attached; the cause goes into the thrown exception instead.
            client.onProxyError(proxyFrom, "intru proxy failed", null);
        }
        // Runtime exceptions, such as an ActivityNotFoundException from the system, are rethrown
        // unchanged. Checked exceptions and Errors are wrapped so that the method's signature
        // holds.
        if (error instanceof RuntimeException) {
            throw (RuntimeException) error;
        }
        throw new RuntimeException("start activity error", error);
    }

    /**
     * Runs only when hook debugging is on. Besides the arguments, it lists every extra in the
     * intent and the intent's data string.
     */
    private void printLogs(Context who, IBinder contextThread, IBinder token, Activity target, Intent intent, int requestCode, Bundle options) {
        if (Debug.debugable(Debug.TAG_HOOK)) {
            Log.d(TAG, "\n"
                    + "打印调用startActivity相关参数: \n"
                    + "who = [" + who + "], \n"
                    + "contextThread = [" + contextThread + "], \n"
                    + "token = [" + token + "], \n"
                    + "target = [" + target + "], \n"
                    + "intent = [" + intent + "], \n"
                    + "requestCode = [" + requestCode + "], \n"
                    + "options = [" + options + "]");
            Log.i(TAG, "------------exts  ------------->");
            Bundle bundle = intent.getExtras();
            if (bundle != null) {
                Set<String> keys = bundle.keySet();
                for (String key : keys) {
                    Log.i(TAG, "key = " + key + "  value = " + bundle.get(key));
                }
            }
            Log.i(TAG, "------------data string  ------------->");
            String dataStr = intent.getDataString();
            Log.i(TAG, "data string = " + dataStr);
        }
    }
}
