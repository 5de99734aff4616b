/*
 * Uses reflection to put a ContextInstrumentation in place of the process ActivityThread's
 * instrumentation. startIntercept wraps the current instrumentation once and returns null if it is
 * already wrapped. reIntercept puts a given wrapper back after something else has replaced it,
 * first rebasing the wrapper onto that replacement. Both also write the wrapper into each existing
 * Activity's mInstrumentation field, because each activity keeps its own reference.
 */
package cn.ralvidor.ejoya.shield.core;

import android.app.Activity;
import android.app.Application;
import android.app.ContextInstrumentation;
import android.app.Instrumentation;

import cn.ralvidor.gamesdk.utils.reflect.ReflectionUtils;
import cn.normero.library.stat.log.NGLog;

import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.util.Map;

public class TacticalShieldCore {

    private static final NGLog L = NGLog.createNGLog("cn.ralvidor.ejoya.shield.core.TacticalShieldCore");

    /**
     * Returns null when a ContextInstrumentation is already installed, and the manager treats that
     * as a duplicate. Reflection failures and unexpected classes throw to the caller.
     */
    static ContextInstrumentation startIntercept(Application app) throws Exception {
        Class<?> atCls = Class.forName("android.app.ActivityThread");
        Method m = atCls.getDeclaredMethod("currentActivityThread");
        m.setAccessible(true);
        Object currActThrd = m.invoke(null);
        Field mInstrumentationF = atCls.getDeclaredField("mInstrumentation");
        mInstrumentationF.setAccessible(true);
        Object inst = mInstrumentationF.get(currActThrd);
        if (inst instanceof ContextInstrumentation) {
            return null;
        }
        if (!(inst instanceof Instrumentation)) {
            throw new RuntimeException("unexpected instrumentation class:" + inst.getClass());
        }
        Instrumentation oldInst = (Instrumentation) mInstrumentationF.get(currActThrd);
        // The wrapper keeps the previous instrumentation as its base.
        ContextInstrumentation newInstr = new ContextInstrumentation(oldInst);
        mInstrumentationF.set(currActThrd, newInstr);
        // 替换已存在Activity中的Instrumentation
        Map<?, ?> mActivities = (Map<?, ?>) ReflectionUtils.getFieldValue(currActThrd, "mActivities");
        if (mActivities != null) {
            for (Object value : mActivities.values()) {
                Activity activity = (Activity) ReflectionUtils.getFieldValue(value, "activity");
                ReflectionUtils.setFieldValue(activity, "mInstrumentation", newInstr);
            }
        }
        return newInstr;
    }

    /**
     * Returns false when the wrapper is still installed and true after putting it back. resetBase
     * keeps whatever replaced the wrapper: if another hook X was installed over it, the wrapper
     * now forwards to X instead of dropping it.
     */
    static boolean reIntercept(ContextInstrumentation instrument) throws Exception {
        Class<?> atCls = Class.forName("android.app.ActivityThread");
        Method m = atCls.getDeclaredMethod("currentActivityThread");
        m.setAccessible(true);
        Object currActThrd = m.invoke(null);
        Field mInstrumentationF = atCls.getDeclaredField("mInstrumentation");
        mInstrumentationF.setAccessible(true);
        Instrumentation check = (Instrumentation) mInstrumentationF.get(currActThrd);
        if (check == instrument) {
            L.i("do not need reIntercept");
            return false;
        } else {
            L.i("try reIntercept");
            instrument.resetBase(check);
            mInstrumentationF.set(currActThrd, instrument);
            // 替换已存在Activity中的Instrumentation
            Map<?, ?> mActivities = (Map<?, ?>) ReflectionUtils.getFieldValue(currActThrd, "mActivities");
            if (mActivities != null) {
                for (Object value : mActivities.values()) {
                    Activity activity = (Activity) ReflectionUtils.getFieldValue(value, "activity");
                    ReflectionUtils.setFieldValue(activity, "mInstrumentation", instrument);
                }
            }
            L.i("reIntercept success");
            return true;
        }
    }
}
