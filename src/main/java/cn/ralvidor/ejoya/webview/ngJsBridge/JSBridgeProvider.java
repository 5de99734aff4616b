/*
 * Static handlers that the JS bridge calls for a page in a WebView. Each reads its arguments from
 * a JSONObject and consults device, app or ad state. It then either returns a string directly or
 * answers later through JSBridge.callbackJS with a {data, result, msg} object from
 * genCallbackJson. Handlers that find an AdWebView use its properties, params and ad data; for
 * other WebViews those steps are skipped or given null. Events travel the other way through
 * callbackByEvent, which runs a guarded JSBridge.onEvent call in the page.
 */
package cn.ralvidor.ejoya.webview.ngJsBridge;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.ViewGroup;
import android.webkit.WebView;

import cn.ralvidor.ejoya.download.DownloadConfig;
import cn.ralvidor.ejoya.download.DownloadHelper;
import cn.ralvidor.ejoya.download.SimpleDownloadRecord;
import cn.ralvidor.ejoya.download.UrlHelper;
import cn.ralvidor.ejoya.net.ThirdLinkRequester;
import cn.ralvidor.ejoya.plugin.adevent.AdEvent;
import cn.ralvidor.ejoya.plugin.adevent.AdEventType;
import cn.ralvidor.ejoya.router.AppStatus;
import cn.ralvidor.ejoya.router.DeviceStatus;
import cn.ralvidor.ejoya.router.SdkManager;
import cn.ralvidor.ejoya.stat.access.BizLog;
import cn.ralvidor.ejoya.util.SDKUtil;
import cn.ralvidor.ejoya.webview.AdWebView;
import cn.ralvidor.ejoya.webview.WebViewActivity;
import cn.ralvidor.ejoya.webview.api.CallServerDelegate;
import cn.ralvidor.ejoya.webview.service.ServiceResultConverter;
import cn.ralvidor.ejoya.webview.util.DeviceStatUtil;
import cn.normero.library.stat.log.NGLog;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class JSBridgeProvider {
    private static final String KEY_MSG = "msg";
    private static final String KEY_DATA = "data";
    private static final String KEY_RESULT = "result";
    /**
     * Key under which a JS request carries the id that routes the answer back to the waiting JS
     * callback.
     */
    public static final String KEY_CALLBACK_ID = "callbackId";
    private static final NGLog LOGGER = NGLog.createNGLog(JSBridgeProvider.class.getName());

    /**
     * Opening of the script built by callbackByEvent. The if guard makes the call do nothing on
     * pages where JSBridge or its onEvent is not defined. The string stops right after the quote
     * so the event name and arguments can complete it.
     */
    private static final String IS_EVENT_EXIST_STRING = "if(window.JSBridge && JSBridge.onEvent) JSBridge.onEvent('";


    private static final Map<String, Integer> M_ENV_MAP = new HashMap<String, Integer>();

    /**
     * A JSONException is logged, and the object comes back with whatever keys were put before it.
     * A null data leaves no data key, because JSONObject.put with a null value removes the key.
     */
    public static JSONObject genCallbackJson(boolean result, String msg, Object data) {
        JSONObject jse = new JSONObject();
        try {
            jse.put(KEY_DATA, data);
            jse.put(KEY_RESULT, result);
            jse.put(KEY_MSG, msg);
        } catch (JSONException e) {
            LOGGER.w(e);
        }
        return jse;
    }

    /**
     * Returns null for a null uri. Otherwise builds a one-element array holding a URL on the same
     * scheme, host and port as the page currently loaded, with a fixed path and the intercepted
     * uri, percent-encoded, as its "uri" query parameter.
     */
    private static JSONArray getDataSDForInterceptUri(WebView webView, Uri uri) {
        if (uri == null) {
            return null;
        }
        JSONArray array = new JSONArray();
        Uri curUri = Uri.parse(webView.getUrl());
        // getPort is -1 when the page URL has no explicit port, so the ":port" part is then left
        // out; a page on port 8080 keeps ":8080".
        String port = curUri.getPort() == -1 ? "" : (":" + curUri.getPort());
        String host = curUri.getScheme() + "://" + curUri.getHost() + port + "/9game.cn/api/webresp/fromUri";
        String shouldInterceptStat = uri.toString();
        try {
            String encodedUri = Uri.encode(shouldInterceptStat);
            JSONObject params = new JSONObject();
            params.put("uri", encodedUri);
            String urlstr = BusinessUtils.insertParamsToUrl(params, host, false, false);
            array.put(urlstr);
        } catch (JSONException e) {
            LOGGER.w(e);
        }
        return array;
    }

    /**
     * Answers one "key" lookup with a string: the OS release, the WebView width or height in dp,
     * or the View visibility constant as a number. Unknown keys, a missing "key" or a failed
     * measurement give null.
     */
    public static String getEnv(WebView webView, JSONObject params) {
        String strKey = null;
        String result = null;
        try {
            strKey = params.getString("key");
            if ("system_version".equals(strKey)) {
                result = android.os.Build.VERSION.RELEASE;
            } else if ("webview_dimension_width".equals(strKey)) {
                JSONObject jse = getWebViewDimension(webView);
                if (jse != null) {
                    // The width is stored as a float, so the string has a fraction, for example
                    // "360.0".
                    result = String.valueOf(jse.get("width"));
                }
            } else if ("webview_dimension_height".equals(strKey)) {
                JSONObject jse = getWebViewDimension(webView);
                if (jse != null) {
                    result = String.valueOf(jse.get("height"));
                }
            } else if ("visibility".equals(strKey)) {
                result = String.valueOf(webView.getVisibility());
            }

        } catch (JSONException e) {
            LOGGER.w(e);
        }

        return result;
    }

    /**
     * Measures the WebView in density-independent pixels. It uses the measured size first, then
     * the layout params when the size is still 0. When the value is 0 or MATCH_PARENT it falls
     * back to the full display in pixels. Example: before layout, width 0 and layout width
     * MATCH_PARENT give widthPixels 1080, which at density 3.0 becomes 360.0.
     */
    private static JSONObject getWebViewDimension(WebView webView) {
        JSONObject result = null;
        try {
            float density = webView.getResources().getDisplayMetrics().density;
            result = new JSONObject();
            int width = webView.getWidth();
            int height = webView.getHeight();
            if (width == 0 && webView.getLayoutParams() != null) {
                width = webView.getLayoutParams().width;
            }
            if (height == 0 && webView.getLayoutParams() != null) {
                height = webView.getLayoutParams().height;
            }
            if (width == 0 || width == ViewGroup.LayoutParams.MATCH_PARENT) {
                width = webView.getResources().getDisplayMetrics().widthPixels;
            }
            if (height == 0 || height == ViewGroup.LayoutParams.MATCH_PARENT) {
                height = webView.getResources().getDisplayMetrics().heightPixels;
            }
            // Pixels are divided by the float density, so the result is fractional dp rather than
            // whole pixels.
            result.put("width", width / density);
            result.put("height", height / density);
        } catch (JSONException e) {
            LOGGER.w(e);
            result = null;
        }
        return result;
    }

    /**
     * Reports fixed UI style, version and OS strings, plus Build values and the device size from
     * SdkManager. The size is written under two spellings of each key. The object is wrapped as a
     * success result; any exception instead yields an error result tagged "getSdkInfo".
     */
    public static String getSdkInfo(WebView webView) {
        JSONObject jse = new JSONObject();
        try {
            jse.put("uiStyle", "loginwidget");
            jse.put("ve", "2.2.5");
            jse.put("os", "android");
            jse.put("androidSdkVer", Build.VERSION.SDK);
            jse.put("androidSdkRelease", Build.VERSION.RELEASE);
            jse.put("model", Build.MODEL);
            jse.put("res-x", SdkManager.getInstance().getDeviceStatus().getDeviceWidth());
            jse.put("res-y", SdkManager.getInstance().getDeviceStatus().getDeviceHeight());
            jse.put("resX", SdkManager.getInstance().getDeviceStatus().getDeviceWidth());
            jse.put("resY", SdkManager.getInstance().getDeviceStatus().getDeviceHeight());
        } catch (Exception e) {
            return ServiceResultConverter.toErrorResult("getSdkInfo", e).getJSONString();
        }
        return ServiceResultConverter.toWrapSuccessResult(jse).getJSONString();
    }

    /**
     * optString returns "" rather than null when callbackId is absent, so the overload below still
     * sends a callback, with an empty id.
     */
    public static void callbackJS(WebView webView, JSONObject params, boolean result, String msg, Object data) {
        String callbackId = params.optString(KEY_CALLBACK_ID);
        callbackJS(webView, callbackId, result, msg, data);
    }

    /**
     * Only a null id skips the callback; an empty id is passed on to JSBridge as it is.
     */
    public static void callbackJS(WebView webView, String callbackId, boolean result, String msg, Object data) {
        if (callbackId != null) {
            JSONObject jse = genCallbackJson(result, msg, data);
            JSBridge.callbackJS(webView, callbackId, jse);
        }
    }


    /**
     * The event name goes inside single quotes, and data is inserted as raw JavaScript, so it must
     * be a valid expression such as JSON text. Empty or null data becomes {}, and the third
     * argument is always null. Example: "show" with {"a":1} runs
     * ...JSBridge.onEvent('show',{"a":1},null). A null webView does nothing.
     */
    public static void callbackByEvent(WebView webView, String eventName, String data) {
        if (webView == null) {
            return;
        }

        String callFunction;
        if (TextUtils.isEmpty(data)) {
            callFunction = IS_EVENT_EXIST_STRING + eventName + "', {}, " + null + ")";
        } else {
            callFunction = IS_EVENT_EXIST_STRING + eventName + "'," + data + "," + null + ")";
        }

        JSBridge.callJS(webView, callFunction);
    }

    /**
     * Maps "type" to an AdEventType by its description and forwards an AdEvent with the optional
     * "data" object to the AdWebView. Unknown types and plain WebViews are dropped. optString
     * never returns null, so the type check always passes.
     */
    public static void adEvent(WebView webView, JSONObject params) {
        String type = params.optString("type");
        JSONObject data = params.optJSONObject("data");
        AdEventType adEventType = null;
        if (type != null) {
            adEventType = AdEventType.getByDesc(type);
        }
        if (adEventType != null) {
            AdEvent adEvent = new AdEvent(adEventType, data);
            if (webView instanceof AdWebView) {
                ((AdWebView) webView).onEvent(adEvent);
            }
        }
    }

    /**
     * Submits a business stat named by "action", with the "params" object flattened by toMap and
     * tagged with the AdWebView properties. Plain WebViews send nothing.
     */
    public static void stat(WebView webView, JSONObject params) {
        String type = params.optString("action");
        JSONObject data = params.optJSONObject("params");
        if (webView instanceof AdWebView) {
            BizLog.getInstance().submitBizStat(((AdWebView) webView).getProperties(), type, toMap(data));
        }
    }

    /**
     * Flattens nested objects into one string map, keyed by leaf name, so a later leaf overwrites
     * an earlier key of the same name. Example: {"a":"1","b":{"c":"2"}} gives {a=1, c=2}. Empty
     * strings are dropped, and arrays are kept as their JSON text. A null input or any exception
     * gives null.
     */
    private static Map<String, String> toMap(JSONObject jsonObject) {
        if (jsonObject == null) {
            return null;
        }
        try {
            Map<String, String> result = new HashMap<String, String>(5);
            Iterator iterator = jsonObject.keys();
            while (iterator.hasNext()) {
                String key = (String) iterator.next();
                String value = jsonObject.optString(key);
                // A value is taken as a leaf when it has non-empty text and is not itself an
                // object; otherwise the code recurses, and a null child map adds nothing.
                if (!TextUtils.isEmpty(value) && jsonObject.optJSONObject(key) == null) {
                    result.put(key, value);
                    continue;
                }
                JSONObject jsonValue = jsonObject.optJSONObject(key);
                Map<String, String> childMap = toMap(jsonValue);
                if (childMap != null && childMap.size() > 0) {
                    result.putAll(childMap);
                }
            }
            return result;
        } catch (Exception e) {
            LOGGER.e(e);
        }
        return null;
    }

    /**
     * Runs in two passes. The first fills every key with a default so the page always sees the
     * full key set; the second overwrites with live values. putOpt skips null values, so those
     * keys keep their defaults. An exception in the second pass is swallowed, leaving the keys
     * after it at their defaults.
     */
    public static String getStatInfo(WebView webView) {
        JSONObject result = new JSONObject();
        try {
            result.putOpt("pkgName", "");
            result.putOpt("si", "");
            result.putOpt("ip", "");
            result.putOpt("os", "Android");
            result.putOpt("ve", "");
            //width/height
            result.putOpt("res", "");
            //width in pixels/height in pixels
            result.putOpt("resDp", "");
            //1,landscape; 2 portrait
            result.putOpt("orientation", 0);
            result.putOpt("deviceId", "");
            result.putOpt("mac", "");
            result.putOpt("network", "");
            result.putOpt("spn", "");
            result.putOpt("model", "");
            result.putOpt("brand", "");
            result.putOpt("longitude", "");
            result.putOpt("latitude", "");
            result.putOpt("imei", "");
            result.putOpt("imsi", "");
            result.putOpt("sdkVersion", "");
        } catch (JSONException e) {
        }

        try {
            AppStatus appStatus = SdkManager.getInstance().getAppStatus();
            DeviceStatus deviceStatus = SdkManager.getInstance().getDeviceStatus();
            result.putOpt("pkgName", appStatus.getAPPName());
            result.putOpt("si", deviceStatus.getUid());
            result.putOpt("ip", deviceStatus.getIpAddress());
            result.putOpt("os", "Android");
            //system version
            result.putOpt("ve", Build.VERSION.RELEASE);
            //width/height
            result.putOpt("res", deviceStatus.getDeviceWidth() + "*" + deviceStatus.getDeviceHeight());
            //width in pixels/height in pixels
            result.putOpt("resDp", String.valueOf(deviceStatus.getDeviceWidthPixels())
                    + '*' + String.valueOf(deviceStatus.getDeviceHeightPixels()));
            // 1 only for "l"; any other orientation value, including an unknown one, reports 2.
            result.putOpt("orientation", "l".equals(deviceStatus.getScreenOrientation()) ? 1 : 2);
            result.putOpt("deviceId", DeviceStatUtil.getSid(webView.getContext()));
            result.putOpt("mac", deviceStatus.getMacAddress());
            result.putOpt("network", deviceStatus.getNetworkType().toString());
            result.putOpt("model", Build.MODEL);
            result.putOpt("brand", Build.MANUFACTURER);
            result.putOpt("longitude", deviceStatus.getLng());
            result.putOpt("latitude", deviceStatus.getLat());
            result.putOpt("imei", DeviceStatUtil.getIMEI(webView.getContext()));
            result.putOpt("imsi", DeviceStatUtil.getIMSI(webView.getContext()));
            result.putOpt("sdkVersion", SDKUtil.getSDKVersion());
        } catch (Exception e) {
        }
        return result.toString();
    }

    /**
     * Builds a download record from url, pkgName, appName, pkgIcon and impId. Its source is the
     * AdWebView "from" param, defaulting to "unknown", and it carries the view's properties. An
     * empty url does nothing; the WebView is cast to AdWebView, so this handler expects one.
     */
    public static void downloadApp(WebView webView, JSONObject params) {
        String url = params.optString("url");
        String packageName = params.optString("pkgName");
        String appName = params.optString("appName");
        String appIcon = params.optString("pkgIcon");
        String impId = params.optString("impId");
        if (!url.isEmpty()) {
            AdWebView adWebView = (AdWebView) webView;
            SimpleDownloadRecord record = new SimpleDownloadRecord(appName, url, packageName,
                    appIcon, adWebView.getParam("from", "unknown"), impId);
            record.properties = adWebView.getProperties();
            DownloadHelper.download(webView.getContext(), record);
        }
    }

    /**
     * Opens url with an ACTION_VIEW intent and answers the callback with a success message. If
     * startActivity throws, resolveActivity picks the failure text: no matching activity means not
     * installed; otherwise the app is treated as too old. Only the result's message string is sent
     * to JS.
     */
    public static void openDeepLink(WebView webView, JSONObject params) {
        String cbId = params.optString("callbackId", "");
        String url = params.optString("url", "");
        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
        try {
            webView.getContext().startActivity(intent);
        } catch (Exception e) {
            ResolveInfo resolveInfo = webView.getContext().getPackageManager().resolveActivity(intent, PackageManager.MATCH_DEFAULT_ONLY);
            LOGGER.w("应用%s, url:%s\n warning:%s", resolveInfo == null ? "未安装" : "版本过低", url, e);
            JSBridge.callbackJS(webView, cbId,
                    ServiceResultConverter.toErrorResult(String.format("open deep link failure: target app %s",
                    resolveInfo == null ? "isn't installed." : "is limited by lower version."))
                    .getMessage());
            return;
        }
        JSBridge.callbackJS(webView, cbId,
                ServiceResultConverter.toSuccessResult("open deep link successfully.").getMessage());
    }

    /**
     * target defaults to "self", which opens the URL in WebViewActivity after a content check.
     * "system" hands it to an external browser, and any other target does nothing.
     */
    public static void openWindow(final WebView webView, final JSONObject params) {
        LOGGER.d("openWindow " + params.toString());
        final String target = params.optString("target", "self");
        final String url = params.optString("url", "");
        final Context context = webView.getContext();
        if ("self".equals(target)) {
            // UrlHelper reports the URL's content type first, and that type decides between
            // downloading and opening a page.
            UrlHelper.checkUrl(url, new UrlHelper.OnCheckedUrlCallback() {
                @Override
                public void onChecked(String checkedUrl, String contentType, String location) {
                    if (webView instanceof AdWebView && DownloadConfig.isSupportContentType(contentType)) {
                        // When the content type is downloadable, the download comes from the
                        // AdWebView itself and no window is opened.
                        DownloadHelper.download((AdWebView) webView);
                        return;
                    }


                    if (!TextUtils.isEmpty(url)) {
                        String options = params.optString("options", "");
                        String extraParams = params.optString("params", "");
                        Bundle bundle = new Bundle();
                        bundle.putString("url", url);
                        bundle.putString("target", target);
                        bundle.putString("params", extraParams);
                        bundle.putString("options", options);

                        if (webView instanceof AdWebView) {
                            AdWebView adWebView = (AdWebView) webView;
                            // Properties travel through a static slot that WebViewActivity reads.
                            // Plain WebViews set null so properties from an earlier AdWebView are
                            // not carried into this window.
                            WebViewActivity.setProperties(adWebView.getProperties());
                            bundle.putString("from", adWebView.getParam("from"));
                            bundle.putInt("webViewState", adWebView.getWebViewState());
                        } else {
                            WebViewActivity.setProperties(null);
                        }

                        Intent intent = new Intent();
                        intent.putExtras(bundle);
                        // NEW_TASK is needed because the WebView context is not guaranteed to be
                        // an Activity.
                        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                        intent.setClass(context, WebViewActivity.class);
                        context.startActivity(intent);
                    }
                }
            });
        } else if ("system".equals(target)) {//jump to browser
            openBrowser(context, url);
        }
    }

    /**
     * An empty url is ignored; a failure to start a viewer, such as no app handling the URL, is
     * logged and not thrown.
     */
    private static void openBrowser(Context context, String url) {
        if (TextUtils.isEmpty(url)) {
            return;
        }
        try {
            Intent intent = new Intent(Intent.ACTION_VIEW);
            Uri content_url = Uri.parse(url);
            intent.setData(content_url);
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            context.startActivity(intent);
        } catch (Exception e) {
            LOGGER.e(e);
        }
    }

    /**
     * Plain WebViews get an empty string instead of ad data.
     */
    public static String getAdData(WebView webView) {
        if (webView instanceof AdWebView) {
            return ((AdWebView) webView).getAdData();
        } else {
            return "";
        }
    }

    /**
     * Sends the nested data.data object to CallServerDelegate under the given api. On return,
     * args[0] is parsed as JSON text and sent back as success; a parse error sends failure with
     * the exception message. An empty id or null result sends nothing. onException always sends
     * failure.
     */
    public static void callServer(final WebView webView, JSONObject params) {
        JSONObject data = params.optJSONObject("data").optJSONObject("data");
        final String cbId = params.optString("callbackId");
        final String api = params.optString("api");
        CallServerDelegate.exec(api, data, new CallServerDelegate.Callback() {
            @Override
            public void onReturn(Object[] args) {
                if (cbId != null && !cbId.isEmpty() && args[0] != null) {
                    try {
                        JSONObject jsonData = new JSONObject((String) args[0]);
                        JSBridgeProvider.callbackJS(webView, cbId, true, "", jsonData);
                    } catch (Exception e) {
                        LOGGER.w(e);
                        JSBridgeProvider.callbackJS(webView, cbId, false, e.getMessage(), new JSONObject());
                    }
                }
            }

            @Override
            public void onException(Exception e) {
                LOGGER.w(e);
                JSBridgeProvider.callbackJS(webView, cbId, false, e.getMessage(), new JSONObject());
            }
        });
    }

    /**
     * Passes the "urls" array to ThirdLinkRequester for GET requests, with the AdWebView
     * properties or null.
     */
    public static void callStatUrls(WebView webView, JSONObject params) {
        JSONArray statUrls = params.optJSONArray("urls");
        ThirdLinkRequester.sendGETRequest(webView instanceof AdWebView ? ((AdWebView) webView).getProperties() : null, statUrls);
    }
}
