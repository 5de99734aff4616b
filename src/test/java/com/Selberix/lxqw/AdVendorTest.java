package com.Selberix.lxqw;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

import com.qq.e.ads.banner2.UnifiedBannerView;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowWindowManagerImpl;

import receiver.EventReceiver;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * The ad vendor's jobs as the page drives them: sendToNative messages to RALVIDOR, through
 * EjoySDK, VendorSDK, NGAdProxy and the ad SDK down to the gdt plug-in and its stand-in.
 */
@RunWith(RobolectricTestRunner.class)
public class AdVendorTest {

    private static final String TO_PAGE = "to page: sendToJS ";
    private static final String GDT = "{\"name\":\"gdt\",\"main_class\":\"cn.ralvidor.ejoya.plugin.gdt.GdtAdPlugin\",\"id\":6}";

    private MainActivity activity;
    private int callback;

    @Before
    public void setUp() throws Exception {
        activity = AppLauncher.start();
        AppLauncher.play(activity, "@onState", "running");
    }

    /**
     * The answers that a call gets: "status" for a success (with its data), "-1 err_code" for an
     * error; a sync call's answer as it is.
     */
    private List<String> call(String type, String method, String args) throws Exception {
        int id = ++callback;
        String out = PageCapture.call(activity, "sendToNative", "{\"vendor\":\"RALVIDOR\",\"type\":\"" + type
                + "\",\"method\":\"" + method + "\",\"args\":" + args + ",\"callback\":" + id + "}");
        List<String> answers = new ArrayList<>();
        for (String line : out.split("\n")) {
            if (!line.startsWith(TO_PAGE)) {
                continue;
            }
            JSONObject answer = new JSONObject(line.substring(TO_PAGE.length()));
            assertEquals(id, answer.getInt("callback"));
            JSONObject result = new JSONObject(answer.getString("result"));
            if (type.equals("sync")) {
                answers.add(result.toString());
            } else if (result.getInt("code") == 0) {
                JSONObject body = result.getJSONObject("body");
                answers.add(body.getInt("status") + (body.has("data") ? " " + body.get("data") : ""));
            } else {
                answers.add("-1 " + result.getJSONObject("body").getInt("err_code"));
            }
        }
        return answers;
    }

    private List<String> async(String method, String args) throws Exception {
        return call("async", method, args);
    }

    private static String ad(String id, String type, String serviceExtra) {
        return "{\"id\":\"" + id + "\",\"ad_type\":\"" + type + "\",\"order_id\":\"o-" + id
                + "\",\"service\":\"gdt\",\"service_extra\":" + serviceExtra + "}";
    }

    private void init() throws Exception {
        // init answers once, with no close reply after it
        assertEquals(Arrays.asList("10300"), async("ADS_INIT", "{\"ad_configs\":[" + GDT + "]}"));
    }

    @Test
    public void initWithTheGdtPlugin() throws Exception {
        init();
        assertEquals(Arrays.asList("{\"value\":true}"), call("sync", "IS_SUPPORT_INIT_AD_SDK", "{}"));
        assertEquals(Arrays.asList("{\"video\":1,\"banner\":1}"), call("sync", "ADS_SUPPORT_AD_TYPES", "{}"));
    }

    @Test
    public void videoLoadsShowsToItsRewardAndCloses() throws Exception {
        init();
        String video = ad("v1", "video", "{\"code_id\":\"9001\"}");
        assertEquals(Arrays.asList("{\"code\":10002,\"msg\":\"广告未加载\"}"), call("sync", "ADS_STATUS", "{\"id\":\"v1\"}"));
        assertEquals(Arrays.asList("10103"), async("ADS_LOAD", video));
        // loaded already: answered at once from its status
        assertEquals(Arrays.asList("10103"), async("ADS_LOAD", video));
        assertEquals(Arrays.asList("{\"code\":10004,\"msg\":\"广告已就绪\"}"), call("sync", "ADS_STATUS", "{\"id\":\"v1\"}"));

        assertEquals(Arrays.asList("10203 {\"order_id\":\"o-v1\",\"service\":\"gdt\"}", "10202"),
                async("ADS_SHOW", "{\"id\":\"v1\"}"));
        // closed: the slot is free to load again
        assertEquals(Arrays.asList("{\"code\":10002,\"msg\":\"广告未加载\"}"), call("sync", "ADS_STATUS", "{\"id\":\"v1\"}"));
    }

