/*
 * A progress bar that shows itself while page progress is between 0 and 99 and hides itself 400 ms
 * after progress reaches 100 or leaves that range. Visibility changes are posted to the view's
 * thread, and hiding is scheduled on a Timer. Each new hide request replaces the pending task, and
 * the task and timer are cancelled when the view is detached.
 */
package cn.ralvidor.ejoya.webview;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ProgressBar;

import java.util.Timer;
import java.util.TimerTask;

public class BridgeProgressBar extends ProgressBar {

    private Timer hideTimer;
    private Runnable showRunnable = new Runnable() {
        @Override
        public void run() {
            setVisibility(View.VISIBLE);
        }
    };
    private Runnable hideRunnable = new Runnable() {
        @Override
        public void run() {
            setVisibility(View.GONE);
        }
    };
    private TimerTask lastTimerTask = null;

    public BridgeProgressBar(Context context) {
        super(context);
        init();
    }

    public BridgeProgressBar(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public BridgeProgressBar(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    /**
     * Starts hidden and in determinate mode, so it appears only once setProgress reports a load in
     * progress.
     */
    public void init() {
        setIndeterminate(false);
        setProgressDrawable(getDiyProgressDrawable());
        setVisibility(GONE);
    }

    /**
     * Example: 30 posts a show, while 100 or -1 schedules a hide 400 ms later. The value is stored
     * either way.
     */
    public synchronized void setProgress(int progress) {
        if (progress >= 0 && progress < 100) {
            show();
        } else {
            delayHide(400);
        }
        super.setProgress(progress);
    }

    private void show() {
        post(showRunnable);
    }

    /**
     * Cancelling the previous task keeps only the latest hide pending, so several completions
     * within 400 ms produce a single hide. The timer thread is created lazily and reused.
     */
    private synchronized void delayHide(int ms) {
        if (null != lastTimerTask) {
            lastTimerTask.cancel();
        }
        lastTimerTask = new TimerTask() {
            @Override
            public void run() {
                // The task runs on the timer's background thread, so the hide is posted to the
                // view instead of calling setVisibility here.
                post(hideRunnable);
            }
        };
        if (null == hideTimer) {
            hideTimer = new Timer();
        }
        hideTimer.schedule(lastTimerTask, ms);
    }

    @Override
    protected synchronized void onDetachedFromWindow() {
        // cancel() returns true only when the task had not yet run. In that case the posted hide
        // will never happen, so the bar is hidden immediately. The timer is then cancelled and
        // cleared, so a later delayHide creates a new one.
        if (null != lastTimerTask && lastTimerTask.cancel()) {
            setVisibility(View.GONE);
        }
        lastTimerTask = null;
        if (null != hideTimer) {
            hideTimer.cancel();
            hideTimer = null;
        }
        super.onDetachedFromWindow();
    }

    private static final int RADIUS = 0;

    private Drawable getDiyProgressDrawable() {
        return null;
    }
}
