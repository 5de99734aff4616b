package cn.ralvidor.gamesdk.utils.ui.animation;

import android.view.animation.Animation;
import android.view.animation.Interpolator;

import cn.ralvidor.gamesdk.utils.base.Check;

/**
 * Tween animation helper. You should bind on a animation first then invoke next apis
 * to specify the animation attributes.
 */
public class TweenAnimation {
    Reverseable mTargetAnimation;

    /**
     * Check.d guards against an unbound target. The bound object must also be an Animation, or
     * this cast throws.
     */
    public Animation targetAnimation() {
        Check.d(mTargetAnimation != null, "bind method must be called first.");
        return (Animation) mTargetAnimation;
    }

    /**
     * Returns this so that calls can be chained. Only the last bound animation is configured.
     */
    public TweenAnimation bind(Reverseable reverseableAnimation) {
        mTargetAnimation = reverseableAnimation;
        return this;
    }

    public TweenAnimation duration(long millis) {
        targetAnimation().setDuration(millis);
        return this;
    }

    /**
     * Sets the start offset of the bound animation.
     */
    public TweenAnimation startOffset(long startOffset) {
        targetAnimation().setStartOffset(startOffset);
        return this;
    }

    /**
     * @param fillBefore true if the animation should apply its transformation before it starts
     * @see #fillAfter(boolean)
     */
    public TweenAnimation fillBefore(boolean fillBefore) {
        assertValid(targetAnimation().getRepeatMode(), targetAnimation().getRepeatCount(), targetAnimation().getFillAfter());
        targetAnimation().setFillBefore(fillBefore);
        return this;
    }

    /**
     * @param fillAfter true if the animation should apply its transformation after it ends
     * @see #fillBefore(boolean)
     */
    public TweenAnimation fillAfter(boolean fillAfter) {
        assertValid(targetAnimation().getRepeatMode(), targetAnimation().getRepeatCount(), fillAfter);
        targetAnimation().setFillAfter(fillAfter);
        return this;
    }

    public TweenAnimation listener(Animation.AnimationListener listener) {
        targetAnimation().setAnimationListener(listener);
        return this;
    }

    /**
     * @param i The interpolator which defines the rate of change of the animation
     */
    public TweenAnimation interpolator(Interpolator i) {
        targetAnimation().setInterpolator(i);
        return this;
    }

    /**
     * Defines what this animation should do when it reaches the end. This
     * setting is applied only when the repeat count is either greater than
     * 0 or {@link Animation#INFINITE}. Defaults to {@link Animation#RESTART}.
     *
     * @param repeatMode {@link Animation#RESTART} or {@link Animation#REVERSE}
     * @see #repeatCount(int)
     */
    public TweenAnimation repeatMode(int repeatMode) {
        // The new mode is checked against the current count and fillAfter, so the rule holds
        // whichever setter is called last.
        assertValid(repeatMode, targetAnimation().getRepeatCount(), targetAnimation().getFillAfter());
        targetAnimation().setRepeatMode(repeatMode);
        return this;
    }

    /**
     * Sets how many times the animation should be repeated. If the repeat
     * count is 0, the animation is never repeated. If the repeat count is
     * greater than 0 or {@link Animation#INFINITE}, the repeat mode will be taken
     * into account. The repeat count is 0 by default.
     *
     * @param repeatCount the number of times the animation should be repeated
     * @see #repeatMode(int)
     */
    public TweenAnimation repeatCount(int repeatCount) {
        // The new count is checked against the current mode and fillAfter.
        assertValid(targetAnimation().getRepeatMode(), repeatCount, targetAnimation().getFillAfter());
        targetAnimation().setRepeatCount(repeatCount);
        return this;
    }

    private void assertValid(int repeatMode, int repeatCount, boolean fillAfter) {
        Check.d(checkFillAfter(repeatMode, repeatCount, fillAfter), "DO NOT set fillafter when the repeat count is an odd number in reverse mode. repeatCount=" + repeatCount);
    }

    @SuppressWarnings("RedundantIfStatement")
    public boolean checkFillAfter(int repeatMode, int repeatCount, boolean fillAfter) {
        // An odd repeat count in REVERSE mode ends on a backward pass. For example, repeatCount 1
        // runs forward and then back, so fillAfter would hold the start values. INFINITE (-1)
        // passes because of the > 0 test.
        if (repeatMode == Animation.REVERSE && repeatCount > 0 && repeatCount % 2 != 0 && fillAfter) {
            return false;
        } else {
            return true;
        }
    }
}
