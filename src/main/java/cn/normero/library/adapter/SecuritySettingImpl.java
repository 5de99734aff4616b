/*
 * Supplies fixed security settings: init always succeeds, uninit does nothing, dynamic
 * wireless-guard config is off and its key is the empty string.
 */
package cn.normero.library.adapter;

import cn.normero.library.setting.SecuritySetting;

/**
 * 安全模块配置实现类
 */
public class SecuritySettingImpl extends SecuritySetting {

    @Override
    public boolean init() {
        return true;
    }

    @Override
    public void uninit() {

    }

    @Override
    public boolean getDynamicConfigWirelessGuard() {
        return false;
    }

    @Override
    public String getKey4WirelessGuard() {
        return "";
    }

}
