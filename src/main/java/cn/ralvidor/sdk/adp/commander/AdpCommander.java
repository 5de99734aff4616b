/*
 * Entry point that starts the SDK and loads ads. initSdk checks the SdkManager status. When the
 * SDK is uninitialised, it registers five startup tasks with InitFlow and starts the flow; while
 * it is initialising, it only waits on that flow; once it is running, it succeeds at once. Its
 * observer records the new status, submits timing stats and reports to the caller's callback.
 * loadAd checks the ad properties, runs initSdk, and requests the ad only after success, sending
 * failures to the ad listener.
 */
package cn.ralvidor.sdk.adp.commander;

import android.text.TextUtils;

import cn.ralvidor.ejoya.base.Callback;
import cn.ralvidor.ejoya.main.init.InitFlow;
import cn.ralvidor.ejoya.main.strategy.EJoyAdStrategy;
import cn.ralvidor.ejoya.properties.NGAProperties;
import cn.ralvidor.ejoya.router.InitCallback;
import cn.ralvidor.ejoya.router.SdkManager;
import cn.ralvidor.ejoya.stat.access.BizLog;
import cn.ralvidor.ejoya.trigger.TriggerAdController;
import cn.ralvidor.gamesdk.utils.base.AppContextHelper;
import cn.ralvidor.sdk.adp.constant.AdpConstant;
import cn.ralvidor.sdk.adp.task.AdCacheInitializer;
import cn.ralvidor.sdk.adp.task.AntiInfoCollectorInitializer;
import cn.ralvidor.sdk.adp.task.PluginInitializer;
import cn.ralvidor.sdk.adp.task.SdkEnvInitializer;
import cn.normero.library.adapter.SettingManager;
import cn.normero.library.stat.log.NGLog;

import com.ralvidor.risk.collect.InfoCollector;

import java.util.HashMap;
import java.util.Map;

public class AdpCommander {

    /**
     * Recreated in initSdk right after SettingManager.init.
     */
    private static NGLog LOGGER = NGLog.createNGLog(AdpCommander.class.getName());

    public static AdpCommander getInstance() {
        return AdpCommander.SingleHolder.INSTANCE;
    }

    private AdpCommander() {
        InitFlow.getInstance().addObserver(new InitCallback() {
            @Override
            public void success() {
            }

            @Override
            public void fail(int errorCode, Throwable e) {
            }
        });
    }

    /**
     * SDK Init
     */
    public synchronized void init(Map<String, Object> params, Callback<String> callback) {
        initSdk(params, callback);
    }

    /**
     * properties must be an NGAProperties; null is ignored without any callback.
     */
    public void loadAd(Object properties, Map<String, Object> params) {
        if (properties != null)
            loadAd(params, (NGAProperties) properties);
    }

