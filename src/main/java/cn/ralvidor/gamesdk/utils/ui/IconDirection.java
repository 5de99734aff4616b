/*
 * Direction codes for a TextView's compound icons. The first four match the left, top, right,
 * bottom indexes of getCompoundDrawables.
 */
package cn.ralvidor.gamesdk.utils.ui;

import android.annotation.SuppressLint;

@Deprecated
@SuppressLint("RtlHardcoded")
public class IconDirection {
	private IconDirection() {
		throw new IllegalAccessError("");
	}

	public static final int LEFT = 0;
	public static final int TOP = 1;
	public static final int RIGHT = 2;
	public static final int BOTTOM = 3;
	public static final int INVISIBLE = 4;
}
