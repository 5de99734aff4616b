/*
 * Runs a translation backwards by swapping the start and end positions on both axes in
 * `TranslateAnimation` fields, accessed by name. `getMembers` picks which four fields to use: the
 * delta fields when the animation is a child of a set or the API level is below 14, otherwise the
 * value fields. `reverseProperties` saves and swaps that set of fields, and `onReverseEnd` writes
 * the saved values back into the same set. The child flag must therefore not change between those
 * two calls. Reset reaches the superclass only on API 14 and later, and always reaches the bound
 * `Delegate`.
 */
package cn.ralvidor.gamesdk.utils.ui.animation;

import android.content.Context;
import android.os.Build;
import android.util.AttributeSet;
import android.view.animation.Interpolator;
import android.view.animation.TranslateAnimation;

import cn.ralvidor.gamesdk.utils.reflect.ReflectionUtils;

class ReverseableTranslateAnimation extends TranslateAnimation implements ReverseableAnimation {
    /**
     * Positions saved by `reverseProperties` and written back by `onReverseEnd`.
     */
    float mOriginalFromX;
    float mOriginalToX;
    float mOriginalFromY;
    float mOriginalToY;
    /**
     * Set by `ReverseableAnimationSet.addAnimation`; once true, the delta fields are used on every
     * API level.
     */
    private boolean mAsChild = false;
    Delegate mDelegate;

    private final static String FROMX_DELTA = "mFromXDelta";
    private final static String TOX_DELTA = "mToXDelta";
    private final static String FROMY_DELTA = "mFromYDelta";
    private final static String TOY_DELTA = "mToYDelta";

    private final static String FROMX_VALUE = "mFromXValue";
    private final static String TOX_VALUE = "mToXValue";
    private final static String FROMY_VALUE = "mFromYValue";
    private final static String TOY_VALUE = "mToYValue";
    /**
     * One array reused by every `getMembers` call, holding field names in the order from-X, to-X,
     * from-Y, to-Y.
     */
    String[] mMembers = new String[4];

    public ReverseableTranslateAnimation(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public ReverseableTranslateAnimation(float fromXDelta, float toXDelta, float fromYDelta, float toYDelta) {
        super(fromXDelta, toXDelta, fromYDelta, toYDelta);
    }

    public ReverseableTranslateAnimation(int fromXType, float fromXValue, int toXType, float toXValue, int fromYType, float fromYValue, int toYType, float toYValue) {
        super(fromXType, fromXValue, toXType, toXValue, fromYType, fromYValue, toYType, toYValue);
    }

    public void childOfAnimationSet(boolean asChild) {
        this.mAsChild = asChild;
    }

    private String[] getMembers() {
        // The field names are chosen again on every call, so the result follows the current child
        // flag and API level.
        if (mAsChild || android.os.Build.VERSION.SDK_INT < 14) {
            mMembers[0] = FROMX_DELTA;
            mMembers[1] = TOX_DELTA;
            mMembers[2] = FROMY_DELTA;
            mMembers[3] = TOY_DELTA;
        } else {
            mMembers[0] = FROMX_VALUE;
            mMembers[1] = TOX_VALUE;
            mMembers[2] = FROMY_VALUE;
            mMembers[3] = TOY_VALUE;
        }
        return mMembers;
    }

    @Override
    public void reverseProperties() {
        String[] members = getMembers();
        // From-X 0 to 100 and from-Y 0 to 50 become 100 to 0 and 50 to 0. A field that doesn't
        // read as a `Float` counts as 0.0.
        mOriginalFromX = getFieldValue(members[0], 0.0f);
        mOriginalToX = getFieldValue(members[1], 0.0f);
        mOriginalFromY = getFieldValue(members[2], 0.0f);
        mOriginalToY = getFieldValue(members[3], 0.0f);
        ReflectionUtils.setFieldValue(this, members[0], mOriginalToX, members[1], mOriginalFromX, members[2], mOriginalToY, members[3], mOriginalFromY);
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
        // Writes the saved positions back into whichever field set `getMembers` selects now.
        String[] members = getMembers();
        ReflectionUtils.setFieldValue(this, members[0], mOriginalFromX, members[1], mOriginalToX, members[2], mOriginalFromY, members[3], mOriginalToY);
    }

    @Override
    public void restoreInterpolator(Interpolator interpolator) {
        setInterpolator(interpolator);
    }

    @Override
    public void reset() {
        // The superclass reset is only called on API level 14 and above.
        if (android.os.Build.VERSION.SDK_INT > 13) {
            super.reset();
        }
        // The delegate is told on every API level, even when the superclass reset is skipped.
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
