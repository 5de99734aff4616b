/*
 * Builds a drawable from up to four resource names. The first name is the normal image, and later
 * names become state images composed by DrawableUtil. Subclasses supply createDrawable, which gets
 * true only for the first name, and a capsule drawable factory.
 */
package cn.ralvidor.gamesdk.utils.ui;

import android.graphics.drawable.Drawable;

import cn.ralvidor.gamesdk.utils.base.Check;
import cn.ralvidor.gamesdk.utils.display.DrawableUtil;
import cn.ralvidor.gamesdk.utils.text.StringUtil;

/**
 * 创建一个drawable，根据外部请求
 * 
 * 
 */
@Deprecated
public abstract class DrawableLoader {
	public Drawable load(String... resNames) {
		// The normal image is required; without a first name, nothing is composed and null is
		// returned.
		if (resNames.length == 0 || StringUtil.isEmpty(resNames[0])) {
			Check.d(false);
			return null;
		}
		Drawable ret = createDrawable(resNames[0], true);
		if (ret == null) {
			Check.d(false, "create drawable failed :" + resNames[0]);
			return null;
		}
		// The name count picks the states. Two names give normal and pressed, three give normal,
		// disabled and pressed, and four add focused before pressed. A blank name passes null for
		// its state.
		switch (resNames.length) {
		case 1:
			break;
		case 2: {
			Drawable press = StringUtil.isEmpty(resNames[1]) ? null : createDrawable(resNames[1], false);
			ret = DrawableUtil.composeStateDrawable(ret, press);
			break;
		}
		case 3: {
			Drawable disable = StringUtil.isEmpty(resNames[1]) ? null : createDrawable(resNames[1], false);
			Drawable press = StringUtil.isEmpty(resNames[2]) ? null : createDrawable(resNames[2], false);
			ret = DrawableUtil.composeStateDrawableN(ret, disable, press);
			break;
		}
		case 4: {
			Drawable disable = StringUtil.isEmpty(resNames[1]) ? null : createDrawable(resNames[1], false);

			Drawable focused = StringUtil.isEmpty(resNames[2]) ? null : createDrawable(resNames[2], false);
			Drawable pressed = StringUtil.isEmpty(resNames[3]) ? null : createDrawable(resNames[3], false);
			ret = DrawableUtil.composeStateDrawableN(ret, disable, focused, pressed);
			break;
		}
		// More than four names returns the normal image alone, with no states composed.
		default:
			Check.d(false, "最多4个图,normal, disable, focused, pressed");
			break;
		}
		return ret;
	}

	public abstract Drawable createCapsuleDrawable(int backColor, int width, int height);

	public abstract Drawable createDrawable(String resName, boolean normal);
}
