/*
 * An ad controller that can also be told to show with string key-value parameters.
 */
package cn.ralvidor.ejoya.base.properties;

import cn.ralvidor.ejoya.properties.NGAdController;

import java.util.Map;

public interface GeneralController extends NGAdController {

    /**
     * 主动调用展示广告
     */
    void showAd(Map<String, String> map);

}
