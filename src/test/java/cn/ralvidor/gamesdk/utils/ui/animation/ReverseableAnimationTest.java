package cn.ralvidor.gamesdk.utils.ui.animation;

import static org.junit.Assert.assertEquals;

import android.view.animation.LinearInterpolator;
import android.view.animation.Transformation;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class ReverseableAnimationTest {

    private static float alphaAt(ReverseableAlphaAnimation animation, long time) {
        Transformation t = new Transformation();
        animation.getTransformation(time, t);
        return t.getAlpha();
    }

    @Test
    public void reversedPassSwapsTheEndpointsAndTheEndPutsThemBack() {
        ReverseableAlphaAnimation alpha = new ReverseableAlphaAnimation(0.2f, 1f);
        alpha.setDuration(100);
        alpha.setInterpolator(new LinearInterpolator());
        Delegate delegate = new Delegate(alpha);

        delegate.reverseProperties();
        delegate.setReverseInterpolator(InterpolatorUtil.reverse(alpha.getInterpolator()));
        alpha.setStartTime(0);
        assertEquals(1f, alphaAt(alpha, 0), 1e-4f);
        assertEquals(0.6f, alphaAt(alpha, 50), 1e-4f);

        delegate.fireReverseEnd(alpha);
        alpha.setStartTime(0);
        assertEquals(0.2f, alphaAt(alpha, 0), 1e-4f);
        assertEquals(LinearInterpolator.class, alpha.getInterpolator().getClass());
    }
}
