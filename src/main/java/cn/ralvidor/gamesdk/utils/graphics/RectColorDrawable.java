/*
 * Paints a rectangle with an optional fill and stroke, using either one rx/ry pair for every
 * corner or eight per-corner radii. Setters store the radii, colors, width and the
 * stroke-out-of-fill flag, and each returns this so calls can be chained. draw copies the bounds
 * into a shared temporary rect, applies the color filter and calls the onPreDraw hook, then fills
 * and strokes. When the fill is drawn on a shrunk rect, the rect is grown back before the stroke.
 */
package cn.ralvidor.gamesdk.utils.graphics;

import android.content.res.ColorStateList;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.RectF;

public class RectColorDrawable extends ShapeColorDrawable {
    /**
     * One paint serves both fill and stroke, so draw sets its style, color and width again before
     * each use.
     */
    protected final Paint mPaint = new Paint();
    /**
     * When true and the stroke width is positive, the fill is drawn on the bounds shrunk by the
     * stroke width on every side.
     */
    protected boolean mStrokeOutOfFill = false;

    public RectColorDrawable() {
        initPaint();
    }

    public RectColorDrawable(int fillColor) {
        initPaint();
        setColor(fillColor);
    }

    protected void initPaint() {
        mPaint.setAntiAlias(true);
        mPaint.setStrokeJoin(Paint.Join.ROUND);
    }

    public void strokeOutOfFill(boolean out) {
        mStrokeOutOfFill = out;
    }

    protected Path mPath;

    /**
     * draw compares mRads to this exact array by reference to choose drawRect, so an equal {0, 0}
     * passed to setRadius still goes through drawRoundRect.
     */
    public static final float[] ZERO_RADIUS = {0, 0};
    protected float[] mRads = ZERO_RADIUS;

    /**
     * Only 2 values (rx, ry for all corners) or 8 (x/y per corner, in Path.addRoundRect order) are
     * accepted; other lengths are ignored. The array is kept as given, and the 8-value draw
     * works on a copy so it is never changed.
     */
    public RectColorDrawable setRadius(float... rads) {
        int size = rads.length;
        if (size == 2 || size == 8) {
            mRads = rads;
            invalidateSelf();
        }
        return this;
    }

    /**
     * Static, so every instance shares one rect; its contents are only meaningful within a single
     * draw call, which starts by loading getBounds into it.
     */
    protected static final RectF sTmpRectF = new RectF();

    /*如果paint.setColorFilter(def.colorFilter); 需要重置颜色时的修改*/
    protected void onPreDraw(Canvas canvas) {

    }

