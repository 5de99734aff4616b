package cn.ralvidor.ejoya.router.dsp;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;

import com.torbenix.unisdk.ralvidor.VendorUnderTest;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/**
 * An init whose ad_configs name a plug-in class that the app doesn't hold registers nothing: a
 * load for that network then fails at once (the loader finds no plug-in), not at the time-out.
 */
@RunWith(RobolectricTestRunner.class)
public class LoadErrorPathsTest {

    @Test
    public void aLoadWithoutItsPluginFailsAtOnce() {
        VendorUnderTest under = new VendorUnderTest(Activity.class);
        under.initAds("cn.ralvidor.ejoya.plugin.gdt.MissingAdPlugin");
        under.vendor.jsonAsyncCall("ADS_LOAD", 1, "{\"id\":\"v1\",\"ad_type\":\"video\",\"service\":\"gdt\","
                + "\"service_extra\":{\"code_id\":\"9001\"}}", null);
        // only what is due now: the 5 s time-out stays pending
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("[1 {\"code\":-1,\"body\":{\"err_code\":10102,\"err_msg\":\"\"}}]", under.results.toString());
    }
}
