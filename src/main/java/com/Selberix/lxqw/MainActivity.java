/*
 * Hosts an Egret native game player inside an Android activity and bridges it to the Ejoy SDK.
 * onCreate shows a splash in a frame layout and starts SDK initialization. Only when the SDK
 * reports success does it register the game-callable interfaces, build a launch URL from the app
 * version, initialize the player and slip its view under the splash. Messages travel both ways:
 * the game calls named external interfaces for SDK messages, file access and state events, and the
 * SDK's JSHandler sends messages back once the game reports it is running. The flags egret_inited
 * and egret_running and the field sdkStatus decide which calls go through, while most lifecycle
 * callbacks are simply passed on to the SDK.
 */
package com.Selberix.lxqw;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.util.Base64;
import android.util.Log;
import android.view.View;
import android.view.ViewTreeObserver;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.widget.FrameLayout;
import android.widget.Toast;

import com.torbenix.ejoysdk.EjoySDK;
import com.torbenix.ejoysdk.EjoySysinfo;
import com.torbenix.ejoysdk.EjoysdkInit;
import com.torbenix.ejoysdk.JSHandler;
import com.torbenix.ejoysdk.utils.LogUtil;
import com.torbenix.ejoysdk.utils.UIHandler;

import java.util.HashMap;

import org.egret.egretnativeandroid.EgretNativeAndroid;
import org.egret.runtime.launcherInterface.INativePlayer;
import org.json.JSONException;
import org.json.JSONObject;

public class MainActivity extends Activity {

    private final String TAG = "MainActivity";
    /**
     * Set by setPaths; stays an empty string when external storage is not mounted.
     */
    public static String SD_PATH;
    public static String APK_PATH;
    private View splash;
    /**
     * Static and replaced on every onCreate, so a reloaded activity gets a new instance; all the
     * file-system interfaces go through it.
     */
    private static FileSystem sFileSystem;
    private EgretNativeAndroid nativeAndroid;

    /**
     * Stays -1 until the Egret player has initialized after SDK success, then becomes 0; the
     * initSDK interface replies only once it is no longer -1.
     */
    public int sdkStatus = -1;
    /**
     * Set only after nativeAndroid.initialize succeeds, so the success runnable initializes the
     * player at most once and the back key is only handed to the game after that.
     */
    private boolean egret_inited = false;
    /**
     * Set when the player reports a state containing "running"; until then, SDK messages and JS
     * errors are not sent to the game.
     */
    private boolean egret_running = false;
    private boolean paused = false;
    FrameLayout mainLayout;

    static {
        // Loaded once when the class is loaded, before any instance runs onCreate.
        System.loadLibrary("ejoysdk_bundle_vm");
    }

