/*
 * Builds a map from every key of the "resourceConfig" JSON object to its string value, dropping
 * empty values. Callers then look up a URL by id on the instance that SystemConfig returns, with
 * an optional fallback.
 */
package cn.ralvidor.ejoya.config;

import android.text.TextUtils;

import cn.normero.library.config.IConfigParser;
import cn.normero.library.config.SystemConfig;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

import org.json.JSONObject;

public class ResourceConfig implements IConfigParser<ResourceConfig> {

    private Map<String,String> resourceMap = new HashMap<String, String>();

    @Override
    public ResourceConfig parse(Object configJSON) {
        if (configJSON instanceof JSONObject) {
            JSONObject jsonObj = (JSONObject) configJSON;
            Iterator<String> it = jsonObj.keys();
            while (it.hasNext()) {
                String key = it.next();
                String url = jsonObj.optString(key);
                // Skipping empty values makes opt return null for those keys, so the two-argument
                // opt falls back to its default for them.
                if (!TextUtils.isEmpty(url)) {
                    resourceMap.put(key,url);
                }
            }
        }
        return this;
    }

    public static String opt(String destID) {
        ResourceConfig resourceConfig = SystemConfig.instance().get("resourceConfig",ResourceConfig.class);
        return resourceConfig.resourceMap.get(destID);
    }

    public static String opt(String destID, String defaultUrl) {
        String url = opt(destID);
        // Example: if there is no entry for "x", opt("x", "d") returns "d".
        return url==null ? defaultUrl : url;
    }

}
