/*
 * Init step that fetches the SDK configuration from the server on a network task thread and saves
 * it into the SDK settings. It stores the RSA key, template and library details, the server time
 * and the offset between the server and device clocks, then updates the system config. Because the
 * result arrives on the worker thread, the next init step also starts on that thread. A missing
 * network, a failed request, a null response or a missing required field each fails the flow with
 * the config error code.
 */
package cn.ralvidor.ejoya.main.init;

import android.app.Application;

import cn.ralvidor.ejoya.AdpInitConstant;
import cn.ralvidor.ejoya.net.SiriusServer;
import cn.ralvidor.ejoya.router.SdkManager;
import cn.ralvidor.ejoya.setting.Constants;
import cn.normero.library.config.SystemConfig;
import cn.normero.library.setting.EnvSetting;
import cn.normero.library.thread.TaskExecutor;
import cn.normero.library.thread.task.NGRunnable;
import cn.normero.library.thread.task.NGRunnableEnum;
import cn.normero.library.util.APNUtil;

import org.json.JSONException;
import org.json.JSONObject;

public class ConfigInitializer extends AbsState {
    @Override
    protected void handleCommon(Application application, InitStateCallback callback) {
        TaskExecutor.executeTask(new NGRunnable(NGRunnableEnum.NETWORK) {
            @Override
            public void run() {
                JSONObject data;
                try {
                    APNUtil.NetworkState networkState = APNUtil.getNetworkType(EnvSetting.getInstance().getContext());
                    if (networkState == APNUtil.NetworkState.UNAVAILABLE) {
                        // Throwing here reuses the catch below, so an unavailable network fails
                        // with the message "network " plus the state's name.
                        throw new Exception("network " + networkState.getName());
                    }
                    // The template version is reset before the request, so it stays "0" if the
                    // request fails.
                    SdkManager.getInstance().getSetting().putSetting(Constants.KEYS.TemplateVer, "0");
                    data = SiriusServer.init(SdkManager.getInstance().getAppId(),
                            SdkManager.getInstance().getAppStatus(), SdkManager.getInstance().getDeviceStatus());
                } catch (Exception e) {
                    callback.fail(AdpInitConstant.CODE_INIT_CONFIG, e.getMessage());
                    return;
                }

                if (data != null) {
                    // optLong gives 0 when "st" is absent. As an example, a server time of 10000
                    // against a device time of 9000 gives an offset of 1000.
                    long serverTime = data.optLong("st");
                    long td = serverTime - System.currentTimeMillis();
                    try {
                        // getString throws for a missing key, and the settings stored before that
                        // key stay written. The library checksum uses optString, so a missing one
                        // is stored as an empty string.
                        SdkManager.getInstance().getSetting().putSetting(Constants.KEYS.RSAKey, data.getString("rsaPublicKey"));
                        SdkManager.getInstance().getSetting().putSetting(Constants.KEYS.TemplateUrl, data.getString("templateUrl"));
                        SdkManager.getInstance().getSetting().putSetting(Constants.KEYS.TemplateVer, data.getString("templateVer"));
                        SdkManager.getInstance().getSetting().putSetting("apolloLibUrl", data.getString("apolloLibUrl"));
                        SdkManager.getInstance().getSetting().putSetting("apolloMd5", data.optString("apolloLibMd5"));
                        SdkManager.getInstance().getSetting().putSetting(Constants.KEYS.ServerTimestampKey, serverTime);
                        SdkManager.getInstance().getSetting().putSetting(Constants.KEYS.TimeDeltaKey, td);
                        SystemConfig.instance().update(data.optJSONObject("systemConfig"));
                        callback.passToNext();
                    } catch (JSONException e) {
                        callback.fail(AdpInitConstant.CODE_INIT_CONFIG, String.format("parse data exception, detail message: %s", e.getMessage()));
                    }

                    // Runs on both the success path and the parse-failure path, so the device
                    // status receives the offset either way.
                    SdkManager.getInstance().getDeviceStatus().setTd(td);
                } else {
                    callback.fail(AdpInitConstant.CODE_INIT_CONFIG, "server data error");
                }
            }
        });
    }

    @Override
    protected String getName() {
        return "initConfig";
    }
}