    @Override
    protected void onCreate(final Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The file system must exist before the resource and preload paths are built below.
        sFileSystem = new FileSystem(this);
        setPaths();
        nativeAndroid = new EgretNativeAndroid(this);
        // On an unsupported device onCreate returns here, with no content view set and the SDK
        // never initialized.
        if (!nativeAndroid.checkGlEsVersion()) {
            Toast.makeText(this, "This device does not support OpenGL ES 2.0.", Toast.LENGTH_LONG).show();
            return;
        }

        /**
         * 设置true显示FPS
         */
        nativeAndroid.config.showFPS = false;
        /**
         * 设置FPS输出到Log的间隔, 单位帧数
         */
        nativeAndroid.config.fpsLogTime = 60;
        /**
         *设置是否禁用原生的图形,用来切换白鹭的Native模式和H5模式
         */
        nativeAndroid.config.disableNativeRender = false;
        /**
         * 设置是否每次启动都清除缓存的js文件
         */
        nativeAndroid.config.clearCache = false;
        /**
         * 设置js加载失败重试间隔时间（毫秒）
         * 0代表不重试
         * 设置为大于0 的整数才会重试
         */
        nativeAndroid.config.loadingTimeout = 0;
        /**
         * 是否启用全屏显示
         */
        nativeAndroid.config.immersiveMode = true;

        nativeAndroid.config.useCutout = true;

        splash = getLayoutInflater().inflate(R.layout.splash_in_game, null);
        View v = splash.findViewById(R.id.progressBar);
        // The progress bar stays hidden until SDK initialization succeeds, when the success
        // runnable makes it visible.
        v.setVisibility(View.INVISIBLE);

        String resourcePath = sFileSystem.getPath("/resource");
        // The preload path is the file-system root with a trailing slash.
        nativeAndroid.config.preloadPath = sFileSystem.getPath("") + "/";

        HashMap<String, String> params = new HashMap<String, String>();
        // Puts resource/?.lua and resource/?/init.lua ahead of the existing Lua package.path. For
        // example, resourcePath "/d/resource" gives "/d/resource/?.lua;/d/resource/?/init.lua;" followed
        // by the old path.
        params.put("init_params_script", String.format("package.path=\"%s/?.lua;%s/?/init.lua;\"..package.path\n_ejoysdk.log(\"package path:\"..package.path)", resourcePath, resourcePath));
        try {
            // Turns on SDK logging; a JSONException could only come from parsing this fixed
            // literal and is just printed.
            LogUtil.openLog(new JSONObject("{is_open:true}"));
        } catch (JSONException e) {
            e.printStackTrace();
        }
        mainLayout = new FrameLayout(this);
        mainLayout.setBackgroundColor(Color.argb(255, 229, 220, 192));
        // The splash is added first, so the game view, inserted later at index 0, lies beneath it
        // until closeSplash removes it.
        mainLayout.addView(splash);
        setContentView(mainLayout);
        // The JSHandler drops SDK messages while egret_running is false, so nothing is sent to the
        // player before it reports running.
        EjoySDK.getInstance().initWithJS(this, params, new JSHandler() {
            @Override
            public void sendToJS(String message) {
                if (egret_running)
                    nativeAndroid.callExternalInterface("sendToJS", message);
            }
        }, false, new EjoysdkInit.InitListener() {
            @Override
            public void onSuccess() {
                // The rest of the success work is posted through UIHandler, so the view changes
                // and player initialization run from that handler.
                UIHandler.post(new Runnable() {

                    @Override
                    public void run() {
                        View v = splash.findViewById(R.id.progressBar);
                        v.setVisibility(View.VISIBLE);
                        // initSDK only need call once.
                        if (egret_inited) {
                            return;
                        }
                        // Interfaces are registered before initialize, so they are already in
                        // place when the game starts calling them.
                        setExternalInterfaces();
                        setFileSystemInterfaces();
                        String versionName = "";
                        String versionCode = "";
                        try {
                            // If either lookup throws, both values fall back to empty strings,
                            // giving a URL such as "...?manifest=&hybrid=1...".
                            versionName = EjoySysinfo.getAppVersionName().getString("value");
                            versionCode = EjoySysinfo.getAppVersionCode().getString("value");
                        } catch (JSONException e) {
                            e.printStackTrace();
                            versionName = "";
                            versionCode = "";
                        }
                        // For example, versionName "1.2" and versionCode "5" give
                        // "...index.html?manifest=1.2&hybrid=1&fullScreen=true&versionCode=5&versionName=1.2";
                        // the values are inserted without URL encoding.
                        String url = "http://localhost/Weiduan/game/index.html?manifest=" + versionName + "&hybrid=1&fullScreen=true" + "&versionCode=" + versionCode + "&versionName=" + versionName;
                        // On failure egret_inited stays false and sdkStatus stays -1, so a later
                        // success callback would try again.
                        if (!nativeAndroid.initialize(url)) {
                            Toast.makeText(MainActivity.this, "Initialize native failed.", Toast.LENGTH_LONG).show();
                            return;
                        }
                        egret_inited = true;
                        Log.v("test", "initSDK success");
                        mainLayout.addView(nativeAndroid.getRootFrameLayout(), 0);
                        sdkStatus = 0;
                    }
                });
            }

            @Override
            public void onFailure(final int errorno, final String msg) {
                Log.v("test", "initSDK Failure " + errorno + " " + msg);
                // Unlike the success path, this toast is shown directly rather than posted through
                // UIHandler.
                Toast.makeText(MainActivity.this, "SDK 初始化失败" + msg, Toast.LENGTH_LONG).show();
            }
        });
        // Called right after initWithJS, without waiting for its success or failure callback.
        EjoySDK.getInstance().onCreate(this);
    }

    private void initKeyBoardListener() {
        // Reapplies the immersive flags on every global layout pass of the decor view, so the bars
        // are hidden again after anything that relayouts the window.
        getWindow().getDecorView().getViewTreeObserver().addOnGlobalLayoutListener(
            new ViewTreeObserver.OnGlobalLayoutListener() {
                @Override
                public void onGlobalLayout() {
                    hideNav("layout");
                }
            }
        );
    }

