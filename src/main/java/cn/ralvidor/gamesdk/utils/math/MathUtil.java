package cn.ralvidor.gamesdk.utils.math;

/**
 * Math工具类, 数值相关工具方法
 * 
 * 
 */
public class MathUtil {

	/**
	 * a, b两个浮点值与目标值相比, 哪个最接近
	 * 
	 * @param source
	 *            目标值
	 * @param a
	 *            浮点值A
	 * @param b
	 *            浮点值B
	 * @return a或者b
	 */
	public static float closeTo(float source, float a, float b) {
		// On equal distance b wins, so closeTo(5, 3, 7) sees 2 and 2 and returns 7.
		return Math.abs(source - a) < Math.abs(source - b) ? a : b;
	}

	/**
	 * a, b两个整型值与目标值相比, 哪个最接近
	 * 
	 * @param source
	 *            目标值
	 * @param a
	 *            整型值A
	 * @param b
	 *            整型值B
	 * @return a或者b
	 */
	public static int closeTo(int source, int a, int b) {
		return Math.abs(source - a) < Math.abs(source - b) ? a : b;
	}

	/**
	 * a, b两个浮点值与目标值相比, 哪个最接近
	 * 
	 * @param source
	 *            目标值
	 * @param a
	 *            浮点值A
	 * @param b
	 *            浮点值B
	 * @return a或者b
	 */
	public static double closeTo(double source, double a, double b) {
		return Math.abs(source - a) < Math.abs(source - b) ? a : b;
	}

	/**
	 * a, b两个长整型值与目标值相比, 哪个最接近
	 * 
	 * @param source
	 *            目标值
	 * @param a
	 *            长整型值A
	 * @param b
	 *            长整型值B
	 * @return a或者b
	 */
	public static long closeTo(long source, long a, long b) {
		return Math.abs(source - a) < Math.abs(source - b) ? a : b;
	}

	/**
	 * 多个整型值取最小
	 * 
	 * @param array
	 *            数组
	 * @return 最小
	 */
	public static long min(long... array) {
		// A single value is returned as is, and an empty array throws
		// ArrayIndexOutOfBoundsException here.
		if (array.length < 2) {
			return array[0];
		}
		// Starting at MAX_VALUE means the first element always replaces it.
		long min = Long.MAX_VALUE;
		for (int i = 0; i < array.length; i++) {
			min = Math.min(min, array[i]);
		}
		return min;
	}

	/**
	 * 多个整型值取最大
	 * 
	 * @param array
	 *            数组
	 * @return 最大
	 */
	public static long max(long... array) {
		if (array.length < 2) {
			return array[0];
		}
		// Starting at MIN_VALUE means the first element always replaces it.
		long max = Long.MIN_VALUE;
		for (int i = 0; i < array.length; i++) {
			max = Math.max(max, array[i]);
		}
		return max;
	}

	/**
	 * 整型值大于minValue, 小于maxValue
	 * 
	 * @param value
	 *            指定整型值
	 * @param minValue
	 *            下限
	 * @param maxValue
	 *            上限
	 * @return true/false
	 */
	public static boolean isRangeIn(int value, int minValue, int maxValue) {
		// Both bounds are exclusive, so isRangeIn(5, 5, 10) is false and isRangeIn(6, 5, 10) is
		// true.
		return value < maxValue && value > minValue;
	}

	/**
	 * 长整型值大于minValue, 小于maxValue
	 * 
	 * @param value
	 *            指定整型值
	 * @param minValue
	 *            下限
	 * @param maxValue
	 *            上限
	 * @return true/false
	 */
	public static boolean isRangeIn(long value, long minValue, long maxValue) {
		return value < maxValue && value > minValue;
	}

	/**
	 * 限定值在范围内
	 * 
	 * @param value
	 *            指定值
	 * @param minValue
	 *            下限
	 * @param maxValue
	 *            上线
	 * @return double
	 */
	public static double rangeIn(double value, double minValue, double maxValue) {
		// maxValue is tested first, so if minValue exceeds maxValue a large value still yields
		// maxValue. NaN fails both tests and is returned unchanged.
		if (value > maxValue) {
			return maxValue;
		}
		if (value < minValue) {
			return minValue;
		}
		return value;
	}

	/**
	 * 限定值在范围内
	 * 
	 * @param value
	 *            指定值
	 * @param minValue
	 *            下限
	 * @param maxValue
	 *            上线
	 * @return float
	 */
	public static float rangeIn(float value, float minValue, float maxValue) {
		// Same order as the double version, and NaN also passes through.
		if (value > maxValue) {
			return maxValue;
		}
		if (value < minValue) {
			return minValue;
		}
		return value;
	}

	/**
	 * 限定值在范围内
	 * 
	 * @param value
	 *            指定值
	 * @param minValue
	 *            下限
	 * @param maxValue
	 *            上线
	 * @return int
	 */
	public static int rangeIn(int value, int minValue, int maxValue) {
		if (value > maxValue) {
			return maxValue;
		}
		if (value < minValue) {
			return minValue;
		}
		return value;
	}

	/**
	 * 限定值在范围内
	 * 
	 * @param value
	 *            指定值
	 * @param minValue
	 *            下限
	 * @param maxValue
	 *            上线
	 * @return long
	 */
	public static long rangeIn(long value, long minValue, long maxValue) {
		if (value > maxValue) {
			return maxValue;
		}
		if (value < minValue) {
			return minValue;
		}
		return value;
	}
}
