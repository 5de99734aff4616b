/*
 * Static shortcuts for building and wiring Android views. They cover layout params for frame,
 * linear and relative parents, new layouts already attached to a parent, and adding children at
 * wrap or match size. They also swap a view in place, set backgrounds and colors from strings,
 * resize compound icons, and reach into framework fields by reflection. Most methods return their
 * view argument so calls can chain. The add helpers handle only FrameLayout and LinearLayout
 * parents and add nothing to other parent types.
 */
package cn.ralvidor.gamesdk.utils.ui;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.text.Html;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.ralvidor.gamesdk.utils.base.Check;
import cn.ralvidor.gamesdk.utils.reflect.ReflectionUtils;
import cn.ralvidor.gamesdk.utils.text.StringUtil;

import java.lang.reflect.Field;

@Deprecated
public class ViewHelper {

    /**
     * About one frame at 60 frames per second, in whole milliseconds.
     */
    public static final long FRAME_DURATION = 16;

    /**
     * Aliases of the LinearLayout orientation values, for the orientation arguments below.
     */
    public static final int HORIZONTAL = LinearLayout.HORIZONTAL;
    public static final int VERTICAL = LinearLayout.VERTICAL;

    public static FrameLayout.LayoutParams frameLayoutParams(int width, int height) {
        return new FrameLayout.LayoutParams(width, height);
    }

    public static FrameLayout.LayoutParams frameParamsWrapContent() {
        return frameLayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
    }

    public static FrameLayout.LayoutParams frameParamsMatchParent() {
        return frameLayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
    }

    /**
     * Wrap-content params that carry a layout gravity for the child inside its LinearLayout.
     */
    public static LinearLayout.LayoutParams linearLayoutParams(int gravity) {
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        params.gravity = gravity;
        return params;
    }

    public static LinearLayout.LayoutParams linearLayoutParams(int width, int height) {
        return new LinearLayout.LayoutParams(width, height);
    }

    public static LinearLayout.LayoutParams linearParamsWrapContent() {
        return linearLayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
    }

    public static LinearLayout.LayoutParams linearParamsMatchParent() {
        return linearLayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
    }

    /**
     * The new layout is added to parent right away, so it is attached only when parent is a
     * FrameLayout or LinearLayout.
     */
    public static FrameLayout frameLayoutWrapContent(Context context, ViewGroup parent) {
        FrameLayout layout = new FrameLayout(context);
        ViewHelper.addWrapContentViews(parent, layout);
        return layout;
    }

    public static FrameLayout frameLayoutMatchParent(Context context, ViewGroup parent) {
        FrameLayout layout = new FrameLayout(context);
        ViewHelper.addMatchParentViews(parent, layout);
        return layout;
    }

    public static LinearLayout linearLayoutWrapContent(Context context, ViewGroup parent, int orientation) {
        LinearLayout layout = new LinearLayout(context);
        return linearLayoutWrapContent(layout, parent, orientation);
    }

    /**
     * Lets a caller pass its own LinearLayout instance, which must not already have a parent.
     */
    public static LinearLayout linearLayoutWrapContent(LinearLayout layout, ViewGroup parent, int orientation) {
        ViewHelper.addWrapContentViews(parent, layout);
        layout.setOrientation(orientation);
        return layout;
    }

    public static LinearLayout linearLayoutMatchParent(Context context, ViewGroup parent, int orientation) {
        LinearLayout layout = new LinearLayout(context);
        return linearLayoutMatchParent(layout, parent, orientation);
    }

    public static LinearLayout linearLayoutMatchParent(LinearLayout layout, ViewGroup parent, int orientation) {
        ViewHelper.addMatchParentViews(parent, layout);
        layout.setOrientation(orientation);
        return layout;
    }

    public static RelativeLayout.LayoutParams relativeParamsWrapContent() {
        return new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
    }

    /**
     * Returns the child so the add can be used inline while building a tree.
     */
    public static View addWrapContentView(ViewGroup parent, View child) {
        addWrapContentViews(parent, child);
        return child;
    }

    /**
     * Existing params are returned untouched. Otherwise wrap-content params matching the parent's
     * type are set. A detached view without params returns null, and so does a view whose parent
     * is of an unsupported type.
     */
    public static ViewGroup.LayoutParams ensureLayoutParams(View view) {
        if (view == null) {
            Check.d(false);
            return null;
        }
        ViewGroup parent = (ViewGroup) view.getParent();
        if (view.getLayoutParams() != null) {
            return view.getLayoutParams();
        }
        if (parent == null) {
            Check.d(false);
            return null;
        }
        if (parent instanceof FrameLayout) {
            view.setLayoutParams(frameParamsWrapContent());
        } else if (parent instanceof LinearLayout) {
            view.setLayoutParams(linearParamsWrapContent());
        } else if (parent instanceof RelativeLayout) {
            view.setLayoutParams(relativeParamsWrapContent());
        } else {
            Check.d(false, "No implement yet.");
        }
        return view.getLayoutParams();
    }

