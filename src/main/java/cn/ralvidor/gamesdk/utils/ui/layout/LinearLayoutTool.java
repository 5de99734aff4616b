/*
 * LinearLayout tool whose center methods set the child's own gravity in LinearLayout.LayoutParams,
 * and weight() sets the child's share of the leftover space. Unlike the frame tool, each center
 * method assigns the gravity rather than OR-ing it. So centerHorizontal().centerVertical() ends
 * with CENTER_VERTICAL only.
 */
package cn.ralvidor.gamesdk.utils.ui.layout;

import android.view.Gravity;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import cn.ralvidor.gamesdk.utils.base.Check;

public class LinearLayoutTool extends BaseLayoutTool<LinearLayoutTool, LinearLayout> {

    LinearLayoutTool(LinearLayout layout) {
        super(layout);
    }

    @Override
    public LinearLayoutTool center() {
        ViewGroup.MarginLayoutParams params = ensureLayoutParams();
        if (params instanceof LinearLayout.LayoutParams) {
            ((LinearLayout.LayoutParams) params).gravity = Gravity.CENTER;
        }
        return this;
    }

    @Override
    public LinearLayoutTool centerHorizontal() {
        ViewGroup.MarginLayoutParams params = ensureLayoutParams();
        if (params instanceof LinearLayout.LayoutParams) {
            ((LinearLayout.LayoutParams) params).gravity = Gravity.CENTER_HORIZONTAL;
        }
        return this;
    }

    @Override
    public LinearLayoutTool centerVertical() {
        ViewGroup.MarginLayoutParams params = ensureLayoutParams();
        if (params instanceof LinearLayout.LayoutParams) {
            ((LinearLayout.LayoutParams) params).gravity = Gravity.CENTER_VERTICAL;
        }
        return this;
    }

    /**
     * For example, two children with width 0 and weights 1 and 2 split the spare width one third
     * and two thirds.
     */
    public LinearLayoutTool weight(float weight) {
        ViewGroup.MarginLayoutParams params = ensureLayoutParams();
        if (params instanceof LinearLayout.LayoutParams) {
            ((LinearLayout.LayoutParams) params).weight = weight;
        }
        return this;
    }

    @Override
    protected ViewGroup.MarginLayoutParams ensureLayoutParams() {
        // Keeps existing LinearLayout params. Params of any other type are replaced by fresh
        // WRAP_CONTENT ones, losing the earlier sizes and margins.
        LinearLayout.LayoutParams params = null;
        if (mCurrentView == null) {
            // Reports through Check.d and returns null when no view is pending. The gravity and
            // weight methods then skip quietly because of their instanceof check.
            Check.d(false);
            return null;
        }
        if (mCurrentView.getLayoutParams() instanceof LinearLayout.LayoutParams) {
            params = (LinearLayout.LayoutParams) mCurrentView.getLayoutParams();
        }
        if (params == null) {
            params = new LinearLayout.LayoutParams(
                    ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            mCurrentView.setLayoutParams(params);
        }
        return params;
    }
}
