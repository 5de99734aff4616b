package com.Selberix.lxqw;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;

import com.torbenix.ejoysdk.utils.JFUtil;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import receiver.EventReceiver;

import java.util.HashMap;
import java.util.Map;

@RunWith(RobolectricTestRunner.class)
public class AnalyticsVendorTest {

    private MainActivity activity;

    private void cast(String method, String args) throws Exception {
        AppLauncher.play(activity, "sendToNative",
                "{\"vendor\":\"JF\",\"type\":\"cast\",\"method\":\"" + method + "\",\"args\":" + args + "}");
    }

    private static JSONObject upload(EventReceiver receiver) throws Exception {
        String body = receiver.take(10000);
        assertNotNull("nothing reached the receiver", body);
        return new JSONObject(body);
    }

    @Test
    public void eventsReachReceiverAfterInstallEvent() throws Exception {
        EventReceiver receiver = EventReceiver.start();
        try {
            activity = AppLauncher.start();
            cast("CAST_INIT_JF", "{\"api_server\":\"" + receiver.url() + "/log\"}");
            cast("CAST_UPDATE_DATA", "{\"uid\":\"u42\",\"player_level\":7}");
            cast("CAST_COMMIT_EVENT", "{\"event_name\":\"sdk.startup.success\",\"params\":{\"k\":1},"
                    + "\"opts\":{\"is_upload_now\":true}}");
            JSONObject first = upload(receiver);
            assertEquals("u42", first.getJSONObject("common").getString("accountId"));
            assertEquals("7", first.getJSONObject("common").getString("roleLevel"));
            JSONArray events = first.getJSONArray("events");
            assertEquals(2, events.length());
            assertEquals("sdk.install", events.getJSONObject(0).getString("event"));
            assertEquals("sdk.startup.success", events.getJSONObject(1).getString("event"));
            assertEquals(1, events.getJSONObject(1).getJSONObject("params").getInt("k"));

            Map<String, String> extras = new HashMap<>();
            extras.put("is_upload_now", "true");
            extras.put("ad_id", "a1");
            JFUtil.uploadEvent("sdk.ejoy_ads_show_click", "ralvidor_action", extras);
            JSONObject click = upload(receiver).getJSONArray("events").getJSONObject(0);
            assertEquals("sdk.ejoy_ads_show_click", click.getString("event"));
            assertEquals("a1", click.getJSONObject("params").getString("ad_id"));
            assertEquals("ralvidor_action", click.getJSONObject("params").getString("action"));
            assertFalse(click.getJSONObject("params").has("is_upload_now"));
        } finally {
            receiver.stop();
        }
    }
}
