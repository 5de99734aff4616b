/*
 * Clips a view's canvas to a rounded rectangle inset by per-side stroke widths. The Builder
 * collects four corner radii and four strokes, and build packs them into arrays. clip takes the
 * view and its canvas, refreshes the path only when the inset size has changed, then clips. If
 * clipping fails, clip either moves the view to a software layer or turns itself off through the
 * isEnable flag.
 */
package cn.ralvidor.gamesdk.utils.ui;

import android.annotation.SuppressLint;
import android.graphics.Canvas;
import android.graphics.Path;
import android.graphics.Point;
import android.graphics.RectF;
import android.os.Build;
import android.view.View;

/**
 * 画布裁剪器，实现了圆角和边框
 *
 */
public class CanvasCliper {

    /**
     * Eight values, an x/y radius pair per corner in clockwise order from top-left, which is the
     * layout Path.addRoundRect expects.
     */
    private float[] mRadius;

    private Path mPath = new Path();

    private RectF mRectF = new RectF();
    /**
     * Insets in left, top, right, bottom order, subtracted from the view's measured size.
     */
    private int[] mStrokes;

    /**
     * Cleared when clipping fails in a way a software layer can't cure; nothing in this class
     * turns it back on.
     */
    private boolean mEnable = true;

    private CanvasCliper() {
    }

    public boolean isEnable() {
        return mEnable;
    }

    @SuppressLint("NewApi")
    public void clip(View view, Canvas canvas) {
        try {
            refreshPath(view);
            canvas.clipPath(mPath);
        } catch (UnsupportedOperationException e) {
            if (Build.VERSION.SDK_INT > 10) {
                view.setLayerType(View.LAYER_TYPE_SOFTWARE, null);
            } else {
                mEnable = false;
            }
        } catch (Throwable e) {
            mEnable = false;
        }
    }

    private void refreshPath(View view) {

        int w = view.getMeasuredWidth() - mStrokes[0] - mStrokes[2];
        int h = view.getMeasuredHeight() - mStrokes[1] - mStrokes[3];
        // Only the inset size is compared. For example, a 100x50 view with strokes of 2 on every
        // side caches a 96x46 rect, and the path is rebuilt only when that size changes.
        boolean needRefresh = !(mRectF.width() == w && mRectF.height() == h);
        if (!needRefresh) {
            return;
        }
        mRectF.left = mStrokes[0];
        mRectF.top = mStrokes[1];
        mRectF.right = view.getMeasuredWidth() - mStrokes[2];
        mRectF.bottom = view.getMeasuredHeight() - mStrokes[3];
        mPath.reset();
        mPath.addRoundRect(mRectF, mRadius, Path.Direction.CW);
    }

    /**
     * Starts with zero radii and zero strokes, which gives a plain rectangular clip over the whole
     * view.
     */
    public static class Builder {
        private Point mLT;
        private Point mRT;
        private Point mLB;
        private Point mRB;

        private int mTopStroke;
        private int mLeftStroke;
        private int mRightStroke;
        private int mBottomStroke;

        public Builder() {
            mLT = new Point(0, 0);
            mRT = new Point(0, 0);
            mLB = new Point(0, 0);
            mRB = new Point(0, 0);
            mTopStroke = 0;
            mLeftStroke = 0;
            mRightStroke = 0;
            mBottomStroke = 0;
        }

        public Builder setRadius(int x, int y) {
            mLT.set(x, y);
            mRT.set(x, y);
            mLB.set(x, y);
            mRB.set(x, y);
            return this;
        }

        public Builder setStroke(int stroke) {
            mTopStroke = stroke;
            mLeftStroke = stroke;
            mRightStroke = stroke;
            mBottomStroke = stroke;
            return this;
        }

        public Builder setLeftTopRadius(int x, int y) {
            mLT.set(x, y);
            return this;
        }

        public Builder setRightTopRadius(int x, int y) {
            mRT.set(x, y);
            return this;
        }

        public Builder setLeftBottomRadius(int x, int y) {
            mLB.set(x, y);
            return this;
        }

        public Builder setRightBottomRadius(int x, int y) {
            mRB.set(x, y);
            return this;
        }
        public Builder setTopStroke(int x) {
            mTopStroke = x;
            return this;
        }

        public Builder setLeftStroke(int x) {
            mLeftStroke = x;
            return this;
        }

        public Builder setRightStroke(int x) {
            mRightStroke = x;
            return this;
        }

        public Builder setBottomStroke(int x) {
            mBottomStroke = x;
            return this;
        }

        public CanvasCliper build() {
            CanvasCliper canvasCliper = new CanvasCliper();
            // Corners are written in the order TL, TR, BR, BL to follow the clockwise order the
            // path expects, not the order of the setters.
            canvasCliper.mRadius = new float[]{
                    mLT.x,
                    mLT.y,
                    mRT.x,
                    mRT.y,
                    mRB.x,
                    mRB.y,
                    mLB.x,
                    mLB.y};

            canvasCliper.mStrokes = new int[]{
                    mLeftStroke,
                    mTopStroke,
                    mRightStroke,
                    mBottomStroke};
            return canvasCliper;
        }
    }

}