    /**
     * Params are chosen from the parent's type. Each view must not have a parent yet, since
     * addView throws IllegalStateException for a view attached elsewhere.
     */
    public static void addWrapContentViews(ViewGroup parent, View... views) {
        Check.d(views != null);
        if (parent instanceof FrameLayout) {
            for (View view : views) {
                Check.d(view.getParent() == null);
                parent.addView(view, frameParamsWrapContent());
            }
        } else if (parent instanceof LinearLayout) {
            for (View view : views) {
                Check.d(view.getParent() == null);
                parent.addView(view, linearParamsWrapContent());
            }
        } else {
            Check.d(false, "not support yet");
        }
    }

    public static View addMatchParentView(ViewGroup parent, View child) {
        addMatchParentViews(parent, child);
        return child;
    }

    /**
     * Works like addWrapContentViews, but each child fills the parent in both directions.
     */
    public static void addMatchParentViews(ViewGroup parent, View... views) {
        Check.d(views != null);
        if (parent instanceof FrameLayout) {
            for (View view : views) {
                Check.d(view.getParent() == null);
                parent.addView(view, frameParamsMatchParent());
            }
        } else if (parent instanceof LinearLayout) {
            for (View view : views) {
                Check.d(view.getParent() == null);
                parent.addView(view, linearParamsMatchParent());
            }
        } else {
            Check.d(false, "not support yet");
        }
    }


    /**
     * 用另一个view替换掉原来的view，沿用原来的LayoutParams和位置
     *
     * @param target
     * @param another
     */
    public static View replaceBy(View target, View another) {
        Check.d(target != null && another != null);
        // Null input returns another without touching the hierarchy.
        if (target == null || another == null) {
            return another;
        }
        ViewGroup parent = (ViewGroup) target.getParent();
        Check.d(parent != null, "target必须是已经添加进父view的视图");
        ViewGroup.LayoutParams params = target.getLayoutParams();
        // The index and params are read before removal so another takes exactly the old slot. When
        // target had no params, addView falls back to the parent's defaults.
        int index = parent.indexOfChild(target);
        parent.removeViewAt(index);
        if (params != null) {
            another.setLayoutParams(params);
        }
        parent.addView(another, index);
        return another;
    }

