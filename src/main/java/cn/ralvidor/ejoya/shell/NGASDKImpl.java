/*
 * Implements the public SDK entry points by forwarding to the RemotePlugin singleton. init checks
 * the parameters, records the debug flag, sets the logger tag, and adapts the init callback to an
 * Invoker that turns plugin task keys into success or failure calls. loadAd validates the
 * properties, then sends the app id, the stored debug flag and the properties themselves under the
 * loadAd key. Run init before loadAd, since loadAd reads the debug flag that init stores.
 */
package cn.ralvidor.ejoya.shell;

import android.app.Activity;
import android.text.TextUtils;

import cn.ralvidor.ejoya.NGASDK;
import cn.ralvidor.ejoya.properties.NGAProperties;

import java.util.HashMap;
import java.util.Map;

/**
 * {@link NGASDK}
 */
public final class NGASDKImpl implements NGASDK {

    public static final String LOGGER_TAG = "loggerTag";

    private static final String INIT = "init";

    private static final String LOAD_AD = "loadAd";
    private static final String ADP_PROPERTIES = "adpProperties";

    /**
     * Set by init and read by loadAd; it stays false until init receives a Boolean debug flag.
     */
    private boolean mIsDebugMode = false;

    private NGASDKImpl() {
    }

    public static NGASDKImpl getInstance() {
        return SingleHolder.INSTANCE;
    }

    private static class SingleHolder {
        private static final NGASDKImpl INSTANCE = new NGASDKImpl();
    }

    @Override
    public void init(Activity activity, Map<String, Object> params, NGASDK.InitCallback initCallback) {
        if (null == params || params.isEmpty()) {
            if (null != initCallback) {
                // Empty or null parameters fail at once, without reaching the plugin.
                initCallback.fail(new Throwable("init params is empty!!!"));
            }
        } else {
            Object val = params.get(RemotePlugin.DEBUG_MODE);
            // A missing or non-Boolean value counts as false.
            this.mIsDebugMode = (val instanceof Boolean) ? (Boolean) val : false;

            // Writes into the caller's own map. RemotePlugin removes this key from its copy and
            // uses it as the shell logger tag.
            params.put(LOGGER_TAG, "AdpShellLogger");
            Invoker initApi = null;
            if (null != initCallback) {
                initApi = new Invoker() {
                    @Override
                    public Object invoke(String taskKey, Object... args) {
                        // Any task key other than onSuccess and onFailure is reported to the
                        // caller as a failure with a generic message.
                        if (RemotePlugin.PluginApi.onSuccess.name().equals(taskKey)) {
                            initCallback.success();
                        } else if (RemotePlugin.PluginApi.onFailure.name().equals(taskKey)) {
                            initCallback.fail((Throwable) args[0]);
                        } else {
                            initCallback.fail(new Throwable(String.format("%s: unknown exception", "Init SDK Failed")));
                        }
                        return null;
                    }
                };
            }
            RemotePlugin.getInstance().invoke(INIT, activity, params, initApi);
        }
    }

    @Override
    public <T extends NGAProperties> void loadAd(T adProperties) {
        // A missing activity, app id or position id sends error code 10004 to the properties'
        // listener and stops before anything reaches the plugin.
        if (adProperties.getActivity() == null || TextUtils.isEmpty(adProperties.getAppId()) || TextUtils.isEmpty(adProperties.getPositionId())) {
            (adProperties.getListener()).onErrorAd(10004, "parameter error");
            return;
        }

        Map<String, Object> params = new HashMap<>(3);
        params.put(RemotePlugin.APP_ID, adProperties.getAppId());
        params.put(RemotePlugin.DEBUG_MODE, this.mIsDebugMode);
        // 保存 广告属性
        params.put(ADP_PROPERTIES, adProperties);

        // The callback is null, so RemotePlugin does no init-state wrapping for this call.
        RemotePlugin.getInstance().invoke(LOAD_AD, adProperties.getActivity(), params, null);
    }

}
