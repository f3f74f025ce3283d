package com.norvarel.cydarex.common;

public final class R {

    public static final class style {
        public static final int Animation_Translucent_Style = 2131427491;
        public static final int AlphaDialog = 2131427486;
        public static final int TransDialog = 2131427656;
        public static final int Translucent = 2131427657;
    }

    public static final class string {
        public static final int app_name = 2131296363;
    }

    public static final class mipmap {
        public static final int icon_close_notify_open = 2130903065;
        public static final int icon_success_green_big = 2130903066;
        public static final int img_loading = 2130903068;
        public static final int img_loading_default = 2130903069;
    }

    public static final class layout {
        public static final int dialog_confirm_result = 2130968650;
        public static final int dialog_net_notice = 2130968660;
        public static final int fragment_base = 2130968674;
    }

    public static final class id {
        public static final int dcr_img_close = 2131755383;
        public static final int dcr_img_title = 2131755376;
        public static final int dcr_text_desc = 2131755378;
        public static final int dcr_text_title = 2131755377;
        public static final int dcr_view_btn_top_diving = 2131755379;
        public static final int du_btn_cancel = 2131755380;
        public static final int du_btn_confirm = 2131755382;
        public static final int du_view_btn_diving = 2131755381;
        public static final int fragment_base_tip = 2131755465;
        public static final int dcr_lin_content = 2131755375;
        public static final int dialognn_img_bg = 2131755422;
        public static final int dialognn_text_content = 2131755423;
    }

    public static final class drawable {
        public static final int bg_6d63a0a = 2130837621;
        public static final int bg_94faad4 = 2130837622;
        public static final int corner_white_bg = 2130837651;
        public static final int selector_confirm_result = 2130838053;
        public static final int dialog_confirm_result_bt_normal = 2130837669;
        public static final int dialog_confirm_result_bt_selected = 2130837670;
        public static final int dialog_confirm_result_btn_left_normal = 2130837671;
        public static final int dialog_confirm_result_btn_left_selected = 2130837672;
        public static final int dialog_confirm_result_btn_normal = 2130837673;
        public static final int dialog_confirm_result_btn_right_normal = 2130837674;
        public static final int dialog_confirm_result_btn_right_selected = 2130837675;
        public static final int dialog_confirm_result_btn_selected = 2130837676;
        public static final int selector_confirm_result_left = 2130838054;
        public static final int selector_confirm_result_one = 2130838055;
        public static final int selector_confirm_result_right = 2130838056;
        public static final int selector_confirm_white = 2130838057;
        public static final int net_notice_bg = 2130837930;
    }

    public static final class dimen {
        public static final int text_15dp = 2131362025;
        public static final int text_big_20dp = 2131362026;
        public static final int text_big_24dp = 2131362027;
        public static final int text_big_30dp = 2131362028;
        public static final int text_l_16dp = 2131362030;
        public static final int text_m_12dp = 2131362031;
        public static final int text_normal_18dp = 2131362032;
    }

    public static final class color {
        public static final int color_image_load_error = 2131624154;
        public static final int color_image_loading = 2131624155;
        public static final int dialog_desc_color = 2131624168;
        public static final int gray = 2131624179;
        public static final int gray_63 = 2131624181;
        public static final int gray_999999 = 2131624182;
        public static final int gray_9b = 2131624183;
        public static final int gray_a1 = 2131624184;
        public static final int gray_a3a3a3 = 2131624185;
        public static final int gray_a9 = 2131624186;
        public static final int gray_b1 = 2131624187;
        public static final int gray_d2 = 2131624191;
        public static final int gray_d5 = 2131624192;
        public static final int gray_dadada = 2131624193;
        public static final int gray_f2 = 2131624195;
        public static final int gray_f7 = 2131624196;
        public static final int gray_fa = 2131624197;
        public static final int gray_stroke = 2131624198;
        public static final int green_main_35AF5D = 2131624201;
        public static final int green_main_35AF5D_30 = 2131624202;
        public static final int textGray = 2131624285;
        public static final int textNormal = 2131624286;
        public static final int trans = 2131624304;
        public static final int white = 2131624366;
    }
}
