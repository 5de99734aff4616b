/*
 * Supplies the thread module's settings with no configuration of its own: init reports success and
 * uninit does nothing.
 */
package cn.normero.library.adapter;

import cn.normero.library.setting.ThreadSetting;

/**
 * 线程模块依赖的配置类的实现，具体说明参照 {@link ThreadSetting}
 */
public class ThreadSettingImpl extends ThreadSetting {
    @Override
    public boolean init() {
        return true;
    }

    @Override
    public void uninit() {

    }
}
