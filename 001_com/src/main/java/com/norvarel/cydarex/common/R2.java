/*
 * Holds a second set of resource identifiers under the same names as R, grouped by resource kind
 * in nested classes. Each value is a static final int, so it is a compile-time constant that can
 * appear in annotation arguments and switch labels. Each field carries the support annotation
 * matching its group, which lets lint check that it is passed only where that kind of resource is
 * expected. The numbers differ from those R gives for the same names, so a value taken from one
 * class cannot be used to look up a resource through the other.
 */
package com.norvarel.cydarex.common;

import android.support.annotation.ColorRes;
import android.support.annotation.DimenRes;
import android.support.annotation.DrawableRes;
import android.support.annotation.IdRes;
import android.support.annotation.LayoutRes;
import android.support.annotation.StringRes;
import android.support.annotation.StyleRes;

/**
 * Only nested static classes of constants; nothing here is created or changed at run time, and
 * callers read values directly, for example R2.id.du_btn_confirm.
 */
public final class R2 {

    /**
     * Declares no attribute constants, so R2.attr offers nothing to reference.
     */
    public static final class attr {
    }



    public static final class style {
        @StyleRes
        public static final int Animation_Translucent_Style = 2131230721;
        @StyleRes
        public static final int AlphaDialog = 2131230720;
        @StyleRes
        public static final int TransDialog = 2131230722;
        @StyleRes
        public static final int Translucent = 2131230723;
    }

    public static final class string {
        @StringRes
        public static final int app_name = 2131165184;
    }

    /**
     * Layout ids, meant for places that inflate or set a layout resource.
     */
    public static final class layout {
        @LayoutRes
        public static final int dialog_confirm_result = 2130968576;
        @LayoutRes
        public static final int dialog_net_notice = 2130968577;
        @LayoutRes
        public static final int fragment_base = 2130968578;
    }

    /**
     * View id constants; the confirm-result binding resolves the same names through R, so these
     * values cannot stand in for the ones it uses.
     */
    public static final class id {
        @IdRes
        public static final int dcr_img_close = 2131296256;
        @IdRes
        public static final int dcr_img_title = 2131296257;
        @IdRes
        public static final int dcr_text_desc = 2131296259;
        @IdRes
        public static final int dcr_text_title = 2131296260;
        @IdRes
        public static final int dcr_view_btn_top_diving = 2131296261;
        @IdRes
        public static final int du_btn_cancel = 2131296264;
        @IdRes
        public static final int du_btn_confirm = 2131296265;
        @IdRes
        public static final int du_view_btn_diving = 2131296266;
        @IdRes
        public static final int fragment_base_tip = 2131296267;
        @IdRes
        public static final int dcr_lin_content = 2131296258;
        @IdRes
        public static final int dialognn_img_bg = 2131296262;
        @IdRes
        public static final int dialognn_text_content = 2131296263;
    }

    /**
     * Values are not in name order, so one id cannot be inferred from a neighbour:
     * selector_confirm_result is 2130837516 while net_notice_bg, declared later, is 2130837515.
     */
    public static final class drawable {
        @DrawableRes
        public static final int bg_6d63a0a = 2130837504;
        @DrawableRes
        public static final int bg_94faad4 = 2130837505;
        @DrawableRes
        public static final int corner_white_bg = 2130837506;
        @DrawableRes
        public static final int selector_confirm_result = 2130837516;
        @DrawableRes
        public static final int dialog_confirm_result_bt_normal = 2130837507;
        @DrawableRes
        public static final int dialog_confirm_result_bt_selected = 2130837508;
        @DrawableRes
        public static final int dialog_confirm_result_btn_left_normal = 2130837509;
        @DrawableRes
        public static final int dialog_confirm_result_btn_left_selected = 2130837510;
        @DrawableRes
        public static final int dialog_confirm_result_btn_normal = 2130837511;
        @DrawableRes
        public static final int dialog_confirm_result_btn_right_normal = 2130837512;
        @DrawableRes
        public static final int dialog_confirm_result_btn_right_selected = 2130837513;
        @DrawableRes
        public static final int dialog_confirm_result_btn_selected = 2130837514;
        @DrawableRes
        public static final int selector_confirm_result_left = 2130837517;
        @DrawableRes
        public static final int selector_confirm_result_one = 2130837518;
        @DrawableRes
        public static final int selector_confirm_result_right = 2130837519;
        @DrawableRes
        public static final int selector_confirm_white = 2130837520;
        @DrawableRes
        public static final int net_notice_bg = 2130837515;
    }

    public static final class color {
        @ColorRes
        public static final int color_image_load_error = 2131034112;
        @ColorRes
        public static final int color_image_loading = 2131034113;
        @ColorRes
        public static final int dialog_desc_color = 2131034114;
        @ColorRes
        public static final int gray = 2131034115;
        @ColorRes
        public static final int gray_63 = 2131034116;
        @ColorRes
        public static final int gray_999999 = 2131034117;
        @ColorRes
        public static final int gray_9b = 2131034118;
        @ColorRes
        public static final int gray_a1 = 2131034119;
        @ColorRes
        public static final int gray_a3a3a3 = 2131034120;
        @ColorRes
        public static final int gray_a9 = 2131034121;
        @ColorRes
        public static final int gray_b1 = 2131034122;
        @ColorRes
        public static final int gray_d2 = 2131034123;
        @ColorRes
        public static final int gray_d5 = 2131034124;
        @ColorRes
        public static final int gray_dadada = 2131034125;
        @ColorRes
        public static final int gray_f2 = 2131034126;
        @ColorRes
        public static final int gray_f7 = 2131034127;
        @ColorRes
        public static final int gray_fa = 2131034128;
        @ColorRes
        public static final int gray_stroke = 2131034129;
        @ColorRes
        public static final int green_main_35AF5D = 2131034130;
        @ColorRes
        public static final int green_main_35AF5D_30 = 2131034131;
        @ColorRes
        public static final int textGray = 2131034132;
        @ColorRes
        public static final int textNormal = 2131034133;
        @ColorRes
        public static final int trans = 2131034134;
        @ColorRes
        public static final int white = 2131034135;
    }

    /**
     * Consecutive ids from text_15dp up to text_normal_18dp; the actual sizes are read through the
     * platform's Resources at run time.
     */
    public static final class dimen {
        @DimenRes
        public static final int text_15dp = 2131099648;
        @DimenRes
        public static final int text_big_20dp = 2131099649;
        @DimenRes
        public static final int text_big_24dp = 2131099650;
        @DimenRes
        public static final int text_big_30dp = 2131099651;
        @DimenRes
        public static final int text_l_16dp = 2131099652;
        @DimenRes
        public static final int text_m_12dp = 2131099653;
        @DimenRes
        public static final int text_normal_18dp = 2131099654;
    }
}
