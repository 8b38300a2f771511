package com.tapsdk.bootstrap;

public final class R {
    private R() {}

    public static final class layout {
        public static final int fragment_login = 0x7f080034;
        public static final int fragment_webview_login = 0x7f080035;
        public static final int sdk_activity_container = 0x7f080036;
        public static final int tds_common_permission_forward_setting = 0x7f080037;
        public static final int tds_common_view_alert = 0x7f080038;
        public static final int tds_common_view_preloading = 0x7f080039;
        public static final int tds_common_view_refresh_area = 0x7f08003a;
        public static final int tds_common_view_toast = 0x7f08003b;
        public static final int tds_common_view_toast_message = 0x7f08003c;

        private layout() {}
    }

    public static final class id {
        public static final int close = 0x7f0700b0;
        public static final int container = 0x7f0700b3;
        public static final int iv_permission_close = 0x7f0700bd;
        public static final int preLoadingLinearLayout = 0x7f0700c2;
        public static final int progress = 0x7f0700c3;
        public static final int refreshAreaLinearLayout = 0x7f0700c4;
        public static final int refreshMessageTextView = 0x7f0700c5;
        public static final int rl_permission_top = 0x7f0700c6;
        public static final int sdk_fg_container = 0x7f0700c7;
        public static final int taptap_sdk_container = 0x7f0700c8;
        public static final int trickView = 0x7f0700cb;
        public static final int tv_alert_button_container = 0x7f0700cd;
        public static final int tv_alert_negative = 0x7f0700cf;
        public static final int tv_alert_positive = 0x7f0700d0;
        public static final int tv_permission_content = 0x7f0700d7;
        public static final int tv_permission_setting = 0x7f0700d8;
        public static final int tv_permission_title = 0x7f0700d9;
        public static final int tv_toast_message = 0x7f0700dd;
        public static final int web_container = 0x7f0700e3;
        public static final int webview = 0x7f0700e6;
        public static final int v_divider = 0x7f0700e2;
        public static final int tds_common_tag_unhandled_key_event_manager = 0x7f0700c9;
        public static final int tds_common_tag_unhandled_key_listeners = 0x7f0700ca;
        public static final int fl_toast_loading = 0x7f0700b6;
        public static final int iv_toast_loading = 0x7f0700be;

        private id() {}
    }

    public static final class drawable {
        public static final int tds_common_alert_negative_gray_bg = 0x7f060063;
        public static final int tds_common_alert_positive_bg = 0x7f060064;
        public static final int tds_common_bg_gray_radius_8dp = 0x7f060065;
        public static final int tds_common_bg_toast = 0x7f060066;
        public static final int tds_common_bg_white_radius_8dp = 0x7f060067;
        public static final int tds_common_ic_refresh = 0x7f060068;
        public static final int cancel = 0x7f06006c;
        public static final int tds_common_btn_close = 0x7f06006d;
        public static final int tds_common_loading_toast = 0x7f06006e;
        public static final int tds_common_permission_close = 0x7f06006f;
        public static final int tds_common_ic_preloading_avatar = 0x7f060076;
        public static final int tds_common_permission_top = 0x7f06006b;
        public static final int tds_common_ic_avatar_default = 0x7f060075;
        public static final int tds_common_permission_alert_bg = 0x7f060069;
        public static final int tds_common_permission_positive_bg = 0x7f06006a;

        private drawable() {}
    }

    public static final class style {
        public static final int tds_common_permission_dialog = 0x7f0b000f;
        public static final int tds_common_DialogTheme = 0x7f0b000c;
        public static final int tds_common_animation_slideSheetDialog_landscape = 0x7f0b000d;
        public static final int tds_common_animation_slideSheetDialog_portrait = 0x7f0b000e;

        private style() {}
    }

    public static final class anim {
        public static final int tds_common_anim_loading = 0x7f010007;
        public static final int tds_common_slide_sheet_land_slide_in = 0x7f010008;
        public static final int tds_common_slide_sheet_land_slide_out = 0x7f010009;
        public static final int tds_common_slide_sheet_port_slide_in = 0x7f01000a;
        public static final int tds_common_slide_sheet_port_slide_out = 0x7f01000b;

        private anim() {}
    }
}
