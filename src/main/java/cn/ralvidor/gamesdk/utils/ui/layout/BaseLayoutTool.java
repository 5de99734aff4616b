/*
 * Shared fluent base for tools that add views to a ViewGroup and set their layout params. let()
 * picks a view, the setters edit that view's params, and done() attaches it and returns the
 * container. The state lives in mLayout, mCurrentView and mIndex. Each let() or done() first
 * attaches the previously picked view, so a view joins the layout only when the next one is picked
 * or the chain ends. Sub is the concrete tool type, so chained calls keep the subclass's methods.
 */
package cn.ralvidor.gamesdk.utils.ui.layout;

import android.view.View;
import android.view.ViewGroup;

import cn.ralvidor.gamesdk.utils.base.Check;

/**
 * Description：
 * <p/>
 * 添加一个View：
 * FrameLayoutTool helper = LayoutTool.ofFrame(layout);
 * helper.let(mButton)
 * .width(200).height(140).marginLeft(20).margins(20).done();
 * done()方法用来完成对指定的View的相关布局属性设置
 * </p>
 */
abstract class BaseLayoutTool<Sub, Layout extends ViewGroup> {
    /**
     * Target container. done() sets it to null, so layout() must run again before the next chain
     * adds anything.
     */
    protected Layout mLayout;
    /**
     * The view being configured. It is non-null from let() until the next let() or done() attaches
     * it.
     */
    protected View mCurrentView;
    /**
     * Insert position for the next add, where -1 means append. It is reset once used.
     */
    protected int mIndex = -1;

    public BaseLayoutTool(Layout layout) {
        mLayout = layout;
    }

    /**
     * Refuses to switch containers while a view is still pending. It reports through Check.d and
     * keeps the old container.
     */
    public Sub layout(Layout global) {
        if (mCurrentView != null) {
            Check.d(false, "You have to call done() method before layout another ViewGroup.");
            return (Sub) this;
        }
        mLayout = global;
        return (Sub) this;
    }

    /**
     * Attaches the previous view first, so let(a).let(b) adds a and then starts on b.
     */
    public Sub let(View view) {
        addCurrent();
        mCurrentView = view;
        return (Sub) this;
    }

    public Sub width(int width) {
        ensureLayoutParams().width = width;
        return (Sub) this;
    }

    public Sub widthWrapContent() {
        return width(ViewGroup.LayoutParams.WRAP_CONTENT);
    }

    public Sub widthMatchParent() {
        return width(ViewGroup.LayoutParams.MATCH_PARENT);
    }

    public Sub height(int height) {
        ensureLayoutParams().height = height;
        return (Sub) this;
    }

    public Sub heightWrapContent() {
        return height(ViewGroup.LayoutParams.WRAP_CONTENT);
    }

    public Sub heightMatchParent() {
        return height(ViewGroup.LayoutParams.MATCH_PARENT);
    }

    public Sub size(int size) {
        width(size);
        return height(size);
    }

    public Sub wrapContent() {
        widthWrapContent();
        return heightWrapContent();
    }

    public Sub matchParent() {
        widthMatchParent();
        return heightMatchParent();
    }

    public Sub marginLeft(int left) {
        ensureLayoutParams().leftMargin = left;
        return (Sub) this;
    }

    public Sub marginTop(int top) {
        ensureLayoutParams().topMargin = top;
        return (Sub) this;
    }

    public Sub marginRight(int right) {
        ensureLayoutParams().rightMargin = right;
        return (Sub) this;
    }

    public Sub marginBottom(int bottom) {
        ensureLayoutParams().bottomMargin = bottom;
        return (Sub) this;
    }

    public Sub marginX(int x) {
        ViewGroup.MarginLayoutParams params = ensureLayoutParams();
        params.leftMargin = x;
        params.rightMargin = x;
        return (Sub) this;
    }

    public Sub marginY(int y) {
        ViewGroup.MarginLayoutParams params = ensureLayoutParams();
        params.topMargin = y;
        params.bottomMargin = y;
        return (Sub) this;
    }

    public Sub margins(int margin) {
        ViewGroup.MarginLayoutParams params = ensureLayoutParams();
        params.leftMargin = margin;
        params.topMargin = margin;
        params.rightMargin = margin;
        params.bottomMargin = margin;
        return (Sub) this;
    }

    public abstract Sub center();

    public abstract Sub centerHorizontal();

    public abstract Sub centerVertical();

    /**
     * Puts the current view at the anchor's index. For example, an anchor at index 2 gives mIndex
     * 2, which pushes the anchor to 3. An anchor that is not in mLayout is reported and leaves
     * mIndex unchanged.
     */
    public Sub before(View anchor) {
        if (anchor == null) return (Sub) this;
        int i = mLayout.indexOfChild(anchor);
        if (i == -1) {
            Check.d(false, anchor + " must be added to parent first.");
        } else {
            mIndex = i;
        }
        return (Sub) this;
    }

    /**
     * An anchor at index 2 gives mIndex 3, directly behind it.
     */
    public Sub after(View anchor) {
        if (anchor == null) return (Sub) this;
        int i = mLayout.indexOfChild(anchor);
        if (i == -1) {
            Check.d(false, anchor + " must be added to parent first.");
        } else {
            mIndex = i + 1;
        }
        return (Sub) this;
    }

    protected void addCurrent() {
        if (mCurrentView == null) return;
        // A view that already has a parent is not re-added, and mIndex then stays set for the next
        // view.
        if (mCurrentView.getParent() == null) {
            if (mIndex != -1) {
                int i = mIndex;
                mIndex = -1;
                mLayout.addView(mCurrentView, i);
            } else {
                mLayout.addView(mCurrentView);
            }
        }
        mCurrentView = null;
    }

    /**
     * Attaches the pending view and hands back the container. mLayout is cleared, so the tool
     * needs layout() before it is reused.
     */
    public Layout done() {
        addCurrent();
        Layout t = mLayout;
        mLayout = null;
        return t;
    }

    /**
     * Returns the current view's params in the subclass's type, creating and setting them when
     * absent. Every setter depends on it.
     */
    protected abstract ViewGroup.MarginLayoutParams ensureLayoutParams();

}
