package com.Selberix.lxqw;

import static org.junit.Assert.assertEquals;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class SdkMessagesTest {

    private static final String TO_PAGE = "to page: sendToJS ";

    private MainActivity activity;

    @Before
    public void setUp() throws Exception {
        activity = AppLauncher.start();
        AppLauncher.play(activity, "@onState", "running");
    }

    /** What the page gets back for message: "vendor callback err_code", or the whole answer. */
    private String send(String message) throws Exception {
        String line = PageCapture.call(activity, "sendToNative", message);
        JSONObject answer = new JSONObject(line.substring(TO_PAGE.length()));
        JSONObject result = answer.isNull("result") ? null : new JSONObject(answer.getString("result"));
        if (result == null || result.getInt("code") == 0) {
            return line;
        }
        return answer.getString("vendor") + " " + answer.getInt("callback") + " "
                + result.getJSONObject("body").getInt("err_code");
    }

    @Test
    public void syncAndAsyncCallsComeBackWithTheirCallbackId() throws Exception {
        assertEquals(TO_PAGE + "{\"vendor\":\"JF\",\"callback\":5,\"result\":null}",
                send("{\"vendor\":\"JF\",\"type\":\"sync\",\"method\":\"GET\",\"args\":{},\"callback\":5}"));
        // the crash vendor has no async calls: its answer is the error "not supported"
        assertEquals("CRASH_SDK 6 3",
                send("{\"vendor\":\"CRASH_SDK\",\"type\":\"async\",\"method\":\"GET\",\"callback\":6}"));
    }

    @Test
    public void unknownVendorAndMalformedMessagesAreAnswered() throws Exception {
        assertEquals("SHARE 7 2", send("{\"vendor\":\"SHARE\",\"type\":\"sync\",\"method\":\"GET\",\"callback\":7}"));
        assertEquals(" -1 1", send("not json"));
        assertEquals("JF -1 1", send("{\"vendor\":\"JF\",\"type\":\"async\",\"method\":\"GET\"}"));
        assertEquals("JF 8 1", send("{\"vendor\":\"JF\",\"type\":\"call\",\"method\":\"GET\",\"callback\":8}"));
    }
}
