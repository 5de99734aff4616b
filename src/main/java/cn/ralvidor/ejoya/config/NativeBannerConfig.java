package cn.ralvidor.ejoya.config;

import cn.normero.library.config.IConfigParser;

import org.json.JSONObject;

/** 非模板横幅广告配置：刷新和展示内容
 */
public class NativeBannerConfig implements IConfigParser<NativeBannerConfig> {
    /**
     * Milliseconds between two banners when refresh is on.
     */
    public long refreshTime = 30 * 1000;
    public boolean enableRefresh = false;
    /**
     * "title", "desc", or anything else for both.
     */
    public String contentType = "";
    /**
     * "icon", or anything else for the first image.
     */
    public String imageType = "";

    @Override
    public NativeBannerConfig parse(Object configJSON) {
        if (configJSON instanceof JSONObject) {
            JSONObject jsonObj = (JSONObject) configJSON;
            refreshTime = jsonObj.optLong("refreshTime", refreshTime);
            enableRefresh = jsonObj.optBoolean("enableRefresh", enableRefresh);
            contentType = jsonObj.optString("contentType", contentType);
            imageType = jsonObj.optString("imageType", imageType);
        }
        return this;
    }
}
