package cn.normero.library.config;

/**
 * 系统配置解析器
 *
 * 根据json数据解析出自定义对象
 *
 * @param <T> 对象类型
 */
public interface IConfigParser<T> {

    /**
     * 根据json数据解析出对应的对象
     *
     * @param data json数据，可被支持转换成JSONObject类型
     *
     * @return 对应的值
     */
    T parse(Object data);
}
