package cn.ralvidor.ejoya.plugin;

import cn.ralvidor.ejoya.properties.NGAProperties;

/**
 *
 * <p>广告创建接口</p>
 *
 */
public interface IAdCreator<T extends NGAProperties> {

    /**
     * 创建广告
     *
     * @param properties
     */
    void generate(T properties);
}
