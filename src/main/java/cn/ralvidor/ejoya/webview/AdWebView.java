/*
 * Ad-hosting WebView that tracks an ad's lifecycle as an int state, moves that state from ad
 * events passed to onEvent, and uses it to gate downloads. The constructor installs one composite
 * touch listener that fans each touch out to a list, and adds to that list a tap detector that
 * reports taps with their coordinates as AdWebViewClick stats. A download goes ahead only when the
 * prohibit config does not block its URL and the state has reached CLICK; it is then handed to
 * DownloadHelper with the ad properties and the "from" param. Properties, ad data and a string
 * param map are held per view and set by callers.
 */
package cn.ralvidor.ejoya.webview;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.net.Uri;
import android.os.Build;
import android.text.TextUtils;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.webkit.DownloadListener;
import android.webkit.WebView;

import cn.ralvidor.ejoya.AdpBundleApp;
import cn.ralvidor.ejoya.config.ProhibitActionConfig;
import cn.ralvidor.ejoya.config.SupportLogConfig;
import cn.ralvidor.ejoya.download.DownloadHelper;
import cn.ralvidor.ejoya.download.SimpleDownloadRecord;
import cn.ralvidor.ejoya.download.UrlHelper;
import cn.ralvidor.ejoya.main.R;
import cn.ralvidor.ejoya.plugin.adevent.AdEvent;
import cn.ralvidor.ejoya.plugin.adevent.AdEventType;
import cn.ralvidor.ejoya.plugin.adevent.IAdListener;
import cn.ralvidor.ejoya.plugin.stat.AdStat;
import cn.ralvidor.ejoya.properties.NGAProperties;
import cn.ralvidor.ejoya.router.NGAPropertiesExtra;
import cn.ralvidor.ejoya.router.SdkManager;
import cn.ralvidor.ejoya.stat.access.BizLog;
import cn.ralvidor.ejoya.webview.ngJsBridge.JSBridgeProvider;
import cn.normero.library.stat.log.NGLog;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class AdWebView extends BridgeWebView {
    /**
     * Lifecycle states in the order an ad normally passes through them; setWebViewState stores any
     * int without checking order, so an AdClose followed by an AdShow leaves the state at IMP.
     */
    public static final int INIT = 0;
    public static final int FETCH = 1;
    public static final int IMP = 2;
    public static final int CLICK = 3;
    public static final int CLOSE = 4;
    private static final NGLog LOGGER = NGLog.createNGLog(AdWebView.class.getName());

    private NGAProperties mProperties;
    private IAdListener eventListener;
    /**
     * Key-value params copied into every tap stat event; null until the first putParam, which is
     * why each getter checks for null.
     */
    private Map<String, String> mParams;
    private String mAdData;

    /**
     * Declares no allowed values, so it marks fields and methods as holding a state but the
     * compiler does not restrict them to the constants above.
     */
    public @interface WEBVIEW_STATE {}

    public @WEBVIEW_STATE
    int mWebViewState = INIT;
    private List<OnTouchListener> mOnTouchListeners = new ArrayList<>();

    /**
     * Consumes the event if any listener in mOnTouchListeners does, which keeps the WebView's own
     * touch handling from seeing that event.
     */
    private View.OnTouchListener mBaseOnTouchListener = new View.OnTouchListener() {
        @Override
        public boolean onTouch(View v, MotionEvent event) {
            boolean onTouch = false;
            for (OnTouchListener listener : mOnTouchListeners) {
                // once a listener has consumed the event, the remaining ones are skipped
                onTouch = onTouch || listener.onTouch(v, event);
            }
            return onTouch;
        }
    };

    /**
     * Keys for putParam and getParam; only FROM is read in this class, when building a download
     * record.
     */
    public static final String FROM = "from";
    public static final String LANDING_PAGE = "landingPage";
    public static final String WEBVIEW_STATE = "webViewState";
    public static final String TEMPLATE = "template";

    public AdWebView(Context context) {
        super(context);
        // Remote debugging follows the SDK debug flag; the call is static, so it applies to every
        // WebView in the process.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            WebView.setWebContentsDebuggingEnabled(SdkManager.getInstance().isDebugMode());
        }

        setDownloadListener(new DownloadListener() {
            @Override
            public void onDownloadStart(String url, String userAgent, String contentDisposition, String mimeType, long contentLength) {
                // A matching rule from the "webview_download" prohibit config drops the download
                // before the state is even checked.
                UrlProhibitAction action = ProhibitActionConfig.getProhibitAction("webview_download", UrlProhibitAction.class);
                if (action != null && action.isProhibit(url)) {
                    LOGGER.i("com.huawei.openalliance.ad.download forbid:" + url);
                    return;
                }

                // Downloads are honoured only after an AdClick event has set CLICK; in INIT,
                // FETCH, IMP or CLOSE the URL is dropped, optionally with a tech stat holding the
                // ad's stat fields plus the URL.
                if (getWebViewState() != CLICK) {
                    LOGGER.i("com.huawei.openalliance.ad.download forbid by status:" + url);
                    if (SupportLogConfig.uploadEnable("webview_unexpected_download")) {
                        NGAProperties properties = getProperties();
                        NGAPropertiesExtra extra = NGAPropertiesExtra.extract(properties);
                        Map<String, String> stateMap = extra.buildStatMap();
                        stateMap.put("url", url);

                        BizLog.getInstance().submitTechStat("webview_unexpected_download", stateMap);
                    }
                    return;
                }
                SimpleDownloadRecord record = new SimpleDownloadRecord(url, mProperties, getParam(FROM));
                try {
                    // An impId query parameter on the download URL is copied into the record, so
                    // "...?impId=42" sets impIdFromDownload to "42"; a parse failure is only
                    // logged and the download still starts.
                    String impId = Uri.parse(record.downloadUrl).getQueryParameter("impId");
                    if (!TextUtils.isEmpty(impId)) {
                        record.impIdFromDownload = impId;
                    }
                } catch (Exception e) {
                    LOGGER.e(e);
                }
                DownloadHelper.download(getContext(), record);
            }
        });

        // A View holds a single OnTouchListener, so this replaces any set while the superclass
        // constructors ran; further listeners must go through addOnTouchListener.
        setOnTouchListener(mBaseOnTouchListener);
        addOnTouchListener(new OnTouchListener() {
            // A copy made with obtain, because the framework reuses the event object it passes in
            // once dispatch ends.
            private MotionEvent mDownEvent;
            float moveThreshold = ViewConfiguration.get(getContext()).getScaledTouchSlop();

            @Override
            public boolean onTouch(View v, MotionEvent event) {
                int action = event.getActionMasked();
                boolean consumed = false;
                switch (action) {
                    case MotionEvent.ACTION_DOWN: {
                        mDownEvent = MotionEvent.obtain(event);
                    }
                    break;

                    case MotionEvent.ACTION_UP: {
                        // An UP with no recorded DOWN is ignored.
                        if (mDownEvent == null) {
                            break;
                        }
                        float dx = Math.abs(mDownEvent.getX() - event.getX());
                        float dy = Math.abs(mDownEvent.getY() - event.getY());

                        // A tap needs both axes to move less than the slop: with a slop of 24,
                        // down at (100,200) and up at (110,215) gives dx 10 and dy 15 and counts,
                        // while up at (130,200) gives dx 30 and is only logged.
                        if (dx < moveThreshold && dy < moveThreshold) {
                            LOGGER.d("MOVE_THRESHOLD:%s", moveThreshold);
                            onSingleTapUp(mDownEvent, event);
                        } else {
                            LOGGER.i("nativeC no pix dx:" + dx + " dy:" + dy);
                        }
                        // Cleared so a later UP without a new DOWN cannot reuse this start point.
                        mDownEvent = null;
                    }
                    break;
                }
                // Always false, so this detector never stops the WebView or other listeners from
                // handling the touch.
                return consumed;
            }

            // Reports the tap with mParams plus start and end points in view-local (getX/getY) and
            // screen (getRawX/getRawY) coordinates.
            private void onSingleTapUp(MotionEvent downEvent, MotionEvent upEvent) {
                AdEvent event = new AdEvent(AdEventType.AdWebViewClick);
                event.putParams(mParams);
                event.putParam("touchStartX", String.valueOf(downEvent.getX()));
                event.putParam("touchStartY", String.valueOf(downEvent.getY()));

                event.putParam("touchEndX", String.valueOf(upEvent.getX()));
                event.putParam("touchEndY", String.valueOf(upEvent.getY()));

                event.putParam("touchStartScreenX", String.valueOf(downEvent.getRawX()));
                event.putParam("touchStartScreenY", String.valueOf(downEvent.getRawY()));

                event.putParam("touchEndScreenX", String.valueOf(upEvent.getRawX()));
                event.putParam("touchEndScreenY", String.valueOf(upEvent.getRawY()));
                AdStat.get().statEvent(mProperties, event);
            }
        });
    }

    @WEBVIEW_STATE
    public int getWebViewState() {
        return mWebViewState;
    }

    /**
     * Every change is logged with this view's hash code, so transitions of several views can be
     * told apart.
     */
    public void setWebViewState(@WEBVIEW_STATE int state) {
        LOGGER.i(hashCode() + " webview state change:" + mWebViewState + " to " + state);
        mWebViewState = state;
    }

    public void addOnTouchListener(OnTouchListener l) {
        mOnTouchListeners.add(l);
    }

    public void removeTouchListener(OnTouchListener l) {
        mOnTouchListeners.remove(l);
    }


    public void setAdData(String data) {
        mAdData = data;
    }

    public String getAdData() {
        return mAdData;
    }

    public void putParam(String key, String value) {
        if (mParams == null) {
            mParams = new HashMap<>();
        }
        mParams.put(key, value);
    }

    public String getParam(String key) {
        if (mParams == null) {
            return null;
        }
        return mParams.get(key);
    }

    /**
     * Returns defValue both when the key is missing and when its value is null or empty.
     */
    public String getParam(String key, String defValue) {
        if (mParams == null) {
            return defValue;
        }
        String v = mParams.get(key);

        return TextUtils.isEmpty(v) ? defValue : v;
    }

    public NGAProperties getProperties() {
        return mProperties;
    }

    public void setProperties(NGAProperties properties) {
        mProperties = properties;
    }

    public void setEventListener(IAdListener adListener) {
        eventListener = adListener;
    }

    /**
     * The state is updated before the listener is called, so the listener already sees it;
     * AdVideoShowLandingPage counts as an impression, and other types leave the state unchanged.
     */
    public void onEvent(AdEvent event) {
        LOGGER.i("onEvent:%s", event.toLogString());
        switch (event.getType()) {
            case AdReady:
                setWebViewState(FETCH);
                break;
            case AdShow:
            case AdVideoShowLandingPage:
                setWebViewState(IMP);
                break;
            case AdClick:
                setWebViewState(CLICK);
                break;
            case AdClose:
                setWebViewState(CLOSE);
                break;
            default:
                break;
        }
        if (eventListener != null) {
            eventListener.onAdEvent(event);
        }
    }




    @Override
    public void destroy() {
        // Set before teardown so a download request arriving later fails the CLICK check.
        setWebViewState(CLOSE);
        super.destroy();
    }

    /**
     * A custom-scheme deep link is launched, falling back to the destination URL when no activity
     * starts; any other link that has a scheme is itself opened through openNewPage.
     */
    private void handleAdClickEvent(AdEvent event) {
        if (event.getType() != AdEventType.AdClick) {
            return;
        }

        final NGAPropertiesExtra extra = NGAPropertiesExtra.extract(mProperties);
        final String deepLink = extra.getDeepLink();
        if (UrlHelper.isCustomDeepLink(deepLink)) {
            deepLink(deepLink, new DeepLinkCallback() {
                @Override
                public void onSuccess() {

                }

                @Override
                public void onFail(String deepLink, String msg) {
                    openNewPage(extra.getDestUrl());
                }
            });
        } else {
            String scheme = Uri.parse(deepLink).getScheme();
            if (!TextUtils.isEmpty(scheme)) {
                appLink(deepLink);
            }
        }
    }

    /**
     * When startActivity throws, resolveActivity picks the message: no matching activity means the
     * app is not installed, a match means its version is too low; onSuccess runs only when nothing
     * was thrown.
     */
    private void deepLink(String deepLink, DeepLinkCallback callback) {
        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(deepLink));
        try {
            getContext().startActivity(intent);
        } catch (Exception e) {
            ResolveInfo info = getContext().getPackageManager().resolveActivity(intent, PackageManager.MATCH_DEFAULT_ONLY);
            String msg = (info == null) ? AdpBundleApp.getContext().getString(R.string.app_not_install) : AdpBundleApp.getContext().getString(R.string.app_low_version);
            LOGGER.w("应用%s, url:%s\n warning:%s", ((info == null) ? "未安装" : "版本过低"), deepLink, e);
            callback.onFail(deepLink, msg);
            return;
        }
        callback.onSuccess();
    }

    private void appLink(String destUrl) {
        if (!TextUtils.isEmpty(destUrl)) {
            openNewPage(destUrl);
        }
    }

    /**
     * Asks the JS bridge to open the URL with target "self"; empty URLs are ignored and a JSON
     * error is only logged.
     */
    private void openNewPage(String url) {
        if (!TextUtils.isEmpty(url)) {

            try {
                JSONObject params = new JSONObject();
                params.put("target", "self");
                params.put("url", url);
                JSBridgeProvider.openWindow(this, params);
            } catch (JSONException e) {
                LOGGER.e(e);
            }
        }
    }

    @Override
    public void onTitleReceive(WebView view, String title) {
        super.onTitleReceive(view,title);
    }

    interface DeepLinkCallback {
        void onSuccess();

        void onFail(String deepLink, String msg);
    }
}
