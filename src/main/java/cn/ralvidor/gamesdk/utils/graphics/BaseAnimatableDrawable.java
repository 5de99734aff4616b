/*
 * Runs a time-based animation for a drawable: start records the start time and schedules a tick
 * about 16 ms later through the drawable's callback. Each tick turns elapsed time into progress,
 * passes the interpolated value to onUpdate, redraws and schedules the next tick. Once the
 * duration has passed, onEnd gets 1, the running flag clears and the end listener fires; with
 * infinite set, onRepeat is called instead of another tick. Alpha and color filter go to the
 * shared anti-aliased paint that subclasses draw with.
 */
package cn.ralvidor.gamesdk.utils.graphics;

import android.graphics.ColorFilter;
import android.graphics.Paint;
import android.graphics.PixelFormat;
import android.graphics.drawable.Animatable;
import android.graphics.drawable.Drawable;
import android.os.SystemClock;
import android.view.animation.Interpolator;
import android.view.animation.LinearInterpolator;

public abstract class BaseAnimatableDrawable extends Drawable implements Animatable {
    public interface EndListener {
        void onEnd();
    }

    protected long mStartTime;
    protected int mAnimDuration;
    protected float mAnimProgress;
    protected Interpolator mInterpolator;
    protected boolean mInfinite;
    protected Paint mPaint;
    protected EndListener mEndListener;

    protected boolean mRunning = false;
    private final Runnable mUpdater = new Runnable() {
        @Override
        public void run() {
            update();
        }
    };

    public BaseAnimatableDrawable() {
        mInterpolator = new LinearInterpolator();
        mPaint = new Paint();
        mPaint.setAntiAlias(true);
    }

    public void setAnimDuration(int animDuration) {
        mAnimDuration = animDuration;
    }

    public void setInterpolator(Interpolator interpolator) {
        mInterpolator = interpolator;
    }

    public void setInfinite(boolean infinite) {
        mInfinite = infinite;
    }

    public void setEndListener(EndListener listener) {
        mEndListener = listener;
    }

    private void update() {
        // Capped at 1; for example, 150 ms into a 300 ms duration gives 0.5.
        final float animProgress = Math.min(1f, 1f * (SystemClock.uptimeMillis() - mStartTime) / mAnimDuration);
        // The exact comparison holds because Math.min returns the literal 1f once elapsed time
        // reaches the duration.
        if (animProgress == 1f) {
            onEnd(1f);
            mRunning = false;

            if (mEndListener != null) {
                mEndListener.onEnd();
            }

        } else {
            onUpdate(mInterpolator.getInterpolation(animProgress));
            invalidateSelf();
        }
        // Still true after a normal tick, since scheduling set it; the end branch cleared it, so
        // only a finished run reaches onRepeat.
        if (isRunning()) {
            scheduleSelf(mUpdater, SystemClock.uptimeMillis() + 16);
        } else if (mInfinite) {
            onRepeat();
        }
    }

    protected abstract void onUpdate(float progress);

    protected abstract void onRepeat();

    protected abstract void onEnd(float progress);

    private void resetAnimation() {
        mStartTime = SystemClock.uptimeMillis();
        mAnimProgress = 0;
    }

    @Override
    public void start() {
        resetAnimation();
        scheduleSelf(mUpdater, SystemClock.uptimeMillis() + 16);
        invalidateSelf();
    }

    @Override
    public void stop() {
        if (!isRunning()) {
            return;
        }
        mRunning = false;
        unscheduleSelf(mUpdater);
        invalidateSelf();
    }

    @Override
    public boolean isRunning() {
        return mRunning;
    }

    /**
     * Overridden so each scheduling, including the first tick from start, marks the animation
     * running.
     */
    @Override
    public void scheduleSelf(Runnable what, long when) {
        mRunning = true;
        super.scheduleSelf(what, when);
    }

    /**
     * Detaching the callback leaves later scheduleSelf and invalidateSelf calls with no host to
     * reach.
     */
    public void destroy() {
        stop();
        setCallback(null);
    }

    @Override
    public void setAlpha(int alpha) {
        mPaint.setAlpha(alpha);
    }

    @Override
    public void setColorFilter(ColorFilter cf) {
        mPaint.setColorFilter(cf);
    }

    @Override
    public int getOpacity() {
        return PixelFormat.TRANSLUCENT;
    }

}
