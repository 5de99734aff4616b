/*
 * Names the event and script strings shared between native code and page JavaScript; each value
 * must match what the page scripts expect. Most entries are event names. The last group, marked
 * with inline notes, names guild management overlays. Two entries are script openings rather than
 * names. isCallbackExistString is the same guarded JSBridge.onCallback opening that JSBridge
 * builds inline. isEventExistString starts a guarded JSBridge.onEvent call with an open
 * single-quoted string.
 */
package cn.ralvidor.ejoya.webview.ngJsBridge;

/**
 * javascript与native通讯
 */
public class JSBridgeConstant {

    /**
     * WebView控制类型 ,类型对应使用需与js一致
     */
    public static final String EVENT_WEBVIEW_VISIBILITY_CHANGED = "webview_visible_changed";

    public static final String EVENT_PAGE_SCROLL_BOTTOM = "page_scroll_bottom";

    public static final String EVENT_WINDOW_OPEN = "window_open";

    public static final String EVENT_WINDOW_CLOSED = "window_closed";

    public static final String EVENT_WEBVIEW_INIT = "webview_init";

    public static final String EVENT_KEY_EVENT_BACK = "key_event_back";

    public static final String EVENT_IMAGE_LOADED = "image_loaded";

    public static final String EVENT_MENU_ITEM_CLICK = "menu_item_click";

    public static final String EVENT_ERROR = "error";

    /**
     * A URI scheme name, not an event name.
     */
    public static final String SCHEME_IMG_URI = "imguri";

    public static final String EVENT_TAB_SWITCH = "tab_switch";

    /**
     * The caller appends the callback id, any arguments and the closing parenthesis.
     */
    public static final String isCallbackExistString = "if(window.JSBridge && JSBridge.onCallback) JSBridge.onCallback(";

    /**
     * The caller appends the event name, the closing quote and the rest of the call.
     */
    public static final String isEventExistString = "if(window.JSBridge && JSBridge.onEvent) JSBridge.onEvent('";


    /**
     * Event names for state changes, received messages, comments, progress and guild topics.
     */
    public final static String EVENT_CONFIG_CHANGED = "config_changed";
    public final static String EVENT_ACCOUNT_STATE_CHANGED = "account_state_changed";
    public final static String EVENT_PACKAGE_STATE_CHANGED = "package_state_changed";
    public final static String EVENT_GIFT_STATE_CHANGED = "gift_state_changed";
    public final static String EVENT_FOLLOW_STATE_CHANGED = "follow_state_changed";
    public final static String EVENT_TASK_STATE_CHANGED = "user_task_state_changed";
    public final static String EVENT_MESSAGE_RECEIVED = "message_received";
    public final static String EVENT_GIFT_COUNT_CHANGED = "gift_new_count_changed";
    public final static String EVENT_COMMENT_ADDED = "comment_added";
    public final static String EVENT_COMMENT_REPLY = "comment_reply";
    public final static String EVENT_EXTRACT_PROGRESS_CHANGED = "extract_progress_changed";
    public final static String EVENT_GUILD_TOPIC_INFO_CHANGED = "guild_topic_info_changed";
    
    
    
    public final static String EVENT_GUILD_SPOKE_CHANGED = "guild_home_spoke_setting";//话唠名单浮层
    
    public final static String EVENT_GUILD_MODULE_CHANGED = "guild_home_custom_article";//自定义文章浮层
    
    public final static String EVENT_GUILD_CUSTOM_MODULE = "guild_home_custom_module";//自定义模块，从免打扰冲入的设置二级界面
    
    public final static String EVENT_GUILD_CUSTOM = "guild_custom";//自定义模块，为隐藏，刷新等从免打扰传入的
    
    public final static String EVENT_SETTLE_GAME_MANAGE = "guild_settle_game_manage";//调用敲他模块管理的浮层
    
    public final static String EVENT_NOTICE_MANAGE = "guild_notice_manage";//调用公会动态管理的浮层
    
    public final static String EVENT_GROUP_MANAGE = "guild_group_manage";//调用群聊管理的浮层
    
    public final static String EVENT_MEMBER_MANAGE = "guild_member_manage";//调用成员管理的浮层
    
    public final static String EVENT_GIFT_MANAGE = "guild_gift_manage";//调用管理礼包的浮层
    
    public final static String EVENT_GUILD_DISMISS = "guild_dismiss";//公会解散
    
}
