package com.Selberix.lxqw;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;

import androidx.test.platform.app.InstrumentationRegistry;

import com.torbenix.ejoysdk.utils.JFUtil;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import receiver.EventReceiver;

import java.util.HashMap;
import java.util.Map;

@RunWith(RobolectricTestRunner.class)
public class AnalyticsVendorTest {

    private MainActivity activity;
    private EventReceiver receiver;

    @Before
    public void setUp() throws Exception {
        receiver = EventReceiver.start();
        activity = AppLauncher.start();
    }

    @After
    public void tearDown() {
        receiver.stop();
    }

    private void cast(String method, String args) throws Exception {
        AppLauncher.play(activity, "sendToNative",
                "{\"vendor\":\"JF\",\"type\":\"cast\",\"method\":\"" + method + "\",\"args\":" + args + "}");
    }

    private JSONObject upload() throws Exception {
        String body = receiver.take(10000);
        assertNotNull("nothing reached the receiver", body);
        return new JSONObject(body);
    }

    @Test
    public void eventsReachReceiverAfterInstallEvent() throws Exception {
        cast("CAST_INIT_JF", "{\"api_server\":\"" + receiver.url() + "/log\"}");
        cast("CAST_UPDATE_DATA", "{\"uid\":\"u42\",\"player_level\":7}");
        cast("CAST_UPDATE_DEVICE_INFO", "{\"base\":{\"model\":\"X1\"},\"extra\":{\"ram\":4},\"net\":\"wifi\"}");
        cast("CAST_COMMIT_EVENT", "{\"event_name\":\"sdk.startup.success\",\"params\":{\"k\":1},"
                + "\"opts\":{\"is_upload_now\":true}}");
        JSONObject first = upload();
        assertEquals("u42", first.getJSONObject("common").getString("accountId"));
        assertEquals("7", first.getJSONObject("common").getString("roleLevel"));
        assertEquals("{\"base\":{\"model\":\"X1\"},\"extra\":{\"ram\":4,\"net\":\"wifi\"}}",
                first.getJSONObject("common").getJSONObject("targetDeviceInfo").toString());
        JSONArray events = first.getJSONArray("events");
        assertEquals(2, events.length());
        assertEquals("sdk.install", events.getJSONObject(0).getString("event"));
        assertEquals("sdk.startup.success", events.getJSONObject(1).getString("event"));
        assertEquals(1, events.getJSONObject(1).getJSONObject("params").getInt("k"));

        Map<String, String> extras = new HashMap<>();
        extras.put("is_upload_now", "true");
        extras.put("ad_id", "a1");
        JFUtil.uploadEvent("sdk.ejoy_ads_show_click", "ralvidor_action", extras);
        JSONObject click = upload().getJSONArray("events").getJSONObject(0);
        assertEquals("sdk.ejoy_ads_show_click", click.getString("event"));
        assertEquals("a1", click.getJSONObject("params").getString("ad_id"));
        assertEquals("ralvidor_action", click.getJSONObject("params").getString("action"));
        assertFalse(click.getJSONObject("params").has("is_upload_now"));
    }

    @Test
    public void aBadUploadTimeLeavesTheRestOfTheUpdate() throws Exception {
        cast("CAST_INIT_JF", "{\"api_server\":\"" + receiver.url() + "\"}");
        cast("CAST_UPDATE_DATA", "{\"upload_time\":\"soon\",\"uid\":\"u9\"}");
        cast("CAST_COMMIT_EVENT", "{\"event_name\":\"e\",\"opts\":{\"is_upload_now\":true}}");
        assertEquals("u9", upload().getJSONObject("common").getString("accountId"));
    }

    @Test
    public void pauseUploadsWaitingEvents() throws Exception {
        cast("CAST_INIT_JF", "{\"api_server\":\"" + receiver.url() + "\",\"upload_time\":600000}");
        cast("CAST_COMMIT_EVENT", "{\"event_name\":\"level.up\"}");
        assertNull(receiver.take(300));
        InstrumentationRegistry.getInstrumentation().callActivityOnPause(activity);
        JSONArray events = upload().getJSONArray("events");
        assertEquals("level.up", events.getJSONObject(events.length() - 1).getString("event"));
    }
}
