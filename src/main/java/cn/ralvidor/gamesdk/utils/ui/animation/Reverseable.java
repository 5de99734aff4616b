package cn.ralvidor.gamesdk.utils.ui.animation;

import android.view.animation.Interpolator;

/**
 * An animation that can play its next pass backwards: reverseProperties swaps its endpoints,
 * onReverseEnd puts them back.
 */
public interface Reverseable {

    void reverseProperties();

    void onReverseEnd();

    void restoreInterpolator(Interpolator interpolator);
}
