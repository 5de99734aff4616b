/*
 * Serves as the single Invoker entry point that takes string-named API calls, boots the SDK
 * environment on the first call and forwards init and loadAd to AdpCommander. invoke needs a
 * Context in args[0]. load then runs once: it records the application, initializes the context
 * helpers, the UI handler and the plugin version bookkeeping, and times that start-up in
 * CostTimeStat. Both calls take a parameter map from args[2], add the timing as JSON and pass it
 * on; init results return through an Invoker stored in the map, and invoke itself returns null in
 * every case.
 */
package cn.ralvidor.sdk.loader;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.pm.PackageManager;

import cn.ralvidor.ejoya.AdpBundleApp;
import cn.ralvidor.ejoya.base.Callback;
import cn.ralvidor.ejoya.shell.Invoker;
import cn.ralvidor.gamesdk.utils.Looper.UIHandler;
import cn.ralvidor.gamesdk.utils.activity.ActivityUtil;
import cn.ralvidor.gamesdk.utils.base.AppContextHelper;
import cn.ralvidor.sdk.adp.commander.AdpCommander;
import cn.ralvidor.sdk.adp.stat.CostTimeStat;
import cn.ralvidor.sdk.adp.utils.VersionUtil;

import java.util.Map;

/**
 * 加载全量包入口类
 */

public class PluginEntry implements Invoker {

    private static final String ADP_PROPERTIES = "adpProperties";
    private static final String CALLBACK = "callback";

    /**
     * Set once load has run and never reset, so later calls skip start-up.
     */
    private boolean mHasLoaded = false;

    private Application mApplication = null;
    private Context mContext = null;
    protected String mSimplePackageName;
    protected String mVersionCode;

    private PluginEntry() {
    }

    /**
     * The holder class gives lazy creation, made thread-safe by JVM class initialization.
     */
    private static class SingleHolder {
        private static final PluginEntry INSTANCE = new PluginEntry();
    }


    public static Invoker getInstance() {
        return SingleHolder.INSTANCE;
    }

    @Override
    public Object invoke(String method, Object... args) {
        Context context = null;
        if (args[0] instanceof Context) {
            context = (Context) args[0];
        }

        // Without a Context nothing is loaded or dispatched; args[1] is not read by invoke.
        if (context == null) {
            return null;
        }

        load(context);

        Map<String, Object> sdkParams = null;

        // method must match an AdsApi constant name exactly; valueOf throws
        // IllegalArgumentException for any other string.
        switch (AdsApi.valueOf(method)) {
            case init:
                if (args[2] instanceof Map) {
                    sdkParams = (Map) args[2];
                }

                if (sdkParams == null) {
                    return null;
                }

                if (mHasLoaded) {
                    if (context instanceof Activity) {
                        ActivityUtil.setCPActivity((Activity) context);
                    }
                    sdkParams.put(CostTimeStat.INIT_GUNDAM_COST_TIME, CostTimeStat.toJSONString());
                    notifyAdpInit(sdkParams);
                }
                break;

            case loadAd:
                if (args[2] instanceof Map) {
                    sdkParams = (Map) args[2];
                }

                if (sdkParams == null) {
                    return null;
                }

                if (mHasLoaded) {
                    if (context instanceof Activity) {
                        ActivityUtil.setCPActivity((Activity) context);
                    }

                    // adpProperties is read before the cost-time entry is added, and both it and
                    // the whole map go to loadAd.
                    Object adpProperties = sdkParams.get(ADP_PROPERTIES);
                    sdkParams.put(CostTimeStat.INIT_GUNDAM_COST_TIME, CostTimeStat.toJSONString());
                    AdpCommander.getInstance().loadAd(adpProperties, sdkParams);
                }
                break;

            default:
                break;

        }
        return null;


    }

    private void notifyAdpInit(final Map<String, Object> sdkParams) {
        // Adapts the commander's Callback to the Invoker under "callback". The listener is fetched
        // from the map when the result arrives, and onFailure passes the message in a Throwable
        // and drops status.
        Callback<String> callback = new Callback<String>() {
            @Override
            public void onSuccess(String data) {
                Invoker listener = (Invoker) sdkParams.get(CALLBACK);
                if (listener != null) {
                    listener.invoke("onSuccess");
                }
            }

            @Override
            public void onFailure(int status, String msg) {
                Invoker listener = (Invoker) sdkParams.get(CALLBACK);
                if (listener != null) {
                    listener.invoke("onFailure", new Throwable(msg));
                }
            }
        };
        AdpCommander.getInstance().init(sdkParams, callback);
    }

    private void load(Context context) {
        if (!mHasLoaded) {
            // getApplicationContext must return an Application, or the cast throws
            // ClassCastException.
            init((Application) context.getApplicationContext());

            // The start time is stamped after init(...), so the measured span covers the helpers,
            // UI handler and version update but not the application setup.
            CostTimeStat.put(CostTimeStat.INIT_GUNDAM_START_TIME, System.currentTimeMillis());
            AppContextHelper.init(mContext);
            AppContextHelper.initAppContext(mApplication.getApplicationContext());
            AppContextHelper.initApplication(mApplication);
            // Set before UIHandler and the version update run, so if either throws, later calls do
            // not retry load.
            mHasLoaded = true;
            UIHandler.initialize();
            VersionUtil.updateLoaderVersion();
            if (mHasLoaded) {
                CostTimeStat.put(CostTimeStat.INIT_GUNDAM_END_TIME, System.currentTimeMillis());
            }
        }
    }

    public void init(Application application) {
        mApplication = application;
        mContext = application;

        String packageName = mContext.getPackageName();
        if (packageName != null && packageName.length() > 0) {
            // E.g. "com.example.game" gives "game"; with no dot, lastIndexOf returns -1 and the
            // whole name is kept.
            mSimplePackageName = packageName.substring(packageName.lastIndexOf('.') + 1, packageName.length());
            String sourceApk = mContext.getApplicationInfo().sourceDir;
            // versionCode is read from the archive at the app's installed sourceDir; when the
            // package name is empty, mVersionCode is not set.
            int versionCode = mContext.getPackageManager().getPackageArchiveInfo(sourceApk, PackageManager.GET_CONFIGURATIONS).versionCode;
            mVersionCode = String.valueOf(versionCode);
        } else {
            mSimplePackageName = "";
        }

        AppContextHelper.init(mContext);

        AppContextHelper.initAppContext(mApplication.getApplicationContext());
        AppContextHelper.initApplication(mApplication);

        AdpBundleApp.init(mContext);
    }

    /**
     * Constant names double as the method strings accepted by invoke, so renaming one changes the
     * API.
     */
    enum AdsApi {
        init,
        loadAd
    }
}
