package com.torbenix.ejoysdk;

import android.app.Activity;
import android.content.Intent;
import android.content.res.Configuration;

import com.torbenix.ejoysdk.utils.LogUtil;

import java.util.HashMap;
import java.util.Map;

/** The unified SDK that the app calls: it is set up by initWithJS and takes the page's messages. */
public class EjoySDK {

    private static final String TAG = "EjoySDK";
    private static EjoySDK sInstance;

    private Activity mActivity;
    private JSHandler mJSHandler;
    private final Map<String, String> mParams = new HashMap<>();

    public static synchronized EjoySDK getInstance() {
        if (sInstance == null) {
            sInstance = new EjoySDK();
        }
        return sInstance;
    }

    public void initWithJS(Activity activity, HashMap<String, String> params, JSHandler jsHandler,
                           boolean debug, EjoysdkInit.InitListener listener) {
        mActivity = activity;
        mJSHandler = jsHandler;
        mParams.clear();
        if (params != null) {
            mParams.putAll(params);
        }
        EjoySysinfo.init(activity);
        LogUtil.i(TAG, "initWithJS debug=" + debug);
        listener.onSuccess();
    }

    public void onJSMessage(String message) {
        LogUtil.i(TAG, "onJSMessage " + message);
    }

    public void onCreate(Activity activity) {
    }

    public void onStart(Activity activity) {
    }

    public void onRestart(Activity activity) {
    }

    public void onResume(Activity activity) {
    }

    public void onPause(Activity activity) {
    }

    public void onStop(Activity activity) {
    }

    public void onDestroy(Activity activity) {
    }

    public void onNewIntent(Activity activity, Intent intent) {
    }

    public void onActivityResult(Activity activity, int requestCode, int resultCode, Intent data) {
    }

    public void onConfigurationChanged(Activity activity, Configuration newConfig) {
    }
}
