/*
 * Timer observer that drives one pop-up ad config by passing ticks to a controller chosen by ad
 * type. A static map links the banner, insert, welcome and video type values to their controller
 * classes. On the first enabled tick the controller is created by reflection and started with the
 * config, and every tick is then forwarded to it. The trigger removes itself when the config is
 * disabled, when the controller reports it can stop, or when anything throws.
 */
package cn.ralvidor.ejoya.trigger.pop;

import cn.ralvidor.ejoya.router.NGAPropertiesExtra;
import cn.ralvidor.ejoya.trigger.TimeTrigger;
import cn.ralvidor.ejoya.trigger.base.IAdController;
import cn.normero.library.stat.log.NGLog;

import java.util.HashMap;
import java.util.Map;

/**
 * 弹窗广告触发器
 *
 */

public class PopTrigger implements TimeTrigger.Observer {
    /**
     * 日志
     */
    private static final NGLog LOGGER = NGLog.createNGLog(PopTrigger.class.getName());
    /**
     * 广告类型-广告控制器映射关系
     */
    private static Map<Integer, Class<? extends IAdController>> sType2Controller = new HashMap<>(4);

    static {
        // Keys are ad type int values matched against adConfig.adType; an unmapped type makes get
        // return null, the newInstance call then throws, and the catch removes the trigger.
        sType2Controller.put(NGAPropertiesExtra.AdType.BANNER.value(), PopBannerAd.class); // Banner
        sType2Controller.put(NGAPropertiesExtra.AdType.INSERT.value(), PopInsertAd.class); // 插屏
        sType2Controller.put(NGAPropertiesExtra.AdType.WELCOME.value(), PopSplashAd.class); // 开屏
        sType2Controller.put(NGAPropertiesExtra.AdType.VIDEO.value(), PopVideoAd.class); // 视频
    }

    /**
     * 弹窗广告配置
     */
    private PopAdConfig mAdConfig;

    /**
     * 弹窗广告控制器
     */
    private IAdController mAdController;

    /**
     * 构造函数
     *
     * @param adConfig 广告配置
     */
    public PopTrigger(PopAdConfig adConfig) {
        mAdConfig = adConfig;
    }

    @Override
    public void onTimeTick(long timeMillis) {
        // 如果广告未启用，则移除触发器
        if (!mAdConfig.adConfig.enable) {
            // Checked before any controller exists, so a disabled config never creates one.
            TimeTrigger.getInstance().removeObserver(this);
            return;
        }

        try {
            // 如果广告控制器为空，则创建广告控制器
            if (mAdController == null) {
                // 创建广告控制器
                mAdController = sType2Controller.get(mAdConfig.adConfig.adType).newInstance();
                // 初始化广告控制器
                mAdController.start(mAdConfig);
            }

            // 如果广告控制器实现了定时器接口
            if (mAdController instanceof TimeTrigger.Observer) {
                // 则转发定时事件
                ((TimeTrigger.Observer)mAdController).onTimeTick(timeMillis);
            }

            // 判断是否可以停止广告控制器
            if (mAdController != null && mAdController.canStop()) {
                LOGGER.d("adType:%s PopTrigger is removed", mAdConfig.adConfig.adType);
                TimeTrigger.getInstance().removeObserver(this);
            }
        }
        catch (Throwable e) {
            LOGGER.e(e);
            // Any failure, from an unknown type to a controller error, removes this trigger from
            // the timer.
            TimeTrigger.getInstance().removeObserver(this);
        }
    }
}
