/*
 * Init step that validates the init data, copies app id, debug mode and game id into SdkManager,
 * and then runs its init. The checks run in order: a null application fails with 9003, a missing
 * or empty appId with 9002, and a false init result with 9012. Only full success passes to the
 * next step.
 */
package cn.ralvidor.sdk.adp.task;

import android.app.Application;
import android.text.TextUtils;

import cn.ralvidor.ejoya.main.init.AbsState;
import cn.ralvidor.ejoya.main.init.InitStateCallback;
import cn.ralvidor.ejoya.router.SdkManager;
import cn.ralvidor.sdk.adp.commander.AdpMap;
import cn.ralvidor.sdk.adp.constant.AdpConstant;

import java.util.Map;

public class SdkEnvInitializer extends AbsState {

    private final Map<String, Object> mData;

    public SdkEnvInitializer(Map<String, Object> data) {
        mData = data;
    }

    @Override
    protected void handleCommon(Application application, InitStateCallback callback) {
        if (application == null) {
            callback.fail(9003, "无法获取application对象，请检查传入参数");
            return;
        }
        String appId = AdpMap.get(mData, AdpConstant.KEY_APP_ID);
        if (TextUtils.isEmpty(appId)) {
            callback.fail(9002, "appId缺失，请检查初始化传入参数正确性");
            return;
        }
        // These values are stored before SdkManager.init runs, so init already has the debug flag
        // and game id from this data.
        SdkManager.getInstance().setAppId(appId);
        SdkManager.getInstance().setDebugMode(AdpMap.getBoolean(mData, AdpConstant.DEBUG_MODE));
        SdkManager.getInstance().setGameId(AdpMap.getInteger(mData, AdpConstant.KEY_GAME_ID));
        if (SdkManager.getInstance().init(application, appId)) {
            callback.passToNext();
        } else {
            callback.fail(9012, "初始化SDK失败");
        }
    }

    @Override
    protected String getName() {
        return "SdkEnvInitializer";
    }
}
