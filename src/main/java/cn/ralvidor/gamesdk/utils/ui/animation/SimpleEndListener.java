/*
 * Lets a caller implement only `onAnimationEnd`; the start and repeat callbacks are left empty, so
 * subclasses need not write them.
 */
package cn.ralvidor.gamesdk.utils.ui.animation;

import android.view.animation.Animation;

/**
 * Simple end listener, providing ONLY one callback{@link AnimationListener#onAnimationEnd(Animation)}.
 */
public abstract class SimpleEndListener implements Animation.AnimationListener {
    @Override
    abstract public void onAnimationEnd(Animation animation);

    @Override
    public void onAnimationStart(Animation animation) {
    }

    @Override
    public void onAnimationRepeat(Animation animation) {

    }
}
