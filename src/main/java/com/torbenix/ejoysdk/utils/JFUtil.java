package com.torbenix.ejoysdk.utils;

import com.torbenix.unisdk.jf.VendorSDK;

import java.util.HashMap;
import java.util.Map;

/** Hands other vendors' events to the analytics vendor (JF). */
public class JFUtil {

    /**
     * Commits the event with extras as its params and action under "action"; the extra
     * "is_upload_now" = "true" uploads it at once instead of being a param.
     */
    public static void uploadEvent(String eventName, String action, Map<String, String> extras) {
        Map<String, String> props = new HashMap<>(extras);
        boolean isFast = "true".equals(props.remove("is_upload_now"));
        props.put("action", action);
        VendorSDK.commitEvent(eventName, props, isFast);
    }
}
