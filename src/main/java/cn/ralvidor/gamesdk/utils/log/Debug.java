/*
 * Holds a global debug switch plus a fixed per-tag table, and a tag reads as enabled only when
 * both are on.
 */
package cn.ralvidor.gamesdk.utils.log;

import java.util.HashMap;

/**
 * 
 * DEBUG标签
 * 
 * 
 */
public class Debug {

	// 默认DEBUG开关
	private static boolean DEBUG = false;
	// SA
	public static String TAG_SA_ONLINE_MERGE = "sa_online_merge";
	// hook
	public static String TAG_HOOK = "hook";
	// 日志上传
	public static String TAG_STAT_LOG = "stat_log";

	// 标签集合
	private static HashMap<String, Boolean> tags = new HashMap<String, Boolean>();
	static {
		// 依次是HOOK, 在线合包, 日志上传
		tags.put(TAG_HOOK, false);
		tags.put(TAG_SA_ONLINE_MERGE, true);
		tags.put(TAG_STAT_LOG, true);
	}

	public static void setDebugable(boolean debug) {
		DEBUG = debug;
	}

	public static boolean debugable() {
		return DEBUG;
	}

	public static boolean debugable(String tag) {
		// Unknown tags map to null and read as false, and even with DEBUG set, "hook" stays off
		// because its entry is false.
		return debugable() && BoxingUtil.getBoolValue(tags.get(tag), false);
	}
}
