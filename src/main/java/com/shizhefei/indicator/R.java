package com.shizhefei.indicator;

public final class R {
    public static final class attr {
        public static final int fontProviderAuthority = 2130772368;
        public static final int fontProviderCerts = 2130772371;
        public static final int fontProviderFetchStrategy = 2130772372;
        public static final int fontProviderFetchTimeout = 2130772373;
        public static final int fontProviderPackage = 2130772369;
        public static final int fontProviderQuery = 2130772370;
        public static final int font = 2130772375;
        public static final int fontStyle = 2130772374;
        public static final int fontWeight = 2130772376;
        public static final int fastScrollEnabled = 2130772460;
        public static final int fastScrollHorizontalThumbDrawable = 2130772463;
        public static final int fastScrollHorizontalTrackDrawable = 2130772464;
        public static final int fastScrollVerticalThumbDrawable = 2130772461;
        public static final int fastScrollVerticalTrackDrawable = 2130772462;
        public static final int layoutManager = 2130772456;
        public static final int reverseLayout = 2130772458;
        public static final int spanCount = 2130772457;
        public static final int stackFromEnd = 2130772459;
    }
    public static final class bool {
        public static final int abc_action_bar_embed_tabs = 2131623936;
    }
    public static final class color {
        public static final int notification_action_color_filter = 2131755008;
        public static final int notification_icon_bg_color = 2131755382;
        public static final int notification_material_background_media_default_color = 2131755383;
        public static final int primary_text_default_material_dark = 2131755400;
        public static final int ripple_material_light = 2131755414;
        public static final int secondary_text_default_material_dark = 2131755422;
        public static final int secondary_text_default_material_light = 2131755423;
    }
    public static final class dimen {
        public static final int compat_button_inset_horizontal_material = 2131492968;
        public static final int compat_button_inset_vertical_material = 2131492969;
        public static final int compat_button_padding_horizontal_material = 2131492970;
        public static final int compat_button_padding_vertical_material = 2131492971;
        public static final int compat_control_corner_material = 2131492972;
        public static final int notification_action_icon_size = 2131493036;
        public static final int notification_action_text_size = 2131493037;
        public static final int notification_big_circle_margin = 2131493038;
        public static final int notification_content_margin_start = 2131492891;
        public static final int notification_large_icon_height = 2131493040;
        public static final int notification_large_icon_width = 2131493041;
        public static final int notification_main_column_padding_top = 2131492892;
        public static final int notification_media_narrow_margin = 2131492893;
        public static final int notification_right_icon_size = 2131493042;
        public static final int notification_right_side_padding_top = 2131492889;
        public static final int notification_small_icon_background_padding = 2131493043;
        public static final int notification_small_icon_size_as_large = 2131493044;
        public static final int notification_subtext_size = 2131493045;
        public static final int notification_top_pad = 2131493046;
        public static final int notification_top_pad_large_text = 2131493047;
        public static final int fastscroll_default_thickness = 2131493013;
        public static final int fastscroll_margin = 2131493014;
        public static final int fastscroll_minimum_range = 2131493015;
        public static final int item_touch_helper_max_drag_scroll_per_frame = 2131493029;
        public static final int item_touch_helper_swipe_escape_max_velocity = 2131493030;
        public static final int item_touch_helper_swipe_escape_velocity = 2131493031;
    }
    public static final class drawable {
        public static final int notification_action_background = 2130837792;
        public static final int notification_bg = 2130837793;
        public static final int notification_bg_low = 2130837794;
        public static final int notification_bg_low_normal = 2130837795;
        public static final int notification_bg_low_pressed = 2130837796;
        public static final int notification_bg_normal = 2130837797;
        public static final int notification_bg_normal_pressed = 2130837798;
        public static final int notification_icon_background = 2130837799;
        public static final int notification_template_icon_bg = 2130837953;
        public static final int notification_template_icon_low_bg = 2130837954;
        public static final int notification_tile_bg = 2130837800;
        public static final int notify_panel_notification_icon_bg = 2130837801;
    }
    public static final class id {
        public static final int action0 = 2131821584;
        public static final int action_container = 2131821581;
        public static final int action_divider = 2131821596;
        public static final int action_image = 2131821582;
        public static final int action_text = 2131821583;
        public static final int actions = 2131821603;
        public static final int async = 2131820732;
        public static final int blocking = 2131820733;
        public static final int cancel_action = 2131821585;
        public static final int chronometer = 2131821600;
        public static final int end_padder = 2131821606;
        public static final int forever = 2131820734;
        public static final int icon = 2131820779;
        public static final int icon_group = 2131821604;
        public static final int info = 2131821601;
        public static final int italic = 2131820735;
        public static final int line1 = 2131820591;
        public static final int line3 = 2131820592;
        public static final int media_actions = 2131821595;
        public static final int normal = 2131820677;
        public static final int notification_background = 2131821602;
        public static final int notification_main_column = 2131821598;
        public static final int notification_main_column_container = 2131821597;
        public static final int right_icon = 2131821605;
        public static final int right_side = 2131821599;
        public static final int tag_transition_group = 2131820619;
        public static final int text = 2131820620;
        public static final int text2 = 2131820621;
        public static final int time = 2131821255;
        public static final int title = 2131820624;
        public static final int item_touch_helper_previous_elevation = 2131820589;
        public static final int status_bar_latest_event_content = 2131821594;
    }
    public static final class integer {
        public static final int cancel_button_image_alpha = 2131689477;
        public static final int status_bar_notification_info_maxnum = 2131689481;
    }
    public static final class layout {
        public static final int notification_action = 2130968953;
        public static final int notification_action_tombstone = 2130968954;
        public static final int notification_media_action = 2130968955;
        public static final int notification_media_cancel_action = 2130968956;
        public static final int notification_template_big_media = 2130968958;
        public static final int notification_template_big_media_custom = 2130968959;
        public static final int notification_template_big_media_narrow = 2130968960;
        public static final int notification_template_big_media_narrow_custom = 2130968961;
        public static final int notification_template_custom_big = 2130968962;
        public static final int notification_template_icon_group = 2130968963;
        public static final int notification_template_lines_media = 2130968964;
        public static final int notification_template_media = 2130968965;
        public static final int notification_template_media_custom = 2130968966;
        public static final int notification_template_part_chronometer = 2130968967;
        public static final int notification_template_part_time = 2130968968;
    }
    public static final class string {
        public static final int status_bar_notification_info_overflow = 2131361810;
    }
    public static final class style {
        public static final int TextAppearance_Compat_Notification = 2131558542;
        public static final int TextAppearance_Compat_Notification_Info = 2131558543;
        public static final int TextAppearance_Compat_Notification_Info_Media = 2131558544;
        public static final int TextAppearance_Compat_Notification_Line2 = 2131558725;
        public static final int TextAppearance_Compat_Notification_Line2_Media = 2131558726;
        public static final int TextAppearance_Compat_Notification_Media = 2131558545;
        public static final int TextAppearance_Compat_Notification_Time = 2131558546;
        public static final int TextAppearance_Compat_Notification_Time_Media = 2131558547;
        public static final int TextAppearance_Compat_Notification_Title = 2131558548;
        public static final int TextAppearance_Compat_Notification_Title_Media = 2131558549;
        public static final int Widget_Compat_NotificationActionContainer = 2131558552;
        public static final int Widget_Compat_NotificationActionText = 2131558553;
    }
    public static final class styleable {
        public static final int[] FontFamily = new int[]{2130772368, 2130772369, 2130772370, 2130772371, 2130772372, 2130772373};
        public static final int[] FontFamilyFont = new int[]{16844082, 16844083, 16844095, 2130772374, 2130772375, 2130772376};
        public static final int RecyclerView_android_orientation = 0;
        public static final int RecyclerView_android_descendantFocusability = 1;
        public static final int RecyclerView_layoutManager = 2;
        public static final int RecyclerView_spanCount = 3;
        public static final int RecyclerView_reverseLayout = 4;
        public static final int RecyclerView_stackFromEnd = 5;
        public static final int RecyclerView_fastScrollEnabled = 6;
        public static final int RecyclerView_fastScrollVerticalThumbDrawable = 7;
        public static final int RecyclerView_fastScrollVerticalTrackDrawable = 8;
        public static final int RecyclerView_fastScrollHorizontalThumbDrawable = 9;
        public static final int RecyclerView_fastScrollHorizontalTrackDrawable = 10;
        public static final int[] RecyclerView = new int[]{16842948, 16842993, 2130772456, 2130772457, 2130772458, 2130772459, 2130772460, 2130772461, 2130772462, 2130772463, 2130772464};
        public static final int FontFamilyFont_android_font = 0;
        public static final int FontFamilyFont_android_fontWeight = 1;
        public static final int FontFamilyFont_android_fontStyle = 2;
        public static final int FontFamilyFont_font = 4;
        public static final int FontFamilyFont_fontStyle = 3;
        public static final int FontFamilyFont_fontWeight = 5;
        public static final int FontFamily_fontProviderAuthority = 0;
        public static final int FontFamily_fontProviderPackage = 1;
        public static final int FontFamily_fontProviderQuery = 2;
        public static final int FontFamily_fontProviderCerts = 3;
        public static final int FontFamily_fontProviderFetchStrategy = 4;
        public static final int FontFamily_fontProviderFetchTimeout = 5;
    }
}
