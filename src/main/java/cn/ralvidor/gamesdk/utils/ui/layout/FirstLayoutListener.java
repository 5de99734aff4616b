/*
 * Layout listener that calls onFirstLayout once, on the first global layout pass where the target
 * view has a positive width and height.
 */
package cn.ralvidor.gamesdk.utils.ui.layout;

import android.view.View;
import android.view.ViewTreeObserver;

public abstract class FirstLayoutListener implements ViewTreeObserver.OnGlobalLayoutListener {
    private final View mTargetView;
    private boolean mFirst = true;

    public FirstLayoutListener(View targetView) {
        mTargetView = targetView;
    }

    public abstract void onFirstLayout(View targetView);

    @Override
    public void onGlobalLayout() {
        // Passes where either size is still zero do not use up the single call.
        if (mTargetView.getWidth() > 0 && mTargetView.getHeight() > 0) {
            if (mFirst) {
                onFirstLayout(mTargetView);
                mFirst = false;
            }
        }
    }
}
