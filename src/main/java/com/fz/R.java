package com.fz;

public final class R {

    public static final class anim {
        public static final int cycle_4 = 2130968576;
        public static final int dialog_enter = 2130968577;
        public static final int dialog_exit = 2130968578;
        public static final int shake = 2130968584;
        public static final int slide_in_from_bottom = 2130968585;
        public static final int slide_in_from_left = 2130968586;
        public static final int slide_in_from_right = 2130968587;
        public static final int slide_in_from_top = 2130968588;
        public static final int slide_out_to_bottom = 2130968589;
        public static final int slide_out_to_left = 2130968590;
        public static final int slide_out_to_right = 2130968591;
        public static final int slide_out_to_top = 2130968592;
    }

    public static final class attr {
        public static final int allowSingleTap = 2130771984;
        public static final int animateOnClick = 2130771985;
        public static final int bottomOffset = 2130771982;
        public static final int cancelButtonBackground = 2130771970;
        public static final int cancelButtonMarginTop = 2130771979;
        public static final int cancelButtonTextColor = 2130771975;
        public static final int centered = 2130772024;
        public static final int content = 2130771987;
        public static final int fillColor = 2130772028;
        public static final int handle = 2130771986;
        public static final int orientation = 2130771981;
        public static final int otherButtonBottomBackground = 2130771973;
        public static final int otherButtonMiddleBackground = 2130771972;
        public static final int otherButtonSingleBackground = 2130771974;
        public static final int otherButtonSpacing = 2130771978;
        public static final int otherButtonTextColor = 2130771976;
        public static final int otherButtonTopBackground = 2130771971;
        public static final int pageColor = 2130772029;
        public static final int popupWindowBackground = 2130771969;
        public static final int popupWindowPadding = 2130771977;
        public static final int popupWindowStyle = 2130771968;
        public static final int popupWindowTextSize = 2130771980;
        public static final int pstsDividerColor = 2130772009;
        public static final int pstsDividerPadding = 2130772012;
        public static final int pstsIndicatorColor = 2130772007;
        public static final int pstsIndicatorHeight = 2130772010;
        public static final int pstsScrollOffset = 2130772014;
        public static final int pstsShouldExpand = 2130772016;
        public static final int pstsTabBackground = 2130772015;
        public static final int pstsTabPaddingLeftRight = 2130772013;
        public static final int pstsTextAllCaps = 2130772017;
        public static final int pstsUnderlineColor = 2130772008;
        public static final int pstsUnderlineHeight = 2130772011;
        public static final int ptrAdapterViewBackground = 2130772004;
        public static final int ptrAnimationStyle = 2130772000;
        public static final int ptrDrawable = 2130771994;
        public static final int ptrDrawableBottom = 2130772006;
        public static final int ptrDrawableEnd = 2130771996;
        public static final int ptrDrawableStart = 2130771995;
        public static final int ptrDrawableTop = 2130772005;
        public static final int ptrHeaderBackground = 2130771989;
        public static final int ptrHeaderSubTextColor = 2130771991;
        public static final int ptrHeaderTextAppearance = 2130771998;
        public static final int ptrHeaderTextColor = 2130771990;
        public static final int ptrListViewExtrasEnabled = 2130772002;
        public static final int ptrMode = 2130771992;
        public static final int ptrOverScroll = 2130771997;
        public static final int ptrRefreshableViewBackground = 2130771988;
        public static final int ptrRotateDrawableWhilePulling = 2130772003;
        public static final int ptrScrollingWhileRefreshingEnabled = 2130772001;
        public static final int ptrShowIndicator = 2130771993;
        public static final int ptrSubHeaderTextAppearance = 2130771999;
        public static final int radius = 2130772030;
        public static final int selectedColor = 2130772025;
        public static final int snap = 2130772031;
        public static final int strokeColor = 2130772032;
        public static final int strokeWidth = 2130772026;
        public static final int topOffset = 2130771983;
        public static final int unselectedColor = 2130772027;
        public static final int vpiCirclePageIndicatorStyle = 2130772018;
        public static final int vpiIconPageIndicatorStyle = 2130772019;
        public static final int vpiLinePageIndicatorStyle = 2130772020;
        public static final int vpiTabPageIndicatorStyle = 2130772022;
        public static final int vpiTitlePageIndicatorStyle = 2130772021;
        public static final int vpiUnderlinePageIndicatorStyle = 2130772023;
    }

    public static final class bool {
        public static final int default_circle_indicator_centered = 2131165184;
        public static final int default_circle_indicator_snap = 2131165185;
    }

