package cn.ralvidor.ejoya.setting;

/**
 * SharedPref 配置常量
 */
public class SharePrefConstant {
    /**
     * UUID
     */
    public static final String PREFS_KEY_UUID = "pref_uuid";

    /**
     * 获取频道id
     */
    public static final String PREFS_KEY_CHANNEL_ID = "pref_asdf_asdf";

    /**
     * 上次发送日志的时间
     */
    public static final String PREFS_KEY_STAT_LAST_SENT_TIME = "pref_stat_last_sent_time";
}
