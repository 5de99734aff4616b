/*
 * Error codes and message texts for ad requests, response checks and fetch failures, held as
 * interface constants, which Java makes public static final and inlines into callers at compile
 * time, so callers must be recompiled after a value changes. General request and response codes
 * are BASE_CODE plus an offset, 8101 to 8120, and a further block counts on from
 * CODE_FETCH_CONTAINER_EMPTY. Each later group uses its own literal block, such as 82xx, 83xx or
 * 86xx. MSG_ strings match codes only by name; nothing here links a code to its text.
 */
package cn.ralvidor.ejoya;

public interface AdpRequestConstant {
    /**
     * Every offset in the first block is added to 8100, so CODE_REQUEST_PARAM_ERROR is 8101 and
     * CODE_FETCH_PLUGIN_UNEXPECTED_ERROR is 8116.
     */
    int BASE_CODE = 8100;

    int CODE_REQUEST_PARAM_ERROR = BASE_CODE + 1;
    int CODE_REQUEST_POSID_DISABLE = BASE_CODE + 2;
    int CODE_REQUEST_TOO_FREQUENTLY = BASE_CODE + 3;
    int CODE_REQUEST_ACT_ERROR = BASE_CODE + 4;
    int CODE_REQUEST_NETWORK_ERROR = BASE_CODE + 5;
    /**
     * The codes 8106 and 8107 have no MSG_ text in this interface, unlike the missing-field codes
     * that follow.
     */
    int CODE_REQUEST_RESPOND_JSON_ERROR = BASE_CODE + 6;
    int CODE_REQUEST_RESPOND_PARSE_ERROR = BASE_CODE + 7;
    int CODE_RESPONSE_TEMPLATE_MISSING = BASE_CODE + 8;
    int CODE_RESPONSE_PLATFORM_ID_MISSING = BASE_CODE + 9;
    int CODE_RESPONSE_IMP_ID_MISSING = BASE_CODE + 10;
    int CODE_RESPONSE_BID_MISSING = BASE_CODE + 11;
    int CODE_RESPONSE_3RD_ID_MISSING = BASE_CODE + 12;
    int CODE_RESPONSE_DATA_EMPTY = BASE_CODE + 13;
    int CODE_RESPONSE_DATA_UNEXPECTED_EMPTY = BASE_CODE + 14;
    int CODE_FETCH_LOAD_PLUGIN_FAIL = BASE_CODE + 15;
    int CODE_FETCH_PLUGIN_UNEXPECTED_ERROR = BASE_CODE + 16;

    /**
     * Continues the base sequence at 8117 to 8119 after the plugin codes; the WebView codes 8118
     * and 8119 also have no MSG_ text.
     */
    int CODE_RESPONSE_APP_KEY_MISSING = BASE_CODE + 17;
    int CODE_FETCH_LOAD_WEBVIEW_ERROR = BASE_CODE + 18;
    int CODE_FETCH_WEBVIEW_ERROR_EVENT = BASE_CODE + 19;

    /**
     * 8100 + 20 = 8120, and the next block is counted from this value, so moving it shifts all ten
     * codes after it.
     */
    int CODE_FETCH_CONTAINER_EMPTY = BASE_CODE + 20;

