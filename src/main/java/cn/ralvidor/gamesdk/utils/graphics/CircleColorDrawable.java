/*
 * Draws a circle inside the drawable's bounds, or an arc when a positive sweep angle is set, using
 * the fill color, stroke color and stroke width kept by the parent shape drawable. The draw method
 * paints a fill pass first and then a stroke pass over it. Both passes reuse one paint. The
 * setters return this type so calls can be chained.
 */
package cn.ralvidor.gamesdk.utils.graphics;

import android.content.res.ColorStateList;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.RectF;

public class CircleColorDrawable extends ShapeColorDrawable {

    /**
     * The paint is shared by all instances, so draw sets its filter, and each pass sets its color,
     * again every time.
     */
    private static final Paint sPaint = new Paint();
    private float mStartAngle = 0;
    private float mSweepAngle = 0;

    public CircleColorDrawable() {
        super();
        sPaint.setAntiAlias(true);
    }

    private void drawArcOrCircle(Canvas canvas) {
        final Rect bounds = getBounds();
        // A positive sweep selects the arc; zero or a negative sweep draws the full circle.
        if (mSweepAngle > 0) {
            final RectF rectF = new RectF(bounds);
            // The oval is the bounds shrunk by the stroke width on each side, so 100x60 with a
            // stroke of 4 gives 92x52.
            rectF.inset(mStrokeWidth, mStrokeWidth);
            canvas.drawArc(rectF, mStartAngle, mSweepAngle, false, sPaint);
        } else {
            // Centered in the bounds. Example: 100x60 at the origin with stroke 4 gives center (50,
            // 30), radius 26, clamped at 0.
            final float cx = bounds.exactCenterX();
            final float cy = bounds.exactCenterY();
            final float r = Math.max(0, Math.min(bounds.width(), bounds.height()) / 2f - mStrokeWidth);
            canvas.drawCircle(cx, cy, r, sPaint);
        }
    }

    @Override
    public void draw(Canvas canvas) {
        sPaint.setColorFilter(mColorFilter);
        // A fill color of 0 counts as no fill and skips the fill pass.
        if (mFillColor != 0) {
            initFillPaint(sPaint);
            drawArcOrCircle(canvas);
        }
        // The stroke pass needs both a non-zero color and a non-zero width, and it runs after the
        // fill so the stroke is drawn on top.
        if (mStrokeColor != 0 && mStrokeWidth != 0) {
            sPaint.setStyle(Paint.Style.STROKE);
            sPaint.setColor(mStrokeColor);
            sPaint.setStrokeWidth(mStrokeWidth);
            drawArcOrCircle(canvas);
        }
    }

    @Override
    public CircleColorDrawable setColor(int color) {
        super.setColor(color);
        return this;
    }

    @Override
    public CircleColorDrawable setColor(ColorStateList colorStateList) {
        super.setColor(colorStateList);
        return this;
    }

    @Override
    public CircleColorDrawable setStrokeColor(ColorStateList colorStateList) {
        super.setStrokeColor(colorStateList);
        return this;
    }

    @Override
    public CircleColorDrawable setStrokeColor(int strokeColor) {
        super.setStrokeColor(strokeColor);
        return this;
    }

    @Override
    public CircleColorDrawable setStrokeWidth(float strokeWidth) {
        super.setStrokeWidth(strokeWidth);
        return this;
    }

    /**
     * The angles are in degrees, as Canvas.drawArc takes them; a sweep of 0 returns to drawing the
     * full circle.
     */
    public CircleColorDrawable setAngle(float startAngle, float sweepAngle) {
        mStartAngle = startAngle;
        mSweepAngle = sweepAngle;
        return this;
    }
}