    private void setPaths() {
        ApplicationInfo appInfo = null;
        PackageManager packageManager = getApplication().getPackageManager();
        try {
            // The app's own package must resolve; if it does not, the RuntimeException aborts
            // onCreate.
            appInfo = packageManager.getApplicationInfo(getApplication().getPackageName(), 0);
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
            throw new RuntimeException("Unable to locate assets, aborting...");
        }
        APK_PATH = appInfo.sourceDir;
        SD_PATH = "";

        String state = Environment.getExternalStorageState();
        if (state.equals(Environment.MEDIA_MOUNTED)) {
            SD_PATH = Environment.getExternalStorageDirectory().getPath();
            }
    }

    private void hideNav(String from) {
        // The flags are only applied on API 19 and later, where the immersive modes exist.
        if (Build.VERSION.SDK_INT >= 19) {
            getWindow().getDecorView().setSystemUiVisibility(
                View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION | View.SYSTEM_UI_FLAG_HIDE_NAVIGATION | View.SYSTEM_UI_FLAG_FULLSCREEN
                        | View.SYSTEM_UI_FLAG_IMMERSIVE | View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY
            );
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        EjoySDK.getInstance().onPause(this);
    }

    @Override
    protected void onResume() {
        super.onResume();
        EjoySDK.getInstance().onResume(this);
    }
    
    @Override
    protected void onStop() {
        super.onStop();
        EjoySDK.getInstance().onStop(this);
    }
    
    @Override
    protected void onStart() {
        super.onStart();
        EjoySDK.getInstance().onStart(this);
    }
    
    @Override
    protected void onRestart() {
        super.onRestart();
        EjoySDK.getInstance().onRestart(this);
    }

    @Override
    public void onBackPressed() {
        /**
         * 通知出现返回键事件
         * -backPressed 代表一般返回事件
         */
        if (null != nativeAndroid && egret_inited) {
            nativeAndroid.callExternalInterface("navigationKey", "backPressed");
        }
        else {
            /*
             * 直接退出整个程序
             */
            super.finish();
            // Killing the process after finish ends the native libraries and SDK state too, not
            // just this activity.
            android.os.Process.killProcess(android.os.Process.myPid());
        }
    }

    /**
     * egret JS调Java事件监听
     */
    private void setFileSystemInterfaces() {
        // Each query replies by calling the game back under the same interface name, which is how
        // the game matches a reply to its request.
        nativeAndroid.setExternalInterface("getPath", new INativePlayer.INativeInterface() {
            @Override
            public void callback(String message) {
                nativeAndroid.callExternalInterface("getPath", sFileSystem.getPath(message));
            }
        });

        // mkdir and clearFile send no reply, so the game cannot learn whether they succeeded.
        nativeAndroid.setExternalInterface("mkdir", new INativePlayer.INativeInterface() {
            @Override
            public void callback(String message) {
                sFileSystem.mkdir(message);
            }
        });

        nativeAndroid.setExternalInterface("clearFile", new INativePlayer.INativeInterface() {
            @Override
            public void callback(String message) {
                sFileSystem.clearFile(message);
            }
        });

        nativeAndroid.setExternalInterface("fileExists", new INativePlayer.INativeInterface() {
            @Override
            public void callback(String message) {
                // The reply is the string "true" or "false".
                nativeAndroid.callExternalInterface("fileExists", Boolean.toString(sFileSystem.fileExists(message)));
            }
        });

        nativeAndroid.setExternalInterface("writeFile", new INativePlayer.INativeInterface() {
            @Override
            public void callback(String message) {
                // Expects JSON with "path", "content" and an optional "base64" flag; optBoolean
                // gives false when the flag is absent, so content is written as bytes in the
                // platform default charset.
                boolean result = false;
                try {
                    JSONObject params = new JSONObject(message);
                    String path = params.getString("path");
                    String content = params.getString("content");
                    byte[] bytes = params.optBoolean("base64") ? Base64.decode(content, Base64.DEFAULT) : content.getBytes();
                    result = sFileSystem.writeFile(path, bytes);
                    nativeAndroid.callExternalInterface("writeFile", Boolean.toString(result));
                } catch (JSONException e) {
                    e.printStackTrace();
                    nativeAndroid.callExternalInterface("writeFile", Boolean.toString(result));
                }
            }
        });

        nativeAndroid.setExternalInterface("readFile", new INativePlayer.INativeInterface() {
            @Override
            public void callback(String message) {
                try {
                    JSONObject params = new JSONObject(message);
                    String path = params.getString("path");
                    boolean base64 = params.optBoolean("base64");
                    byte[] bytes = sFileSystem.readFile(path);
                    // A null from readFile and a parse error both reply null, so the game cannot
                    // tell a missing file from a bad request.
                    if (bytes == null) {
                        nativeAndroid.callExternalInterface("readFile", null);
                    } else {
                        // Base64.DEFAULT breaks its output into lines, so base64 replies may
                        // contain newline characters.
                        String content = base64 ? new String(Base64.encode(bytes, Base64.DEFAULT)) : new String(bytes);
                        nativeAndroid.callExternalInterface("readFile", content);
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                    nativeAndroid.callExternalInterface("readFile", null);
                }
            }
        });
    }

    private void setExternalInterfaces() {
        nativeAndroid.setExternalInterface("sendToNative", new INativePlayer.INativeInterface() {
            @Override
            public void callback(String message) {
                // Raw game messages go straight to the SDK; the SDK's answers come back through
                // the JSHandler's sendToJS.
                EjoySDK.getInstance().onJSMessage(message);
            }
        });

        nativeAndroid.setExternalInterface("exitApp", new INativePlayer.INativeInterface() {
            @Override
            public void callback(String message) {
                // Uses the outer class's super.finish from the inner class, then ends the process
                // as the back key does before initialization.
                MainActivity.super.finish();
                android.os.Process.killProcess(android.os.Process.myPid());

                Log.e(TAG, "exitApp-----------------");
            }
        });

        nativeAndroid.setExternalInterface("@onState", new INativePlayer.INativeInterface() {
            @Override
            public void callback(String message) {
                String logMessage = "Native get onState message: " + message;
                // Any message containing "running" counts, and each one schedules another
                // closeSplash five seconds later; closeSplash does nothing once the splash is
                // gone.
                if (message.indexOf("running") >= 0) {
                    egret_running = true;
                    UIHandler.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            closeSplash();
                        }
                    }, 5000);
                }
                Log.e(TAG, logMessage);
            }
        });

