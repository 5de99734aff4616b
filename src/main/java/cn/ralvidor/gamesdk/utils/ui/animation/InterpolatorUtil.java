package cn.ralvidor.gamesdk.utils.ui.animation;

import android.view.animation.Interpolator;
import android.view.animation.LinearInterpolator;

/**
 * Interpolators for the backward pass.
 */
class InterpolatorUtil {

    /**
     * The mirror of the given interpolator, for a pass whose endpoints are swapped: at time t it
     * gives 1 - f(1 - t), so the backward pass retraces the forward one. Null counts as linear.
     */
    static Interpolator reverse(final Interpolator interpolator) {
        final Interpolator forward = interpolator == null ? new LinearInterpolator() : interpolator;
        return new Interpolator() {
            @Override
            public float getInterpolation(float input) {
                return 1 - forward.getInterpolation(1 - input);
            }
        };
    }
}
