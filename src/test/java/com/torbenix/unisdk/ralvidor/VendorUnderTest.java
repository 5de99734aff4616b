package com.torbenix.unisdk.ralvidor;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;

import com.torbenix.unisdk.InitListener;
import com.torbenix.unisdk.SDKDelegate;

import org.json.JSONObject;
import org.robolectric.Robolectric;

import java.util.ArrayList;
import java.util.List;

/** The ad vendor inited on an activity, keeping each async answer as "callbackId result". */
public class VendorUnderTest {

    public final VendorSDK vendor = new VendorSDK();
    public final List<String> results = new ArrayList<>();

    public VendorUnderTest(Class<? extends Activity> activityClass) {
        Activity activity = Robolectric.buildActivity(activityClass).setup().get();
        vendor.init(activity, new JSONObject(), new InitListener() {
            @Override
            public void onSuccess() {
            }

            @Override
            public void onFailure(int errorno, String msg) {
            }
        }, new SDKDelegate() {
            @Override
            public void onAsyncCallResult(String sdkName, int callbackId, String result, byte[] binary) {
                results.add(callbackId + " " + result);
            }
        });
    }

    /** ADS_INIT with one ad plug-in under gdt's platform id; its answers are not kept. */
    public void initAds(String mainClass) {
        vendor.jsonAsyncCall("ADS_INIT", 0, "{\"ad_configs\":[{\"name\":\"gdt\",\"main_class\":\""
                + mainClass + "\",\"id\":6}]}", null);
        shadowOf(Looper.getMainLooper()).idle();
        results.clear();
    }
}
