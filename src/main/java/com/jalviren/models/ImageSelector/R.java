package com.jalviren.models.ImageSelector;

public final class R {

    public static final class anim {
        public static final int animlayout = 2130968587;
        public static final int cycle_7 = 2130968588;
        public static final int hyperspace_in = 2130968589;
        public static final int hyperspace_out = 2130968590;
        public static final int pageanim_fadein = 2130968595;
        public static final int pageanim_fadeout = 2130968596;
        public static final int pageanim_push_left_in = 2130968597;
        public static final int pageanim_push_left_out = 2130968598;
        public static final int pageanim_push_up_in = 2130968599;
        public static final int pageanim_push_up_out = 2130968600;
        public static final int pageanim_zoomin = 2130968601;
        public static final int pageanim_zoomout = 2130968602;
        public static final int push_left_in = 2130968605;
        public static final int push_left_out = 2130968606;
        public static final int push_up_in = 2130968607;
        public static final int push_up_out = 2130968608;
    }

    public static final class attr {
        public static final int sidebuffer = 2130771968;
        public static final int activeColor = 2130771969;
        public static final int inactiveColor = 2130771970;
        public static final int radius = 2130771971;
        public static final int centered = 2130771972;
        public static final int fadeOut = 2130771973;
        public static final int inactiveType = 2130771974;
        public static final int activeType = 2130771975;
        public static final int adapterViewBackground = 2130771976;
        public static final int headerBackground = 2130771977;
        public static final int headerTextColor = 2130771978;
        public static final int mode2 = 2130771979;
    }

    public static final class color {
        public static final int pull_to_refresh_text_normal = 2131165184;
        public static final int title_btn_text_color = 2131165200;
    }

    public static final class dimen {
        public static final int margin_s4 = 2131099648;
        public static final int margin_s3 = 2131099649;
        public static final int margin_s2 = 2131099650;
        public static final int margin_s1 = 2131099651;
        public static final int margin = 2131099652;
        public static final int margin_b1 = 2131099653;
        public static final int margin_b2 = 2131099654;
        public static final int margin_b3 = 2131099655;
        public static final int margin_b4 = 2131099656;
        public static final int margin_b5 = 2131099657;
        public static final int discount_textsize = 2131099658;
        public static final int login_register_element_height = 2131099659;
        public static final int get_mail_verification_width = 2131099660;
        public static final int title_search_width = 2131099661;
        public static final int activity_horizontal_margin = 2131099662;
        public static final int activity_vertical_margin = 2131099663;
        public static final int show_image_title_text = 2131099664;
        public static final int show_image_title_btntext = 2131099665;
    }

    public static final class drawable {
        public static final int ic_launcher = 2130837562;
        public static final int icon = 2130837563;
        public static final int pull_down = 2130837626;
        public static final int pull_down_pressed = 2130837627;
        public static final int pulltorefresh_down_arrow = 2130837628;
        public static final int pulltorefresh_up_arrow = 2130837629;
        public static final int albums_bg = 2130837504;
        public static final int albums_icon_bg = 2130837505;
        public static final int pictures_select_icon = 2130837622;
        public static final int friends_sends_pictures_no = 2130837557;
        public static final int friends_sends_pictures_select_icon_selected = 2130837558;
        public static final int friends_sends_pictures_select_icon_unselected = 2130837559;
    }

    public static final class id {
        public static final int action_settings = 2131034280;
        public static final int fill = 2131034113;
        public static final int stroke = 2131034112;
        public static final int both = 2131034119;
        public static final int pullDownFromTop = 2131034117;
        public static final int pullUpFromBottom = 2131034118;
        public static final int gridview = 2131034115;
        public static final int selected_view = 2131034114;
        public static final int webview = 2131034116;
        public static final int pull_to_refresh_text = 2131034277;
        public static final int pull_to_refresh_progress = 2131034278;
        public static final int pull_to_refresh_image = 2131034279;
        public static final int title_layout = 2131034181;
        public static final int title_left_btn = 2131034184;
        public static final int title_middle_tv = 2131034189;
        public static final int title_right_btn = 2131034187;
        public static final int activity_title = 2131034208;
        public static final int main_grid = 2131034209;
        public static final int child_image = 2131034210;
        public static final int child_grid = 2131034268;
        public static final int group_image = 2131034219;
        public static final int group_title = 2131034221;
        public static final int group_count = 2131034220;
        public static final int child_checkbox = 2131034218;
        public static final int framelayout = 2131034217;
    }

    public static final class layout {
        public static final int activity_main = 2130903044;
        public static final int activity_image_scan = 2130903042;
        public static final int main = 2130903053;
        public static final int grid_group_item = 2130903051;
        public static final int grid_child_item = 2130903050;
        public static final int show_image_activity = 2130903063;
        public static final int show_image_title = 2130903064;
        public static final int view_pull_to_refresh_header = 2130903069;
    }

    public static final class menu {
        public static final int main = 2131427328;
    }

    public static final class string {
        public static final int pull_to_refresh_pull_label = 2131230720;
        public static final int pull_to_refresh_release_label = 2131230721;
        public static final int pull_to_refresh_refreshing_label = 2131230722;
        public static final int pull_to_refresh_tap_label = 2131230723;
        public static final int last_update_time = 2131230724;
        public static final int hello = 2131230725;
        public static final int app_name = 2131230726;
        public static final int update_app_name = 2131230727;
        public static final int action_settings = 2131230728;
        public static final int hello_world = 2131230729;
    }

    public static final class style {
        public static final int AppBaseTheme = 2131296256;
        public static final int AppTheme = 2131296257;
    }

    public static final class styleable {
        public static final int[] CircleFlowIndicator = {2130771969, 2130771970, 2130771971, 2130771972, 2130771973, 2130771974, 2130771975};
        public static final int CircleFlowIndicator_activeColor = 0;
        public static final int CircleFlowIndicator_inactiveColor = 1;
        public static final int CircleFlowIndicator_radius = 2;
        public static final int CircleFlowIndicator_centered = 3;
        public static final int CircleFlowIndicator_fadeOut = 4;
        public static final int CircleFlowIndicator_inactiveType = 5;
        public static final int CircleFlowIndicator_activeType = 6;
        public static final int[] PullToRefresh = {2130771976, 2130771977, 2130771978, 2130771979};
        public static final int PullToRefresh_adapterViewBackground = 0;
        public static final int PullToRefresh_headerBackground = 1;
        public static final int PullToRefresh_headerTextColor = 2;
        public static final int PullToRefresh_mode2 = 3;
        public static final int[] ViewFlow = {2130771968};
        public static final int ViewFlow_sidebuffer = 0;
    }
}
