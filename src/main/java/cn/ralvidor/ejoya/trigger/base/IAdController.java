package cn.ralvidor.ejoya.trigger.base;

/**
 * 控制广告播放
 */
public interface IAdController<T extends TriggerAdConfig> {

    /**
     * 广告播放启动
     */
    void start(T adConfig);

    /**
     * 是否可以停止广告播放
     */
    boolean canStop();

}