        nativeAndroid.setExternalInterface("@onError", new INativePlayer.INativeInterface() {
            @Override
            public void callback(String message) {
                String logMessage = "Native get onError message: " + message;
                // Only "load" and "start" errors are shown to the user; every error is logged.
                if (message.equals("load") || message.equals("start")) {
                    Toast.makeText(MainActivity.this, "Error " + message, Toast.LENGTH_LONG).show();
                }
                Log.e(TAG, logMessage);
            }
        });

        nativeAndroid.setExternalInterface("@onJSError", new INativePlayer.INativeInterface() {
            @Override
            public void callback(String message) {
                // JS errors are relayed back to the game only while it is running.
                if (egret_running)
                    nativeAndroid.callExternalInterface("onJSError", message);
            }
        });

        nativeAndroid.setExternalInterface("initSDK", new INativePlayer.INativeInterface() {
            @Override
            public void callback(String message) {
                // While sdkStatus is -1 the request gets no reply at all.
                if (sdkStatus != -1) {
                    nativeAndroid.callExternalInterface("initSDK", String.valueOf(sdkStatus));
                }
            }
        });

        nativeAndroid.setExternalInterface("enter_game", new INativePlayer.INativeInterface() {
            @Override
            public void callback(String message) {
                UIHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        closeSplash();
                    }
                });
            }
        });

        // Restarts the activity instead of reloading inside the player.
        nativeAndroid.setExternalInterface("reloadGame", new INativePlayer.INativeInterface() {
            @Override
            public void callback(String message) { reloadGame(); }
        });
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        EjoySDK.getInstance().onDestroy(this);
    }

    @Override
    protected void onNewIntent(Intent newIntent) {
        super.onNewIntent(newIntent);
        EjoySDK.getInstance().onNewIntent(this, newIntent);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        EjoySDK.getInstance().onActivityResult(this, requestCode, resultCode, data);
    }

    @Override
    public void onConfigurationChanged(final Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        EjoySDK.getInstance().onConfigurationChanged(this, newConfig);
    }

    /**
     * Fades the splash from opaque to clear over 500 ms, then removes it after another 500 ms. The
     * field is cleared at once, so repeated calls from the state and enter_game paths do nothing,
     * and the local copy keeps the view reachable for the delayed removal.
     */
    public void closeSplash() {
        if (splash != null) {
            splash.getLayerType();
            Animation animation = new AlphaAnimation(1, 0);
            final View splashToRemove = splash;
            animation.setDuration(500);
            splash.startAnimation(animation);
            UIHandler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    mainLayout.removeView(splashToRemove);
                }
            }, 500);
            splash = null;
        }
    }

    /**
     * A new instance created from the same intent runs onCreate again, so the file system, SDK
     * initialization and player are all set up afresh.
     */
    public void reloadGame() {
        finish();
        startActivity(getIntent());
    }
}
