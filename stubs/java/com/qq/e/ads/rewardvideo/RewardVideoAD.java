/*
 * Stand-in for Tencent's ad SDK (GDT), an ad service that can't be had: a reward video with no
 * video. loadAD answers on the main thread as the SDK does (loaded and cached, or an error for an
 * empty slot id); showAD plays through at once: shown, exposed, completed, reward, closed.
 */
package com.qq.e.ads.rewardvideo;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import com.qq.e.comm.util.AdError;

import java.util.HashMap;
import java.util.Map;
import java.util.UUID;

public class RewardVideoAD {

    public static final int ERROR_EMPTY_SLOT = 4001;

    private final Handler mHandler = new Handler(Looper.getMainLooper());
    private final String mPosId;
    private final RewardVideoADListener mListener;
    private boolean mLoaded;
    private boolean mShown;

    public RewardVideoAD(Context context, String posId, RewardVideoADListener listener) {
        mPosId = posId;
        mListener = listener;
    }

    public void loadAD() {
        mHandler.post(new Runnable() {
            @Override
            public void run() {
                if (TextUtils.isEmpty(mPosId)) {
                    mListener.onError(new AdError(ERROR_EMPTY_SLOT, "slot id is empty"));
                    return;
                }
                mLoaded = true;
                mShown = false;
                mListener.onADLoad();
                mListener.onVideoCached();
            }
        });
    }

    public boolean hasShown() {
        return mShown;
    }

    /**
     * A loaded ad stays valid until it is shown.
     */
    public boolean isValid() {
        return mLoaded && !mShown;
    }

    public void showAD(Activity activity) {
        if (!isValid()) {
            return;
        }
        mShown = true;
        mHandler.post(new Runnable() {
            @Override
            public void run() {
                mListener.onADShow();
                mListener.onADExpose();
                mListener.onVideoComplete();
                Map<String, Object> reward = new HashMap<>();
                reward.put("transId", UUID.randomUUID().toString());
                mListener.onReward(reward);
                mListener.onADClose();
            }
        });
    }
}
