package cn.ralvidor.gamesdk.utils.math;

import android.os.Build;

import cn.ralvidor.gamesdk.utils.base.Check;

/**
 * 数值操作工具类
 * 
 * 
 */
public class NumberUtil {

	/**
	 * 安全转换成int
	 * 
	 * @param val
	 * @param defaultValue
	 * @return
	 */
	public static int toInt(String val, int defaultValue) {
		// Null, blank or out-of-range text all end in defaultValue, because the catch covers every
		// Exception.
		try {
			return Integer.parseInt(val);
		} catch (Exception e) {
			
			Check.d(e);
		}
		return defaultValue;
	}

	/**
	 * 安全转换成long
	 * 
	 * @param val
	 * @param defaultValue
	 * @return
	 */
	public static long toLong(String val, long defaultValue) {
		// Long.parseLong reports both null and overflow as NumberFormatException, so
		// "9223372036854775808" yields defaultValue.
		try {
			return Long.parseLong(val);
		} catch (NumberFormatException e) {
			
			Check.d(e);
		}
		return defaultValue;
	}
	
	/**
	 * 安全转换成float
	 * 
	 * @param val
	 * @param defaultValue
	 * @return
	 */
	public static float toFloat(String val, float defaultValue) {
		try {
			return Float.parseFloat(val);
		} catch (Exception e) {
			Check.d(e);
		}
		return defaultValue;
	}
	
	/**
	 * 安全转换成double
	 * 
	 * @param val
	 * @param defaultValue
	 * @return
	 */
	public static double toDouble(String val, double defaultValue) {
		try {
			return Double.parseDouble(val);
		} catch (Exception e) {
			Check.d(e);
		}
		return defaultValue;
	}

	/**
	 * 比较两个数字的v1和v2大小，兼容低版本系统
	 * @param x
	 * @param y
	 * @return
	 */
	public static int compare(int x, int y) {
		// Integer.compare exists only from API 19, so older devices apply the same -1/0/1 rule
		// inline.
		if (Build.VERSION.SDK_INT < Build.VERSION_CODES.KITKAT) {
			return (x < y) ? -1 : ((x == y) ? 0 : 1);
		} else {
			return Integer.compare(x, y);
		}
	}
	
	/**
	 * 比较两个数字的v1和v2大小，兼容低版本系统
	 * @param v1
	 * @param v2
	 * @return
	 */
	public static int compare(long v1, long v2) {
		if (Build.VERSION.SDK_INT < Build.VERSION_CODES.KITKAT) {
			return (v1 < v2) ? -1 : ((v1 == v2) ? 0 : 1);
		} else {
			return Long.compare(v1, v2);
		}
	}
	
	/**
	 * 比较两个数字的v1和v2大小，兼容低版本系统
	 * @param v1
	 * @param v2
	 * @return
	 */
	public static int compare(short v1, short v2) {
		if (Build.VERSION.SDK_INT < Build.VERSION_CODES.KITKAT) {
			return (v1 > v2) ? 1 : ((v1 < v2) ? -1 : 0);
		} else {
			return Short.compare(v1, v2);
		}
	}
	
	/**
	 * 比较两个数字的v1和v2大小，兼容低版本系统, v1 == v2 返回0， vl ture, v2 false, 返回1，否则返回 -1
	 * @param v1
	 * @param v2
	 * @return
	 */
	public static int compare(boolean v1, boolean v2) {
		// true orders above false, so compare(true, false) is 1 and compare(false, true) is -1.
		if (Build.VERSION.SDK_INT < Build.VERSION_CODES.KITKAT) {
			return (v1 == v2) ? 0 : (v1 ? 1 : -1);
		} else {
			return Boolean.compare(v1, v2);
		}
	}
}
