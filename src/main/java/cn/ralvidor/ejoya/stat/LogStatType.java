/*
 * String names for the kinds of statistics events the SDK records: video playback, web view
 * behaviour, tactical shield, ad loading, clicks, init and fetch, and app download and install.
 * These are compile-time constants, so callers compiled against them embed the string value
 * itself. A changed value therefore takes effect only once those callers are rebuilt.
 */
package cn.ralvidor.ejoya.stat;

public class LogStatType {
    /**
     * Playback-progress events; the quartile, midpoint and complete names further down mark fixed
     * playback points.
     */
    public static final String VIDEO_PLAY_PERCENT_CHANGE = "video_play_percent_change";
    
    public static final String FEEDBACK_FAIL = "feedback_fail";
    public static final String FEEDBACK_SUCCESS = "feedback_success";
    public static final String VIDEO_SHOW_LOADING_PAGE = "video_show_loading_page";
    public static final String WEBVIEW_LOAD_RESOURCE = "webview_load_resource";
    /**
     * BizLogPersist.limitSize passes this as the tech-stat type when it trims stored logs.
     */
    public static final String DELETE_LOG = "delete_log";
    public static final String IMP_FAIL = "imp_fail";
    /**
     * The unexpected_ pair sits beside the plain webview_download and webview_open_link names, so
     * the two kinds of event carry different strings.
     */
    public static final String WEBVIEW_UNEXPECTED_DOWNLOAD = "webview_unexpected_download";
    public static final String WEBVIEW_UNEXPECTED_OPEN_LINK = "webview_unexpected_open_link";
    public static final String WEBVIEW_DOWNLOAD = "webview_download";
    public static final String WEBVIEW_OPEN_LINK = "webview_open_link";
    /**
     * The tactical shield names cover happened, intercept, init and re-intercept events, with
     * separate success and failure values for init and re-intercept.
     */
    public static final String TACTICAL_SHIELD_HAPPENED = "tactical_shield_happened";
    public static final String TACTICAL_SHIELD_INTERCEPT = "tactical_shield_intercept";
    public static final String TACTICAL_SHIELD_INIT = "tactical_shield_init";
    public static final String TACTICAL_SHIELD_INIT_SUCC = "tactical_shield_init_succ";
    public static final String TACTICAL_SHIELD_INIT_FAIL = "tactical_shield_init_fail";
    public static final String TACTICAL_SHIELD_REINTERCEPT_SUCC = "tactical_shield_reintecept_succ";
    public static final String TACTICAL_SHIELD_REINTERCEPT_FAIL = "tactical_shield_reintecept_fail";
    public static final String M_CLICK = "m_click";
    public static final String APOLLO_DOWNLOAD_SUCCESS = "apollo_download_success";
    public static final String APOLLO_DOWNLOAD_FAIL = "apollo_download_fail";
    public static final String APOLLO_UNZIP_FAIL = "apollo_unzip_fail";
    public static final String APOLLO_UNZIP_SUCCESS = "apollo_unzip_success";
    public static final String VIDEO_PLAY_TIME_CHANGE = "video_play_time_change";
    /**
     * Unlike most values here, the preload and web view click names are camelCase strings, for
     * example "startPreloadVideo". A change of case yields a different event name.
     */
    public static final String VIDEO_START_PRELOAD = "startPreloadVideo";
    public static final String INVOKE_FAIL = "invoke_fail";
    public static final String INVOKE_SUCCESS = "invoke_success";
    public static final String WEB_VIEW_CLICK = "webViewClick";
    public static final String VIDEO_PLAY_FIRST_QUARTILE = "video_play_first_quartile";
    public static final String VIDEO_PRELOAD = "preloadVideo";
    public static final String VIDEO_PLAY_MIDPOINT = "video_play_midpoint";
    public static final String VIDEO_PLAY_PAUSE = "video_play_pause";
    public static final String VIDEO_PLAY_CANCEL = "video_play_cancel";
    public static final String VIDEO_PLAY_RESUME = "video_play_resume";
    public static final String VIDEO_PLAY_THIRD_QUARTILE = "video_play_third_quartile";
    public static final String VIDEO_PLAY_COMPLETE = "video_play_complete";
    public static final String VIDEO_PLAY_SUCCESS = "video_play_success";
    public static final String VIDEO_PLAY_FAIL = "video_play_fail";
    public static final String VIDEO_PLAY = "video_play";

    /**
     * Ad loading outcomes; the resource success value is shortened to "load_ad_res_succ" rather
     * than following its constant name.
     */
    public static final String LOAD_AD_FAIL = "load_ad_fail";
    public static final String LOAD_AD_OVERTIME = "load_ad_overtime";
    public static final String LOAD_AD_RETRY = "load_ad_retry";
    public static final String LOAD_AD_SUCCESS = "load_ad_success";
    public static final String LOAD_AD_RESOURCE_SUCCESS = "load_ad_res_succ";

    public static final String AUTO_CLICK = "auto_click";
    public static final String VIDEO_CLICK = "video_click";

    public static final String INIT_FAIL = "init_fail";
    public static final String INIT_SUCCESS = "init_success";
    public static final String FETCH_FAIL = "fetch_fail";
    public static final String FETCH_SUCCESS = "fetch_success";

    public static final String SETUP = "setup";
    public static final String CLICK = "click";
    public static final String ACTIVE = "active";
    /**
     * This value is a dotted package-style string rather than a snake_case name like its
     * neighbours.
     */
    public static final String DOWNLOAD = "com.huawei.openalliance.ad.download";
    public static final String DOWNLOAD_START = "download_start";
    public static final String DOWNLOAD_SUCCESS = "download_success";
    public static final String DOWNLOAD_FAIL = "download_fail";
    public static final String INSTALL_START = "install_start";
    public static final String INSTALL_SUCCESS = "install_success";
    /**
     * This is a distinct string from INSTALL_SUCCESS, so anything keyed by the value treats the
     * two as separate events.
     */
    public static final String INSTALL_SUCCESS_2 = "install_success_2";
    public static final String INSTALL_FAIL = "install_fail";
    public static final String CLOSE = "close";
    public static final String INSTALL = "install";
    public static final String IMP = "imp";
}
