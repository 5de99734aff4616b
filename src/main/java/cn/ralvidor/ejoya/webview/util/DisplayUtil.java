/*
 * Answers questions about screen size, orientation, density and lock state from Android display
 * metrics and configuration. The no-argument methods read through the application context held by
 * EnvSetting, so that context must be set before they are used. The Activity overloads instead
 * measure the default display of the activity's window manager.
 */
package cn.ralvidor.ejoya.webview.util;

import android.app.Activity;
import android.app.KeyguardManager;
import android.content.Context;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.graphics.Point;
import android.util.DisplayMetrics;

import cn.normero.library.setting.EnvSetting;
import cn.normero.library.stat.log.NGLog;

public class DisplayUtil {
	private static final NGLog LOGGER = NGLog.createNGLog(DisplayUtil.class.getName());

	/**
	 * 获取屏幕宽度
	 */
	public static int getScreenWidth() {
		DisplayMetrics dm = EnvSetting.getInstance().getContext().getResources().getDisplayMetrics();
		return dm.widthPixels;
	}

	/**
	 * 获取屏幕高度
	 */
	public static int getScreenHeight() {
		DisplayMetrics dm = EnvSetting.getInstance().getContext().getResources().getDisplayMetrics();
		return dm.heightPixels;
	}

	/**
	 * 获取屏幕宽度
	 */
	public static int getScreenWidth(Activity activity) {
		// A null activity yields 0 rather than an exception. getActivitySize below needs a
		// non-null activity.
		if (activity == null) {
			return 0;
		}
		DisplayMetrics metrics = new DisplayMetrics();
		activity.getWindowManager().getDefaultDisplay().getMetrics(metrics);
		return metrics.widthPixels;
	}

	/**
	 * 获取屏幕高度
	 */
	public static int getScreenHeight(Activity activity) {
		if (activity == null) {
			return 0;
		}
		DisplayMetrics metrics = new DisplayMetrics();
		activity.getWindowManager().getDefaultDisplay().getMetrics(metrics);
		return metrics.heightPixels;
	}
	
	/**
	 * 获取Activity的屏幕宽高
	 */
	public static Point getActivitySize(Activity activity) {
		Point screenSize = new Point();
		activity.getWindowManager().getDefaultDisplay().getSize(screenSize);
		return screenSize;
	}

	/**
	 * 获取屏幕方向
	 * 
	 * @return true表示纵向，否则表示横向
	 */
	public static boolean isPortrait() {
		// ORIENTATION_LANDSCAPE and ORIENTATION_UNDEFINED both give false.
		return EnvSetting.getInstance().getContext().getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT;
	}

	/**
	 * 获取系统屏幕方向
	 */
	public static boolean isSystemPortrait() {
		// System resources describe the system-wide configuration rather than the app context's.
		// The app's resources are used only if getSystem returns null.
		Resources mSystemRes = Resources.getSystem();
		if (mSystemRes == null) {
			mSystemRes = EnvSetting.getInstance().getContext().getResources();
		}
		return mSystemRes.getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT;
	}

	/**
	 * 获取屏幕密度
	 */
	public static float getDensity() {
		return EnvSetting.getInstance().getContext().getResources().getDisplayMetrics().density;
	}

	/**
	 * 获取屏幕的dpi
	 */
	public static int getDensityDpi() {
		return EnvSetting.getInstance().getContext().getResources().getDisplayMetrics().densityDpi;
	}

	/**
	 * 屏幕是否处于锁定状态
	 */
	public static boolean isScreenLocked() {
		// Any failure, such as the keyguard service being unavailable, is logged as a warning and
		// reported as not locked (false).
		try {
			KeyguardManager km = (KeyguardManager) EnvSetting.getInstance().getContext().getSystemService(Context.KEYGUARD_SERVICE);
			return km.inKeyguardRestrictedInputMode();
		} catch (Throwable e) {
			LOGGER.w(e);
		}
		return false;
	}

}
