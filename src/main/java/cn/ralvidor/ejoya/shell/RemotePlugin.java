/*
 * Forwards named API calls and a parameter map to the plugin through MockPluginLoader, and tracks
 * whether init has succeeded. Parameters are copied first, so the caller's map is not changed. For
 * init only, the caller's callback is wrapped so that plugin onSuccess and onFailure reports
 * update the init flag before reaching the caller. The logger tag is also taken out of the
 * parameters and applied to ShellLogger. A Boolean result returned directly by init sets the flag
 * too.
 */
package cn.ralvidor.ejoya.shell;

import android.content.Context;

import cn.ralvidor.ejoya.shell.log.ShellLogger;

import java.util.HashMap;
import java.util.Map;

public class RemotePlugin {

    public static final String APP_ID = "appId";
    public static final String DEBUG_MODE = "debugMode";
    public static final String LOGGER_TAG = "loggerTag";

    //framework定义, 通过Invoker回传的key
    private static final String CALLBACK = "callback";

    /**
     * Written both by the wrapped init callback and by a Boolean init return value, whichever
     * happens; read through isInit.
     */
    private boolean mIsInit;

    private RemotePlugin() {
    }

    public static RemotePlugin getInstance() {
        return SingleHolder.INSTANCE;
    }

    private static class SingleHolder {
        private static final RemotePlugin INSTANCE = new RemotePlugin();
    }

    public boolean isInit() {
        return mIsInit;
    }

    /**
     * 复制参数后交给插件调用; init 时包装回调以记录初始化状态.
     *
     * @param api
     * @param context
     * @param params
     * @param callback
     * @return
     */
    public Object invoke(String api, Context context, Map<String, Object> params, Invoker callback) {
        Map<String, Object> yaParams;
        if (params == null) {
            yaParams = new HashMap<>(3);
        } else {
            // The copy keeps entries added or removed below from changing the caller's map.
            yaParams = new HashMap<>(params);
        }
        if (PluginApi.init.name().equals(api)) {
            if (null != callback) {
                yaParams.put(CALLBACK, new Invoker() {
                    @Override
                    public Object invoke(String taskKey, Object... args) {
                        // valueOf throws IllegalArgumentException for a task key that is not a
                        // PluginApi name, so such a key never reaches the caller's callback.
                        PluginApi papi = PluginApi.valueOf(taskKey);
                        switch (papi) {
                            case onSuccess:
                                mIsInit = true;
                                break;
                            case onFailure:
                                mIsInit = false;
                                break;
                            default:
                                break;
                        }
                        // The flag is updated before the caller's callback runs, so isInit already
                        // reflects the result inside that callback.
                        return callback.invoke(taskKey, args);
                    }
                });
            }
            // Removed so the logger tag is not passed on to the plugin.
            Object tag = yaParams.remove(LOGGER_TAG);
            if (tag instanceof String) {
                ShellLogger.setTag((String) tag);
            }
        }
        // yaParams becomes the single variadic argument, so the plugin receives [context, "",
        // yaParams].
        Object res = MockPluginLoader.getInstance().invoke(api, context, yaParams);
        if (PluginApi.init.name().equals(api)) {
            if (res instanceof Boolean) {
                // A non-Boolean result leaves the flag unchanged.
                mIsInit = (Boolean) res;
            }
        }
        return res;
    }

    /**
     * init is the API name that triggers the init handling above, and onSuccess and onFailure are
     * the task keys the callback wrapper acts on.
     */
    public static enum PluginApi {
        // PluginEntry.java definition
        init,
        // for AdpShell api call
        onSuccess,
        onFailure
    }
}
