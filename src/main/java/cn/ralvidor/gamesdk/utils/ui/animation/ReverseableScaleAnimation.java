/*
 * Runs a scale backwards by swapping the start and end factors on both axes. These are stored in
 * the `ScaleAnimation` fields, which it reads and writes by name. `reverseProperties` saves all
 * four values and writes each axis back crossed; `onReverseEnd` restores them, so it must follow a
 * reversal. Reset goes to the bound `Delegate`, so `onBind` must come first.
 */
package cn.ralvidor.gamesdk.utils.ui.animation;

import android.content.Context;
import android.util.AttributeSet;
import android.view.animation.Interpolator;
import android.view.animation.ScaleAnimation;

import cn.ralvidor.gamesdk.utils.reflect.ReflectionUtils;

class ReverseableScaleAnimation extends ScaleAnimation implements ReverseableAnimation{
    Delegate mDelegate;
    /**
     * Scale factors saved per axis by `reverseProperties` and written back by `onReverseEnd`; all
     * are 0 until the first reversal.
     */
    float mOriginalFromX;
    float mOriginalToX;
    float mOriginalFromY;
    float mOriginalToY;

    private final static String FROMX = "mFromX";
    private final static String TOX = "mToX";
    private final static String FROMY = "mFromY";
    private final static String TOY = "mToY";

    public ReverseableScaleAnimation(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public ReverseableScaleAnimation(float fromX, float toX, float fromY, float toY, float pivotX, float pivotY) {
        super(fromX, toX, fromY, toY, pivotX, pivotY);
    }

    public ReverseableScaleAnimation(float fromX, float toX, float fromY, float toY) {
        super(fromX, toX, fromY, toY);
    }

    public ReverseableScaleAnimation(float fromX, float toX, float fromY, float toY, int pivotXType, float pivotXValue, int pivotYType, float pivotYValue) {
        super(fromX, toX, fromY, toY, pivotXType, pivotXValue, pivotYType, pivotYValue);
    }

    @Override
    public void reverseProperties() {
        // X from 1 to 2 and Y from 1 to 0.5 become X from 2 to 1 and Y from 0.5 to 1. Any field
        // that doesn't read as a `Float` counts as 0.0.
        mOriginalFromX = getFieldValue(FROMX, 0.0f);
        mOriginalToX = getFieldValue(TOX, 0.0f);
        mOriginalFromY = getFieldValue(FROMY, 0.0f);
        mOriginalToY = getFieldValue(TOY, 0.0f);
        ReflectionUtils.setFieldValue(this, FROMX, mOriginalToX, TOX, mOriginalFromX, FROMY, mOriginalToY, TOY, mOriginalFromY);
    }

    /**
     * Returns the read value only when it is a `Float`, otherwise the default; the unchecked cast
     * relies on `T` being `Float`.
     */
    private <T> T getFieldValue(String field, T defaultValue) {
        Object value = ReflectionUtils.getFieldValue(this, field);
        if (value instanceof Float) {
            return (T) value;
        }
        return defaultValue;
    }

    @Override
    public void onReverseEnd() {
        ReflectionUtils.setFieldValue(this, FROMX, mOriginalFromX, TOX, mOriginalToX, FROMY, mOriginalFromY, TOY, mOriginalToY);
    }

    @Override
    public void reset() {
       // Reset is handed to the delegate without calling `super.reset()`.
       mDelegate.onReset();
    }

    @Override
    public void restoreInterpolator(Interpolator interpolator) {
        setInterpolator(interpolator);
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
