package com.lorviLor.sdkmain;

public final class R {
    private R() {}

    public static final class anim {
        private anim() {}

        public static final int modal_in = 2130771978;
        public static final int modal_out = 2130771979;
    }

    public static final class attr {
        private attr() {}

        public static final int fromDeg = 2130903161;
        public static final int pivotX = 2130903206;
        public static final int pivotY = 2130903207;
        public static final int rollType = 2130903220;
        public static final int toDeg = 2130903280;
    }

    public static final class color {
        private color() {}

        public static final int TextColorWhite = 2131034112;
        public static final int black = 2131034144;
        public static final int blue_btn_bg_color = 2131034145;
        public static final int blue_btn_bg_pressed_color = 2131034146;
        public static final int blue_color = 2131034147;
        public static final int colorAccent = 2131034156;
        public static final int colorPrimary = 2131034157;
        public static final int colorPrimaryDark = 2131034158;
        public static final int color_item_bg = 2131034159;
        public static final int error_stroke_color = 2131034171;
        public static final int gray = 2131034175;
        public static final int gray_btn_bg_color = 2131034176;
        public static final int gray_btn_bg_pressed_color = 2131034177;
        public static final int kprogresshud_default_color = 2131034181;
        public static final int red_btn_bg_color = 2131034205;
        public static final int red_btn_bg_pressed_color = 2131034206;
        public static final int success_stroke_color = 2131034213;
        public static final int trans_success_stroke_color = 2131034222;
        public static final int transparent = 2131034223;
        public static final int warning_stroke_color = 2131034224;
        public static final int white = 2131034225;
    }

    public static final class dimen {
        private dimen() {}

        public static final int activity_horizontal_margin = 2131099722;
        public static final int activity_vertical_margin = 2131099723;
        public static final int alert_width = 2131099724;
        public static final int common_circle_width = 2131099733;
        public static final int height = 2131099741;
        public static final int progress_circle_radius = 2131099764;
        public static final int root_height = 2131099765;
        public static final int width = 2131099774;
    }

    public static final class drawable {
        private drawable() {}

        public static final int book_reading_toast_bg = 2131165270;
        public static final int btn_click = 2131165271;
        public static final int btn_normal = 2131165273;
        public static final int btn_pass = 2131165274;
        public static final int custom_progress_dialog_bg = 2131165338;
        public static final int dialog_custom_bg = 2131165340;
        public static final int jg_hud_error_3x = 2131165344;
        public static final int kprogresshud_spinner = 2131165345;
        public static final int progress_bar = 2131165358;
        public static final int progressbar = 2131165359;
        public static final int progressbg = 2131165360;
        public static final int refresh = 2131165361;
        public static final int refresh_push = 2131165362;
        public static final int success_1x = 2131165364;
        public static final int winbg = 2131165369;
    }

    public static final class id {
        private id() {}

        public static final int EditText_PROM = 2131230722;
        public static final int TextView_PROM = 2131230727;
        public static final int btn_enter = 2131230763;
        public static final int btn_exit = 2131230764;
        public static final int btn_ios_dialog = 2131230765;
        public static final int btn_ios_toast = 2131230766;
        public static final int btn_ios_toast_error = 2131230767;
        public static final int btn_ios_toast_success = 2131230768;
        public static final int btn_refresh = 2131230770;
        public static final int chanel_list = 2131230778;
        public static final int channel_name_checkbox = 2131230779;
        public static final int chapterName = 2131230780;
        public static final int goods_desc = 2131230878;
        public static final int goods_name = 2131230879;
        public static final int goods_price = 2131230880;
        public static final int iv_icon = 2131230894;
        public static final int loading = 2131230912;
        public static final int msg = 2131230942;
        public static final int pro = 2131230982;
        public static final int prolayout = 2131230985;
        public static final int proshow = 2131230986;
        public static final int rl_root = 2131230995;
        public static final int sure_pay = 2131231026;
        public static final int textTitle = 2131231035;
        public static final int title = 2131231038;
        public static final int title_text = 2131231041;
        public static final int toolbar = 2131231042;
        public static final int tv_message = 2131231052;
        public static final int webkit = 2131231080;
        public static final int webview = 2131231081;
        public static final int x = 2131231084;
        public static final int y = 2131231085;
        public static final int z = 2131231291;
    }

    public static final class layout {
        private layout() {}

        public static final int activity_main = 2131361819;
        public static final int alert_dialog = 2131361821;
        public static final int book_reading_seekbar_toast = 2131361822;
        public static final int book_reading_toast = 2131361823;
        public static final int book_reading_toast_error = 2131361824;
        public static final int btn = 2131361825;
        public static final int dialog_custom_progress = 2131361848;
        public static final int downloaddlg = 2131361849;
        public static final int pay_channel_acitivity = 2131361865;
        public static final int pay_channel_list_item = 2131361866;
        public static final int progress_style = 2131361867;
        public static final int prom_dialog = 2131361868;
        public static final int refresh_button = 2131361869;
        public static final int webview = 2131361879;
    }

    public static final class string {
        private string() {}

        public static final int back_game = 2131558433;
        public static final int cancel = 2131558434;
        public static final int determine = 2131558464;
        public static final int exit = 2131558468;
        public static final int listitemtext = 2131558473;
        public static final int loading = 2131558474;
        public static final int refresh = 2131558476;
        public static final int start_pay = 2131558478;
        public static final int sure_pay = 2131558480;
    }

    public static final class style {
        private style() {}

        public static final int AppBaseTheme = 2131623941;
        public static final int AppTheme = 2131623942;
        public static final int CustomProgressDialog = 2131624102;
        public static final int MyStyleAlertDialog = 2131624105;
        public static final int alert_dialog = 2131624307;
    }

    public static final class styleable {
        private styleable() {}

        public static final int[] Rotate3dAnimation = { 2130903161, 2130903206, 2130903207, 2130903220, 2130903280
        };
        public static final int Rotate3dAnimation_fromDeg = 0;
        public static final int Rotate3dAnimation_pivotX = 1;
        public static final int Rotate3dAnimation_pivotY = 2;
        public static final int Rotate3dAnimation_rollType = 3;
        public static final int Rotate3dAnimation_toDeg = 4;
    }
}