    private synchronized void initSdk(Map<String, Object> params, final Callback<String> callback) {
        // A null callback fails at once, because every outcome below is reported through it.
        if (callback == null) {
            throw new NullPointerException("\u521d\u59cb\u5316\u56de\u8c03\u4e3a\u7a7a");
        }

        // Fast path: an SDK that is already running succeeds without reading params or checking
        // the appId.
        if (SdkManager.getInstance().isRunning()) {
            callback.onSuccess(null);
            return;
        }

        // Start time for initFlowCostTime; for example, starting at 1000 ms and succeeding at 1350
        // ms records "350".
        final long initSdkStartTime = System.currentTimeMillis();
        InitCallback listener = new InitCallback() {
            @Override
            public void success() {
                // The status is set before the callback, so a nested initSdk call from the
                // callback takes the running fast path.
                SdkManager.getInstance().setSdkStatus(SdkManager.SdkStatus.RUNNING);

                // Send technology stat
                Map<String, String> map = new HashMap<>(10);
                Map<String, String> cost = InitFlow.getInstance().getTaskCostTimeMap();
                map.putAll(cost);
                long currentTimeMillis = System.currentTimeMillis();
                map.put("initFlowCostTime", String.valueOf(currentTimeMillis - initSdkStartTime));
                BizLog.getInstance().submitTechStat("init_success",
                        map);
                callback.onSuccess(null);
            }

            @Override
            public void fail(int errorCode, Throwable t) {
                // Going back to UNINIT lets the next initSdk call register the tasks and start the
                // flow again.
                SdkManager.getInstance().setSdkStatus(SdkManager.SdkStatus.UNINIT);

                // Send technology stat
                Map<String, String> map = new HashMap<>(10);
                map.putAll(InitFlow.getInstance().getTaskCostTimeMap());
                map.put("initFlowCostTime",
                        String.valueOf(System.currentTimeMillis() - initSdkStartTime));
                map.put("msg", t.getMessage());
                BizLog.getInstance().submitTechStat("init_fail",
                        map);
                callback.onFailure(errorCode, t.getMessage());
            }
        };

        // A missing or empty appId fails with code 9002 and leaves the status unchanged.
        String appId = AdpMap.get(params, AdpConstant.KEY_APP_ID);

        if (!TextUtils.isEmpty(appId)) {
            // Debug mode is on only when the param is a Boolean true.
            SdkManager.getInstance()
                    .setDebugMode(AdpMap.getBoolean(params, AdpConstant.DEBUG_MODE));

            SettingManager.init(AppContextHelper.application());
            LOGGER = NGLog.createNGLog(AdpCommander.class.getName());
            LOGGER.d("sdk's versionName\uff1a%s", "2.2.5");

            SdkManager.getInstance().setAppId(appId);

            if (SdkManager.getInstance().isUninit()) {

                // Marking INITING first sends any later initSdk call to the wait-only branch
                // rather than registering the tasks twice.
                SdkManager.getInstance().setSdkStatus(SdkManager.SdkStatus.INITING);

                // Register the initialization task
                InitFlow.getInstance().register(new SdkEnvInitializer(params));
                InitFlow.getInstance().register(new PluginInitializer(params));
                InitFlow.getInstance().register(new TriggerAdController());
                InitFlow.getInstance().register(new AdCacheInitializer());
                InitFlow.getInstance().register(new AntiInfoCollectorInitializer());
                InitFlow.getInstance().addObserver(listener);
                // Start initialization
                InitFlow.getInstance().start(AppContextHelper.application());
            } else if (SdkManager.getInstance().isIniting()) {
                // Joins the init already in progress; this callback fires when that flow ends.
                InitFlow.getInstance().addObserver(listener);
            } else if (SdkManager.getInstance().isRunning()) {
                // Calling success directly still submits an init_success stat, with the time
                // measured from this call.
                listener.success();
            }
        } else {
            // appId missing, report the failure to the caller
            callback.onFailure(9002,
                    "appId\u7f3a\u5931\uff0c\u8bf7\u68c0\u67e5\u521d\u59cb\u5316\u4f20\u5165\u53c2\u6570\u6b63\u786e\u6027");
        }
    }

    private synchronized <T extends NGAProperties> void loadAd(Map<String, Object> params, final T properties) {
        // Activity, appId and positionId are all required; otherwise the listener gets code 8101
        // and init is not attempted.
        if (properties.getActivity() == null ||
                TextUtils.isEmpty(properties.getAppId()) ||
                TextUtils.isEmpty(properties.getPositionId())) {
            properties.getListener().onErrorAd(8101,
                    "\u4f20\u5165\u53c2\u6570\u9519\u8bef\uff0c\u8bf7\u68c0\u67e5appId\u3001posId\u548cactivity");
            return;
        }

        initSdk(params, new Callback<String>() {
            @Override
            public void onSuccess(String data) {
                // Errors from the info update or the ad request are uploaded as crashes rather
                // than passed back to the caller.
                try {
                    InfoCollector.getInstance().tryToUpdate();
                    EJoyAdStrategy.getInstance().requestAd(properties);
                } catch (Throwable throwable) {
                    BizLog.getInstance().uploadCrash2(throwable);
                }
            }

            @Override
            public void onFailure(int errorCode, String message) {
                LOGGER.e("Fail to init SdkManager throwable=" + message);
                properties.getListener().onErrorAd(errorCode, message);
            }
        });
    }

    /**
     * Holder idiom: the singleton is created on the first getInstance call, and the JVM makes that
     * creation thread-safe.
     */
    private static class SingleHolder {
        private static final AdpCommander INSTANCE = new AdpCommander();
    }
}
