/*
 * Abstract Drawable that holds fill, stroke and gradient colors, a stroke width and a color filter
 * for subclasses that draw the shape themselves. Each setter returns this for chaining and calls
 * invalidateSelf only when a value changes. A fill or stroke can be a fixed int or a
 * ColorStateList. While a list is set, onStateChange resolves it against the drawable's state into
 * mFillColor or mStrokeColor, and isStateful reports this so that state changes reach it.
 * Subclasses call initFillPaint to load the fill or gradient into their Paint before drawing.
 */
package cn.ralvidor.gamesdk.utils.graphics;

import android.content.res.ColorStateList;
import android.graphics.ColorFilter;
import android.graphics.LinearGradient;
import android.graphics.Paint;
import android.graphics.PixelFormat;
import android.graphics.Shader;
import android.graphics.drawable.Drawable;

public abstract class ShapeColorDrawable extends Drawable {

    protected int mFillColor;
    private ColorStateList mFillColorList;
    protected int mStrokeColor;
    private ColorStateList mStrokeColorList;
    protected float mStrokeWidth;
    protected ColorFilter mColorFilter;
    protected int mGradientEndColor;
    protected boolean mGradientVertical;

    /**
     * Leaves the paint untouched when it is null or the fill color is 0. A nonzero gradient end
     * color takes over: the shader runs from mFillColor to mGradientEndColor over the bounds'
     * height when vertical and over their width otherwise, starting at 0,0 and mirrored beyond
     * that. Without an end color the paint becomes a solid fill of mFillColor.
     */
    protected void initFillPaint(Paint pn) {
        if (pn != null && mFillColor != 0) {
            if (mGradientEndColor != 0) {
                if (mGradientVertical) {
                    pn.setShader(new LinearGradient(0, 0, 0, getBounds().height(), mFillColor, mGradientEndColor, Shader.TileMode.MIRROR));
                } else {
                    pn.setShader(new LinearGradient(0, 0, getBounds().width(), 0, mFillColor, mGradientEndColor, Shader.TileMode.MIRROR));
                }
            } else {
                pn.setStyle(Paint.Style.FILL);
                pn.setColor(mFillColor);
            }
        }
    }

    /**
     * Sets the color value for this shape
     *
     * @param color This value is a 32 bit value specifying the color for the shape,
     *              with the top 8 bits being the alpha component, and the bottom 24
     *              bits being the RGB components of the color.
     *              <p>-1 -->alpha:255 red:255 green:255 blue:255</p>
     *              <p>0xff000000  -->alpha:255 red:0 green:0 blue:0</p>
     *              <p>0xff0000ff  -->alpha:255 red:0 green:0 blue:255</p>
     */
    public ShapeColorDrawable setColor(int color) {
        // Any state list is dropped even when the int is unchanged, so the fixed color stays in
        // force from now on.
        mFillColorList = null;
        if (mFillColor != color) {
            mFillColor = color;
            invalidateSelf();
        }
        return this;
    }

    /**
     * 渐变色
     *
     * @param vertical 是否垂直渐变
     */
    public ShapeColorDrawable setGradientEndColor(int endColor, boolean vertical) {
        // This also drops the fill state list, so the gradient starts from whatever mFillColor
        // last held. An end color of 0 turns the gradient off in initFillPaint.
        mFillColorList = null;
        if (mGradientEndColor != endColor || mGradientVertical != vertical) {
            mGradientVertical = vertical;
            mGradientEndColor = endColor;
            invalidateSelf();
        }
        return this;
    }


    public ShapeColorDrawable setColor(ColorStateList color) {
        // Lists are compared by identity, so passing the same list again does nothing. A non-null
        // list is resolved at once for the current state through onStateChange, which invalidates
        // only if the color differs. A null list clears the fill to 0.
        if (mFillColorList != color) {
            mFillColorList = color;
            if (color == null) {
                mFillColor = 0;
                invalidateSelf();
            } else {
                onStateChange(getState());
            }
        }
        return this;
    }

    public ShapeColorDrawable setStrokeColor(int color) {
        // This runs while a state list is set even if the int matches, so switching from a list
        // back to the same color still detaches the list.
        if (mStrokeColorList != null || mStrokeColor != color) {
            mStrokeColorList = null;
            mStrokeColor = color;
            invalidateSelf();
        }
        return this;
    }

    public ShapeColorDrawable setStrokeColor(ColorStateList stroke) {
        if (mStrokeColorList != stroke) {
            mStrokeColorList = stroke;
            if (stroke == null) {
                mStrokeColor = 0;
                invalidateSelf();
            } else {
                onStateChange(getState());
            }
        }
        return this;
    }

    public ShapeColorDrawable setStrokeWidth(float width) {
        if (mStrokeWidth != width) {
            mStrokeWidth = width;
            invalidateSelf();
        }
        return this;
    }

    @Override
    public void setAlpha(int alpha) {
    }

    @Override
    public void setColorFilter(ColorFilter cf) {
        if (mColorFilter != cf) {
            mColorFilter = cf;
            invalidateSelf();
        }
    }

    public int getColor() {
        return mFillColor;
    }

    public int getStrokeColor() {
        return mStrokeColor;
    }

    @Override
    public int getOpacity() {
        final int color = mFillColor;
        final int strokeColor = mStrokeColor;
        // Sums the alpha bytes of fill and stroke. Fill 0xff000000 with stroke 0xff0000ff gives
        // 255 + 255 = 510 and OPAQUE. An opaque fill with stroke 0 gives 255 and TRANSLUCENT. A
        // sum of 0 gives TRANSPARENT.
        int alpha = ((color >>> 24) + (strokeColor >>> 24));
        if (alpha != 0) {
            if (alpha == 255 * 2) return PixelFormat.OPAQUE;
            return PixelFormat.TRANSLUCENT;
        } else {
            return PixelFormat.TRANSPARENT;
        }
    }

    @Override
    protected boolean onStateChange(int[] stateSet) {
        boolean changed = false;
        if (mFillColorList != null) {
            // A state with no match in the list yields 0, which clears the color.
            final int newColor = mFillColorList.getColorForState(stateSet, 0);
            if (mFillColor != newColor) {
                changed = true;
                mFillColor = newColor;
            }
        }

        if (mStrokeColorList != null) {
            final int newStroke = mStrokeColorList.getColorForState(stateSet, 0);
            if (mStrokeColor != newStroke) {
                changed = true;
                mStrokeColor = newStroke;
            }
        }
        if (changed) {
            invalidateSelf();
        }
        return changed;
    }

    @Override
    public boolean isStateful() {
        return (mFillColorList != null || mStrokeColorList != null);
    }
}
