/*
 * Derives a density for dp-to-px conversion that shrinks when a reference size is too large for
 * the screen. The constructor compares the screen width or height with the reference converted to
 * px. It stores the app's display density, scaled by screen/reference when the reference is
 * larger, and dip2Px applies that stored density.
 */
package cn.ralvidor.gamesdk.utils.graphics;

import cn.ralvidor.gamesdk.utils.base.AppContextHelper;
import cn.ralvidor.ejoya.webview.util.DisplayUtil;
import cn.ralvidor.gamesdk.utils.display.ResolutionUtil;

/**
 * 可接受基准为 宽之/或者高 之<br/>
 * 基准尺寸大于设备尺寸时, 按比例缩小密度
 */
public class ResolutionScale {
    public static final int SCALE_BY_WIDTH = 1;
    public static final int SCALE_BY_HEIGHT = 2;
    private final float mScaleDensity;

    /**
     * baseDp is in dp and is compared with the screen width or height in px; any other scaleType
     * throws IllegalArgumentException.
     */
    public ResolutionScale(int baseDp, int scaleType) {
        float basePxDevice;
        switch (scaleType) {
            case SCALE_BY_WIDTH:
                basePxDevice = (float) DisplayUtil.getScreenWidth();
                break;
            case SCALE_BY_HEIGHT:
                basePxDevice = (float) DisplayUtil.getScreenHeight();
                break;
            default:
                throw new IllegalArgumentException("hey,man your scaleType(" + scaleType
                        + ") is illegal " + "ResolutionScale.SCALE_BY_WIDTH  or" +
                        " ResolutionScale.SCALE_BY_HEIGHT is the right choise");
        }
        float basePxSource = ResolutionUtil.dip2Px(baseDp);

        // Example: if the reference comes to 1200 px on a 1080 px wide screen with density 3, the
        // stored density is 3 * 1080 / 1200 = 2.7.
        boolean needScale = basePxSource > basePxDevice;
        float densityDefault = AppContextHelper.appContext().getResources().getDisplayMetrics()
                .density;
        mScaleDensity = needScale ? densityDefault * (basePxDevice / basePxSource) :
                densityDefault;
    }

    public int dip2Px(int dipValue) {
        // Rounds half away from zero: with density 2.7, 10 gives 27.5 and truncates to 27, and -10
        // gives -27.5 and truncates to -27.
        return (int) (dipValue * mScaleDensity + (dipValue >= 0 ? 1 : -1) * 0.5f);
    }
}