    @SuppressLint("NewApi")
    public static View setBackground(View view, Drawable drawable) {
        Check.d(view != null);
        // setBackground exists from API 16; older versions use the deprecated
        // setBackgroundDrawable.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
            view.setBackground(drawable);
        } else {
            view.setBackgroundDrawable(drawable);
        }
        return view;
    }

    @SuppressLint("NewApi")
    public static View setBackgroundButKeepPadding(View view, Drawable drawable) {
        Check.d(view != null);
        // Padding is saved first because assigning a background can replace it with the drawable's
        // own padding, such as a nine-patch's.
        int left = view.getPaddingLeft();
        int top = view.getPaddingTop();
        int right = view.getPaddingRight();
        int bottom = view.getPaddingBottom();
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
            view.setBackground(drawable);
        } else {
            view.setBackgroundDrawable(drawable);
        }
        view.setPadding(left, top, right, bottom);
        return view;
    }

    public static View setBackgroundColor(View view, String color) {
        Check.d(view != null);
        Check.d(!StringUtil.isEmpty(color));
        // Unparseable color text is caught and printed, and the old background stays.
        try {
            view.setBackgroundColor(Color.parseColor(color));
        } catch (Throwable e) {
            e.printStackTrace();
        }
        return view;
    }

    /**
     * 替换滚动条样式
     *
     * @param listView
     * @param drawable
     */
    public static ListView replaceListViewScrollDrawable(ListView listView, Drawable drawable) {
        // Walks the framework-private fields mScrollCache, scrollBar and mVerticalThumb by
        // reflection. Any missing field, null step or access error lands in the catch, so the list
        // keeps its old thumb.
        try {
            Field f = View.class.getDeclaredField("mScrollCache");
            f.setAccessible(true);
            Object scrollabilityCache = f.get(listView); //获取实例
            f = f.getType().getDeclaredField("scrollBar");
            f.setAccessible(true);
            Object scrollBar = f.get(scrollabilityCache);
            f = f.getType().getDeclaredField("mVerticalThumb");
            f.setAccessible(true);
            f.set(scrollBar, drawable);
        } catch (Exception e) {
            Check.d(false);
        }

        return listView;
    }

    public static TextView setTextColor(TextView textView, String textColor) {
        // A null view or an empty color string returns before parsing, and parse failures are
        // caught and printed.
        boolean valid = textView != null && textColor != null && textColor.length() > 0;
        Check.d(valid);
        if (!valid) {
            return textView;
        }

        try {
            textView.setTextColor(Color.parseColor(textColor));
        } catch (Throwable e) {
            e.printStackTrace();
        }
        return textView;
    }

    /**
     * Applies the same checks as setTextColor, but to the hint color.
     */
    public static TextView setHintTextColor(TextView textView, String textColor) {
        boolean valid = textView != null && !StringUtil.isEmpty(textColor);
        Check.d(valid);
        Check.d(valid);
        if (!valid) {
            return textView;
        }

        try {
            textView.setHintTextColor(Color.parseColor(textColor));
        } catch (Throwable e) {
            e.printStackTrace();
        }
        return textView;
    }

    public static TextView htmlToText(TextView textView) {
        // Only the plain string of the current text is kept, so any existing spans are dropped
        // before the text is parsed as HTML.
        String text = textView.getText().toString();
        if (!StringUtil.isEmpty(text)) {
            textView.setText(Html.fromHtml(text));
        }
        return textView;
    }

    /**
     * 只在direction方向设置图标，其余方向清空
     *
     * @param textView
     * @param drawable
     * @param direction
     * @return
     */
    private static TextView setCompoundDrawables(TextView textView, Drawable drawable, int direction) {
        // Direction values outside 0 to 3, such as IconDirection.INVISIBLE, match no case and
        // leave the icons unchanged.
        switch (direction) {
            case IconDirection.LEFT:
                textView.setCompoundDrawables(drawable, null, null, null);
                break;
            case IconDirection.TOP:
                textView.setCompoundDrawables(null, drawable, null, null);
                break;
            case IconDirection.RIGHT:
                textView.setCompoundDrawables(null, null, drawable, null);
                break;
            case IconDirection.BOTTOM:
                textView.setCompoundDrawables(null, null, null, drawable);
                break;
        }
        return textView;
    }


    /**
     * 指定修改direction方向
     *
     * @param textView
     * @param direction
     * @param width
     * @param height
     * @return
     */
    public static TextView correctCompoundIcon(TextView textView, int direction, int width, int height) {
        // direction indexes the left, top, right, bottom array from getCompoundDrawables, so it
        // must be 0 to 3. The other three icons are cleared when the resized one is set back.
        boolean valid = textView != null && width > 0 && height > 0;
        Check.d(valid);
        if (!valid) {
            return textView;
        }

        Drawable[] icons = textView.getCompoundDrawables();
        Check.d(icons != null && icons.length == 4);

        if (icons != null && icons[direction] != null) {
            Drawable icon = icons[direction];
            // setCompoundDrawables draws with the bounds already on the drawable, so the bounds
            // are set before it is reassigned.
            icon.setBounds(0, 0, width, height);
            setCompoundDrawables(textView, icon, direction);
        }
        return textView;
    }

    /**
     * 修改第一个非空icon的大小
     *
     * @param textView
     * @param width
     * @param height
     * @return
     */
    public static TextView correctCompoundIcon(TextView textView, int width, int height) {
        boolean valid = textView != null && width > 0 && height > 0;
        Check.d(valid);
        if (!valid) {
            return textView;
        }

        Drawable[] icons = textView.getCompoundDrawables();
        Check.d(icons != null && icons.length == 4);
        if (icons != null) {
            // Scans left, top, right, bottom and resizes only the first non-null icon, clearing
            // the rest. For example, with a top and a bottom icon, only the top one survives, at
            // width x height.
            for (int i = 0; i < icons.length; i++) {
                Drawable icon = icons[i];
                if (icon != null) {
                    icon.setBounds(0, 0, width, height);
                    setCompoundDrawables(textView, icon, i);
                    return textView;
                }
            }
        }
        return textView;
    }

    /**
     * 递归设置view以及子view的Context
     *
     * @param view
     * @param context
     */
    public static void updateViewContext(View view, Context context) {
        // Children are visited first, depth first, and then the view's own mContext field is set
        // through ReflectionUtils.
        if (view instanceof ViewGroup) {
            ViewGroup parent = (ViewGroup) view;
            for (int i = 0, n = parent.getChildCount(); i < n; ++i) {
                updateViewContext(parent.getChildAt(i), context);
            }
        }
        ReflectionUtils.setFieldValue(view, "mContext", context);
    }

    /**
     * 指定ancestor 是否是child的父亲，可能中间多个父亲节点,如果view是本身，同样返回false
     */
    public static boolean isAncestor(View ancestorView, View child) {
        // A view is not its own ancestor, so identical arguments return false before any walk.
        if (ancestorView == child) {
            return false;
        }
        boolean exists = false;
        if (child != null && ancestorView != null) {
            ViewGroup parentView = (ViewGroup) child.getParent();
            // Climbs the parent chain until it meets ancestorView or runs out; ending at null
            // means no match.
            while (parentView != null && parentView != ancestorView) {
                parentView = (ViewGroup) parentView.getParent();
            }
            exists = parentView != null;
        } else {
            Check.d(false, "child or ancestorView cannot be null.");
        }
        return exists;
    }

    public static void destroySafely(WebView webView) {
        // A null view returns with nothing removed or destroyed.
        if (webView == null) {
            Check.d(false, "view cannot be null!");
            return;
        }
        // The WebView is taken out of its parent and emptied of child views before destroy, which
        // should run only once it is out of the view hierarchy.
        ViewGroup parent = (ViewGroup) webView.getParent();
        if (parent != null) {
            parent.removeView(webView);
        }
        webView.removeAllViews();
        webView.destroy();
    }

}
