/*
 * Lazily loads the plugin entry class by name through this class's own class loader, gets its
 * singleton by reflection, and keeps it as the Invoker for later calls. Each call then puts the
 * context and an empty string in front of the caller's arguments and passes the task key and
 * arguments to the plugin. If loading fails, the current call logs a message and returns null.
 */
package cn.ralvidor.ejoya.shell;

import android.content.Context;

import cn.ralvidor.ejoya.shell.log.ShellLogger;

import java.lang.reflect.Method;

public class MockPluginLoader {
    private Invoker mPlugin;

    private static class SingleHolder {
        private static final MockPluginLoader INSTANCE = new MockPluginLoader();
    }

    public static MockPluginLoader getInstance() {
        return SingleHolder.INSTANCE;
    }

    private MockPluginLoader() {

    }

    /**
     * 首次调用时通过反射加载插件入口,再调用插件.
     *
     * @param taskKey
     * @param context
     * @param objects
     * @return
     */
    public Object invoke(String taskKey, Context context, Object... objects) {
        // A failed load leaves mPlugin null, so each later call tries the lookup again until it
        // succeeds.
        if (mPlugin == null) {
            try {
                Class<?> pluginEntry = this.getClass().getClassLoader().loadClass("cn.ralvidor.sdk.loader.PluginEntry");
                Method instanceM = pluginEntry.getMethod("getInstance");
                mPlugin = (Invoker) instanceM.invoke(null);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return invokeInner(taskKey, context, objects);
    }

    private Object invokeInner(String taskKey, Context context, Object[] objects) {
        if (mPlugin != null) {
            Object[] param;
            int len = objects == null ? 0 : objects.length;
            // Two leading slots hold the context and an empty string, so three arguments a, b, c
            // become the five-element array [context, "", a, b, c].
            param = new Object[len + 2];
            param[0] = context;
            param[1] = "";
            if (objects != null) {
                System.arraycopy(objects, 0, param, 2, len);
            }
            return mPlugin.invoke(taskKey, param);
        } else {//信息的打印,在Active的app中,而不在plugin/module中.
            ShellLogger.d("init ads framework fail, plugin is null");
        }
        return null;
    }
}
