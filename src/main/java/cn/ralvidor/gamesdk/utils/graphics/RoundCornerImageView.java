/*
 * Clips an ImageView's drawing to a rounded rectangle the size of the view. onLayout keeps the
 * rect in step with the view's size. draw paints a white rounded shape in one layer, then draws
 * the image in a second layer whose SRC_IN paint keeps only the pixels that fall over that shape.
 */
package cn.ralvidor.gamesdk.utils.graphics;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.widget.ImageView;

public class RoundCornerImageView extends ImageView {

    /**
     * 圆角大小, 单位px
     */
    private float radius = 6.0f;
    private final Paint maskPaint = new Paint();
    private final Paint zonePaint = new Paint();
    private final RectF roundRect = new RectF();

    public RoundCornerImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public RoundCornerImageView(Context context) {
        super(context);
        init();
    }

    private void init() {

        maskPaint.setAntiAlias(true);
        // SRC_IN keeps the image's pixels only where the white rounded rect was already drawn.
        maskPaint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.SRC_IN));

        zonePaint.setAntiAlias(true);
        zonePaint.setColor(Color.WHITE);

        float density = getResources().getDisplayMetrics().density;
        // The 6 used by default is treated as dp and converted to px once here; setRadius takes px
        // directly and is not scaled.
        radius *= density;
    }

    public void setRadius(float radius) {
        this.radius = radius;
        invalidate();
    }

    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        super.onLayout(changed, left, top, right, bottom);

        int width = getWidth();
        int height = getHeight();
        // The rect is set only during layout, so it stays empty until the view has been laid out.
        roundRect.set(0, 0, width, height);
    }

    @Override
    public void draw(Canvas canvas) {
        // A radius of zero or below skips both layers and draws normally.
        if (radius <= 0) {
            super.draw(canvas);
            return;
        }
        canvas.saveLayer(roundRect, zonePaint, Canvas.ALL_SAVE_FLAG);
        canvas.drawRoundRect(roundRect, radius, radius, zonePaint);
        canvas.saveLayer(roundRect, maskPaint, Canvas.ALL_SAVE_FLAG);
        super.draw(canvas);
        // The first restore merges the image layer through the SRC_IN mask, and the second merges
        // the masked result onto the canvas.
        canvas.restore();
        canvas.restore();
    }
}
