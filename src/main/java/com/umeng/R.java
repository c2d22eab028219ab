package com.umeng;

public final class R {
    private R() {
    }

    public static final class drawable {
        public static final int umeng_socialize_back_icon = 2131232161;
        public static final int umeng_socialize_btn_bg = 2131232162;
        public static final int umeng_socialize_copy = 2131232163;
        public static final int umeng_socialize_copyurl = 2131232164;
        public static final int umeng_socialize_delete = 2131232165;
        public static final int umeng_socialize_edit_bg = 2131232166;
        public static final int umeng_socialize_menu_default = 2131232168;
        public static final int umeng_socialize_more = 2131232169;
        public static final int umeng_socialize_share_music = 2131232172;
        public static final int umeng_socialize_share_video = 2131232173;
        public static final int umeng_socialize_share_web = 2131232174;

        private drawable() {
        }
    }

    public static final class id {
        public static final int progress_bar_parent = 2131363885;
        public static final int root = 2131364029;
        public static final int socialize_image_view = 2131364166;
        public static final int socialize_text_view = 2131364167;
        public static final int umeng_back = 2131364664;
        public static final int umeng_del = 2131364665;
        public static final int umeng_image_edge = 2131364666;
        public static final int umeng_share_btn = 2131364667;
        public static final int umeng_share_icon = 2131364668;
        public static final int umeng_socialize_follow = 2131364669;
        public static final int umeng_socialize_follow_check = 2131364670;
        public static final int umeng_socialize_share_bottom_area = 2131364671;
        public static final int umeng_socialize_share_edittext = 2131364672;
        public static final int umeng_socialize_share_titlebar = 2131364673;
        public static final int umeng_socialize_share_word_num = 2131364674;
        public static final int umeng_socialize_titlebar = 2131364675;
        public static final int umeng_title = 2131364676;
        public static final int umeng_web_title = 2131364677;
        public static final int webView = 2131364845;

        private id() {
        }
    }

    public static final class layout {
        public static final int socialize_share_menu_item = 2131559077;
        public static final int umeng_socialize_oauth_dialog = 2131559127;
        public static final int umeng_socialize_share = 2131559128;

        private layout() {
        }
    }

    public static final class string {
        public static final int app_name = 2131886551;
        public static final int umeng_socialize_sharetodouban = 2131887906;
        public static final int umeng_socialize_sharetolinkin = 2131887907;
        public static final int umeng_socialize_sharetorenren = 2131887908;
        public static final int umeng_socialize_sharetosina = 2131887909;
        public static final int umeng_socialize_sharetotencent = 2131887910;
        public static final int umeng_socialize_sharetotwitter = 2131887911;

        private string() {
        }
    }

    public static final class style {
        public static final int Theme_UMDefault = 2131952253;
        public static final int umeng_socialize_popup_dialog = 2131952554;

        private style() {
        }
    }
}
