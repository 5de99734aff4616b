/*
 * Wraps a bitmap so that drawing is skipped when it is null and replaced by a Check.d assertion
 * when the bitmap has been recycled.
 */
package cn.ralvidor.gamesdk.utils.graphics;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.drawable.BitmapDrawable;

import cn.ralvidor.gamesdk.utils.base.Check;

/**
 * 只做了校验
 */
public class SafeBitmapDrawable extends BitmapDrawable {
    public SafeBitmapDrawable(Bitmap bitmap) {
        super(null, bitmap);
    }

    public SafeBitmapDrawable setTraceContent(String trace) {
        Check.d(false, "not support yet");
        return this;
    }

    @Override
    public void draw(Canvas canvas) {
        Bitmap bitmap = getBitmap();
        // A null bitmap draws nothing, and no check is raised for it.
        if (bitmap != null) {
            if (!bitmap.isRecycled()) {
                super.draw(canvas);
            } else {
                Check.d(false);
            }
        }
    }
}