    /**
     * 頭条開屏広告エラーコード
     */
    int CODE_FETCH_TIT_UNEXPECTED_ERROR = CODE_FETCH_CONTAINER_EMPTY + 1;
    int CODE_FETCH_TIT_WELCOME_CONTAINER_INVISIBLE = CODE_FETCH_CONTAINER_EMPTY + 2;
    int CODE_FETCH_TIT_WELCOME_CONTAINER_HEIGHT = CODE_FETCH_CONTAINER_EMPTY + 3;
    int CODE_FETCH_TIT_NETWORK_NO_FIT = CODE_FETCH_CONTAINER_EMPTY + 4;
    /**
     * Lands at 8125 inside the block counted from CODE_FETCH_CONTAINER_EMPTY; MSG_FETCH_TIME_OUT
     * is the same string as MSG_FETCH_TIT_WELCOME_TIME_OUT.
     */
    int CODE_FETCH_TIME_OUT = CODE_FETCH_CONTAINER_EMPTY + 5;
    int CODE_FETCH_TIT_WELCOME_TIME_OUT = CODE_FETCH_CONTAINER_EMPTY + 6;
    int CODE_FETCH_TIT_VIDEO_PRELOAD_ERROR = CODE_FETCH_CONTAINER_EMPTY + 7;
    int CODE_FETCH_TIT_VIDEO_DATA_PARSE_ERROR = CODE_FETCH_CONTAINER_EMPTY + 8;
    int CODE_FETCH_TIT_VIDEO_PLAY_FAIL = CODE_FETCH_CONTAINER_EMPTY + 9;
    /**
     * 8120 + 10 = 8130, the last value of this block, matched by name with MSG_DIALOG_ACT_DESTROY.
     */
    int CODE_DIALOG_ACT_DESTROY = CODE_FETCH_CONTAINER_EMPTY + 10;

    /**
     * 广点通开屏广告错误码
     */
    int CODE_FETCH_GDT_NO_AD = 8201;
    int CODE_FETCH_GDT_UNEXPECTED_ERROR = 8202;
    int CODE_FETCH_GDT_NATIVE_WELCOME_TIME_OUT = 8203;
    /**
     * Literal values, listed out of numeric order: the init failure is 8205 while the expiry code
     * after it is 8204.
     */
    int CODE_FETCH_GDT_INIT_FAIL = 8205;
    int CODE_VIDEO_GDT_TIME_EXPIRE = 8204;

    /**
     * 头条/Ohayoo广告错误码
     */
    int CODE_FETCH_TOUTIAO_INIT_FAIL = 8601;
    /**
     * The TOUTIAO and OHAYOO codes share the 86xx block, and their last three digits reappear in
     * the texts, as 8602 in MSG_FETCH_TOUTIAO_LOAD_FAIL ending in 602.
     */
    int CODE_FETCH_TOUTIAO_LOAD_FAIL = 8602;
    int CODE_TOUTIAO_SPLASH_TIMEOUT = 8603;
    int CODE_FETCH_OHAYOO_INIT_FAIL = 8604;
    int CODE_FETCH_OHAYOO_LOAD_FAIL = 8605;

    /**
     * 华为广告错误码
     */
    int CODE_FETCH_HW_INIT_FAIL = 8901;
    int CODE_FETCH_HW_LOAD_FAIL = 8902;
    int CODE_FETCH_HW_VIDEO_SHOW_FAIL = 8903;

    /**
     * uniplay错误码
     */
    int CODE_FETCH_UNIPLAY_INIT_FAIL = 8501;
    int CODE_FETCH_UNIPLAY_LOAD_FAIL = 8502;

    /**
     * mobvista video错误码
     */
    int CODE_FETCH_MOBVISTA_INIT_FAIL = 8401;
    int CODE_FETCH_MOBVISTA_VIDEO_LOAD_FAIL = 8402;
    int CODE_FETCH_MOBVISTA_VIDEO_SHOW_FAIL = 8403;
    int CODE_FETCH_MOBVISTA_NATIVE_LOAD_FAIL = 8404;

    /**
     * LM video错误码
     */
    int CODE_FETCH_LM_INIT_FAIL = 8301;
    /**
     * 8301 + 1 = 8302, matching the 302 suffix of MSG_FETCH_LM_NO_AD; the next two codes are 8303
     * and 8304.
     */
    int CODE_FETCH_LM_NO_AD = CODE_FETCH_LM_INIT_FAIL + 1;
    int CODE_FETCH_LM_NOT_READY = CODE_FETCH_LM_INIT_FAIL + 2;
    int CODE_FETCH_LM_VIDEO_PLAY_FAIL = CODE_FETCH_LM_INIT_FAIL + 3;

