package cn.ralvidor.gamesdk.utils.activity;

import android.app.Activity;
import android.os.Bundle;

/**
 * The activity lifecycle events that ActivityLifecycleCallback forwards, in the framework's
 * shape, so that callers need not name the framework's callback type.
 */
public interface ActivityDelegate {

    void onActivityCreated(Activity activity, Bundle savedInstanceState);

    void onActivityStarted(Activity activity);

    void onActivityResumed(Activity activity);

    void onActivityPaused(Activity activity);

    void onActivityStopped(Activity activity);

    void onActivitySaveInstanceState(Activity activity, Bundle outState);

    void onActivityDestroyed(Activity activity);
}
