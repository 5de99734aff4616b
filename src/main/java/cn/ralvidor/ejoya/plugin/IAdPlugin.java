package cn.ralvidor.ejoya.plugin;

import android.app.Application;

import cn.ralvidor.ejoya.properties.NGAProperties;
import cn.ralvidor.ejoya.router.NGAPropertiesExtra;

/**
 *
 * <p>广告平台接口</p>
 *
 */
public interface IAdPlugin {

    /**
     * 平台初始化方法
     *
     * @param context
     */
    void onCreate(Application context);

    /**
     * 是否处于debug模式
     *
     * @return
     */
    boolean isDebugMode();

    /**
     * 判断是否支持该广告
     *
     * @param adType
     * @return
     */
    boolean isSupport(NGAPropertiesExtra.AdType adType);

    /**
     * 载入广告
     *
     * @param properties
     * @throws Exception
     */
    void generateAd(NGAProperties properties, NGAPropertiesExtra.AdType adType) throws Exception;
}
