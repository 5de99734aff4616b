package cn.ralvidor.ejoya.main.ad.nativebase;

import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;

import cn.ralvidor.ejoya.plugin.adevent.AdEvent;

/**
 * Keeps the last tap on an ad's web template and replays it on the native ad's container, so that
 * the ad network which bound that container (its click listener) hears the click.
 */
public class NativeTouchListener implements View.OnTouchListener {

    private MotionEvent mDownEvent;
    private MotionEvent mUpEvent;

    @Override
    public boolean onTouch(View v, MotionEvent event) {
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                mDownEvent = MotionEvent.obtain(event);
                break;
            case MotionEvent.ACTION_UP:
                mUpEvent = MotionEvent.obtain(event);
                break;
        }
        // The web view still handles the touch itself.
        return false;
    }

    /**
     * Gives the recorded tap to the container itself (not to the template inside it, which would
     * click again); without one, a tap at the point the page reported (touchStartX/Y), or at the
     * container's centre.
     */
    public void performClick(ViewGroup container, AdEvent event) {
        if (container == null) {
            return;
        }
        MotionEvent down = mDownEvent;
        MotionEvent up = mUpEvent;
        if (down == null || up == null) {
            long now = SystemClock.uptimeMillis();
            float x = (float) event.getParam(AdEvent.KEY_TOUCH_START_X, container.getWidth() / 2.0);
            float y = (float) event.getParam(AdEvent.KEY_TOUCH_START_Y, container.getHeight() / 2.0);
            down = MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, x, y, 0);
            up = MotionEvent.obtain(now, now, MotionEvent.ACTION_UP, x, y, 0);
        }
        container.onTouchEvent(down);
        container.onTouchEvent(up);
        mDownEvent = null;
        mUpEvent = null;
    }
}
