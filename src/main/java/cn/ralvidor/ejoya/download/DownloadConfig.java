/*
 * Keeps the set of content types accepted for downloads. The constructor puts in two built-in
 * types, and parse adds any listed under "supportContentTypes". isSupportContentType checks
 * membership on the instance that SystemConfig returns under "downloadConfig".
 */
package cn.ralvidor.ejoya.download;

import cn.normero.library.config.IConfigParser;
import cn.normero.library.config.SystemConfig;

import java.util.HashSet;

import org.json.JSONArray;
import org.json.JSONObject;

/** 下载的配置信息
 */
public class DownloadConfig implements IConfigParser<DownloadConfig> {
    public HashSet<String> supportContentTypes = new HashSet<String>();

    public DownloadConfig() {
        supportContentTypes.add("application/vnd.android.package-archive");
        supportContentTypes.add("application/octet-stream");
    }

    @Override
    public DownloadConfig parse(Object configJSON) {
        // A fresh object is built instead of filling this one. Each parse therefore starts from
        // the two built-in types and leaves the receiver unchanged. Configured types can add to
        // the defaults but never remove them.
        final DownloadConfig config = new DownloadConfig();
        if (configJSON instanceof JSONObject) {
            JSONObject jsonObj = (JSONObject) configJSON;
            JSONArray contentTypes = jsonObj.optJSONArray("supportContentTypes");
            if (contentTypes != null) {
                for (int i = 0; i < contentTypes.length(); i++) {
                    config.supportContentTypes.add(contentTypes.optString(i));
                }
            }
        }
        return config;
    }

    public static boolean isSupportContentType(String type) {
        // The check is exact string equality, so a type carrying extra parameters does not match.
        return SystemConfig.instance().get("downloadConfig", DownloadConfig.class).supportContentTypes.contains(type);
    }
}
