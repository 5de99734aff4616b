package com.torbenix.unisdk.ralvidor;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.List;

/**
 * How the vendor answers a call from the ad's status: a load while loading, ready or showing, a
 * show or close in the wrong status, and an empty id.
 */
@RunWith(RobolectricTestRunner.class)
public class AdStatusAnswersTest {

    private List<String> results;
    private VendorSDK vendor;
    private int callback;

    @Before
    public void setUp() {
        VendorUnderTest under = new VendorUnderTest(Activity.class);
        under.initAds("cn.ralvidor.ejoya.plugin.gdt.GdtAdPlugin");
        vendor = under.vendor;
        results = under.results;
    }

    private void async(String method, String args) {
        vendor.jsonAsyncCall(method, ++callback, args, null);
    }

    private static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** The answers given since the last call, and no more. */
    private String answers() {
        StringBuilder all = new StringBuilder();
        for (String result : results) {
            all.append(all.length() == 0 ? "" : " ").append(result.substring(result.indexOf(' ') + 1));
        }
        results.clear();
        return all.toString();
    }

    private String status(String id) {
        return vendor.jsonSyncCall("ADS_STATUS", "{\"id\":\"" + id + "\"}", null);
    }

    private static String ad(String id, String type) {
        return "{\"id\":\"" + id + "\",\"ad_type\":\"" + type + "\",\"service\":\"gdt\",\"service_extra\":{\"code_id\":\"77\"}}";
    }

    @Test
    public void loadAnswersFromTheStatus() {
        async("ADS_LOAD", ad("s1", "banner"));
        assertEquals("{\"code\":10003,\"msg\":\"广告正在加载\"}", status("s1"));
        // still loading: answered at once, as a success with status 10101
        async("ADS_LOAD", ad("s1", "banner"));
        assertEquals("{\"code\":0,\"body\":{\"status\":10101}}", answers());
        async("ADS_SHOW", "{\"id\":\"s1\"}");
        assertEquals("{\"code\":-1,\"body\":{\"err_code\":10201,\"err_msg\":\"显示错误\"}}", answers());

        idle();
        assertEquals("{\"code\":0,\"body\":{\"status\":10103}}", answers());
        async("ADS_CLOSE", "{\"id\":\"s1\"}");
        assertEquals("{\"code\":-1,\"body\":{\"err_code\":10204,\"err_msg\":\"关闭错误\"}}", answers());

        async("ADS_SHOW", "{\"id\":\"s1\"}");
        idle();
        assertEquals("{\"code\":10005,\"msg\":\"广告正在显示\"}", status("s1"));
        // showing: a load or a show is refused
        async("ADS_LOAD", ad("s1", "banner"));
        assertEquals("{\"code\":-1,\"body\":{\"err_code\":-99,\"err_msg\":\"正在显示\"}}", answers());
        async("ADS_SHOW", "{\"id\":\"s1\"}");
        assertEquals("{\"code\":-1,\"body\":{\"err_code\":10201,\"err_msg\":\"显示错误\"}}", answers());

        async("ADS_CLOSE", "{\"id\":\"s1\"}");
        idle();
        assertEquals("{\"code\":0,\"body\":{\"status\":10202}}", answers());
    }

    @Test
    public void aLoadWithoutTypeIsAVideoAndAnUnknownTypeFailsAtOnce() {
        async("ADS_LOAD", "{\"id\":\"n1\",\"service\":\"gdt\",\"service_extra\":{\"code_id\":\"77\"}}");
        idle();
        assertEquals("{\"code\":0,\"body\":{\"status\":10103}}", answers());
        async("ADS_LOAD", ad("n2", "native"));
        assertEquals("{\"code\":-1,\"body\":{\"err_code\":10102,\"err_msg\":\"\"}}", answers());
    }

    @Test
    public void anEmptyOrUnknownIdIsAnswered() {
        assertEquals("{\"code\":10000,\"msg\":\"状态异常\"}", status(""));
        async("ADS_LOAD", "{\"ad_type\":\"video\"}");
        assertEquals("{\"code\":-1,\"body\":{\"err_code\":-99,\"err_msg\":\"参数错误\"}}", answers());
        async("ADS_SHOW", "{\"id\":\"nothing\"}");
        assertEquals("{\"code\":-1,\"body\":{\"err_code\":10201,\"err_msg\":\"显示错误\"}}", answers());
    }
}