    /**
     * TapTap video错误码
     */
    int CODE_FETCH_TAPTAP_INIT_FAIL = 9001;

    /**
     * Sigmob video错误码
     */
    int CODE_FETCH_SIGMOB_INIT_FAIL = 8701;
    /**
     * The SIGMOB codes 8701 to 8703 line up with the 701 to 703 suffixes of their texts.
     */
    int CODE_FETCH_SIGMOB_LOAD_FAIL = 8702;
    int CODE_FETCH_SIGMOB_VIDEO_SHOW_FAIL = 8703;

    /**
     * OPPO video错误码
     */
    int CODE_FETCH_OPPO_INIT_FAIL = 8801;
    int CODE_FETCH_OPPO_LOAD_FAIL = 8802;
    int CODE_FETCH_OPPO_VIDEO_SHOW_FAIL = 8803;

    /**
     * VIVO video错误码
     */
    int CODE_FETCH_VIVO_INIT_FAIL = 8801;
    int CODE_FETCH_VIVO_LOAD_FAIL = 8802;
    int CODE_FETCH_VIVO_VIDEO_SHOW_FAIL = 8803;

    //=======请求异常消息========
    String MSG_REQUEST_PARAM_ERROR = "传入参数错误，请检查appId、posId和activity";
    String MSG_REQUEST_POSID_DISABLE = "该广告位无法请求广告，请检查包名是否正确";
    String MSG_REQUEST_TOO_FREQUENTLY = "短时间内请求广告过于频繁，请稍候重试或使用其他广告位";
    /**
     * A second too-frequent text with no code constant of its own in this interface.
     */
    String MSG_REQUEST_TOO_FREQUENTLY_ONE_MINE_LATER = "短时间内请求广告过于频繁，请1分钟后重试或使用其他广告位";
    String MSG_REQUEST_ACT_ERROR = "activity为空,请检查";
    String MSG_REQUEST_NETWORK_ERROR = "网络请求错误，请检查网络状态";

    String MSG_RESPONSE_APP_KEY_MISSING = "app key id is missing";
    String MSG_RESPONSE_TEMPLATE_MISSING = "template is missing";
    String MSG_RESPONSE_PLATFORM_ID_MISSING = "platform id is missing";
    String MSG_RESPONSE_IMP_ID_MISSING = "imp id is missing";
    String MSG_RESPONSE_3RD_ID_MISSING = "3rd id is missing";
    String MSG_RESPONSE_DATA_EMPTY = "data node is empty";
    String MSG_RESPONSE_BID_MISSING = "bid is missing";
    String MSG_RESPONSE_DATA_UNEXPECTED_EMPTY = "data node unexpected empty";

    String MSG_FETCH_CONTAINER_EMPTY = "传入UI容器为空，请检查container参数";
    String MSG_FETCH_TIME_OUT = "加载广告超时，请检查网络情况或稍候重试";

    String MSG_DIALOG_ACT_DESTROY = "传入的activy已经销毁，广告无法展示";

    //=======頭条スプラッシュ画面 エラーメッセージ========
    String MSG_FETCH_TIT_WELCOME_TIME_OUT = "加载广告超时，请检查网络情况或稍候重试";
    /**
     * Contains one %s placeholder, so it has to be filled, for example with String.format and one
     * value, before display; shown as it stands the placeholder stays in the text.
     */
    String MSG_FETCH_TIT_WELCOME_CONTAINER_HEIGHT = "开屏广告的高度不得小于400dp，当前的高度为：%s dp";
    String MSG_FETCH_TIT_NETWORK_NO_FIT = "当前设备的网络类型不符合加载广告的条件，请尝试WIFI环境";
    String MSG_FETCH_TIT_WELCOME_CONTAINER_INVISIBLE = "开屏广告页面处于不可见状态，请检查您的代码逻辑，保证容器可见";