    public static final class color {
        public static final int background_tab_pressed = 2131099651;
        public static final int default_circle_indicator_fill_color = 2131099652;
        public static final int default_circle_indicator_page_color = 2131099653;
        public static final int default_circle_indicator_stroke_color = 2131099654;
        public static final int dialog_blue = 2131099649;
        public static final int dialog_button_press = 2131099650;
        public static final int dialog_gray = 2131099648;
    }

    public static final class dimen {
        public static final int activity_horizontal_margin = 2131296258;
        public static final int activity_vertical_margin = 2131296259;
        public static final int default_circle_indicator_radius = 2131296256;
        public static final int default_circle_indicator_stroke_width = 2131296257;
        public static final int header_footer_left_right_padding = 2131296264;
        public static final int header_footer_top_bottom_padding = 2131296265;
        public static final int indicator_corner_radius = 2131296262;
        public static final int indicator_internal_padding = 2131296263;
        public static final int indicator_right_padding = 2131296261;
        public static final int padding_inner = 2131296268;
        public static final int padding_out = 2131296269;
        public static final int second_title_height = 2131296267;
        public static final int text_title = 2131296260;
        public static final int title_height = 2131296266;
    }

    public static final class drawable {
        public static final int as_bg_ios6 = 2130837517;
        public static final int as_cancel_bt_bg = 2130837518;
        public static final int as_other_bt_bg = 2130837519;
        public static final int background_tab = 2130837522;
        public static final int bg_input = 2130837527;
        public static final int common_dialog_btn = 2130837610;
        public static final int default_ptr_flip = 2130837620;
        public static final int default_ptr_rotate = 2130837621;
        public static final int dialog_bg = 2130837626;
        public static final int dialog_btn_left = 2130837627;
        public static final int dialog_btn_right = 2130837628;
        public static final int dialog_circle_progressbar = 2130837629;
        public static final int dialog_inner_holo = 2130837630;
        public static final int dialog_left_pressed = 2130837631;
        public static final int dialog_outer_holo = 2130837632;
        public static final int dialog_right_pressed = 2130837633;
        public static final int ic_launcher = 2130837690;
        public static final int ico_more = 2130837693;
        public static final int ico_return_1 = 2130837694;
        public static final int indicator_arrow = 2130837726;
        public static final int indicator_bg_bottom = 2130837727;
        public static final int indicator_bg_top = 2130837728;
        public static final int input_bar_bg_active = 2130837729;
        public static final int input_bar_bg_normal = 2130837730;
        public static final int popupwindow_bottom_normal = 2130837774;
        public static final int popupwindow_bottom_pressed = 2130837775;
        public static final int popupwindow_middle_normal = 2130837776;
        public static final int popupwindow_middle_pressed = 2130837777;
        public static final int popupwindow_single_normal = 2130837778;
        public static final int popupwindow_single_pressed = 2130837779;
        public static final int popupwindow_top_normal = 2130837780;
        public static final int popupwindow_top_pressed = 2130837781;
        public static final int shape_count = 2130837860;
        public static final int shape_dialog_bg = 2130837861;
        public static final int slt_as_ios7_cancel_bt = 2130837879;
        public static final int slt_as_ios7_other_bt_bottom = 2130837880;
        public static final int slt_as_ios7_other_bt_middle = 2130837881;
        public static final int slt_as_ios7_other_bt_single = 2130837882;
        public static final int slt_as_ios7_other_bt_top = 2130837883;
        public static final int switch_bottom = 2130837892;
        public static final int switch_frame = 2130837893;
        public static final int switch_mask = 2130837894;
        public static final int switch_pressed = 2130837895;
        public static final int switch_unpressed = 2130837896;
        public static final int title_pressed = 2130837903;
        public static final int titlebar = 2130837905;
    }

    public static final class id {
        public static final int both = 2131361797;
        public static final int dialog_cancel = 2131362250;
        public static final int dialog_commit = 2131362251;
        public static final int dialog_content = 2131362244;
        public static final int dialog_horization_line = 2131362248;
        public static final int dialog_input = 2131362246;
        public static final int dialog_message = 2131362247;
        public static final int dialog_title = 2131362245;
        public static final int disabled = 2131361798;
        public static final int fl_inner = 2131362378;
        public static final int flip = 2131361804;
        public static final int gridview = 2131361792;
        public static final int horizontal = 2131361795;
        public static final int manualOnly = 2131361799;
        public static final int player_overlay_title = 2131362364;
        public static final int pullDownFromTop = 2131361800;
        public static final int pullFromEnd = 2131361801;
        public static final int pullFromStart = 2131361802;
        public static final int pullUpFromBottom = 2131361803;
        public static final int pull_to_refresh_image = 2131362379;
        public static final int pull_to_refresh_progress = 2131362380;
        public static final int pull_to_refresh_sub_text = 2131362382;
        public static final int pull_to_refresh_text = 2131362381;
        public static final int rotate = 2131361805;
        public static final int scrollview = 2131361794;
        public static final int tvLoad = 2131362252;
        public static final int uniform_download_op_it = 2131362249;
        public static final int vertical = 2131361796;
        public static final int webview = 2131361793;
    }

