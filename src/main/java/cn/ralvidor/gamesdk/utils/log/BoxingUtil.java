/*
 * Unboxes an Object into a primitive when it holds the matching wrapper type, and otherwise
 * returns the caller's default.
 */
package cn.ralvidor.gamesdk.utils.log;

/**
 * 包装类型的解析
 * 
 * 
 */
public final class BoxingUtil {

	public static boolean getBoolValue(Object value, boolean defaultValue) {
		// instanceof is false for null, so null gives the default, and so does another wrapper
		// type, such as a Long passed to getIntValue.
		if (!(value instanceof Boolean)) {
			return defaultValue;
		}
		return (Boolean) value;
	}
	
	public static int getIntValue(Object value, int defaultValue) {
		if (!(value instanceof Integer)) {
			return defaultValue;
		}
		return (Integer) value;
	}
	
	public static long getLongValue(Object value, long defaultValue) {
		if (!(value instanceof Long)) {
			return defaultValue;
		}
		return (Long) value;
	}
}
