/*
 * RelativeLayout tool that records positioning rules for the pending view and applies them when
 * that view is attached. Rule methods only store a verb in mRules, with its anchor or with null
 * for parent-relative rules. The overridden addCurrent adds the view, gives it and each anchor an
 * ID, then turns every stored pair into an addRule call. A later call for the same verb replaces
 * the earlier anchor. Rules set before let() apply to the view that let() picks.
 */
package cn.ralvidor.gamesdk.utils.ui.layout;

import android.content.Context;
import android.util.SparseArray;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import java.util.HashSet;
import java.util.Set;

/**
 * RelativeLayout 非常方便的布局工具</p>
 */
public class RelativeLayoutTool extends BaseLayoutTool<RelativeLayoutTool, RelativeLayout> {
    /**
     * Maps each rule verb to its anchor view, or to null for rules that take no anchor. It holds
     * one entry per verb.
     */
    SparseArray<View> mRules;
    /**
     * IDs handed out or confirmed during one addCurrent pass. It is cleared at the end of the
     * pass, so uniqueness is only checked among the view and its anchors.
     */
    Set<Integer> mViewIDs;
    /**
     * Seed for generated IDs, so the first ID handed out is 43991. The counter keeps rising across
     * passes on this instance.
     */
    int mCurrentID = 43990;

    RelativeLayoutTool(RelativeLayout layout) {
        super(layout);
        mRules = new SparseArray<View>();
        mViewIDs = new HashSet<Integer>();
    }

    /**
     * Builds a tool bound to a new RelativeLayout, separate from the shared instance in
     * LayoutTool. done() returns the container.
     */
    public static RelativeLayoutTool create(Context context) {
        RelativeLayout relativeLayout = new RelativeLayout(context);
        return new RelativeLayoutTool(relativeLayout);
    }

    public RelativeLayoutTool leftOf(View anchor) {
        mRules.put(RelativeLayout.LEFT_OF, anchor);
        return this;
    }

    public RelativeLayoutTool rightOf(View anchor) {
        mRules.put(RelativeLayout.RIGHT_OF, anchor);
        return this;
    }

    public RelativeLayoutTool aboveOf(View anchor) {
        mRules.put(RelativeLayout.ABOVE, anchor);
        return this;
    }

    public RelativeLayoutTool belowOf(View anchor) {
        mRules.put(RelativeLayout.BELOW, anchor);
        return this;
    }

    public RelativeLayoutTool alignLeft(View anchor) {
        mRules.put(RelativeLayout.ALIGN_LEFT, anchor);
        return this;
    }

    public RelativeLayoutTool alignRight(View anchor) {
        mRules.put(RelativeLayout.ALIGN_RIGHT, anchor);
        return this;
    }

    public RelativeLayoutTool alignTop(View anchor) {
        mRules.put(RelativeLayout.ALIGN_TOP, anchor);
        return this;
    }

    public RelativeLayoutTool alignBottom(View anchor) {
        mRules.put(RelativeLayout.ALIGN_BOTTOM, anchor);
        return this;
    }

    public RelativeLayoutTool alignBaseLine(View anchor) {
        mRules.put(RelativeLayout.ALIGN_BASELINE, anchor);
        return this;
    }

    /**
     * A null anchor makes addCurrent call the one-argument addRule, which sets the verb to true.
     */
    public RelativeLayoutTool alignParentTop() {
        mRules.put(RelativeLayout.ALIGN_PARENT_TOP, null);
        return this;
    }

    public RelativeLayoutTool alignParentLeft() {
        mRules.put(RelativeLayout.ALIGN_PARENT_LEFT, null);
        return this;
    }

    public RelativeLayoutTool alignParentRight() {
        mRules.put(RelativeLayout.ALIGN_PARENT_RIGHT, null);
        return this;
    }

    public RelativeLayoutTool alignParentBottom() {
        mRules.put(RelativeLayout.ALIGN_PARENT_BOTTOM, null);
        return this;
    }

    @Override
    public RelativeLayoutTool center() {
        mRules.put(RelativeLayout.CENTER_IN_PARENT, null);
        return this;
    }

    @Override
    public RelativeLayoutTool centerHorizontal() {
        mRules.put(RelativeLayout.CENTER_HORIZONTAL, null);
        return this;
    }

    @Override
    public RelativeLayoutTool centerVertical() {
        mRules.put(RelativeLayout.CENTER_VERTICAL, null);
        return this;
    }

    @Override
    protected RelativeLayout.LayoutParams ensureLayoutParams() {
        // Returns null silently when no view is pending, unlike the other tools, which report
        // through Check.d.
        if (mCurrentView == null) return null;
        RelativeLayout.LayoutParams params = null;
        if (mCurrentView.getLayoutParams() instanceof RelativeLayout.LayoutParams) {
            params = (RelativeLayout.LayoutParams) mCurrentView.getLayoutParams();
        }
        if (params == null) {
            params = new RelativeLayout.LayoutParams(
                    ViewGroup.LayoutParams.WRAP_CONTENT,
                    ViewGroup.LayoutParams.WRAP_CONTENT);
            mCurrentView.setLayoutParams(params);
        }
        return params;
    }

    /**
     * Keeps a view's ID unless it is NO_ID or already used in this pass, in which case it assigns
     * the next counter value with setId. For example, if the view and its anchor both have ID 5,
     * the view keeps 5 and the anchor is renumbered.
     */
    private int ensureUniqueID(View view) {
        int id = view.getId();
        if (id == View.NO_ID || mViewIDs.contains(id)) {
            id = ++mCurrentID;
            view.setId(id);
        }
        mViewIDs.add(id);
        return id;
    }

    @Override
    protected void addCurrent() {
        if (mCurrentView == null) return;
        // super.addCurrent() clears mCurrentView, keep it to apply the rules afterwards
        View current = mCurrentView;
        super.addCurrent();
        mCurrentView = current;
        // The current view gets its ID first, so anchors are the ones renumbered on a clash.
        ensureUniqueID(mCurrentView);
        // With no rules, the view is added with whatever params it has. State is reset the same
        // way as at the end of the method.
        if (mRules.size() == 0) {
            mCurrentView = null;
            mViewIDs.clear();
            return;
        }
        // Makes sure RelativeLayout params exist so that the cast below holds.
        ensureLayoutParams();
        RelativeLayout.LayoutParams params =
                (RelativeLayout.LayoutParams) mCurrentView.getLayoutParams();
        int size = mRules.size();
        for (int i = 0; i < size; i++) {
            int rule = mRules.keyAt(i);
            View anchor = mRules.valueAt(i);
            if (anchor == null) {
                params.addRule(rule);
            } else {
                // An anchor without an ID gets one here so the rule can reference it.
                // RelativeLayout resolves it only among siblings.
                // An anchor already met earlier in this pass keeps the ID it was given then.
                params.addRule(rule, mRules.indexOfValue(anchor) < i
                        ? anchor.getId() : ensureUniqueID(anchor));
            }
        }
        // Rules belong to one view, and clearing them here keeps them from carrying over to the
        // next let().
        mRules.clear();
        mViewIDs.clear();
        mCurrentView = null;
    }
}
