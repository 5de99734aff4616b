package cn.ralvidor.ejoya.router.dsp;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.os.Looper;

import cn.ralvidor.ejoya.plugin.IAdPlugin;
import cn.ralvidor.ejoya.properties.NGAProperties;
import cn.ralvidor.ejoya.properties.NGAVideoController;
import cn.ralvidor.ejoya.router.NGAPropertiesExtra;

import com.torbenix.unisdk.ralvidor.VendorSDK;
import com.torbenix.unisdk.ralvidor.VendorUnderTest;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.time.Duration;
import java.util.List;

/**
 * One time-out covers a whole load (DspConfig's maxLoadTime, 5 s): a network that never answers
 * fails the load when it runs out, and a ready that comes in time is not failed by it.
 */
@RunWith(RobolectricTestRunner.class)
public class AdFlowTimeoutTest {

    /** An ad network that takes loads and never answers on its own. */
    public static class SilentAdPlugin implements IAdPlugin {
        static NGAProperties sLast;

        @Override
        public void onCreate(Application context) {
        }

        @Override
        public boolean isDebugMode() {
            return false;
        }

        @Override
        public boolean isSupport(NGAPropertiesExtra.AdType adType) {
            return true;
        }

        @Override
        public void generateAd(NGAProperties properties, NGAPropertiesExtra.AdType adType) {
            sLast = properties;
        }
    }

    private List<String> results;
    private VendorSDK vendor;

    @Before
    public void setUp() {
        VendorUnderTest under = new VendorUnderTest(Activity.class);
        // the silent network stands under gdt's platform id
        under.initAds(SilentAdPlugin.class.getName());
        vendor = under.vendor;
        results = under.results;
    }

    private static void idleFor(long millis) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(millis));
    }

    private void load(int callbackId, String id) {
        vendor.jsonAsyncCall("ADS_LOAD", callbackId, "{\"id\":\"" + id + "\",\"ad_type\":\"video\",\"service\":\"gdt\","
                + "\"service_extra\":{\"code_id\":\"9001\"}}", null);
        idleFor(0);
    }

    @Test
    public void aNetworkThatNeverAnswersFailsTheLoadAtTheTimeOut() {
        load(2, "t1");
        idleFor(4999);
        assertEquals(0, results.size());
        idleFor(1);
        assertEquals("[2 {\"code\":-1,\"body\":{\"err_code\":10102,\"err_msg\":\"\"}}]", results.toString());
    }

    @Test
    public void aReadyInTimeIsNotFailedByTheTimeOut() {
        load(3, "t2");
        idleFor(3000);
        SilentAdPlugin.sLast.getListener().onReadyAd(new NGAVideoController() {
            @Override
            public boolean hasCacheAd() {
                return true;
            }

            @Override
            public void destroyAd() {
            }

            @Override
            public void showAd(JSONObject extras) {
            }

            @Override
            public void closeAd() {
            }
        });
        idleFor(5000);
        assertEquals("[3 {\"code\":0,\"body\":{\"status\":10103}}]", results.toString());
    }
}
