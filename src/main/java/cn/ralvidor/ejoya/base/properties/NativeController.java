/*
 * A native ad controller that returns its loaded ads as a list; its JSON showAd override is marked
 * deprecated.
 */
package cn.ralvidor.ejoya.base.properties;

import cn.ralvidor.ejoya.properties.NGAdController;

import java.util.List;

import org.json.JSONObject;

public interface NativeController extends NGAdController {

    /**
     * 获取广告列表
     */
    List<NativeAdData> getAdList();

    @Override
    @Deprecated
    void showAd(JSONObject extras);
}
