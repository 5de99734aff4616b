/*
 * Draws a capsule by setting every corner radius to half the drawn rectangle's height before each
 * draw, so the ends stay round at any size. setRadius ignores the radii passed to it.
 */
package cn.ralvidor.gamesdk.utils.graphics;

import android.graphics.Canvas;

import cn.ralvidor.gamesdk.utils.base.Check;

public class CapsuleShapeDrawable extends RectColorDrawable {
    private float[] mFixedRads = new float[2];

    public CapsuleShapeDrawable() {
        super();
    }

    @Override
    public RectColorDrawable setRadius(float... rads) {
        Check.d(false);// this method should not be called
        return this;
    }

    @Override
    protected void onPreDraw(Canvas canvas) {
        final float height = sTmpRectF.height();
        // The radius is at least 1; for example, a height of 40 gives 20.
        final float rad = Math.max(1, height / 2);
        for (int i = 0; i < mRads.length; i++) {
            mFixedRads[i] = rad;
        }
        mRads = mFixedRads;
    }
}
