/*
 * Registers the SDK's setting objects and publishes each one as the static instance of its setting
 * type. init registers five settings in a fixed order, and registerSetting publishes, inits and
 * records each one. uninit takes them out newest first, clearing each published instance before
 * calling that setting's uninit. All methods synchronize on the class, so register and unregister
 * calls do not interleave.
 */
package cn.normero.library.adapter;

import android.content.Context;

import cn.normero.library.setting.EnvSetting;
import cn.normero.library.setting.SecuritySetting;
import cn.normero.library.setting.StatSetting;
import cn.normero.library.setting.ThreadSetting;
import cn.normero.library.setting.UtilSetting;

import java.util.ArrayList;
import java.util.List;

/**
 * 设置管理
 */
public class SettingManager {

    private static final List<EnvSetting> sListSetting = new ArrayList<EnvSetting>();

    public static synchronized boolean init(Context context) {

        //基础设置
        registerSetting(new GlobalSetting(context));
        //统计设置
        registerSetting(new StatSettingImpl());
        //工具类设置
        registerSetting(new UtilSettingImpl());
        //线程设置
        registerSetting(new ThreadSettingImpl());
        //安全设置
        registerSetting(new SecuritySettingImpl());

        return true;
    }

    public static synchronized void uninit() {
        // Removing from the end undoes registrations in reverse order, e.g. the security setting
        // is released before the global one and its context.
        while (!sListSetting.isEmpty()) {
            EnvSetting setting = sListSetting.get(sListSetting.size() - 1);
            unregisterSetting(setting);
        }

        sListSetting.clear();
    }

    public static synchronized boolean registerSetting(EnvSetting setting) {
        // GlobalSetting is tested first and goes to EnvSetting's slot; a setting of none of these
        // types is still initialized and recorded, but published nowhere.
        if (setting instanceof GlobalSetting) {
            EnvSetting.setEnvSettingInstance(setting);
        } else if (setting instanceof StatSetting) {
            StatSetting.setInstance((StatSetting) setting);
        } else if (setting instanceof UtilSetting) {
            UtilSetting.setInstance((UtilSetting) setting);
        } else if (setting instanceof ThreadSetting) {
            ThreadSetting.setInstance((ThreadSetting) setting);
        } else if (setting instanceof SecuritySetting) {
            SecuritySetting.setInstance((SecuritySetting) setting);
        }

        // The result of init is ignored, so registration reports true even when a setting fails to
        // initialize.
        setting.init();

        sListSetting.add(setting);

        return true;
    }

    public static synchronized void unregisterSetting(EnvSetting setting) {
        // List removal uses equals and drops only the first match; a setting that was never
        // registered is neither unpublished nor uninitialized.
        boolean removed = sListSetting.remove(setting);
        if (removed) {
            if (setting instanceof GlobalSetting) {
                EnvSetting.setEnvSettingInstance(null);
            } else if (setting instanceof StatSetting) {
                StatSetting.setInstance(null);
            } else if (setting instanceof UtilSetting) {
                UtilSetting.setInstance(null);
            } else if (setting instanceof ThreadSetting) {
                ThreadSetting.setInstance(null);
            } else if (setting instanceof SecuritySetting) {
                SecuritySetting.setInstance(null);
            }

            setting.uninit();
        }
    }


}
