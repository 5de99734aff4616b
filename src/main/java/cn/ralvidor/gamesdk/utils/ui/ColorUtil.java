/*
 * Color helpers over packed ARGB ints: channel-wise blending between two colors, alpha scaling,
 * string parsing with a fallback, and a two-color ColorStateList for selected or pressed states.
 */
package cn.ralvidor.gamesdk.utils.ui;

import android.content.res.ColorStateList;
import android.graphics.Color;

import cn.ralvidor.gamesdk.utils.base.Check;
import cn.ralvidor.gamesdk.utils.text.StringUtil;

public class ColorUtil {
	private static int getMiddleValue(int src, int des, float percent) {
		return Math.round(src + (des - src) * percent);
	}
	
	/**
	 * Each of the four channels is interpolated and rounded separately. For example, 50% from
	 * 0xFF000000 to 0xFFFFFFFF gives 0xFF808080, because 0 + 255 * 0.5 = 127.5 rounds to 128.
	 */
	public static int getMiddleColor(int src, int des, float percent) {
		if (src == des) {
			return des;
		}
		if (percent == 0) {
			return src;
		}
		if (percent == 1) {
			return des;
		}
		return Color.argb(getMiddleValue(Color.alpha(src), Color.alpha(des), percent), getMiddleValue(
				Color.red(src), Color.red(des), percent), getMiddleValue(Color.green(src), Color.green(des),
				percent), getMiddleValue(Color.blue(src), Color.blue(des), percent));
	}

	public static int getColor(int src, float scale) {
		// Keeps RGB and replaces alpha with alpha times scale, rounded; alpha 255 at scale 0.5
		// becomes 128. scale must stay within 0 to 1 to keep alpha within 8 bits.
		return src & 0xFFFFFF | (Math.round(Color.alpha(src) * scale) << 24);
	}
	
	public static int parseColor(String string) {
		return parseColor(string, Color.BLACK);
	}

	public static int parseColor(String string, int defaultColor){
		// Input that StringUtil reports as empty falls back to defaultColor. Any other text goes
		// straight to Color.parseColor, which throws IllegalArgumentException if it can't parse
		// it.
		if(StringUtil.isNotEmpty(string)){
			return Color.parseColor(string);
		}else{
			return defaultColor;
		}
	}

	public static ColorStateList createColorStateList(int normalColor, int activeColor) {
		ColorStateList colorStateList = null;
		int[] colors = null;
		try {
			int[][] states = new int[][] {
					new int[]{android.R.attr.state_selected},
					new int[]{android.R.attr.state_pressed},
					new int[]{android.R.attr.state_selected},
					new int[]{},
			};
			
			// Colors line up with the state rows by index. The empty final row matches any state,
			// so it must stay last.
			colors = new int[] { 
					activeColor , 
					activeColor ,
					activeColor , 
					normalColor };
			colorStateList = new ColorStateList(states, colors);
		} catch (Throwable e) {
			Check.d(e);
		}
		return colorStateList;
	}

	public static ColorStateList createColorStateList(String normalColor, String activeColor) {
		return createColorStateList(Color.parseColor(normalColor), Color.parseColor(activeColor));
	}
}
