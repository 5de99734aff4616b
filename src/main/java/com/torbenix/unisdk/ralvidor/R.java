package com.torbenix.unisdk.ralvidor;

public final class R {

    public static final class style {

        public static final int TextAppearance_Compat_Notification = 2131296256;

        public static final int TextAppearance_Compat_Notification_Info = 2131296257;

        public static final int TextAppearance_Compat_Notification_Line2 = 2131296267;

        public static final int TextAppearance_Compat_Notification_Time = 2131296260;

        public static final int TextAppearance_Compat_Notification_Title = 2131296262;

        public static final int Widget_Compat_NotificationActionContainer = 2131296264;

        public static final int Widget_Compat_NotificationActionText = 2131296265;
    }

    public static final class xml {

        public static final int adp_file_path = 2130968579;
    }

    public static final class styleable {

        public static final int[] FontFamily = {R.attr.fontProviderAuthority, R.attr.fontProviderCerts, R.attr.fontProviderFetchStrategy, R.attr.fontProviderFetchTimeout, R.attr.fontProviderPackage, R.attr.fontProviderQuery};

        public static final int[] FontFamilyFont = {R.attr.font, R.attr.fontStyle, R.attr.fontWeight};

        public static final int FontFamilyFont_font = 0;

        public static final int FontFamilyFont_fontStyle = 1;

        public static final int FontFamilyFont_fontWeight = 2;

        public static final int FontFamily_fontProviderAuthority = 0;

        public static final int FontFamily_fontProviderCerts = 1;

        public static final int FontFamily_fontProviderFetchStrategy = 2;

        public static final int FontFamily_fontProviderFetchTimeout = 3;

        public static final int FontFamily_fontProviderPackage = 4;

        public static final int FontFamily_fontProviderQuery = 5;

        private styleable() {
        }
    }

    public static final class string {
        // App id resources are assigned in the static block, so they are not compile-time constants
        public static final int gdt_app_id;
        public static final int gromore_app_id;
        public static final int hw_app_id;
        public static final int mi_app_id;
        public static final int ng_app_id;
        public static final int ngads_app_id;
        public static final int ohayoo_app_id;
        public static final int oppo_app_id;
        public static final int taptap_app_id;
        public static final int tiktok_app_id;
        public static final int vivo_app_id;
        public static final int app_low_version = 2131034195;
        public static final int app_not_install = 2131034196;
        public static final int dialog_msg_download = 2131034197;
        public static final int dialog_title_download = 2131034198;
        public static final int download_app_name = 2131034199;
        public static final int download_check_detail = 2131034200;
        public static final int download_complete = 2131034201;
        public static final int download_complete_install = 2131034202;
        public static final int download_failed = 2131034203;
        public static final int download_percent = 2131034204;
        public static final int download_right_now = 2131034205;
        public static final int download_start = 2131034206;
        public static final int downloading = 2131034207;
        public static final int empty_url = 2131034208;
        public static final int status_bar_notification_info_overflow = 2131034112;
        public static final int tips_crash = 2131034219;
        public static final int video_close_later = 2131034220;
        public static final int video_left_seconds = 2131034221;

        static {
            gdt_app_id = 2131034209;
            gromore_app_id = 2131034210;
            hw_app_id = 2131034211;
            mi_app_id = 2131034212;
            ng_app_id = 2131034213;
            ngads_app_id = 2131034214;
            ohayoo_app_id = 2131034215;
            oppo_app_id = 2131034216;
            taptap_app_id = 2131034217;
            tiktok_app_id = 2131034218;
            vivo_app_id = 2131034222;
        }
    }

    public static final class layout {
        public static final int adp_layout_splash_ad_template = 2130903041;
        public static final int layout_template_banner = 2130903125;
        public static final int notification_action = 2130903069;
        public static final int notification_action_tombstone = 2130903070;
        public static final int notification_template_custom_big = 2130903077;
        public static final int notification_template_icon_group = 2130903078;
        public static final int notification_template_part_chronometer = 2130903082;
        public static final int notification_template_part_time = 2130903083;
    }

    public static final class integer {
        public static final int status_bar_notification_info_maxnum = 2131427329;
    }

