package com.torbenix.ejoysdk.utils;

import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Bundle;

/**
 * The channel that the app was distributed through (DS channel), from the manifest's
 * application meta-data: ds_channel_id, ds_sub_channel_id, ds_channel_brand; "" when absent.
 */
public class DeviceInfoUtil {

    public static String getDSChannelId(Context context) {
        return getMetaData(context).getString("ds_channel_id", "");
    }

    public static String getDSSubChannelId(Context context) {
        return getMetaData(context).getString("ds_sub_channel_id", "");
    }

    public static String getDSChannelBrand(Context context) {
        return getMetaData(context).getString("ds_channel_brand", "");
    }

    /** The application's meta-data; empty when it has none. */
    public static Bundle getMetaData(Context context) {
        try {
            Bundle meta = context.getPackageManager().getApplicationInfo(context.getPackageName(),
                    PackageManager.GET_META_DATA).metaData;
            return meta == null ? new Bundle() : meta;
        } catch (PackageManager.NameNotFoundException e) {
            return new Bundle();
        }
    }
}
