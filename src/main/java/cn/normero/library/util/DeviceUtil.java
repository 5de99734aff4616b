package cn.normero.library.util;

import android.content.Context;
import android.util.DisplayMetrics;
import android.view.WindowManager;

import cn.normero.library.setting.EnvSetting;

import com.ralvidor.risk.collect.PhoneInfoUtil;

/**
 * Device metrics and ids; the no-argument calls use the context held by EnvSetting.
 */
public class DeviceUtil {

    public static String getMacAddress(Context context) {
        return PhoneInfoUtil.getMacAddress(context);
    }

    public static int dp2px(Context context, float dp) {
        float density = context.getResources().getDisplayMetrics().density;
        return (int) (dp * density + (dp >= 0 ? 0.5f : -0.5f));
    }

    /**
     * Width of the whole display in pixels, system bars included.
     */
    public static int getRealScreenWidth() {
        return getRealMetrics().widthPixels;
    }

    public static int getRealScreenHeight() {
        return getRealMetrics().heightPixels;
    }

    private static DisplayMetrics getRealMetrics() {
        Context context = EnvSetting.getInstance().getContext();
        WindowManager wm = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
        DisplayMetrics metrics = new DisplayMetrics();
        wm.getDefaultDisplay().getRealMetrics(metrics);
        return metrics;
    }
}
