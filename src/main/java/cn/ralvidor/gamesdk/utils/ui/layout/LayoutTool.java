/*
 * Entry point that returns the shared tool for a container's type, already pointed at that
 * container through layout(). The three tools are static singletons, so one chain must reach
 * done() before another chain on the same type begins.
 */
package cn.ralvidor.gamesdk.utils.ui.layout;

import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import cn.ralvidor.gamesdk.utils.base.Check;

/**
 * Description：
 * <p/>
 * 布局工具入口，按ViewGroup类型返回对应的布局工具</p>
 */
public class LayoutTool {
    /**
     * Created with a null container. Each of() or ofX() call sets the target.
     */
    private static final FrameLayoutTool FRAME_TOOL = new FrameLayoutTool(null);
    private static final LinearLayoutTool LINEAR_TOOL = new LinearLayoutTool(null);
    private static final RelativeLayoutTool RELATIVE_TOOL = new RelativeLayoutTool(null);

    private LayoutTool() {
        throw new IllegalAccessError("Do not call this constructor.");
    }

    /**
     * Chooses the tool by the container's runtime type, so a FrameLayout subclass gets the frame
     * tool. Sub is inferred from the assignment, so assigning to the wrong tool type throws
     * ClassCastException at the call site. Unsupported containers are reported through Check.d and
     * give null.
     */
    public static <Sub> Sub of(ViewGroup layout) {
        if (layout instanceof FrameLayout) {
            return (Sub) FRAME_TOOL.layout((FrameLayout) layout);
        } else if (layout instanceof LinearLayout) {
            return (Sub) LINEAR_TOOL.layout((LinearLayout) layout);
        } else if (layout instanceof RelativeLayout) {
            return (Sub) RELATIVE_TOOL.layout((RelativeLayout) layout);
        }
        Check.d(false, layout.getClass().getSimpleName() + " not supported yet.");
        return null;
    }

    public static RelativeLayoutTool ofRelative(RelativeLayout layout) {
        return RELATIVE_TOOL.layout(layout);
    }

    public static LinearLayoutTool ofLinear(LinearLayout layout) {
        return LINEAR_TOOL.layout(layout);
    }

    public static FrameLayoutTool ofFrame(FrameLayout layout) {
        return FRAME_TOOL.layout(layout);
    }
}
