/*
 * An `AnimationSet` that can play its children backwards. It reverses each child and mirrors each
 * child's time window inside the set's duration. Its children must implement
 * `ReverseableAnimation`, since they are cast to it when reversing, restoring and setting
 * interpolators. `getTransformation` takes over the framework's frame loop. It composes the
 * children, counts repeats in `mRepeated`, and in `REVERSE` mode switches between reversing
 * properties and firing the delegate's reverse end. It also fires the listener callbacks itself
 * and writes `mStarted` and `mEnded` by name. `onBind` must be called before any frame or reset,
 * because both use `mDelegate`.
 */
package cn.ralvidor.gamesdk.utils.ui.animation;

import android.annotation.SuppressLint;
import android.content.Context;
import android.os.Build;
import android.util.AttributeSet;
import android.view.animation.Animation;
import android.view.animation.AnimationSet;
import android.view.animation.AnimationUtils;
import android.view.animation.Interpolator;
import android.view.animation.Transformation;
import android.view.animation.TranslateAnimation;

import cn.ralvidor.gamesdk.utils.base.Check;
import cn.ralvidor.gamesdk.utils.reflect.ReflectionUtils;

import java.util.List;

class ReverseableAnimationSet extends AnimationSet implements ReverseableAnimation {
    private final static String FLAGS = "mFlags";
    /**
     * Bits tested against the framework's `mFlags` to learn whether the interpolator is shared and
     * whether a duration was set on the set itself.
     */
    final static int PROPERTY_SHARE_INTERPOLATOR_MASK = 0x10;
    final static int PROPERTY_DURATION_MASK = 0x20;
    private final static int NOTIFY_START = 0;
    private final static int NOTIFY_REPEAT = 1;
    private final static int NOTIFY_END = 2;
    /**
     * Repeats done in the current run; set back to 0 when the set ends.
     */
    int mRepeated = 0;
    Delegate mDelegate;

