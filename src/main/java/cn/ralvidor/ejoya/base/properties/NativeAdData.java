/*
 * The contract for one native ad item: the display content the host renders (title, description,
 * icon, image list, rating, button text, ad logo), whether it is an app ad, and hooks the host
 * calls to report exposure and clicks on given views and to close the ad.
 */
package cn.ralvidor.ejoya.base.properties;

import android.view.View;

import java.util.List;

public interface NativeAdData {

    /**
     * 获取标题
     */
    String getTitle();

    /**
     * 获取描述（可选）
     */
    String getDesc();

    /**
     * 获取小图地址
     */
    String getIconUrl();

    /**
     * 获取图片列表
     */
    List<String> getImgList();

    /**
     * 获取评分(可选)
     */
    double getRating();

    /**
     * 是否应用类广告
     */
    boolean isApp();

    /**
     * 注册曝光
     */
    void exposure(View view);

    /**
     * 获取按钮描述(可选)
     */
    String getButtonText();

    /**
     * 获取广告小图标地址(可选)
     */
    String getAdLogo();

    /**
     * 注册点击,传入被点击view
     */
    void onClick(View view);

    /**
     * 关闭按键
     */
    void closeAd();

    /**
     * 是否有关闭按键
     */
    boolean hasClose();
}
