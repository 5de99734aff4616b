/*
 * Init step that sets up crash reporting through GlobalSetting, handing it this class's logger,
 * then continues the chain; any Throwable fails the step with code 9011.
 */
package cn.ralvidor.sdk.adp.task;

import android.app.Application;

import cn.ralvidor.ejoya.main.init.AbsState;
import cn.ralvidor.ejoya.main.init.InitStateCallback;
import cn.normero.library.adapter.GlobalSetting;
import cn.normero.library.stat.log.NGLog;

public class CrashInitializer extends AbsState {

    private static final NGLog LOGGER = NGLog.createNGLog(CrashInitializer.class.getName());

    @Override
    protected void handleCommon(Application application, InitStateCallback callback) {
        try {
            GlobalSetting.initCrashSDK(LOGGER);
            callback.passToNext();
        } catch (Throwable throwable) {
            // Catching Throwable rather than Exception means Errors raised during setup also end
            // as a step failure with the thrown message.
            callback.fail(9011, throwable.getMessage());
        }
    }

    @Override
    protected String getName() {
        return "initCrash";
    }
}
