package cn.ralvidor.ejoya.webview;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.ViewGroup;
import android.webkit.DownloadListener;
import android.webkit.JsPromptResult;
import android.widget.TextView;
import android.webkit.WebView;

import cn.normero.library.adapter.ThreadSettingImpl;
import cn.normero.library.config.SystemConfig;
import cn.normero.library.setting.EnvSetting;
import cn.normero.library.setting.ThreadSetting;
import cn.ralvidor.ejoya.AdpBundleApp;
import cn.ralvidor.ejoya.plugin.adevent.AdEvent;
import cn.ralvidor.ejoya.plugin.adevent.AdEventType;
import cn.ralvidor.ejoya.router.SdkManager;
import cn.ralvidor.ejoya.webview.ngJsBridge.BusinessUtils;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;

import com.sun.net.httpserver.HttpServer;

import java.net.InetSocketAddress;
import java.util.ArrayList;
import java.util.List;

/** The page's side of both bridges, played through the chrome client's prompt. */
@RunWith(RobolectricTestRunner.class)
public class WebViewBridgeTest {
    private Activity activity;
    private AdWebView view;
    private final List<AdEvent> heard = new ArrayList<>();

    @Before
    public void setUp() {
        AdpBundleApp.init(RuntimeEnvironment.getApplication());
        ThreadSetting.setInstance(new ThreadSettingImpl());
        activity = Robolectric.buildActivity(Activity.class).setup().get();
        view = new AdWebView(activity);
        view.setEventListener(heard::add);
    }

    /** What the page gets back from prompt(message, defaultValue). */
    static String prompt(WebView view, String message, String defaultValue) {
        String[] answer = new String[1];
        JsPromptResult result = new JsPromptResult(r -> answer[0] = ((JsPromptResult) r).getStringResult());
        view.getWebChromeClient().onJsPrompt(view, "http://ad.test/page", message, defaultValue, result);
        return answer[0];
    }

    private String nga(String method, String args) {
        return prompt(view, "{\"clz\":\"NGA\",\"method\":\"" + method + "\"" + (args == null ? "" : ",\"args\":" + args) + "}", "");
    }

    private String gap(String service, String action, String callbackId, boolean async, String args) {
        return prompt(view, args, "gap:[\"" + service + "\",\"" + action + "\",\"" + callbackId + "\"," + async + "]");
    }

    private String lastScript() {
        return shadowOf(view).getLastLoadedUrl();
    }

    @Test
    public void ngaBridgeAnswersCallsBackAndMovesTheAdState() {
        view.setAdData("{\"seatbids\":[]}");
        assertEquals("{\"seatbids\":[]}", nga("getAdData", null));

        nga("openDeepLink", "{\"callbackId\":\"7\",\"url\":\"shop://item/1\"}");
        assertTrue(lastScript(), lastScript().startsWith("javascript:if(window.JSBridge && JSBridge.onCallback) JSBridge.onCallback(7,{"));
        assertTrue(lastScript(), lastScript().contains("\"success\":true"));

        String[] types = {"AdReady", "AdShow", "AdClick", "AdClose"};
        int[] states = {AdWebView.FETCH, AdWebView.IMP, AdWebView.CLICK, AdWebView.CLOSE};
        for (int i = 0; i < types.length; i++) {
            nga("adEvent", "{\"type\":\"" + types[i] + "\"}");
            assertEquals(states[i], view.getWebViewState());
            assertEquals(AdEventType.getByDesc(types[i]), heard.get(i).getType());
        }
    }

    @Test
    public void ngaBridgeErrors() {
        nga("noSuchMethod", "{\"callbackId\":\"cb9\"}");
        assertTrue(lastScript(), lastScript().contains("JSBridge.onCallback(\"cb9\","));
        assertTrue(lastScript(), lastScript().contains("NotFoundException"));

        assertEquals("", prompt(view, "{\"clz\":\"NGA\",\"method\":", ""));
        nga("adEvent", "{\"type\":\"NoSuchEvent\"}");
        assertEquals(AdWebView.INIT, view.getWebViewState());
        assertTrue(heard.isEmpty());
    }

    @Test
    public void gapBridgeFindsItsServicesOncePageStarts() throws Exception {
        view.getWebViewClient().onPageStarted(view, "http://ad.test/page", null);

        assertTrue(gap("CommonService", "setPageParams", "1", false, "{\"key\":\"k\",\"value\":\"v\"}").contains("\"success\":true"));
        assertEquals("{\"status\":1,\"message\":{\"data\":\"v\",\"success\":true,\"msg\":\"\"},\"keepCallback\":false}",
                gap("CommonService", "getPageParams", "2", true, "{\"key\":\"k\"}"));

        gap("AdService", "adEvent", "3", false, "{\"event\":\"AdShow\"}");
        assertEquals(AdWebView.IMP, view.getWebViewState());

        // sign runs on a worker; its answer waits for the page's poll
        assertEquals("", gap("CommonService", "sign", "4", true, "{}"));
        String polled = null;
        for (int i = 0; i < 100 && polled == null; i++) {
            Thread.sleep(20);
            polled = prompt(view, "", "gap_poll:");
        }
        assertNotNull(polled);
        assertTrue(polled, polled.startsWith("if(window.gap && gap.callbackSuccess) gap.callbackSuccess(\"4\","));
        assertTrue(polled, polled.contains("Action=sign not found"));
    }

