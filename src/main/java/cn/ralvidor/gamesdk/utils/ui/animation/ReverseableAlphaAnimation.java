/*
 * Runs an alpha fade backwards by swapping the start and end alpha stored in the `AlphaAnimation`
 * fields, which it reads and writes by name through `ReflectionUtils`. `reverseProperties` saves
 * both values and writes them back crossed; `onReverseEnd` writes the saved pair back in its first
 * order, so it must follow a `reverseProperties` call. `reset` is forwarded to the bound
 * `Delegate` instead of the superclass, so `onBind` has to run before the animation is reset.
 */
package cn.ralvidor.gamesdk.utils.ui.animation;

import android.content.Context;
import android.util.AttributeSet;
import android.view.animation.AlphaAnimation;
import android.view.animation.Interpolator;

import cn.ralvidor.gamesdk.utils.reflect.ReflectionUtils;

class ReverseableAlphaAnimation extends AlphaAnimation implements ReverseableAnimation {
    private final static String FROM = "mFromAlpha";
    private final static String TO = "mToAlpha";
    /**
     * Alpha values saved by `reverseProperties` and written back by `onReverseEnd`; both are 0
     * until the first reversal.
     */
    float mOriginalFrom;
    float mOriginalTo;
    Delegate mDelegate;

    public ReverseableAlphaAnimation(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public ReverseableAlphaAnimation(float fromAlpha, float toAlpha) {
        super(fromAlpha, toAlpha);
    }

    @Override
    public void reverseProperties() {
        // A fade from 1.0 to 0.2 saves 1.0 and 0.2, then stores from 0.2 and to 1.0. A field that
        // doesn't read as a `Float` counts as 0.0.
        mOriginalFrom = getFieldValue(FROM, 0.0f);
        mOriginalTo = getFieldValue(TO, 0.0f);
        ReflectionUtils.setFieldValue(this, FROM, mOriginalTo, TO, mOriginalFrom);
    }

    /**
     * Returns the read value only when it is a `Float`, otherwise the default. The cast is
     * unchecked, so `T` must be `Float` at every call.
     */
    private <T> T getFieldValue(String field, T defaultValue) {
        Object value = ReflectionUtils.getFieldValue(this, field);
        if (value instanceof Float) {
            return (T) value;
        }
        return defaultValue;
    }

    public void onReverseEnd() {
        ReflectionUtils.setFieldValue(this, FROM, mOriginalFrom, TO, mOriginalTo);
    }

    @Override
    public void restoreInterpolator(Interpolator interpolator) {
        setInterpolator(interpolator);
    }

    @Override
    public void reset() {
        // Reset is handed to the delegate without calling `super.reset()`.
        mDelegate.onReset();
    }

    @Override
    public void onBind(Delegate delegate) {
        this.mDelegate = delegate;
    }

    @Override
    public Delegate getDelegate() {
        return mDelegate;
    }
}