    public static final class integer {
        public static final int default_circle_indicator_orientation = 2131230720;
    }

    public static final class layout {
        public static final int dialog_normal = 2130903098;
        public static final int dialog_progress = 2130903099;
        public static final int main = 2130903145;
        public static final int pull_to_refresh_header_horizontal = 2130903149;
        public static final int pull_to_refresh_header_vertical = 2130903150;
        public static final int view_titlebar = 2130903198;
    }

    public static final class string {
        public static final int app_name = 2131427331;
        public static final int btn_cancle = 2131427339;
        public static final int btn_commint = 2131427338;
        public static final int error_net = 2131427332;
        public static final int pull_to_refresh_pull_label = 2131427328;
        public static final int pull_to_refresh_refreshing_label = 2131427330;
        public static final int pull_to_refresh_release_label = 2131427329;
        public static final int tips_failedload = 2131427336;
        public static final int tips_loading = 2131427333;
        public static final int tips_login = 2131427334;
        public static final int tips_nodata = 2131427337;
        public static final int tips_pageending = 2131427335;
    }

    public static final class style {
        public static final int AnimFade2 = 2131492870;
        public static final int CustomDialog = 2131492868;
        public static final int PopupWindowAnimation = 2131492867;
        public static final int PopupWindowStyleIOS6 = 2131492865;
        public static final int PopupWindowStyleIOS7 = 2131492866;
        public static final int Transparent2 = 2131492869;
        public static final int default_dialog = 2131492864;
        public static final int horizontal_slide = 2131492871;
    }