    //=======广点通开屏广告 错误码========
    String MSG_FETCH_GDT_NO_AD = "暂时未有合适的广告201";
    /**
     * Same string as MSG_FETCH_TIME_OUT and MSG_FETCH_TIT_WELCOME_TIME_OUT, so these three cases
     * read alike to the user.
     */
    String MSG_FETCH_GDT_NATIVE_WELCOME_TIME_OUT = "加载广告超时，请检查网络情况或稍候重试";
    String MSG_FETCH_GDT_INIT_FAIL = "广告初始化失败";
    String MSG_VIDEO_GDT_TIME_EXPIRE = "视频广告已经过期，请重新加载";

    //=======头条开屏广告 消息========
    String MSG_FETCH_TOUTIAO_INIT_FAIL = "广告插件启动失败601";
    String MSG_FETCH_TOUTIAO_LOAD_FAIL = "暂时未有合适的广告602";
    /**
     * Carries no numeric suffix, unlike the other two texts in this group.
     */
    String MSG_TOUTIAO_SPLASH_TIMEOUT = "开屏广告加载超时";

    //=======uniplay 广告 消息========
    String MSG_FETCH_UNIPLAY_INIT_FAIL = "广告插件启动失败501";
    String MSG_FETCH_UNIPLAY_LOAD_FAIL = "暂时未有合适的广告502";

    //=======华为 广告 消息========
    String MSG_FETCH_HW_INIT_FAIL = "广告插件启动失败901";
    String MSG_FETCH_HW_LOAD_FAIL = "暂时未有合适的广告902";
    String MSG_FETCH_HW_VIDEO_SHOW_FAIL = "广告展示失败903";

    //=======mobvista Video 广告 消息========
    String MSG_FETCH_MOBVISTA_INIT_FAIL = "广告插件启动失败401";
    /**
     * The 402 to 404 suffixes follow the MOBVISTA codes 8402 to 8404.
     */
    String MSG_FETCH_MOBVISTA_VIDEO_LOAD_FAIL = "暂时未有合适的广告402";
    String MSG_FETCH_MOBVISTA_VIDEO_SHOW_FAIL = "广告展示失败403";
    String MSG_FETCH_MOBVISTA_NATIVE_LOAD_FAIL = "暂时未有合适的广告404";

    //=======LM video广告 消息========
    String MSG_FETCH_LM_NO_AD = "暂时未有合适的广告302";
    String MSG_FETCH_LM_NOT_READY = "视频广告暂时未准备好303";
    String MSG_FETCH_LM_VIDEO_PLAY_FAIL = "视频播放失败或未完成播放";

    //=======Ohayoo 广告 消息========
    String MSG_FETCH_OHAYOO_INIT_FAIL = "广告插件启动失败604";
    String MSG_FETCH_OHAYOO_LOAD_FAIL = "暂时未有合适的广告605";

    //=======sigmob video 广告 消息========
    String MSG_FETCH_SIGMOB_INIT_FAIL = "广告插件启动失败701";
    String MSG_FETCH_SIGMOB_LOAD_FAIL = "暂时未有合适的广告702";
    String MSG_FETCH_SIGMOB_VIDEO_SHOW_FAIL = "广告展示失败703";

    //=======oppo video 广告 消息========
    String MSG_FETCH_OPPO_INIT_FAIL = "广告插件启动失败901";
    String MSG_FETCH_OPPO_LOAD_FAIL = "暂时未有合适的广告902";
    String MSG_FETCH_OPPO_VIDEO_SHOW_FAIL = "广告展示失败903";

    //=======vivo video 广告 消息========
    String MSG_FETCH_VIVO_INIT_FAIL = "广告插件启动失败901";
    String MSG_FETCH_VIVO_LOAD_FAIL = "暂时未有合适的广告902";
    String MSG_FETCH_VIVO_VIDEO_SHOW_FAIL = "广告展示失败903";

    //=======taptap video 广告 消息========
    String MSG_FETCH_TAPTAP_INIT_FAIL = "广告插件启动失败901";


}
