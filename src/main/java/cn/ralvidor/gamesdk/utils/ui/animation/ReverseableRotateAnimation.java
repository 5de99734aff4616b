/*
 * Runs a rotation backwards by swapping the start and end degrees held in the `RotateAnimation`
 * fields, which it reads and writes by name. `reverseProperties` saves the pair and writes it back
 * crossed; `onReverseEnd` restores the saved pair. Reset goes to the bound `Delegate`, so `onBind`
 * must come first.
 */
package cn.ralvidor.gamesdk.utils.ui.animation;

import android.content.Context;
import android.util.AttributeSet;
import android.view.animation.Interpolator;
import android.view.animation.RotateAnimation;

import cn.ralvidor.gamesdk.utils.reflect.ReflectionUtils;

/**
 * Clockwise means from-value to to-value.
 * Counter-clockwise means to-value to from-value.
 */
class ReverseableRotateAnimation extends RotateAnimation implements ReverseableAnimation {
    Delegate mDelegate;
    /**
     * Degrees saved by `reverseProperties` and written back by `onReverseEnd`.
     */
    float mOriginalFrom;
    float mOriginalTo;

    private final static String FROM = "mFromDegrees";
    private final static String TO = "mToDegrees";

    public ReverseableRotateAnimation(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public ReverseableRotateAnimation(float fromDegrees, float toDegrees) {
        super(fromDegrees, toDegrees);
    }

    public ReverseableRotateAnimation(float fromDegrees, float toDegrees, float pivotX, float pivotY) {
        super(fromDegrees, toDegrees, pivotX, pivotY);
    }

    public ReverseableRotateAnimation(float fromDegrees, float toDegrees, int pivotXType, float pivotXValue, int pivotYType, float pivotYValue) {
        super(fromDegrees, toDegrees, pivotXType, pivotXValue, pivotYType, pivotYValue);
    }


    @Override
    public void reverseProperties() {
        // A value that doesn't read as a `Float` leaves the earlier saved value in place rather
        // than using 0. For example, 0 to 90 degrees becomes 90 to 0, with 0 and 90 saved.
        Object from = ReflectionUtils.getFieldValue(this, FROM);
        Object to = ReflectionUtils.getFieldValue(this, TO);
        if(from instanceof Float){
            mOriginalFrom = (Float) from;
        }
        if(to instanceof Float){
            mOriginalTo = (Float) to;
        }
        ReflectionUtils.setFieldValue(this, FROM, mOriginalTo, TO, mOriginalFrom);
    }

    public void onReverseEnd() {
        ReflectionUtils.setFieldValue(this, FROM, mOriginalFrom, TO, mOriginalTo);
    }

    @Override
    public void reset() {
        // Reset is forwarded to the delegate without calling `super.reset()`.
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