    public static final class styleable {
        public static final int CirclePageIndicator_android_background = 1;
        public static final int CirclePageIndicator_android_orientation = 0;
        public static final int CirclePageIndicator_centered = 2;
        public static final int CirclePageIndicator_fillColor = 4;
        public static final int CirclePageIndicator_pageColor = 5;
        public static final int CirclePageIndicator_radius = 6;
        public static final int CirclePageIndicator_snap = 7;
        public static final int CirclePageIndicator_strokeColor = 8;
        public static final int CirclePageIndicator_strokeWidth = 3;
        public static final int MySlidingDrawer_allowSingleTap = 3;
        public static final int MySlidingDrawer_animateOnClick = 4;
        public static final int MySlidingDrawer_bottomOffset = 1;
        public static final int MySlidingDrawer_content = 6;
        public static final int MySlidingDrawer_handle = 5;
        public static final int MySlidingDrawer_orientation = 0;
        public static final int MySlidingDrawer_topOffset = 2;
        public static final int PagerSlidingTabStrip_pstsDividerColor = 2;
        public static final int PagerSlidingTabStrip_pstsDividerPadding = 5;
        public static final int PagerSlidingTabStrip_pstsIndicatorColor = 0;
        public static final int PagerSlidingTabStrip_pstsIndicatorHeight = 3;
        public static final int PagerSlidingTabStrip_pstsScrollOffset = 7;
        public static final int PagerSlidingTabStrip_pstsShouldExpand = 9;
        public static final int PagerSlidingTabStrip_pstsTabBackground = 8;
        public static final int PagerSlidingTabStrip_pstsTabPaddingLeftRight = 6;
        public static final int PagerSlidingTabStrip_pstsTextAllCaps = 10;
        public static final int PagerSlidingTabStrip_pstsUnderlineColor = 1;
        public static final int PagerSlidingTabStrip_pstsUnderlineHeight = 4;
        public static final int Popupwindow_cancelButtonBackground = 1;
        public static final int Popupwindow_cancelButtonMarginTop = 10;
        public static final int Popupwindow_cancelButtonTextColor = 6;
        public static final int Popupwindow_otherButtonBottomBackground = 4;
        public static final int Popupwindow_otherButtonMiddleBackground = 3;
        public static final int Popupwindow_otherButtonSingleBackground = 5;
        public static final int Popupwindow_otherButtonSpacing = 9;
        public static final int Popupwindow_otherButtonTextColor = 7;
        public static final int Popupwindow_otherButtonTopBackground = 2;
        public static final int Popupwindow_popupWindowBackground = 0;
        public static final int Popupwindow_popupWindowPadding = 8;
        public static final int Popupwindow_popupWindowTextSize = 11;
        public static final int Popupwindows_popupWindowStyle = 0;
        public static final int PullToRefresh_ptrAdapterViewBackground = 16;
        public static final int PullToRefresh_ptrAnimationStyle = 12;
        public static final int PullToRefresh_ptrDrawable = 6;
        public static final int PullToRefresh_ptrDrawableBottom = 18;
        public static final int PullToRefresh_ptrDrawableEnd = 8;
        public static final int PullToRefresh_ptrDrawableStart = 7;
        public static final int PullToRefresh_ptrDrawableTop = 17;
        public static final int PullToRefresh_ptrHeaderBackground = 1;
        public static final int PullToRefresh_ptrHeaderSubTextColor = 3;
        public static final int PullToRefresh_ptrHeaderTextAppearance = 10;
        public static final int PullToRefresh_ptrHeaderTextColor = 2;
        public static final int PullToRefresh_ptrListViewExtrasEnabled = 14;
        public static final int PullToRefresh_ptrMode = 4;
        public static final int PullToRefresh_ptrOverScroll = 9;
        public static final int PullToRefresh_ptrRefreshableViewBackground = 0;
        public static final int PullToRefresh_ptrRotateDrawableWhilePulling = 15;
        public static final int PullToRefresh_ptrScrollingWhileRefreshingEnabled = 13;
        public static final int PullToRefresh_ptrShowIndicator = 5;
        public static final int PullToRefresh_ptrSubHeaderTextAppearance = 11;
        public static final int ViewPagerIndicator_vpiCirclePageIndicatorStyle = 0;
        public static final int ViewPagerIndicator_vpiIconPageIndicatorStyle = 1;
        public static final int ViewPagerIndicator_vpiLinePageIndicatorStyle = 2;
        public static final int ViewPagerIndicator_vpiTabPageIndicatorStyle = 4;
        public static final int ViewPagerIndicator_vpiTitlePageIndicatorStyle = 3;
        public static final int ViewPagerIndicator_vpiUnderlinePageIndicatorStyle = 5;
        public static final int[] CirclePageIndicator = {16842948, 16842964, R.attr.centered, R.attr.strokeWidth, R.attr.fillColor, R.attr.pageColor, R.attr.radius, R.attr.snap, R.attr.strokeColor};
        public static final int[] MySlidingDrawer = {R.attr.orientation, R.attr.bottomOffset, R.attr.topOffset, R.attr.allowSingleTap, R.attr.animateOnClick, R.attr.handle, R.attr.content};
        public static final int[] PagerSlidingTabStrip = {R.attr.pstsIndicatorColor, R.attr.pstsUnderlineColor, R.attr.pstsDividerColor, R.attr.pstsIndicatorHeight, R.attr.pstsUnderlineHeight, R.attr.pstsDividerPadding, R.attr.pstsTabPaddingLeftRight, R.attr.pstsScrollOffset, R.attr.pstsTabBackground, R.attr.pstsShouldExpand, R.attr.pstsTextAllCaps};
        public static final int[] Popupwindow = {R.attr.popupWindowBackground, R.attr.cancelButtonBackground, R.attr.otherButtonTopBackground, R.attr.otherButtonMiddleBackground, R.attr.otherButtonBottomBackground, R.attr.otherButtonSingleBackground, R.attr.cancelButtonTextColor, R.attr.otherButtonTextColor, R.attr.popupWindowPadding, R.attr.otherButtonSpacing, R.attr.cancelButtonMarginTop, R.attr.popupWindowTextSize};
        public static final int[] Popupwindows = {R.attr.popupWindowStyle};
        public static final int[] PullToRefresh = {R.attr.ptrRefreshableViewBackground, R.attr.ptrHeaderBackground, R.attr.ptrHeaderTextColor, R.attr.ptrHeaderSubTextColor, R.attr.ptrMode, R.attr.ptrShowIndicator, R.attr.ptrDrawable, R.attr.ptrDrawableStart, R.attr.ptrDrawableEnd, R.attr.ptrOverScroll, R.attr.ptrHeaderTextAppearance, R.attr.ptrSubHeaderTextAppearance, R.attr.ptrAnimationStyle, R.attr.ptrScrollingWhileRefreshingEnabled, R.attr.ptrListViewExtrasEnabled, R.attr.ptrRotateDrawableWhilePulling, R.attr.ptrAdapterViewBackground, R.attr.ptrDrawableTop, R.attr.ptrDrawableBottom};
        public static final int[] ViewPagerIndicator = {R.attr.vpiCirclePageIndicatorStyle, R.attr.vpiIconPageIndicatorStyle, R.attr.vpiLinePageIndicatorStyle, R.attr.vpiTitlePageIndicatorStyle, R.attr.vpiTabPageIndicatorStyle, R.attr.vpiUnderlinePageIndicatorStyle};
    }
}
