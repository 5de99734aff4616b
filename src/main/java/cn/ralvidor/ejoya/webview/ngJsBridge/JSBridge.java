/*
 * Dispatches calls from web pages to public static native methods and sends results back as
 * JavaScript. callNative parses the request into a ParameterObject and looks up the class
 * registered for its clz name. It resolves the named method by reflection, caches it and invokes
 * it statically, returning the callback id the method gives back. If any step fails, it still
 * calls the page back with a failure result so the page can drop its pending callback. callJS,
 * callJSFunction and callbackJS run script by loading a "javascript:" URL on the main thread. Both
 * lookup maps are static and shared by every WebView.
 */
package cn.ralvidor.ejoya.webview.ngJsBridge;

import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.webkit.WebView;

import cn.normero.library.stat.log.NGLog;

import java.lang.reflect.Method;
import java.net.URLEncoder;
import java.util.HashMap;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * H5页面与native通信按照以下格式发送 { "clz" : "NGA", "method" : "coinPurchase", "args" : { "callbackId" :
 * "001", ... ... } }
 */

public class JSBridge {
    private final static NGLog LOGGER = NGLog.createNGLog(JSBridge.class
            .getName());
    /**
     * Maps a request's clz value to the class whose static methods it may call. An unknown name
     * leads to the failure callback.
     */
    private static final HashMap<String, Class<?>> mBridgedClassNameMap;

    static {
        mBridgedClassNameMap = new HashMap<>(2);
        mBridgedClassNameMap.put("NGA", JSBridgeProvider.class);
    }

    public static final String FORMAT_PREFIX = "{\"clz\":\"NGA\""; //统一 json对象需要带clz 字段
    public static final String JS_PREFIX = "javascript:";
    /**
     * Keyed by method name alone, so the signature resolved on the first call for a name is reused
     * later, whether or not later requests carry args.
     */
    private static final HashMap<String, Method> mBridgedMethodCache = new HashMap<>();

    /**
     * 
     * @param json
     *            调用方支持JSON格式:{"clz":"NGA","method":"toast","args":{"text":
     *            "toast测试"}}
     * @return callback Id， maybe empty or callback id maybe not call back right
     *         away
     */
    public static String callNative(WebView webView, String json) {
        // Null or empty input returns "" without calling anything.
        if (TextUtils.isEmpty(json)) {
            return "";
        }

        String ret = "";

        try {
            JSONObject jsonObject = new JSONObject(json);
            ParameterObject parameterObject = new ParameterObject(jsonObject);
            ret = callNative(webView, parameterObject);
        } catch (JSONException e) {
            // A malformed request is only logged; no callback id is known, so the page is not
            // called back.
            LOGGER.e(e);
        }
        return ret;
    }

    private static String callNative(WebView webView, ParameterObject obj) {
        try {
            String name = obj.getClassName();
            Class<?> clz = mBridgedClassNameMap.get(name);
            if (null != clz) {
                Method method = null;
                String methodName = obj.getMethodName();
                method = mBridgedMethodCache.get(methodName);
                if (null == method) {
                    // With args, the lookup is for (WebView, JSONObject); without args, for
                    // (WebView) only.
                    if (obj.getArgs() != null) {
                        method = clz.getMethod(methodName, WebView.class,
                                JSONObject.class);
                    } else {
                        method = clz.getMethod(methodName, WebView.class);
                    }
                    mBridgedMethodCache.put(methodName, method);
                }

                Class<?>[] types = method.getParameterTypes();

                String cbID = null;
                // The cached method's parameter count, not the request, decides whether args are
                // passed.
                if (types.length == 2) {
                    cbID = (String) method.invoke(null, webView, obj.getArgs());
                } else {
                    cbID = (String) method.invoke(null, webView);
                }
                return cbID != null ? cbID : "";
            } else {
                // Thrown so that an unknown class takes the same failure path as a missing method.
                throw new Exception(String.format(
                        "Class %s Not Found Exception",
                        name));
            }
        } catch (Exception e) {
            // This catches lookup and invocation errors and a non-String return. Each error is
            // reported with the "NotFoundException:" prefix.
            LOGGER.e(e);

            // Let js remove callback , any way need to call back
            if (obj.getArgs() != null) {
                String callbackId = obj.getArgs()
                        .optString("callbackId", "");

                if (!TextUtils.isEmpty(callbackId)) {
                    callbackJS(
                            webView,
                            callbackId,
                            JSBridgeProvider.genCallbackJson(false,
                                    "NotFoundException:" + e.getMessage(),
                                    "{}"));
                }
                // The callback id is returned even on failure, since the page has already been
                // answered.
                return callbackId;
            } else {
                return "";
            }
        }
    }

    /**
     * 调用js方法
     * 
     * @param webView
     * @param methodName
     *            方法名
     * @param args
     *            参数，需要调用方确保格式正确
     */
    public static void callJSFunction(WebView webView, String methodName,
            String args) {
        StringBuilder function = new StringBuilder();
        // Example: methodName "f" and args "1,'a'" give "f(1,'a')"; null args give "f()".
        function.append(methodName).append('(');
        if (args != null) {
            function.append(args);
        }
        function.append(')');
        callJS(webView, function.toString());
    }

    /**
     * 直接将script传给js,js会直接执行
     * 
     * @param webView
     * @param script
     *            需要调用方确保script格式正确
     */
    public static void callJS(WebView webView, final String script) {
        if (webView == null) {
            return;
        }

        final String url = JS_PREFIX + script;
        // WebView calls are made on the UI thread, so other threads post the load instead.
        if (Looper.getMainLooper().getThread() == Thread.currentThread()) {
            webView.loadUrl(url);
        } else {
            // A view that is not attached to a window has no handler, so the load is posted
            // through a main-looper Handler.
            if(webView.getHandler()==null){
                Handler handler = new Handler(Looper.getMainLooper());
                handler.post(new Runnable() {

                    @Override
                    public void run() {
                        webView.loadUrl(url);
                    }
                });
            }else{
                webView.post(new Runnable() {

                    @Override
                    public void run() {
                        webView.loadUrl(url);
                    }
                });
            }

        }
    }

    public static void callbackJS(WebView webView, String id, JSONObject json) {
        if (TextUtils.isEmpty(id)) {
            return;
        }
        // The guard skips the call when the page has not defined JSBridge.onCallback. The JSON
        // text is percent-encoded, with spaces as %20 instead of '+'.
        String string = "if(window.JSBridge && JSBridge.onCallback) JSBridge.onCallback("
                + toCallbackIdLiteral(id) + "," + URLEncoder.encode(json.toString()).replace("+", "%20") + ")";
        callJS(webView, string);
    }

    public static void callbackJS(WebView webView, String id, String json) {
        if (TextUtils.isEmpty(id)) {
            return;
        }
        // json is inserted verbatim and must already be a valid script expression.
        String string = "if(window.JSBridge && JSBridge.onCallback) JSBridge.onCallback("
                + toCallbackIdLiteral(id) + "," + json + ")";
        callJS(webView, string);
    }

    public static void callbackJS(WebView webView, String id) {
        if (TextUtils.isEmpty(id)) {
            return;
        }
        String string = "if(window.JSBridge && JSBridge.onCallback) JSBridge.onCallback("
                + toCallbackIdLiteral(id) + ")";
        callJS(webView, string);
    }

    private static String toCallbackIdLiteral(String id) {
        // Digits-only ids stay numeric literals; others become quoted strings. Example: "17" stays
        // 17, and cb_1 becomes "cb_1" with quotes.
        return TextUtils.isDigitsOnly(id) ? id : JSONObject.quote(id);
    }
}
