package android.app;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.IBinder;

import cn.ralvidor.ejoya.shield.core.TacticalShieldManager;

/**
 * The Instrumentation that the tactical shield puts in place of the process's own: every activity
 * start is first offered to TacticalShieldManager's filters. A filter's result is handed back in
 * place of the start; otherwise the replaced Instrumentation starts the activity.
 */
public class ContextInstrumentation extends Instrumentation {

    private volatile Instrumentation mBase;

    public ContextInstrumentation(Instrumentation base) {
        mBase = base;
    }

    /**
     * Another hook replaced this one: it becomes the Instrumentation that starts activities.
     */
    public void resetBase(Instrumentation base) {
        mBase = base;
    }

    @Override
    public ActivityResult execStartActivity(Context who, IBinder contextThread, IBinder token, Activity target,
                                            Intent intent, int requestCode, Bundle options) {
        ActivityResult result = TacticalShieldManager.instance().onStartActivity(who, intent);
        return result != null ? result : mBase.execStartActivity(who, contextThread, token, target, intent, requestCode, options);
    }

    @Override
    public ActivityResult execStartActivity(Context who, IBinder contextThread, IBinder token, String target,
                                            Intent intent, int requestCode, Bundle options) {
        ActivityResult result = TacticalShieldManager.instance().onStartActivity(who, intent);
        return result != null ? result : mBase.execStartActivity(who, contextThread, token, target, intent, requestCode, options);
    }
}
