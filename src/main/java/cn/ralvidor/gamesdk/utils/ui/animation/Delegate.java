package cn.ralvidor.gamesdk.utils.ui.animation;

import android.view.animation.Animation;
import android.view.animation.Interpolator;

import cn.ralvidor.gamesdk.utils.reflect.ReflectionUtils;

/**
 * Keeps the reverse state of one ReverseableAnimation: whether it is playing backwards, and the
 * interpolator to put back when that pass ends.
 */
class Delegate {
    private final ReverseableAnimation mAnimation;
    private boolean mReversing;
    private Interpolator mOriginalInterpolator;

    /**
     * Binds itself to the animation.
     */
    Delegate(ReverseableAnimation animation) {
        mAnimation = animation;
        animation.onBind(this);
    }

    boolean isReversing() {
        return mReversing;
    }

    void reverseProperties() {
        mAnimation.reverseProperties();
        mReversing = true;
    }

    /**
     * Installs the interpolator of the backward pass; the first call keeps the one it replaces.
     */
    void setReverseInterpolator(Interpolator interpolator) {
        Animation animation = (Animation) mAnimation;
        if (mOriginalInterpolator == null) {
            mOriginalInterpolator = animation.getInterpolator();
        }
        animation.setInterpolator(interpolator);
    }

    /**
     * Ends the backward pass of the given animation: its endpoints and interpolator are put back.
     */
    void fireReverseEnd(Animation animation) {
        Reverseable reverseable = (Reverseable) animation;
        reverseable.onReverseEnd();
        if (mOriginalInterpolator != null) {
            reverseable.restoreInterpolator(mOriginalInterpolator);
            mOriginalInterpolator = null;
        }
        mReversing = false;
    }

    /**
     * Stands in for Animation.reset(), which the bound animation overrides: the played state is
     * cleared, while the initialization and so the swapped endpoints stay.
     */
    void onReset() {
        ReflectionUtils.setFieldValue(mAnimation, "mCycleFlip", false, "mRepeated", 0,
                "mMore", true, "mOneMoreTime", true);
    }
}