    @Test
    public void gapBridgeErrors() {
        view.getWebViewClient().onPageStarted(view, "http://ad.test/page", null);
        assertTrue(gap("CommonService", "nope", "1", false, "{}").contains("Action=nope not found"));
        assertEquals("{\"status\":8,\"message\":\"JSON error\",\"keepCallback\":false}",
                gap("CommonService", "getSdkInfo", "2", false, "not json"));
        assertEquals("{\"status\":2,\"message\":\"Class not found\",\"keepCallback\":false}",
                gap("NoService", "x", "3", true, "{}"));
        assertTrue(prompt(view, "", "gap_poll:").contains("gap.callbackError(\"3\",{\"status\":2,"));

        // a call that names too little is still answered, so the page's prompt returns
        JsPromptResult shortCall = new JsPromptResult(r -> { });
        view.getWebChromeClient().onJsPrompt(view, "http://ad.test/page", "{}", "gap:[\"CommonService\"]", shortCall);
        assertTrue(shadowOf(shortCall).wasCancelled());
    }

    @Test
    public void paramsJoinThoseTheUrlAlreadyCarries() throws Exception {
        assertEquals("http://ad.test/api/a=1&uri=x",
                BusinessUtils.insertParamsToUrl(new JSONObject("{\"uri\":\"x\"}"), "http://ad.test/api?a=1", false, false));
    }

    @Test
    public void openWindowStartsTheLandingPageWithItsTitleBar() throws Exception {
        HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/land", exchange -> {
            exchange.getResponseHeaders().add("Content-Type", "text/html");
            exchange.sendResponseHeaders(200, -1);
            exchange.close();
        });
        server.start();
        Intent intent = null;
        String url = "http://127.0.0.1:" + server.getAddress().getPort() + "/land";
        try {
            view.putParam("from", "banner");
            nga("openWindow", "{\"target\":\"self\",\"url\":\"" + url + "\",\"params\":\"{\\\"title\\\":\\\"Ad - ${HTML_TITLE}\\\"}\"}");
            for (int i = 0; i < 250 && intent == null; i++) {
                Thread.sleep(20);
                intent = shadowOf(activity).getNextStartedActivity();
            }
        } finally {
            server.stop(0);
        }
        assertNotNull(intent);
        assertNotNull(activity.getPackageManager().resolveActivity(intent, 0));

        WebViewActivity page = Robolectric.buildActivity(WebViewActivity.class, intent).setup().get();
        ViewGroup toolBar = page.findViewById(1879048193);
        ViewGroup main = (ViewGroup) toolBar.getParent();
        AdWebView pageView = (AdWebView) main.getChildAt(1);
        assertEquals(url, shadowOf(pageView).getLastLoadedUrl());
        assertEquals("banner_landingPage", pageView.getParam(AdWebView.FROM));
        assertNotNull(((ViewGroup) toolBar.getChildAt(2)).getChildAt(0).getBackground());

        pageView.getWebChromeClient().onReceivedTitle(pageView, "Shop");
        assertEquals("Ad - Shop", ((TextView) toolBar.getChildAt(0)).getText().toString());
        toolBar.getChildAt(2).performClick();
        assertTrue(page.isFinishing());
    }

    @Test
    public void downloadsStartOnlyAfterClickAndNeverFromAProhibitedUrl() throws Exception {
        SdkManager.getInstance().init(RuntimeEnvironment.getApplication(), "test");
        EnvSetting.setEnvSettingInstance(new EnvSetting() {
            { context = RuntimeEnvironment.getApplication(); }
            @Override public boolean init() { return true; }
            @Override public void uninit() { }
        });
        SystemConfig.instance().update(new JSONObject(
                "{\"prohibitActionConfig\":{\"webview_download\":{\"urls\":[\"^https?://bad\\\\.test/\"]}}}"));
        DownloadListener downloads = shadowOf(view).getDownloadListener();

        downloads.onDownloadStart("http://good.test/app.apk", "", "", "application/vnd.android.package-archive", 10);
        assertNull(ShadowAlertDialog.getLatestAlertDialog());
        view.setWebViewState(AdWebView.CLICK);
        downloads.onDownloadStart("http://bad.test/app.apk", "", "", "application/vnd.android.package-archive", 10);
        assertNull(ShadowAlertDialog.getLatestAlertDialog());
        downloads.onDownloadStart("http://good.test/app.apk", "", "", "application/vnd.android.package-archive", 10);
        assertNotNull(ShadowAlertDialog.getLatestAlertDialog());
        SystemConfig.instance().update(null);
    }
}
