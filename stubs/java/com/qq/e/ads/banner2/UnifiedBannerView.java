/*
 * Stand-in for Tencent's ad SDK (GDT), an ad service that can't be had: the banner is a plain
 * solid placeholder view. loadAD answers on the main thread (received, or an error for an empty
 * slot id); it is exposed when placed on screen, and a tap is its click. No rotation: setRefresh does
 * nothing.
 */
package com.qq.e.ads.banner2;

import android.app.Activity;
import android.graphics.Color;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.view.View;
import android.widget.FrameLayout;

import com.qq.e.comm.util.AdError;

public class UnifiedBannerView extends FrameLayout {

    public static final int ERROR_EMPTY_SLOT = 4001;

    private final Handler mHandler = new Handler(Looper.getMainLooper());
    private final String mPosId;
    private final UnifiedBannerADListener mListener;

    public UnifiedBannerView(Activity activity, String posId, UnifiedBannerADListener listener) {
        super(activity);
        mPosId = posId;
        mListener = listener;
        setBackgroundColor(Color.rgb(0xFF, 0x98, 0x00));
        setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                mListener.onADClicked();
            }
        });
    }

    public void setRefresh(int seconds) {
    }

    public void loadAD() {
        mHandler.post(new Runnable() {
            @Override
            public void run() {
                if (TextUtils.isEmpty(mPosId)) {
                    mListener.onNoAD(new AdError(ERROR_EMPTY_SLOT, "slot id is empty"));
                } else {
                    mListener.onADReceive();
                }
            }
        });
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        mListener.onADExposure();
    }
}