    @Override
    public void draw(Canvas canvas) {
        sTmpRectF.set(getBounds());
        mPaint.setColorFilter(mColorFilter);
        onPreDraw(canvas);

        // setRadius only stores arrays of length 2 or 8, so these two cases cover every value
        // mRads can hold.
        switch (mRads.length) {
            case 2:
                // A fill color of 0 (fully transparent) skips the fill entirely.
                if (mFillColor != 0) {
                    // 填充
                    initFillPaint(mPaint);
                    boolean inset = false;
                    if (mStrokeOutOfFill && mStrokeWidth > 0.0F) {
                        inset = true;
                        sTmpRectF.inset(mStrokeWidth, mStrokeWidth);
                    }
                    if (mRads == ZERO_RADIUS) {
                        canvas.drawRect(sTmpRectF, mPaint);
                    } else {
                        if (inset) {
                            canvas.drawRoundRect(sTmpRectF
                                    , mRads[0], mRads[1]
                                    , mPaint);
                        } else {
                            canvas.drawRoundRect(sTmpRectF
                                    , mRads[0] - mStrokeWidth, mRads[1] - mStrokeWidth
                                    , mPaint);
                        }
                    }
                    // Grows the rect back by the stroke width so the stroke below starts from the
                    // full bounds.
                    if (inset) {
                        sTmpRectF.set(sTmpRectF.left - mStrokeWidth, sTmpRectF.top -= mStrokeWidth
                                , sTmpRectF.right + mStrokeWidth, sTmpRectF.bottom + mStrokeWidth);
                    }
                }
                // A stroke is drawn only when both its color and its width are nonzero.
                if (mStrokeColor != 0 && mStrokeWidth != 0.0F) {
                    //描边
                    mPaint.setStyle(Paint.Style.STROKE);
                    mPaint.setColor(mStrokeColor);
                    mPaint.setStrokeWidth(mStrokeWidth);
                    if (mRads == ZERO_RADIUS) {
                        canvas.drawRect(sTmpRectF, mPaint);
                    } else {
                        // The rounded stroke sits on the bounds inset by the stroke width; for
                        // example, bounds 0..100 with width 4 give 4..96.
                        sTmpRectF.inset(mStrokeWidth, mStrokeWidth);
                        canvas.drawRoundRect(sTmpRectF
                                , mRads[0], mRads[1]
                                , mPaint);
                    }
                }
                break;
            case 8:
                // The path is created on the first eight-radius draw, then reused and reset on
                // each later draw.
                if (mPath == null) {
                    mPath = new Path();
                }
                mPath.reset();
                if (mFillColor != 0) {
                    if (mStrokeOutOfFill && mStrokeWidth > 0.0F) {
                        sTmpRectF.inset(mStrokeWidth, mStrokeWidth);
                        float[] rads = mRads.clone();
                        insetRadii(rads, mStrokeWidth);

                        mPath.addRoundRect(sTmpRectF, rads, Path.Direction.CW);

                        // Restores the rect so the stroke starts from the original values.
                        outgoRect(sTmpRectF, mStrokeWidth);
                    } else {
                        mPath.addRoundRect(sTmpRectF, mRads, Path.Direction.CW);
                    }
                    initFillPaint(mPaint);
                    canvas.drawPath(mPath, mPaint);
                }

                // The stroke path is rebuilt from the unmodified radii on the rect inset by the
                // stroke width.
                if (mStrokeColor != 0 && mStrokeWidth != 0.0F) {
                    sTmpRectF.inset(mStrokeWidth, mStrokeWidth);
                    mPath.reset();
                    mPath.addRoundRect(sTmpRectF, mRads, Path.Direction.CW);
                    mPaint.setStyle(Paint.Style.STROKE);
                    mPaint.setColor(mStrokeColor);
                    mPaint.setStrokeWidth(mStrokeWidth);
                    canvas.drawPath(mPath, mPaint);
                }
                break;
            default:
                //undefined
        }
    }

    private void outgoRect(RectF rect, float dx) {
        rect.set(rect.left - dx, rect.top - dx, rect.right + dx, rect.bottom + dx);
    }

    /**
     * Shrinks only radii larger than dx and leaves smaller ones as they are; with radii {10, 3}
     * and dx 4 the result is {6, 3}.
     */
    private void insetRadii(float[] rads, float dx) {
        for (int i = 0; i < rads.length; i += 2) {
            if (rads[i] > dx) {
                rads[i] -= dx;
            }
            if (rads[i + 1] > dx) {
                rads[i + 1] -= dx;
            }
        }
    }


    /**
     * Narrows the return type so that chained setter calls keep the RectColorDrawable type.
     */
    @Override
    public RectColorDrawable setColor(int color) {
        super.setColor(color);
        return this;
    }


    @Override
    public RectColorDrawable setColor(ColorStateList colorStateList) {
        super.setColor(colorStateList);
        return this;
    }

    @Override
    public RectColorDrawable setStrokeColor(ColorStateList colorStateList) {
        super.setStrokeColor(colorStateList);
        return this;
    }

    @Override
    public RectColorDrawable setStrokeColor(int color) {
        super.setStrokeColor(color);
        return this;
    }

    @Override
    public RectColorDrawable setStrokeWidth(float width) {
        super.setStrokeWidth(width);
        return this;
    }
}
