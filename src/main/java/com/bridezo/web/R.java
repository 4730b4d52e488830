package com.bridezo.web;

public final class R {
    private R() {
    }

    public static final class color {
        public static int black = 2131034145;
        public static int ic_launcher_background = 2131034219;
        public static int kalyan_brown = 2131034220;
        public static int kalyan_red = 2131034221;
        public static int pink = 2131034878;
        public static int purple_200 = 2131034887;
        public static int purple_500 = 2131034888;
        public static int purple_700 = 2131034889;
        public static int royal_dark_red = 2131034892;
        public static int royal_gold = 2131034893;
        public static int royal_gold_dark = 2131034894;
        public static int royal_red = 2131034895;
        public static int teal_200 = 2131034906;
        public static int teal_700 = 2131034907;
        public static int white = 2131034910;

        private color() {
        }
    }

    public static final class drawable {
        public static int bg_chat_admin = 2131165306;
        public static int bg_chat_user = 2131165307;
        public static int bg_win_badge = 2131165308;
        public static int ic_launcher_background = 2131165353;
        public static int ic_launcher_foreground = 2131165354;
        public static int logo = 2131165364;
        public static int logo_1 = 2131165365;
        public static int status_gradient = 2131165438;

        private drawable() {
        }
    }

    public static final class id {
        public static int admin_image = 2131230793;
        public static int admin_link_btn = 2131230794;
        public static int admin_message = 2131230795;
        public static int admin_title = 2131230796;
        public static int btn_close = 2131230824;
        public static int jodi = 2131230958;
        public static int layout_admin = 2131230963;
        public static int layout_user = 2131230964;
        public static int market = 2131230975;
        public static int navigationBarBackground = 2131231035;
        public static int statusBarBackground = 2131231158;
        public static int swipeContainer = 2131231164;
        public static int text_msg_admin = 2131231189;
        public static int text_msg_user = 2131231190;
        public static int text_time_admin = 2131231191;
        public static int text_time_user = 2131231192;
        public static int trans_amount = 2131231207;
        public static int trans_message = 2131231208;
        public static int trans_root = 2131231209;
        public static int trans_title = 2131231210;
        public static int webView = 2131231236;
        public static int win_notif_amount = 2131231239;
        public static int win_notif_market = 2131231240;
        public static int win_notif_message = 2131231241;

        private id() {
        }
    }

    public static final class layout {
        public static int activity_main = 2131427356;
        public static int admin_notification = 2131427357;
        public static int deposit_withdrawal = 2131427359;
        public static int gali_result_notification = 2131427375;
        public static int live_chat_item = 2131427378;
        public static int wining_notification = 2131427440;

        private layout() {
        }
    }

    public static final class mipmap {
        public static int ic_launcher = 2131558400;
        public static int ic_launcher_foreground = 2131558401;
        public static int ic_launcher_round = 2131558402;

        private mipmap() {
        }
    }

    public static final class raw {
        public static int done = 2131689472;
        public static int message = 2131689474;
        public static int notification = 2131689475;

        private raw() {
        }
    }

    public static final class string {
        public static int app_name = 2131755036;
        public static int gcm_defaultSenderId = 2131755079;
        public static int google_api_key = 2131755080;
        public static int google_app_id = 2131755081;
        public static int google_crash_reporting_api_key = 2131755082;
        public static int google_storage_bucket = 2131755083;
        public static int project_id = 2131755192;

        private string() {
        }
    }

    public static final class style {
        public static int Theme_App = 2131821067;
        public static int Theme_BABA24 = 2131821090;

        private style() {
        }
    }

    public static final class xml {
        public static int backup_rules = 2131951616;
        public static int data_extraction_rules = 2131951617;
        public static int file_paths = 2131951618;

        private xml() {
        }
    }
}
