/*
 * Converts lengths between dp, px and sp using the display density, and scales sizes defined for a
 * 480x800 reference screen to the current screen. It also reads window and display metrics such as
 * the fullscreen flag, touch slop and status bar height. Some methods take a Context, while others
 * use the app context or values from DisplayUtil.
 */
package cn.ralvidor.gamesdk.utils.display;

import android.app.Activity;
import android.content.Context;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.view.ViewConfiguration;
import android.view.WindowManager;

import cn.ralvidor.ejoya.webview.util.DisplayUtil;
import cn.ralvidor.gamesdk.utils.base.AppContextHelper;

import java.lang.reflect.Field;

/**
 *
 * 解决img与屏幕适配问题
 *
 * 屏幕分辨率: 屏幕的水平像素和垂直像素的乘积
 *
 * 屏幕尺寸: 指屏幕对角线的长度
 *
 * 屏幕的像素密度: 指屏幕每英寸具有的像素点的数量
 *
 * dpi: dots per inch，即每英寸长度中有多少个像素点。 pixels per inch
 *
 * density = the logical density of the display.
 * This is a scaling factor for the Density Independent Pixel unit,
 * where one DIP is one pixel on an approximately 160 dpi screen (for
 * example a 320x480 screen). This is the DisplayMetrics.density field
 * of the standard Android DisplayMetrics (displayMetrics).
 */
public class ResolutionUtil
{
    private static final String CLASS_NAME = "ResolutionUtil";

    /**
     * 将dip或dp值转换为px值，保证尺寸大小不变
     */
    public static int dip2Px(float dip) {

        return dip2px(AppContextHelper.appContext(), dip);
    }

    /**
     * 将dip或dp值转换为px值，保证尺寸大小不变
     */
    public static int dip2px(Context context, float dpValue)
    {
        final float scale = context.getResources().getDisplayMetrics().density;
        // Rounds half away from zero by adding ±0.5 before truncating. At density 1.5, 10 dp gives
        // 15.5, which becomes 15, and -10 dp gives -15.5, which becomes -15.
        return (int) (dpValue * scale + (dpValue >= 0 ? 0.5f : -0.5f));
    }

    /**
     * 将px值转换为dip或dp值，保证尺寸大小不变
     */
    public static int px2dip(Context context, int pxValue)
    {
        final float scale = context.getResources().getDisplayMetrics().density;
        return (int) (pxValue / scale + (pxValue >= 0 ? 0.5f : -0.5f));
    }

    /**
     * WVGA(480*800) 特别使用
     */
    public static int px2dipWithWVGA(int pxValue)
    {
        // Fixed 240 dpi conversion in integer math: 120 px gives 80.
        return pxValue * 160 / 240;
    }

    /**
     * 将px值转换为sp值，保证文字大小不变
     */
    public static int px2sp(Context context, float pxValue)
    {
        final float fontScale = context.getResources().getDisplayMetrics().scaledDensity;
        // Adds only +0.5, so negative values are not rounded symmetrically the way dip2px rounds
        // them.
        return (int) (pxValue / fontScale + 0.5f);
    }

    /**
     * 横屏显示，计算自适应后的宽度
     *
     * @param width 标准宽度（在480*800 X 240dpi) 设备上对应的宽度
     * @return 自适应后的尺寸
     */
    public static int getAdaptiveResult(int width)
    {
        // Integer division truncates this step. A width of 480 gives 670, which is halved to 335
        // dp before converting to px.
        int re = (width * 670 / STANDARD_SCREEN_WIDTH);
        float scale = DisplayUtil.isPortrait() ? (float) STANDARD_SCREEN_WIDTH / DisplayUtil.getScreenWidth() : (float) STANDARD_SCREEN_WIDTH / DisplayUtil.getScreenHeight();
        // dip2Px returns an int, so subtracting 0.5 and truncating lowers the result by 1 px when
        // scale > 1, while adding 0.5 leaves it unchanged. For example, 15 becomes 14 on a screen
        // narrower than 480 px.
        return (int) (dip2Px(re / 2.0F) - ((scale > 1) ? 0.5F : -0.5F));
    }

    /**
     * 横屏显示，计算自适应后的DisplayUtil.getDensity()
     *
     * @param size 标准size（在480*800 X 240dpi) 设备上对应的size
     * @return 自适应后的尺寸
     */
    public static int getAdaptiveFontSize(int size)
    {
        int sz = getAdaptiveResult(size);
        // Converts the adapted pixel size to sp by dividing by DisplayUtil's density and rounding.
        return px2sp(sz, DisplayUtil.getDensity());
    }

    public static int[] getRealSizeOfDrawable(Drawable drawable)
    {
        int[] reSize = null;
        if (drawable != null)
        {
            float density = DisplayUtil.getDensity();
            reSize = new int[2];
            // Both sides are multiplied by density times 0.8 and truncated. Null input returns
            // null, not an array.
            reSize[0] = (int) (drawable.getIntrinsicWidth() * density * 0.8);
            reSize[1] = (int) (drawable.getIntrinsicHeight() * density * 0.8);

        }
        return reSize;
    }

    public static boolean isFullScreen(Activity activity)
    {
        if (activity != null)
        {
            int flag = activity.getWindow().getAttributes().flags;
            if ((flag & WindowManager.LayoutParams.FLAG_FULLSCREEN) == WindowManager.LayoutParams.FLAG_FULLSCREEN)
            {
                return true;
            } else
            {
                return false;
            }
        }
        return false;
    }

    public static final int STANDARD_SCREEN_WIDTH = 480;

    public static final int STANDARD_SCREEN_HEIGHT = 800;

    public static int getTouchSlop()
    {
        // If no configuration is returned, 15 dp is used as the slop.
        ViewConfiguration conf = ViewConfiguration.get(AppContextHelper.appContext());
        if (conf != null)
        {
            return conf.getScaledTouchSlop();
        } else
        {
            return ResolutionUtil.dip2Px(15);
        }

    }

    public static int getStatusBarHeight(Activity activity)
    {
        if (activity == null)
        {
            return 0;
        }

        try
        {
            // Reads the platform's internal dimen id by reflection. Any exception falls through to
            // the top inset of the window's visible display frame.
            Class<?> c = Class.forName("com.android.internal.R$dimen");
            Object obj = c.newInstance();
            Field field = c.getField("status_bar_height");
            int scId = (Integer) field.get(obj);
            return activity.getResources().getDimensionPixelSize(scId);
        } catch (Exception e)
        {
            e.printStackTrace();
        }

        Rect rect = new Rect();
        activity.getWindow().getDecorView().getWindowVisibleDisplayFrame(rect);
        return rect.top;
    }

    /**
     * 根据密度转换SP
     */
    public static int px2sp(float pxValue, float mScreenDensity)
    {
        return (int) (pxValue / mScreenDensity + 0.5f);
    }

    /**
     * 根据密度转换PX
     */
    public static int sp2px(float spValue, float mScreenDensity)
    {
        return (int) (spValue * mScreenDensity + 0.5f);
    }

}
