/*
 * Holds one plugin's id, name and main-class name, read either from a JSON object in an assets
 * file or from each object of a JSON array. Parsing never throws: failures are printed and give
 * null.
 */
package cn.ralvidor.sdk.adp.bean;

import android.content.Context;
import android.text.TextUtils;

import cn.ralvidor.ejoya.util.AssetsUtil;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class PluginConfig {

    private int id;
    private String name;
    private String mainClass;

    public PluginConfig() {
    }

    public String getName() {
        return name;
    }

    public String getMainClass() {
        return mainClass;
    }

    public int getId() {
        return id;
    }

    /**
     * Returns null when the asset is empty, the text is not valid JSON, or a required key is
     * missing.
     */
    public static PluginConfig parse(Context context, String path) {
        try {
            String jsonStr = AssetsUtil.readFile(context, path);
            if (!TextUtils.isEmpty(jsonStr)) {
                return parseJsonObject(new JSONObject(jsonStr));
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }

    public static List<PluginConfig> parseJsonArray(JSONArray array) {
        if (null == array) {
            return null;
        }
        try {
            List<PluginConfig> list = new ArrayList<PluginConfig>();
            // An object missing a key is skipped, so [{complete}, {no id}] yields a one-element
            // list; an element that is not an object makes getJSONObject throw, and the whole
            // result becomes null.
            for (int i = 0; i < array.length(); i++) {
                JSONObject jsonObject = array.getJSONObject(i);
                PluginConfig service = parseJsonObject(jsonObject);
                if (null != service) {
                    list.add(service);
                }
            }
            return list;
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }

    private static PluginConfig parseJsonObject(JSONObject object) {
        PluginConfig config = new PluginConfig();
        try {
            // All three keys are required; a missing one makes getString or getInt throw, and the
            // config is discarded.
            config.name = object.getString("name");
            config.mainClass = object.getString("main_class");
            config.id = object.getInt("id");
            return config;
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }
}
