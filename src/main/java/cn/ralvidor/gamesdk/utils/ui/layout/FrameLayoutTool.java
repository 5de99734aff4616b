/*
 * Frame-specific layout tool whose center and align methods set the FrameLayout gravity of the
 * current view. center() overwrites the gravity with CENTER, while the other methods OR a flag
 * into it. For example, alignParentRight().alignParentBottom() combines into bottom-right.
 * ensureLayoutParams guarantees that the current view carries FrameLayout.LayoutParams.
 */
package cn.ralvidor.gamesdk.utils.ui.layout;

import android.view.Gravity;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import cn.ralvidor.gamesdk.utils.base.Check;

public class FrameLayoutTool extends BaseLayoutTool<FrameLayoutTool, FrameLayout> {

    /**
     * Package-private, so instances come from LayoutTool.
     */
    FrameLayoutTool(FrameLayout layout) {
        super(layout);
    }

    @Override
    public FrameLayoutTool center() {
        // Replaces any flags set earlier, so it should come before other align calls if those are
        // to be kept.
        ViewGroup.MarginLayoutParams params = ensureLayoutParams();
        if (params instanceof FrameLayout.LayoutParams) {
            ((FrameLayout.LayoutParams) params).gravity = Gravity.CENTER;
        }
        return this;
    }

    @Override
    public FrameLayoutTool centerHorizontal() {
        ViewGroup.MarginLayoutParams params = ensureLayoutParams();
        if (params instanceof FrameLayout.LayoutParams) {
            // ORs the flag into the gravity, so it adds to earlier flags instead of replacing
            // them.
            ensureGravityValid((FrameLayout.LayoutParams) params).gravity |= Gravity.CENTER_HORIZONTAL;
        }
        return this;
    }

    @Override
    public FrameLayoutTool centerVertical() {
        ViewGroup.MarginLayoutParams params = ensureLayoutParams();
        if (params instanceof FrameLayout.LayoutParams) {
            ensureGravityValid((FrameLayout.LayoutParams) params).gravity |= Gravity.CENTER_VERTICAL;
        }
        return this;
    }

    public FrameLayoutTool alignParentLeft() {
        ViewGroup.MarginLayoutParams params = ensureLayoutParams();
        if (params instanceof FrameLayout.LayoutParams) {
            ensureGravityValid((FrameLayout.LayoutParams) params).gravity |= Gravity.LEFT;
        }
        return this;
    }

    public FrameLayoutTool alignParentRight() {
        ViewGroup.MarginLayoutParams params = ensureLayoutParams();
        if (params instanceof FrameLayout.LayoutParams) {
            ensureGravityValid((FrameLayout.LayoutParams) params).gravity |= Gravity.RIGHT;
        }
        return this;
    }

    public FrameLayoutTool alignParentTop() {
        ViewGroup.MarginLayoutParams params = ensureLayoutParams();
        if (params instanceof FrameLayout.LayoutParams) {
            ensureGravityValid((FrameLayout.LayoutParams) params).gravity |= Gravity.TOP;
        }
        return this;
    }

    public FrameLayoutTool alignParentBottom() {
        ViewGroup.MarginLayoutParams params = ensureLayoutParams();
        if (params instanceof FrameLayout.LayoutParams) {
            ensureGravityValid((FrameLayout.LayoutParams) params).gravity |= Gravity.BOTTOM;
        }
        return this;
    }

    // An unset gravity (-1) would swallow the OR-ed flags, so reset it first
    private FrameLayout.LayoutParams ensureGravityValid(FrameLayout.LayoutParams params) {
        // Without this reset, -1 OR CENTER_HORIZONTAL would still be -1.
        if (params.gravity == -1) {
            params.gravity = Gravity.NO_GRAVITY;
        }
        return params;
    }

    @Override
    protected ViewGroup.MarginLayoutParams ensureLayoutParams() {
        // Existing params are reused only if they are already FrameLayout ones. Any other type is
        // replaced by new WRAP_CONTENT params, which drops the width, height and margins set
        // before.
        FrameLayout.LayoutParams params = null;
        if (mCurrentView == null) {
            // With no current view it reports through Check.d and returns null, so setters that
            // dereference the result need let() first.
            Check.d(false);
            return null;
        }
        if (mCurrentView.getLayoutParams() instanceof FrameLayout.LayoutParams) {
            params = (FrameLayout.LayoutParams) mCurrentView.getLayoutParams();
        }
        if (params == null) {
            params = new FrameLayout.LayoutParams(
                    ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            mCurrentView.setLayoutParams(params);
        }
        return params;
    }
}
