/*
 * Singleton registry that maps plugin ids to plugin classes and caches one instance per class.
 * init merges the given id map, then creates each plugin through getAdPlugin, calls onCreate and
 * copies the manager's debug flag onto AbstractAdPlugin instances. A failure is logged per plugin,
 * so one bad plugin does not stop the rest. getSupportPlatformIds walks the same ids and joins the
 * platform ids of the plugins that support an ad type. setIsDebugMode has to be called before init
 * for plugins to receive the flag.
 */
package cn.ralvidor.ejoya.plugin;

import android.app.Application;

import cn.ralvidor.ejoya.adapter.NGAPlatform;
import cn.ralvidor.ejoya.router.NGAPropertiesExtra;
import cn.normero.library.stat.log.NGLog;

import java.util.HashMap;
import java.util.Map;

/**
 *
 * <p>广告插件管理器</p>
 *
 */
public class PluginManager {

    private static final NGLog LOGGER = NGLog.createNGLog(PluginManager.class.getName());

    private final Map<Integer, Class<? extends IAdPlugin>> mPluginIdAndPluginClassMap = new HashMap<>();
    /**
     * Keyed by class, so two ids registered with the same class share one plugin instance.
     */
    private final Map<Class<? extends IAdPlugin>, IAdPlugin> mClassAndAdPluginMap = new HashMap<>();

    private boolean mIsDebugMode;

    public static PluginManager getInstance() {
        return InstanceHolder.INSTANCE;
    }

    private PluginManager() {
    }

    public void setIsDebugMode(boolean isDebugMode) {
        this.mIsDebugMode = isDebugMode;
    }

    public boolean isDebugMode() {
        return mIsDebugMode;
    }

    public void init(Application application, Map<Integer, Class<? extends IAdPlugin>> pluginInfo) {
        if (pluginInfo != null) {
            // putAll adds new ids and replaces existing ones; the loop below covers every
            // registered id, so ids from an earlier init call get onCreate again.
            mPluginIdAndPluginClassMap.putAll(pluginInfo);
        }

        for (Integer id : mPluginIdAndPluginClassMap.keySet()) {
            try {
                IAdPlugin adPlugin = getAdPlugin(id);
                adPlugin.onCreate(application);

                // The flag is applied after onCreate, so onCreate itself still sees the plugin's
                // previous debug value.
                if (adPlugin instanceof AbstractAdPlugin) {
                    ((AbstractAdPlugin) adPlugin).setDebugMode(mIsDebugMode);
                }
            } catch (Exception e) {
                LOGGER.e(e);
            }
        }
    }

    /**
     * 获取支持此广告类型的平台内容集合
     *
     * @param adType
     * @return
     */
    public String getSupportPlatformIds(NGAPropertiesExtra.AdType adType) {
        StringBuilder strBuilder = new StringBuilder();
        for (Integer id : mPluginIdAndPluginClassMap.keySet()) {
            try {
                IAdPlugin adPlugin = getAdPlugin(id);
                // Plugins that cannot be created are logged and left out, so the result lists only
                // plugins that loaded.
                if (adPlugin != null && adPlugin.isSupport(adType)) {
                    strBuilder.append(NGAPlatform.getPlatform(id.intValue()).id()).append(",");
                }
            } catch (Exception e) {
                LOGGER.e(e);
            }
        }
        if (strBuilder.length() > 0) {
            // Removes the trailing comma, so two supporting plugins give "a,b"; with none the
            // result is the empty string.
            strBuilder.deleteCharAt(strBuilder.length() - 1);
        }

        return strBuilder.toString();
    }

    public IAdPlugin getAdPlugin(Integer pluginId) throws Exception {
        try {
            IAdPlugin adPlugin;
            // Id 0 is always rejected as having no implementation.
            if (pluginId.intValue() == 0) {
                throw new Exception(String.format("can not found plugin %s's implementation, plz check your dependencies.", pluginId));
            }
            Class<? extends IAdPlugin> adPluginClass = mPluginIdAndPluginClassMap.get(pluginId);
            if (adPluginClass == null) {
                throw new Exception(String.format("can not found plugin %s's definition, plz check contact developer.", pluginId));
            }
            adPlugin = mClassAndAdPluginMap.get(adPluginClass);
            if (adPlugin == null) {
                // Requires an accessible no-argument constructor; a failure here is wrapped below
                // like every other error.
                adPlugin = adPluginClass.newInstance();

                mClassAndAdPluginMap.put(adPluginClass, adPlugin);
            }
            return adPlugin;
        } catch (Throwable e) {
            // Every failure, including the two exceptions thrown above, is rethrown as one
            // Exception that carries the plugin id and the original message.
            throw new Exception(String.format("occur exception when load ad plugin:%s \n throwable message:%s", pluginId, e.getMessage()), e);
        }
    }

    private static class InstanceHolder {
        private static final PluginManager INSTANCE = new PluginManager();
    }
}
