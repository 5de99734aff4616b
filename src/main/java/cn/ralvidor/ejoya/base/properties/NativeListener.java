package cn.ralvidor.ejoya.base.properties;

import cn.ralvidor.ejoya.properties.NGAdListener;

import java.util.Map;

/**
 * Adds a status callback for a single item. NativeAdTransformer passes the status code and
 * description map through unchanged.
 */
public interface NativeListener extends NGAdListener {

    /**
     * 状态改变的回调
     *
     * @param statusCode  状态码
     * @param description 一些描述
     */
    void onAdStatusChanged(NativeAdData item, int statusCode, Map<String, String> description);
}