    @Test
    public void logoutClearsTheLoadedAds() throws Exception {
        init();
        String video = ad("v3", "video", "{\"code_id\":\"9001\"}");
        assertEquals(Arrays.asList("10103"), async("ADS_LOAD", video));
        AppLauncher.play(activity, "sendToNative", "{\"vendor\":\"RALVIDOR\",\"type\":\"cast\",\"method\":\"logout\"}");
        assertEquals(Arrays.asList("{\"code\":10002,\"msg\":\"广告未加载\"}"), call("sync", "ADS_STATUS", "{\"id\":\"v3\"}"));
        assertEquals(Arrays.asList("-1 10201"), async("ADS_SHOW", "{\"id\":\"v3\"}"));
    }

    private UnifiedBannerView shownBanner(String id) throws Exception {
        assertEquals(Arrays.asList("10103"), async("ADS_LOAD", ad(id, "banner", "{\"code_id\":\"9002\"}")));
        assertEquals(Arrays.asList(), async("ADS_SHOW", "{\"id\":\"" + id + "\",\"bottom\":0}"));
        List<View> views = new ArrayList<>();
        ShadowWindowManagerImpl windows = Shadow.extract(activity.getSystemService(Context.WINDOW_SERVICE));
        for (View root : windows.getViews()) {
            collect(root, views);
        }
        for (View view : views) {
            if (view instanceof UnifiedBannerView) {
                return (UnifiedBannerView) view;
            }
        }
        return null;
    }

    private static void collect(View view, List<View> views) {
        views.add(view);
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                collect(((ViewGroup) view).getChildAt(i), views);
            }
        }
    }

    @Test
    public void bannerShowsOnScreenAndCloses() throws Exception {
        init();
        UnifiedBannerView banner = shownBanner("b1");
        assertNotNull("the banner is not on screen", banner);
        assertTrue(banner.isAttachedToWindow());
        assertEquals(Arrays.asList("{\"code\":10005,\"msg\":\"广告正在显示\"}"), call("sync", "ADS_STATUS", "{\"id\":\"b1\"}"));

        assertEquals(Arrays.asList("10202"), async("ADS_CLOSE", "{\"id\":\"b1\"}"));
        assertFalse(banner.isAttachedToWindow());
        // nothing of that id is showing now
        assertEquals(Arrays.asList("-1 10204"), async("ADS_CLOSE", "{\"id\":\"b1\"}"));
    }

    @Test
    public void aSlotTheNetworkRefusesFailsTheLoad() throws Exception {
        init();
        // the position id passes the SDK's check, but the network gets no code_id: an empty slot
        assertEquals(Arrays.asList("-1 10102"), async("ADS_LOAD", ad("v2", "video", "{\"pos_id\":\"9003\"}")));
        assertEquals(Arrays.asList("{\"code\":10002,\"msg\":\"广告未加载\"}"), call("sync", "ADS_STATUS", "{\"id\":\"v2\"}"));
    }

    @Test
    public void aClickOnTheBannerReachesTheAnalyticsVendor() throws Exception {
        EventReceiver receiver = EventReceiver.start();
        try {
            AppLauncher.play(activity, "sendToNative", "{\"vendor\":\"JF\",\"type\":\"cast\",\"method\":\"CAST_INIT_JF\","
                    + "\"args\":{\"api_server\":\"" + receiver.url() + "/log\"}}");
            init();
            shownBanner("b2").performClick();
            ShadowLooper.runUiThreadTasksIncludingDelayedTasks();
            JSONObject click = null;
            for (String body; click == null && (body = receiver.take(10000)) != null; ) {
                JSONArray events = new JSONObject(body).getJSONArray("events");
                for (int i = 0; i < events.length(); i++) {
                    if ("sdk.ejoy_ads_show_click".equals(events.getJSONObject(i).getString("event"))) {
                        click = events.getJSONObject(i);
                    }
                }
            }
            assertNotNull("no click reached the receiver", click);
            JSONObject params = click.getJSONObject("params");
            assertEquals("b2", params.getString("ad_id"));
            assertEquals("gdt", params.getString("service"));
            assertEquals("9002", params.getString("code_id"));
            assertEquals("ralvidor_action", params.getString("action"));
            async("ADS_CLOSE", "{\"id\":\"b2\"}");
        } finally {
            receiver.stop();
        }
    }
}
