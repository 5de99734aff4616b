/*
 * Init step that builds a map from plugin id to plugin entry class and passes it, with the
 * application, to the SDK plugin manager. The map comes from an ad_config JSON array in the
 * constructor's sdkParams when one is present, otherwise from config files bundled under the
 * ad_plugin_config assets folder. Entry classes are loaded by name through this class's class
 * loader, and those not found are left out. A null application, or an exception during the step,
 * fails it with code 9007.
 */
package cn.ralvidor.sdk.adp.task;

import android.app.Application;
import android.content.Context;
import android.content.res.AssetManager;
import android.util.Log;

import cn.ralvidor.ejoya.main.init.AbsState;
import cn.ralvidor.ejoya.main.init.InitStateCallback;
import cn.ralvidor.ejoya.plugin.IAdPlugin;
import cn.ralvidor.ejoya.router.SdkManager;
import cn.ralvidor.sdk.adp.bean.PluginConfig;

import java.io.File;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;

public class PluginInitializer extends AbsState {
    private final String TAG = "PluginInitializer";
    /**
     * Caller-supplied init parameters; only the ad_config entry is read here.
     */
    private Map<String, Object> sdkParams;

    public PluginInitializer(Map<String, Object> sdkParams) {
        this.sdkParams = sdkParams;
    }

    @Override
    protected void handleCommon(Application application, InitStateCallback callback) {
        if (application != null) {
            try {
                Map<Integer, Class<? extends IAdPlugin>> pluginParamMap;
                Object obj = sdkParams.get("ad_config");
                // An ad_config value of any other type, or no entry at all, falls back to the
                // bundled asset configs.
                if (obj != null && obj instanceof JSONArray) {
                    Log.i(TAG, "使用外部广告配置参数，AD_CONFIG: " + obj);
                    List<PluginConfig> pluginConfigs = PluginConfig.parseJsonArray((JSONArray) obj);
                    pluginParamMap = initPluginParamMap(pluginConfigs);
                } else {
                    pluginParamMap = defaultInitPluginParamMap(application.getApplicationContext());
                }
                // A map with no loaded plugins is still passed on; this step fails only on an
                // exception or a null application.
                SdkManager.getInstance().getPluginManager().init(application, pluginParamMap);
                callback.passToNext();
            } catch (Exception e) {
                callback.fail(9007, e.getMessage());
            }
        } else {
            callback.fail(9007, "application null");
        }
    }

    /**
     * Turns parsed configs into id-to-class entries; it returns null when the list itself is null,
     * and otherwise a map that leaves out the configs whose class could not be found.
     */
    private Map<Integer, Class<? extends IAdPlugin>> initPluginParamMap(List<PluginConfig> pluginConfigs) {
        Map<Integer,
                Class<? extends IAdPlugin>> paramObj = null;
        if (pluginConfigs != null) {
            paramObj = new HashMap<>(pluginConfigs.size());
            for (int i = 0; i < pluginConfigs.size(); i++) {
                PluginConfig config = pluginConfigs.get(i);
                String mainClass = config.getMainClass();
                int pluginId = config.getId();
                Class<?> mainClz = null;
                try {
                    // A missing class prints its stack trace and only that config is skipped; the
                    // remaining configs are still processed.
                    mainClz = getClass().getClassLoader().loadClass(mainClass);
                } catch (ClassNotFoundException e) {
                    e.printStackTrace();
                }
                if (mainClz != null) {
                    // A duplicate id replaces the earlier entry, so the last config with that id
                    // wins.
                    paramObj.put(pluginId, (Class<? extends IAdPlugin>) mainClz);
                }
            }
        } else {
            Log.e(TAG, "解析配置参数失败");
        }
        return paramObj;
    }

    /**
     * Treats every file under the ad_plugin_config assets folder as one plugin config. A class
     * that fails to load is logged and skipped, and later configs are still read. The map is returned
     * even if empty instead of failing the step.
     */
    private Map<Integer,
            Class<? extends IAdPlugin>> defaultInitPluginParamMap(Context context) {
        Log.i(TAG, "AD_CONFIG为空，无外部广告配置参数，使用默认配置");
        Map<Integer,
                Class<? extends IAdPlugin>> paramObj = new HashMap<>(10);
        try {
            AssetManager assetManager = context.getAssets();
            // An empty or missing folder leaves the map empty rather than failing the step.
            String[] files = assetManager.list("ad_plugin_config");
            if (null != files && files.length > 0) {
                String relativeFilePath;
                int pluginId;
                String mainClass;
                Class<? extends IAdPlugin> mainClz;
                PluginConfig config;
                for (String fileName : files) {
                    // Example: a file named a.json becomes ad_plugin_config/a.json where the
                    // separator is a slash.
                    relativeFilePath = "ad_plugin_config" + File.separator + fileName;
                    config = PluginConfig.parse(context, relativeFilePath);
                    if (null != config) {
                        mainClass = config.getMainClass();
                        pluginId = config.getId();
                        try {
                            mainClz = (Class<? extends IAdPlugin>) getClass().getClassLoader().loadClass(mainClass);
                        } catch (ClassNotFoundException e) {
                            mainClz = null;
                        }
                        if (mainClz != null) {
                            // As with external configs, a later file with the same id overwrites
                            // the earlier entry, in the order the asset list returns the files.
                            paramObj.put(pluginId, mainClz);
                        } else {
                            Log.e(TAG, "加载广告配置失败，插件入口类不存在, plugin: " + mainClass);
                        }
                    } else {
                        Log.e(TAG, "加载广告配置失败： " + fileName);
                    }
                }
            }
        } catch (Exception e) {
            // An exception while listing or parsing stops reading further files but keeps the
            // entries already added.
            e.printStackTrace();
        }

        return paramObj;
    }

    @Override
    protected String getName() {
        return "initAdPlugin";
    }
}
