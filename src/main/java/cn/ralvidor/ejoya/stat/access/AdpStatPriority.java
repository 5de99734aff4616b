package cn.ralvidor.ejoya.stat.access;

import java.util.HashMap;
import java.util.Map;

/**
 * Action priorities. Mapped actions get 2 (STAT_PRIORITY_HIGHT); every other action gets 3
 * (STAT_PRIORITY_LOW).
 */
public class AdpStatPriority {
	public static final int STAT_PRIORITY_HIGHT = 2;
	public static final int STAT_PRIORITY_LOW = 3;
	public static final int STAT_PRIORITY_ALL = 1;
	private static final Map<String, Integer> map = new HashMap<String, Integer>();

	static {
		map.put("active", 2);//激活上报
		map.put("setup", 2);
		map.put("fetch_success", 2);
		map.put("imp", 2);
		map.put("click", 2);
		map.put("com.huawei.openalliance.ad.download", 2);
		map.put("close", 2);
		map.put("click", 2);
		map.put("load_ad_success", 2);
		map.put("download_success", 2);
		map.put("download_start", 2);
		map.put("init_success", 2);
	}

	/**
	 * Returns 3 for any action not in the map, including null.
	 */
	public static int getStatPriorityByAction(String action) {
		Integer priority = map.get(action);
		if (priority == null) {
			return 3;
		}
		return priority;
	}

	/**
	 * True exactly when the action is mapped, because every mapped value is 2.
	 */
	public static boolean isHightPriorityAction(String action) {
		Integer priority = map.get(action);
		return priority != null;
	}
}
