/*
 * Holds fixed time-unit conversions as long constants. The millisecond lengths are built by
 * chaining each unit from the one below it, and the plain unit-per-unit counts sit beside them.
 */
package cn.ralvidor.gamesdk.utils.time;

public class TimeConstants {
	public static final long SECOND_IN_MILL = 1 * 1000l;

	public static final long MINUTE_IN_MILL = 60 * SECOND_IN_MILL;
	public static final long SECONDS_PER_MINUTE = 60l;

	public static final long HOUR_IN_MILL = 60 * MINUTE_IN_MILL;
	public static final long MINUTES_PER_HOUR = 60l;

	public static final long DAY_IN_MILL = 24 * HOUR_IN_MILL;
	public static final long HOURS_PER_DAY = 24l;

	public static final long WEEK_IN_MILL = 7 * DAY_IN_MILL;
	public static final long DAYS_PER_WEEK = 7l;

	/**
	 * The constructor always throws, so the class is used only for its static fields.
	 */
	private TimeConstants() {
		throw new IllegalAccessError("");
	}
}