    public static final class id {
        public static final int action_container = 2131361899;
        public static final int action_divider = 2131361906;
        public static final int action_image = 2131361900;
        public static final int action_text = 2131361901;
        public static final int actions = 2131361916;
        public static final int adp_splash_container = 2131362101;
        public static final int async = 2131361801;
        public static final int blocking = 2131361802;
        public static final int chronometer = 2131361911;
        public static final int forever = 2131361803;
        public static final int icon = 2131361913;
        public static final int icon_group = 2131361917;
        public static final int info = 2131361912;
        public static final int italic = 2131361804;
        public static final int iv_ad_flag = 2131362102;
        public static final int iv_close = 2131361820;
        public static final int iv_icon = 2131361897;
        public static final int line1 = 2131361792;
        public static final int line3 = 2131361793;
        public static final int normal = 2131361805;
        public static final int notification_background = 2131361914;
        public static final int notification_main_column = 2131361908;
        public static final int notification_main_column_container = 2131361907;
        public static final int right_icon = 2131361915;
        public static final int right_side = 2131361909;
        public static final int rl_background = 2131362103;
        public static final int rl_game_logo = 2131362104;
        public static final int text = 2131361794;
        public static final int text2 = 2131361795;
        public static final int time = 2131361910;
        public static final int title = 2131361796;
        public static final int tv_desc = 2131362065;
        public static final int tv_game_icon = 2131362105;
        public static final int tv_game_name = 2131362106;
        public static final int tv_title = 2131361831;
    }

    public static final class drawable {
        public static final int ad_logo_gdt = 2130837504;
        public static final int ad_popup_cp_close_btn = 2130837505;
        public static final int adp_toast_loading_icon = 2130837512;
        public static final int back = 2130837550;
        public static final int notification_action_background = 2130837553;
        public static final int notification_bg = 2130837554;
        public static final int notification_bg_low = 2130837555;
        public static final int notification_bg_low_normal = 2130837556;
        public static final int notification_bg_low_pressed = 2130837557;
        public static final int notification_bg_normal = 2130837558;
        public static final int notification_bg_normal_pressed = 2130837559;
        public static final int notification_icon_background = 2130837560;
        public static final int notification_template_icon_bg = 2130837584;
        public static final int notification_template_icon_low_bg = 2130837585;
        public static final int notification_tile_bg = 2130837561;
        public static final int notify_panel_notification_icon_bg = 2130837562;
    }

    public static final class dimen {
        public static final int compat_button_inset_horizontal_material = 2131165188;
        public static final int compat_button_inset_vertical_material = 2131165189;
        public static final int compat_button_padding_horizontal_material = 2131165190;
        public static final int compat_button_padding_vertical_material = 2131165191;
        public static final int compat_control_corner_material = 2131165192;
        public static final int notification_action_icon_size = 2131165201;
        public static final int notification_action_text_size = 2131165202;
        public static final int notification_big_circle_margin = 2131165203;
        public static final int notification_content_margin_start = 2131165185;
        public static final int notification_large_icon_height = 2131165204;
        public static final int notification_large_icon_width = 2131165205;
        public static final int notification_main_column_padding_top = 2131165186;
        public static final int notification_media_narrow_margin = 2131165187;
        public static final int notification_right_icon_size = 2131165206;
        public static final int notification_right_side_padding_top = 2131165184;
        public static final int notification_small_icon_background_padding = 2131165207;
        public static final int notification_small_icon_size_as_large = 2131165208;
        public static final int notification_subtext_size = 2131165209;
        public static final int notification_top_pad = 2131165210;
        public static final int notification_top_pad_large_text = 2131165211;
    }

    public static final class color {
        public static final int notification_action_color_filter = 2131230720;
        public static final int notification_icon_bg_color = 2131230732;
        public static final int ripple_material_light = 2131230741;
        public static final int secondary_text_default_material_light = 2131230749;
    }

    public static final class attr {
        public static final int font = 2130771998;
        public static final int fontProviderAuthority = 2130771991;
        public static final int fontProviderCerts = 2130771994;
        public static final int fontProviderFetchStrategy = 2130771995;
        public static final int fontProviderFetchTimeout = 2130771996;
        public static final int fontProviderPackage = 2130771992;
        public static final int fontProviderQuery = 2130771993;
        public static final int fontStyle = 2130771997;
        public static final int fontWeight = 2130771999;
    }

    public static final class anim {
        public static final int in_from_bottom = 2131492864;
    }

    private R() {
    }
}
