package com.torbenix.unisdk.ralvidor;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.res.Resources;
import android.os.Looper;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.List;

/** An app whose ad app id (the setting ngads_app_id) is empty: the ad SDK can't init. */
@RunWith(RobolectricTestRunner.class)
public class InitFailureTest {

    public static class NoAppIdActivity extends Activity {
        private Resources mResources;

        @Override
        public Resources getResources() {
            if (mResources == null) {
                Resources base = super.getResources();
                mResources = new Resources(base.getAssets(), base.getDisplayMetrics(), base.getConfiguration()) {
                    @Override
                    public String getString(int id) {
                        return id == R.string.ngads_app_id ? "" : super.getString(id);
                    }
                };
            }
            return mResources;
        }
    }

    @Test
    public void initAnswers10301AndALoadTriesInitAgain() throws Exception {
        VendorUnderTest under = new VendorUnderTest(NoAppIdActivity.class);
        VendorSDK vendor = under.vendor;
        List<String> results = under.results;
        vendor.jsonAsyncCall("ADS_INIT", 1, "{\"ad_configs\":[{\"name\":\"gdt\","
                + "\"main_class\":\"cn.ralvidor.ejoya.plugin.gdt.GdtAdPlugin\",\"id\":6}]}", null);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("1 {\"code\":-1,\"body\":{\"err_code\":10301,\"err_msg\":\"初始化失败\"}}", results.get(0));

        vendor.jsonAsyncCall("ADS_LOAD", 2, "{\"id\":\"v1\",\"ad_type\":\"video\",\"service\":\"gdt\","
                + "\"service_extra\":{\"code_id\":\"9001\"}}", null);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("2 {\"code\":-1,\"body\":{\"err_code\":10102,\"err_msg\":\"广告sdk加载失败\"}}", results.get(results.size() - 1));
    }
}
