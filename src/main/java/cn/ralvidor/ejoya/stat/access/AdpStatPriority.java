/*
 * Maps statistics action names to an upload priority. The actions registered in the static block
 * resolve to STAT_PRIORITY_HIGH (2), and any unregistered or null action falls back to
 * STAT_PRIORITY_LOW (3).
 */
package cn.ralvidor.ejoya.stat.access;

import java.util.HashMap;
import java.util.Map;

/**
 * Action priorities. Mapped actions get 2 (STAT_PRIORITY_HIGH); every other action gets 3
 * (STAT_PRIORITY_LOW).
 */
public class AdpStatPriority {
	public static final int STAT_PRIORITY_HIGH = 2;
	public static final int STAT_PRIORITY_LOW = 3;
	/**
	 * The two lookups below never return this value; BizLogDao reads it as "no priority filter".
	 */
	public static final int STAT_PRIORITY_ALL = 1;
	private static final Map<String, Integer> map = new HashMap<String, Integer>();

	static {
		map.put("active", STAT_PRIORITY_HIGH);//激活上报
		map.put("setup", STAT_PRIORITY_HIGH);
		map.put("fetch_success", STAT_PRIORITY_HIGH);
		map.put("imp", STAT_PRIORITY_HIGH);
		map.put("click", STAT_PRIORITY_HIGH);
		map.put("com.huawei.openalliance.ad.download", STAT_PRIORITY_HIGH);
		map.put("close", STAT_PRIORITY_HIGH);
		map.put("click", STAT_PRIORITY_HIGH);
		map.put("load_ad_success", STAT_PRIORITY_HIGH);
		map.put("download_success", STAT_PRIORITY_HIGH);
		map.put("download_start", STAT_PRIORITY_HIGH);
		map.put("init_success", STAT_PRIORITY_HIGH);
	}

	public static int getStatPriorityByAction(String action) {
		Integer priority = map.get(action);
		if (priority == null) {
			return STAT_PRIORITY_LOW;
		}
		return priority;
	}

	/**
	 * True for any registered action. Every registered value is HIGH, so this agrees with
	 * getStatPriorityByAction returning 2.
	 */
	public static boolean isHighPriorityAction(String action) {
		Integer priority = map.get(action);
		return priority != null;
	}
}
