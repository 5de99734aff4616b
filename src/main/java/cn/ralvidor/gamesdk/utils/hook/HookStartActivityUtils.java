/*
 * Installs an InstrumentationProxy in place of the process's Instrumentation, so that activity
 * starts pass through an ActivityClient. startHook reads the current ActivityThread by reflection
 * and copies the original Instrumentation's fields into the proxy. It then swaps the proxy into
 * ActivityThread and into the mInstrumentation field of the Activity held in shellActivityCache. A
 * local step counter tracks progress and becomes the HookResult code, so callers can see which
 * stage stopped. shellActivityCache must be set before startHook for the result to reach
 * STEP_SUCCESS.
 */
package cn.ralvidor.gamesdk.utils.hook;

import android.app.Instrumentation;
import android.content.Context;
import android.util.Log;

import cn.ralvidor.gamesdk.utils.base.Check;
import cn.ralvidor.gamesdk.utils.log.Debug;

import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.lang.reflect.Modifier;
import java.util.ArrayList;
import java.util.List;

public class HookStartActivityUtils {
    public static final String CURRENT_ACTIVITY_THREAD = "currentActivityThread";
    public static final String ACTIVITY_THREAD = "android.app.ActivityThread";
    public static final String INSTRUMENTATION = "mInstrumentation";
    /**
     * Read only by startHook. When it is null, the hook stops after the ActivityThread swap and
     * returns STEP_5.
     */
    public static Context shellActivityCache = null;
    public static final String ACTIVITY = "android.app.Activity";

    /**
     * install hook
     *
     * @param client 监听器
     * @return 错误信息
     */
    public static HookResult startHook(ActivityClient client)
            throws Exception {
        Check.mustNotNull(client, "ActivityClient 传入参数为空");
        HookResult hookResult = null;
        // Each stage raises step before it runs, so an exception or a null value leaves the code
        // of the stage that did not finish.
        int step = HookResult.STEP_0;
        try {
            // 1  获取当前的ActivityThread 对象
            Class activityThreadClass = Class.forName(ACTIVITY_THREAD);
            if (activityThreadClass != null) {
                step = HookResult.STEP_1;
                Method currentActivityThreadMethod = activityThreadClass.getDeclaredMethod(CURRENT_ACTIVITY_THREAD);
                currentActivityThreadMethod.setAccessible(true);
                Object currentActivityThreadObj = currentActivityThreadMethod.invoke(null);
                if (null != currentActivityThreadObj) {
                    step = HookResult.STEP_2;
                    //2 获取原始的Instrumentation对象，他是Activity执行的真正工具。
                    Field instrumentationField = activityThreadClass.getDeclaredField(INSTRUMENTATION);
                    instrumentationField.setAccessible(true);
                    //这个就是当前的Instrumentation对象
                    Instrumentation instrumentation = (Instrumentation) instrumentationField.get(currentActivityThreadObj);
                    if (Debug.debugable(Debug.TAG_HOOK)) {
                        Log.i(Debug.TAG_HOOK, "instru的类型是 " + instrumentation);
                    }
                    if (instrumentation != null) {
                        step = HookResult.STEP_3;
                        //3 构建自己的Instrumentation 把mClint传递进来，为了后面做回调使用.
                        InstrumentationProxy instrumentationProxy = new InstrumentationProxy(instrumentation);
                        // The proxy's inherited Instrumentation fields hold the original's values
                        // only after this copy, because its constructor just stores the original
                        // reference.
                        cloneEntity(instrumentation, instrumentationProxy);
                        instrumentationProxy.setActivityClient(client);
                        step = HookResult.STEP_4;
                        //4.替换ActivityThread变量，为我们自己的对象。
                        instrumentationField.set(currentActivityThreadObj, instrumentationProxy);
                        step = HookResult.STEP_5;
                        if (Debug.debugable(Debug.TAG_HOOK)) {
                            Log.i(Debug.TAG_HOOK, "游戏主activity的类型是 " + shellActivityCache);
                        }
                        //5 hook 游戏activity的mInstrumentation
                        if (shellActivityCache != null) {
                            Class acCla = Class.forName(ACTIVITY);
                            Field acInstru = acCla.getDeclaredField(INSTRUMENTATION);
                            if (acInstru != null) {
                                acInstru.setAccessible(true);
                                // An Activity keeps its own mInstrumentation reference, so without
                                // this the cached Activity would keep calling the original.
                                acInstru.set(shellActivityCache, instrumentationProxy);
                                step = HookResult.STEP_SUCCESS;
                                hookResult = new HookResult(HookResult.STEP_SUCCESS, "");
                            }
                        }
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
            hookResult = new HookResult(step, e.getMessage());
        }
        // a step that stopped without an exception still reports where it stopped
        if (hookResult == null) {
            hookResult = new HookResult(step, "");
        }
        hookResult.printLogs();
        return hookResult;
    }

    /**
     * Walks from srcObj's class up to Object, excluding Object itself, and copies the fields
     * declared at each level that obj also belongs to. With an Instrumentation as source and an
     * InstrumentationProxy as target, only the Instrumentation level matches. Its fields are
     * copied and the proxy's own fields keep their values. Returns obj.
     */
    public static <T> T cloneEntity(T srcObj, T obj) throws
            IllegalAccessException,
            InstantiationException {
        Class<?> clazz = srcObj.getClass();
        String objName = Object.class.getName();
        while (clazz != null && !objName.equals(clazz.getName())) {
            if (clazz.isInstance(obj)) {
                copyFields(srcObj, obj, clazz);
            }
            //获取父类型，继续复制父类的属性
            clazz = clazz.getSuperclass();
        }
        return obj;
    }

    /**
     * Copies every instance field declared directly on clazz from srcObj to trgObj. Fields
     * inherited from superclasses are not touched by this call.
     */
    private static <T> T copyFields(T srcObj, T trgObj, Class<?> clazz) throws IllegalAccessException {
        List<Field> list = new ArrayList<>();
        Field[] fields = clazz.getDeclaredFields();
        for (Field field : fields) {
            list.add(field);
        }
        for (Field field : list) {
            // Static fields belong to the class, not to either object.
            if (Modifier.isStatic(field.getModifiers())) {
                continue;
            }
            field.setAccessible(true);
            field.set(trgObj, field.get(srcObj));
        }
        return trgObj;
    }

}
