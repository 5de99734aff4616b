/*
 * Stand-in for Tencent's ad SDK (GDT), an ad service that can't be had: init, which the plug-in
 * calls once with its app id, has nothing to set up here.
 */
package com.qq.e.comm.managers;

import android.content.Context;

public final class GDTAdSdk {

    private GDTAdSdk() {
    }

    public static void init(Context context, String appId) {
    }
}
