/*
 * Fills a circle of the given radius in the drawable's color. The circle is placed against the
 * canvas's top-left corner, not inside the drawable's bounds.
 */
package cn.ralvidor.gamesdk.utils.graphics;

import android.annotation.SuppressLint;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.drawable.ColorDrawable;

public class CicleColorDrawable extends ColorDrawable {

    private float mRadius;

    @SuppressLint("NewApi")
    public CicleColorDrawable(int color, float radius) {
        super();
        this.mRadius = radius;
        setColor(color);
    }

    @SuppressLint("NewApi")
    @Override
    public void draw(Canvas canvas) {
        Paint paint = new Paint();
        paint.setColor(this.getColor());
        // The center sits at (r, r); a radius of 10 covers 0 to 20 on each axis.
        canvas.drawCircle(mRadius, mRadius, mRadius, paint);
    }

}