    public ReverseableAnimationSet(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public ReverseableAnimationSet(boolean shareInterpolator) {
        super(shareInterpolator);
    }

    @Override
    public void initialize(int width, int height, int parentWidth, int parentHeight) {
        super.initialize(width, height, parentWidth, parentHeight);
        List<Animation> animations = getAnimations();
        if (animations != null) {
            boolean containsTranslate = false;
            // Scans for any `TranslateAnimation` child; if one exists, the last child must be one.
            // For example, [translate, alpha] triggers the check, while [alpha, translate] passes.
            for (int i = 0; i < animations.size(); i++) {
                if (animations.get(i) instanceof TranslateAnimation) {
                    containsTranslate = true;
                    break;
                }
            }
            if (containsTranslate && !(animations.get(animations.size() - 1) instanceof TranslateAnimation)) {
                Check.d(false, "Put translate animation at last please.");
            }
        }
    }

    @Override
    public void addAnimation(Animation a) {
       // Below API 14, a child with no duration of its own takes the set's explicit duration when
       // it is added.
       if (android.os.Build.VERSION.SDK_INT < 14 && a.getDuration() <= 0 && hasSetDuration()) {
            a.setDuration(getDuration());
       }
        super.addAnimation(a);
        // Marks translate children so that they swap their delta fields rather than their value
        // fields.
        if(a instanceof ReverseableTranslateAnimation){
            ((ReverseableTranslateAnimation) a).childOfAnimationSet(true);
        }
    }

    @Override
    public long getDuration() {
        // With no explicit duration, the result is the latest child end plus the set's offset.
        // Children (300 ms, offset 0) and (200 ms, offset 200) give max(300, 400) = 400; a set
        // offset of 50 makes 450.
        if (hasSetDuration()) {
            return super.getDuration();
        }
        List<Animation> children = getAnimations();
        long duration = 0;
        int count = children.size();
        for (int i = 0; i < count; i++) {
            Animation a = children.get(i);
            duration = Math.max(duration, a.getDuration() + a.getStartOffset());
        }
        return duration + getStartOffset();
    }

    /**
     * Mirrors each child's window within the set's duration. With a duration of 400, a child with
     * offset 0 and length 300 gets offset 100. Mirroring again gives 400 - (100 + 300) = 0, so two
     * calls restore the original offsets.
     */
    private void reverseChildrenStartOffset(List<Animation> animations) {
        Check.d(animations != null);
        long duration = getDuration();
        for (int i = 0, count = animations.size(); i < count; i++) {
            Animation animation = animations.get(i);
            animation.setStartOffset(duration - (animation.getStartOffset() + animation.getDuration()));
        }
    }

    @Override
    public void reverseProperties() {
        List<Animation> animations = getAnimations();
        if (animations != null) {
            // Each child swaps its own endpoints first, and then the offsets are mirrored.
            for (Animation animation : animations) {
                ((Reverseable) animation).reverseProperties();
            }
            reverseChildrenStartOffset(animations);
        }
    }

    @Override
    public void onReverseEnd() {
        List<Animation> animations = getAnimations();
        if (animations != null) {
            // Lets each child's delegate finish its reversal, then mirrors the offsets a second
            // time, which puts them back.
            for (Animation animation : animations) {
                ((ReverseableAnimation) animation).getDelegate().fireReverseEnd(animation);
            }
            reverseChildrenStartOffset(animations);
        }
    }

    private boolean isShareInterpolator() {
        return (getFlags() & PROPERTY_SHARE_INTERPOLATOR_MASK) == PROPERTY_SHARE_INTERPOLATOR_MASK;
    }

    private boolean hasSetDuration() {
        return (getFlags() & PROPERTY_DURATION_MASK) == PROPERTY_DURATION_MASK;
    }

    private int getFlags() {
        Object value = ReflectionUtils.getFieldValue(this, FLAGS);
        // An unreadable flags field counts as 0, so both the shared-interpolator and
        // explicit-duration checks read false.
        return value == null ? 0 : (Integer) value;
    }

    private void notify(int notifyValue) {
        // Listener callbacks are dispatched here from the `mListener` field read by name, because
        // `getTransformation` replaces the framework's own dispatch.
        AnimationListener listener = (AnimationListener) ReflectionUtils.getFieldValue(this, "mListener");
        if (listener != null) {
            switch (notifyValue) {
                case NOTIFY_START:
                    listener.onAnimationStart(this);
                    break;
                case NOTIFY_REPEAT:
                    listener.onAnimationRepeat(this);
                    break;
                case NOTIFY_END:
                    listener.onAnimationEnd(this);
                    break;
            }
        }
    }

    public void setReverseInterpolator(Interpolator interpolator) {
        // When the interpolator is shared, a non-null argument goes to the set's delegate and to
        // every child's delegate, and a null argument changes nothing. When it is not shared, the
        // argument is ignored and each child gets `InterpolatorUtil.reverse` of its own
        // interpolator.
        boolean shareInterpolator = isShareInterpolator();
        if (shareInterpolator) {
            if (interpolator != null) {
                mDelegate.setReverseInterpolator(interpolator);
            }
        }
        List<Animation> animations = getAnimations();
        if (animations != null) {
            if (shareInterpolator && interpolator != null) {
                for (Animation animation : animations) {
                    ((ReverseableAnimation) animation).getDelegate().setReverseInterpolator(interpolator);
                }
            } else if (!shareInterpolator) {
                for (Animation animation : animations) {
                    ((ReverseableAnimation) animation).getDelegate().setReverseInterpolator(
                            InterpolatorUtil.reverse(animation.getInterpolator()));
                }
            }
        }
    }

    @Override
    public void reset() {
       mDelegate.onReset();
    }

    @Override
    public void restoreInterpolator(Interpolator interpolator) {
        // Restores the set's interpolator, and pushes it to the children only when they share it.
        setInterpolator(interpolator);
        List<Animation> animations = getAnimations();
        if(animations != null && isShareInterpolator()){
            for (Animation animation : animations) {
                ((Reverseable) animation).restoreInterpolator(interpolator);
            }
        }
    }

    @SuppressLint("NewApi")
    @Override
    public boolean getTransformation(long currentTime, Transformation t) {
        // The reversing state is read once, before this frame may fire a reverse end or reverse
        // the properties.
        boolean reverse = mDelegate.isReversing();
        int index;
        int repeatMode = getRepeatMode();
        int repeatCount = getRepeatCount();
        boolean more = false;
        boolean started = false;
        boolean ended = true;
        List<Animation> animations = getAnimations();
        int count = animations.size();
        // Reuses the framework's scratch `Transformation` for each child instead of allocating one
        // per frame.
        Transformation temp = (Transformation) ReflectionUtils.getFieldValue(this, "mTempTransformation");
        /**
         * Reset the transformation to a null transformation.
         */
        t.clear();

        /**
         * Apply transformation for each animation offseted by its
         * associated shift in time.
         *
         * We use a weight system so that the last animation is applied
         * first to allow the next to override all the values from the
         * previous ones.
         */
        for (index = count - 1; index >= 0; --index) {
            final Animation a = animations.get(index);
            temp.clear();
            // Below API 11 there is no overload that takes a scale factor.
            if(Build.VERSION.SDK_INT < 11){
                more = a.getTransformation(currentTime, temp) || more;
            }else{
                more = a.getTransformation(currentTime, temp, this.getScaleFactor()) || more;
            }
            t.compose(temp);
            // The set has started once any child has started, and has ended only when every child
            // has ended.
            started = started || a.hasStarted();
            ended = a.hasEnded() && ended;
        }

        // Fires the start callback once, on the first frame where a child has started.
        if (started && !hasStarted()) {
            notify(NOTIFY_START);
            /**
             * Mark the animation as started.
             */
            ReflectionUtils.setFieldValue(this, "mStarted", true);
        }

        boolean rescheduled;
        // With a repeat count of 2, repeats happen while `mRepeated` is 0 or 1, giving three runs
        // in all; `INFINITE` always repeats.
        if (ended && !hasEnded() && (repeatCount == Animation.INFINITE || (mRepeated <= (repeatCount - 1)))) {
            mRepeated++;
            // In `REVERSE` mode, the end of a forward pass reverses the properties and gives the
            // children reversed interpolators. The end of a reverse pass instead fires the
            // delegate's reverse end.
            if (repeatMode == Animation.REVERSE) {
                if (reverse) {
                    mDelegate.fireReverseEnd(this);
                } else {
                    mDelegate.reverseProperties();
                    setReverseInterpolator(null);
                }
            }
            rescheduled = true;
            // Restarts the clock and resets through the delegate, then marks the set as started
            // again so the start callback is not fired a second time.
            setStartTime(AnimationUtils.currentAnimationTimeMillis());
            reset();
            /**
             * Mark the animation as started.
             */
            ReflectionUtils.setFieldValue(this, "mStarted", true);
            notify(NOTIFY_REPEAT);
        } else {
            // Runs only on the frame where the ended state first changes. A set that is reversing
            // fires the delegate's reverse end in place of the listener's end callback.
            if (ended != hasEnded()) {
                if (reverse) {
                    mDelegate.fireReverseEnd(this);
                } else {
                    notify(NOTIFY_END);
                }
                mRepeated = 0;
                ReflectionUtils.setFieldValue(this, "mEnded", ended);
            }
            // After the last run, the set keeps being scheduled for as long as any child asks for
            // more frames.
            rescheduled = more;
        }

        return rescheduled;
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
