/*
 * Init step that, when the anti-info collect config is enabled, sets up the info collector with
 * the app context, debug logging, time interval limit, excluded types and location config, then
 * starts it. The chain moves on whether or not collection is enabled, and any Throwable fails the
 * step with code 9010.
 */
package cn.ralvidor.sdk.adp.task;

import android.app.Application;

import cn.ralvidor.ejoya.config.AntiInfoCollectConfig;
import cn.ralvidor.ejoya.main.init.AbsState;
import cn.ralvidor.ejoya.main.init.InitStateCallback;
import cn.ralvidor.ejoya.router.SdkManager;
import cn.ralvidor.gamesdk.utils.base.AppContextHelper;

import com.ralvidor.risk.collect.InfoCollector;

public class AntiInfoCollectorInitializer extends AbsState {
    @Override
    protected void handleCommon(Application application, InitStateCallback callback) {
        try {
            AntiInfoCollectConfig config = AntiInfoCollectConfig.getConfig();
            if (config.enable) {
                InfoCollector.getInstance().init(AppContextHelper.application());
                // Collector logging follows whatever debug mode SdkManager holds when this step
                // runs.
                InfoCollector.getInstance().setLogEnable(SdkManager.getInstance().isDebugMode());
                InfoCollector.getInstance().setTimeIntervalLimit(config.timeIntervalLimit);
                InfoCollector.getInstance().addExcludeTypes(config.excludeTypes);
                InfoCollector.getInstance().setLocationConfig(config.locationConfig);
                // start is called only after every setting above has been applied.
                InfoCollector.getInstance().start();
            }
            callback.passToNext();
        } catch (Throwable e) {
            callback.fail(9010, e.getMessage());
        }
    }

    @Override
    protected String getName() {
        return "initAntiInfo";
    }
}
