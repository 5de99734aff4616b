/*
 * WebView base that applies a fixed set of settings, focus handling and touch rules when
 * constructed, and forwards page progress callbacks to an optional WebProgressListener.
 * Construction runs init, which installs a scroll-blocking touch listener wrapped by a
 * focus-requesting one, registers a JavaScript object, and configures caching from SdkPreference.
 * Client setters keep the clients in fields for their getters, and a hardware-acceleration flag is
 * checked on each draw to drop to a software layer. Static helpers delete old files under a cache
 * directory and delete the WebView database files.
 */
package cn.ralvidor.ejoya.webview;

import android.annotation.SuppressLint;
import android.annotation.TargetApi;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Build;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import cn.ralvidor.ejoya.webview.config.SdkPreference;
import cn.ralvidor.gamesdk.utils.base.Check;
import cn.ralvidor.gamesdk.utils.reflect.ReflectionUtils;
import cn.normero.library.stat.log.NGLog;

import java.io.File;

class BaseWebView extends WebView implements WebProgressListener {
    private static final NGLog LOGGER = NGLog.createNGLog(BridgeWebView.class.getName());

    public BaseWebView(Context context) {
        super(context);
        init();
    }

    public BaseWebView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }


    /**
     * Decides whether move events reach the page; setScrollable flips its flag.
     */
    private WebviewOnTouchListener mOnTouchListener;
    private WebProgressListener mProgressListener;
    private WebViewClient mWebViewClient;
	private WebChromeClient mWebChromeClient;
    /**
     * When false, the next draw on a hardware canvas switches the view to a software layer.
     */
    private boolean mEnableHardwareAccelerated = true;

    public void setEnableHardwareAccelerated(boolean enableHardwareAccelerated) {
        if (mEnableHardwareAccelerated == enableHardwareAccelerated) {
            return;
        }
        mEnableHardwareAccelerated = enableHardwareAccelerated;
    }
    /**
     * Stored because getWebViewClient returns this field rather than asking the platform.
     */
    @Override
    public void setWebViewClient(WebViewClient client) {
        super.setWebViewClient(client);
        mWebViewClient = client;
    }

    @Override
    public WebViewClient getWebViewClient() {
        return mWebViewClient;
    }

	@Override
    public void setWebChromeClient(WebChromeClient client){
        super.setWebChromeClient(client);
        mWebChromeClient = client;
    }

    @Override
    public WebChromeClient getWebChromeClient(){
        return mWebChromeClient;
    }

    public WebProgressListener getProgressListener() {
        return mProgressListener;
    }

    public void setProgressListener(WebProgressListener progressListener) {
        mProgressListener = progressListener;
    }

    @SuppressLint("SetJavaScriptEnabled")
    private void init() {
        setTag(WebView.class);

        mOnTouchListener = new WebviewOnTouchListener();
        setOnTouchListener(mOnTouchListener);

        // Invoked by name through reflection, so the method is not referenced at compile time.
        ReflectionUtils.invokeStatic(WebView.class, "enablePlatformNotifications");
        // Zero lets the WebView choose its default initial scale.
        setInitialScale(0);
        setVerticalScrollBarEnabled(false);
        setHorizontalScrollBarEnabled(false);
        // Posted so the focus calls run on the UI thread after construction has finished.
        post(new Runnable() {
            @Override
            public void run() {
                setFocusable(true);
                requestFocus();
                requestFocusFromTouch();
            }
        });
        // View keeps a single OnTouchListener, so this one takes the place of the one set above.
        // It then hands the touch to that one, so the page gets it unless scrolling is off.
        setOnTouchListener(new View.OnTouchListener() {

            @Override
            public boolean onTouch(View v, MotionEvent event) {
                try {
                    switch (event.getAction()) {
                        case MotionEvent.ACTION_DOWN:
                        case MotionEvent.ACTION_UP:
                            // An unfocused view asks for focus on DOWN and UP; any exception there
                            // is ignored so the touch still reaches the scroll listener.
                            if (!v.hasFocus()) {
                                v.requestFocus();
                            }
                            break;
                    }
                } catch (Exception e) {
                }
                return mOnTouchListener.onTouch(v, event);
            }
        });

        initJavaScript();

        WebSettings settings = getSettings();
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            settings.setSafeBrowsingEnabled(false);
        }
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            // Compatibility mode lets an HTTPS page load some HTTP subresources instead of
            // blocking them all.
            settings.setMixedContentMode(WebSettings.MIXED_CONTENT_COMPATIBILITY_MODE);
        }
        settings.setDefaultTextEncodingName("utf-8");
        settings.setJavaScriptCanOpenWindowsAutomatically(true);
        settings.setNeedInitialFocus(true);
        settings.setSaveFormData(false);
        settings.setSavePassword(false);
        // These setters are called by name through ReflectionUtils, so this compiles against SDKs
        // that no longer declare them.
        ReflectionUtils.invoke(settings, "setPluginsEnabled", true);
        settings.setBuiltInZoomControls(false);
        settings.setSupportZoom(true);
        settings.setLayoutAlgorithm(WebSettings.LayoutAlgorithm.NORMAL);
        settings.setJavaScriptEnabled(true);
        settings.setCacheMode(WebSettings.LOAD_DEFAULT);
        // Requests carry " NGA/android" after the platform's default agent string.
        settings.setUserAgentString(settings.getUserAgentString() + " NGA/android");
        settings.setAllowContentAccess(true);

        // Policy 1 turns on file access and an app cache of 8 * 1024 * 1024 = 8,388,608 bytes in
        // the app's cache directory; any other value skips both.
        int cachePolicy = SdkPreference.getAppCachePolicy();

        LOGGER.d("app cache policy = " + SdkPreference.getAppCachePolicy());
        switch (cachePolicy) {
            case 1:
                settings.setAllowFileAccess(true);
                String appCachePath = getAppCachePath();
                ReflectionUtils.invoke(settings, "setAppCacheMaxSize", 8 * 1024 * 1024L);
                ReflectionUtils.invoke(settings, "setAppCacheEnabled", true);
                ReflectionUtils.invoke(settings, "setAppCachePath", appCachePath);
                break;
            default:
                break;
        }
        ReflectionUtils.invoke(settings, "setDomStorageEnabled", true);

        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.HONEYCOMB) {
            ReflectionUtils.invoke(settings, "setNavDump", true);
        }
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.JELLY_BEAN) {
            ReflectionUtils.invoke(settings, "setPageCacheCapacity", 20);
        }
        ReflectionUtils.invoke(settings, "setDatabaseEnabled", true);
        // Databases go in the app-private "database" directory from getDir.
        ReflectionUtils.invoke(settings, "setDatabasePath", getDataBasePath());
    }

    @SuppressLint("JavascriptInterface")
    protected void initJavaScript() {
        // An empty local class exposed to page scripts as AD_SDK; having no @JavascriptInterface
        // methods, it offers no callable methods on API 17 and later. Subclasses may override this
        // to register other objects.
        class AD_SDK {}
        addJavascriptInterface(new AD_SDK(), "AD_SDK");
    }

    @Override
    public void onPageStarted(WebView view, String url, Bitmap favicon) {
        LOGGER.d("onPageStarted:%s", url);
        // Callbacks are logged and forwarded only when a progress listener is set.
        if (mProgressListener != null) {
            mProgressListener.onPageStarted(view, url, favicon);
        }
    }

    @Override
    public void onPageFinished(WebView view, String url) {
        LOGGER.d("onPageFinished:%s", url);
        if (mProgressListener != null) {
            mProgressListener.onPageFinished(view, url);
        }
    }

    @Override
    public void onProgressChanged(WebView view, int progress) {
        LOGGER.d("onProgressChanged:%s", progress);
        if (mProgressListener != null) {
            mProgressListener.onProgressChanged(view, progress);
        }
    }

    /**
     * Titles are not forwarded to the progress listener.
     */
    @Override
    public void onTitleReceive(WebView view, String title) {
    }

    @Override
    public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
        LOGGER.d("onReceivedError:%s", "description:" + description + ",failingUrl:" + failingUrl);
        if (mProgressListener != null) {
            mProgressListener.onReceivedError(view, errorCode, description, failingUrl);
        }
    }

    @TargetApi(Build.VERSION_CODES.HONEYCOMB)
    private void disableGPU(Canvas canvas) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
            try {
                // Switches only when the current canvas is hardware-backed; the software layer
                // stays set, so later draws get software canvases.
                if (canvas.isHardwareAccelerated()) {
                    setLayerType(WebView.LAYER_TYPE_SOFTWARE, null);
                }
            } catch (Exception ignore) {
            }
        }
    }

    @Override
    @TargetApi(Build.VERSION_CODES.HONEYCOMB)
    protected void onDraw(Canvas canvas) {
        if (!mEnableHardwareAccelerated) {
            disableGPU(canvas);
        }
        try {
            super.onDraw(canvas);
        } catch (Throwable t) {
        }
    }

    public void setScrollable(boolean scrollable) {
        if (mOnTouchListener != null) {
            mOnTouchListener.scrollable = scrollable;
        }
    }

    private String getAppCachePath() {
        return getContext().getApplicationContext().getCacheDir().getAbsolutePath();
    }

    private String getDataBasePath() {
        return getContext().getApplicationContext().getDir("database", Context.MODE_PRIVATE).getPath();
    }

    private static class WebviewOnTouchListener implements OnTouchListener {
        public boolean scrollable = true;

        @Override
        public boolean onTouch(View v, MotionEvent event) {
            // Returning true for a move consumes it, so the WebView's own onTouchEvent does not
            // scroll; every other event, and all events while scrollable, return false and pass
            // through.
            return !scrollable && event.getAction() == MotionEvent.ACTION_MOVE;
        }
    }

    /**
     * With days 0 the cutoff is the current time, so files in the cache directory modified before
     * this call are deleted; the two database files are deleted by name.
     */
    public static void clearWebviewCache(Context context) {
        clearCacheFolder(context.getCacheDir(), 0);
        context.deleteDatabase("webview.db");
        context.deleteDatabase("webviewCache.db");
    }

    /**
     * Walks depth-first and returns how many files and directories were deleted; a null or
     * non-directory argument, or a directory whose listing is null or empty, returns 0.
     */
    static int clearCacheFolder(File dir, int days) {
        int deletedFiles = 0;
        if (dir != null && dir.isDirectory()) {
            File[] files = dir.listFiles();
            if (files == null || files.length == 0) {
                return deletedFiles;
            }
            try {
                long now = System.currentTimeMillis();
                for (File child : files) {
                    // Children are handled first, so a directory emptied by the recursion can be
                    // deleted in the same pass, since File.delete fails on a non-empty directory.
                    if (child.isDirectory()) {
                        deletedFiles += clearCacheFolder(child, days);
                    }
                    // Cast to long before multiplying: 25 days is 2,160,000,000 ms, above int's
                    // maximum of 2,147,483,647; days 2 puts the cutoff 172,800,000 ms before now.
                    long saveTime = now - (((long) days) * 24 * 60 * 60 * 1000);
                    if (child.lastModified() < saveTime) {
                        if (child.delete()) {
                            deletedFiles++;
                        }
                    }
                }
            } catch (Exception e) {
                // An exception ends the loop, but the count reached so far is still returned.
                LOGGER.e(e);
                Check.d(e);
            }
        }
        return deletedFiles;
    }
}
