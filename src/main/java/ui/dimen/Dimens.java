/*
 * Holds a fixed table of int constants, one per name, that other code reads directly through the
 * public static final fields, since the class declares no methods. Every value is set before any
 * read can happen. All but one are compile-time constants, and the remaining one is assigned by
 * the static initializer at the bottom of the class. Fields are listed in alphabetical order of
 * name, and their values rise in that same order. Unbroken runs of consecutive numbers are
 * separated by gaps of varying size.
 */
package ui.dimen;

/**
 * Dimension resource ids.
 */
public final class Dimens {

    /**
     * Each field initialized with a literal like this one is a compile-time constant, so javac
     * copies its value into every class that reads it. Changing a number here has no effect on
     * callers that are already compiled until they are rebuilt. Such fields may also serve as
     * switch case labels or annotation element values.
     */
    public static final int abc_action_bar_content_inset_material = 2131165951;
    /**
     * The run that begins on the previous field climbs by exactly one per field, so each value
     * equals the one above plus one.
     */
    public static final int abc_action_bar_content_inset_with_nav = 2131165952;
    public static final int abc_action_bar_default_height_material = 2131165953;
    public static final int abc_action_bar_default_padding_end_material = 2131165954;
    public static final int abc_action_bar_default_padding_start_material = 2131165955;
    public static final int abc_action_bar_elevation_material = 2131165956;
    public static final int abc_action_bar_icon_vertical_padding_material = 2131165957;
    public static final int abc_action_bar_overflow_padding_end_material = 2131165958;
    public static final int abc_action_bar_overflow_padding_start_material = 2131165959;
    public static final int abc_action_bar_stacked_max_height = 2131165960;
    public static final int abc_action_bar_stacked_tab_max_width = 2131165961;
    public static final int abc_action_bar_subtitle_bottom_margin_material = 2131165962;
    public static final int abc_action_bar_subtitle_top_margin_material = 2131165963;
    public static final int abc_action_button_min_height_material = 2131165964;
    public static final int abc_action_button_min_width_material = 2131165965;
    public static final int abc_action_button_min_width_overflow_material = 2131165966;
    public static final int abc_alert_dialog_button_bar_height = 2131165967;
    public static final int abc_alert_dialog_button_dimen = 2131165968;
    public static final int abc_button_inset_horizontal_material = 2131165969;
    public static final int abc_button_inset_vertical_material = 2131165970;
    public static final int abc_button_padding_horizontal_material = 2131165971;
    public static final int abc_button_padding_vertical_material = 2131165972;
    public static final int abc_cascading_menus_min_smallest_width = 2131165973;
    public static final int abc_config_prefDialogWidth = 2131165974;
    public static final int abc_control_corner_material = 2131165975;
    public static final int abc_control_inset_material = 2131165976;
    public static final int abc_control_padding_material = 2131165977;
    public static final int abc_dialog_corner_radius_material = 2131165978;
    public static final int abc_dialog_fixed_height_major = 2131165979;
    public static final int abc_dialog_fixed_height_minor = 2131165980;
    public static final int abc_dialog_fixed_width_major = 2131165981;
    public static final int abc_dialog_fixed_width_minor = 2131165982;
    public static final int abc_dialog_list_padding_bottom_no_buttons = 2131165983;
    public static final int abc_dialog_list_padding_top_no_title = 2131165984;
    public static final int abc_dialog_min_width_major = 2131165985;
    public static final int abc_dialog_min_width_minor = 2131165986;
    public static final int abc_dialog_padding_material = 2131165987;
    public static final int abc_dialog_padding_top_material = 2131165988;
    public static final int abc_dialog_title_divider_material = 2131165989;
    public static final int abc_disabled_alpha_material_dark = 2131165990;
    public static final int abc_disabled_alpha_material_light = 2131165991;
    public static final int abc_dropdownitem_icon_width = 2131165992;
    public static final int abc_dropdownitem_text_padding_left = 2131165993;
    public static final int abc_dropdownitem_text_padding_right = 2131165994;
    public static final int abc_edit_text_inset_bottom_material = 2131165995;
    public static final int abc_edit_text_inset_horizontal_material = 2131165996;
    public static final int abc_edit_text_inset_top_material = 2131165997;
    /**
     * This field ends the first unbroken run: 2131165951 plus 47 gives 2131165998, 48 names in
     * all. The next field jumps to 2131166002, so 2131165999 through 2131166001 belong to no field
     * here. Code that iterates or range-checks these values cannot assume they are dense.
     */
    public static final int abc_floating_window_z = 2131165998;
    public static final int abc_list_item_padding_horizontal_material = 2131166002;
    public static final int abc_panel_menu_list_width = 2131166003;
    public static final int abc_progress_bar_height_material = 2131166004;
    public static final int abc_search_view_preferred_height = 2131166005;
    public static final int abc_search_view_preferred_width = 2131166006;
    public static final int abc_seekbar_track_background_height_material = 2131166007;
    public static final int abc_seekbar_track_progress_height_material = 2131166008;
    public static final int abc_select_dialog_padding_start_material = 2131166009;
    public static final int abc_switch_padding = 2131166010;
    public static final int abc_text_size_body_1_material = 2131166011;
    public static final int abc_text_size_body_2_material = 2131166012;
    public static final int abc_text_size_button_material = 2131166013;
    public static final int abc_text_size_caption_material = 2131166014;
    public static final int abc_text_size_display_1_material = 2131166015;
    public static final int abc_text_size_display_2_material = 2131166016;
    public static final int abc_text_size_display_3_material = 2131166017;
    public static final int abc_text_size_display_4_material = 2131166018;
    public static final int abc_text_size_headline_material = 2131166019;
    public static final int abc_text_size_large_material = 2131166020;
    public static final int abc_text_size_medium_material = 2131166021;
    public static final int abc_text_size_menu_header_material = 2131166022;
    public static final int abc_text_size_menu_material = 2131166023;
    public static final int abc_text_size_small_material = 2131166024;
    public static final int abc_text_size_subhead_material = 2131166025;
    public static final int abc_text_size_subtitle_material_toolbar = 2131166026;
    public static final int abc_text_size_title_material = 2131166027;
    public static final int abc_text_size_title_material_toolbar = 2131166028;
    /**
     * The values jump from 2131166028 to 2131166045, and only three fields share this run,
     * 2131166045 through 2131166047.
     */
    public static final int cardview_compat_inset_shadow = 2131166045;
    public static final int cardview_default_elevation = 2131166046;
    public static final int cardview_default_radius = 2131166047;
    /**
     * A short consecutive run, 2131166065 through 2131166071, takes one value per field in name
     * order.
     */
    public static final int compat_button_inset_horizontal_material = 2131166065;
    public static final int compat_button_inset_vertical_material = 2131166066;
    public static final int compat_button_padding_horizontal_material = 2131166067;
    public static final int compat_button_padding_vertical_material = 2131166068;
    public static final int compat_control_corner_material = 2131166069;
    public static final int compat_notification_large_icon_max_height = 2131166070;
    public static final int compat_notification_large_icon_max_width = 2131166071;
    /**
     * This run stays consecutive from 2131166085 to 2131166096, then skips 2131166097 before
     * design_bottom_sheet_modal_elevation.
     */
    public static final int design_appbar_elevation = 2131166085;
    public static final int design_bottom_navigation_active_item_max_width = 2131166086;
    public static final int design_bottom_navigation_active_item_min_width = 2131166087;
    public static final int design_bottom_navigation_active_text_size = 2131166088;
    public static final int design_bottom_navigation_elevation = 2131166089;
    public static final int design_bottom_navigation_height = 2131166090;
    public static final int design_bottom_navigation_icon_size = 2131166091;
    public static final int design_bottom_navigation_item_max_width = 2131166092;
    public static final int design_bottom_navigation_item_min_width = 2131166093;
    public static final int design_bottom_navigation_margin = 2131166094;
    public static final int design_bottom_navigation_shadow_height = 2131166095;
    public static final int design_bottom_navigation_text_size = 2131166096;
    public static final int design_bottom_sheet_modal_elevation = 2131166098;
    /**
     * This field is declared as a blank final, unlike its neighbours, and gets its value from the
     * static initializer below, so it is not a compile-time constant. Readers fetch it at run time
     * instead of having it copied in. First access triggers initialization of this class, and the
     * field cannot be a switch case label or annotation value. The assigned 2131166099 still sits
     * between the 2131166098 above and the 2131166100 below, keeping the rising order.
     */
    public static final int design_bottom_sheet_peek_height_min;
    /**
     * The consecutive run resumes at 2131166100, right after the initializer-assigned field, and
     * continues without a gap for sixteen fields to 2131166115.
     */
    public static final int design_fab_border_width = 2131166100;
    public static final int design_fab_elevation = 2131166101;
    public static final int design_fab_image_size = 2131166102;
    public static final int design_fab_size_mini = 2131166103;
    public static final int design_fab_size_normal = 2131166104;
    public static final int design_fab_translation_z_hovered_focused = 2131166105;
    public static final int design_fab_translation_z_pressed = 2131166106;
    public static final int design_navigation_elevation = 2131166107;
    public static final int design_navigation_icon_padding = 2131166108;
    public static final int design_navigation_icon_size = 2131166109;
    public static final int design_navigation_item_horizontal_padding = 2131166110;
    public static final int design_navigation_item_icon_padding = 2131166111;
    public static final int design_navigation_max_width = 2131166112;
    public static final int design_navigation_padding_bottom = 2131166113;
    public static final int design_navigation_separator_vertical_padding = 2131166114;
    public static final int design_snackbar_action_inline_max_width = 2131166115;
    /**
     * The sequence skips 2131166116 between design_snackbar_action_inline_max_width and this
     * field, then runs on consecutively to 2131166130.
     */
    public static final int design_snackbar_background_corner_radius = 2131166117;
    public static final int design_snackbar_elevation = 2131166118;
    public static final int design_snackbar_extra_spacing_horizontal = 2131166119;
    public static final int design_snackbar_max_width = 2131166120;
    public static final int design_snackbar_min_width = 2131166121;
    public static final int design_snackbar_padding_horizontal = 2131166122;
    public static final int design_snackbar_padding_vertical = 2131166123;
    public static final int design_snackbar_padding_vertical_2lines = 2131166124;
    public static final int design_snackbar_text_size = 2131166125;
    public static final int design_tab_max_width = 2131166126;
    public static final int design_tab_scrollable_min_width = 2131166127;
    public static final int design_tab_text_size = 2131166128;
    public static final int design_tab_text_size_2line = 2131166129;
    public static final int design_textinput_caption_translate_y = 2131166130;
    /**
     * After 2131166130 the values jump to 2131166140, and the two disabled_alpha entries take
     * adjacent numbers, 2131166140 and 2131166141.
     */
    public static final int disabled_alpha_material_dark = 2131166140;
    public static final int disabled_alpha_material_light = 2131166141;
    /**
     * Three consecutive values, 2131166184 through 2131166186, follow a gap from 2131166141.
     */
    public static final int fastscroll_default_thickness = 2131166184;
    public static final int fastscroll_margin = 2131166185;
    public static final int fastscroll_minimum_range = 2131166186;
    /**
     * This run, 2131166209 through 2131166218, covers the highlight, hint and item_touch_helper
     * fields, ten in all, with no gap between the name groups.
     */
    public static final int highlight_alpha_material_colored = 2131166209;
    public static final int highlight_alpha_material_dark = 2131166210;
    public static final int highlight_alpha_material_light = 2131166211;
    public static final int hint_alpha_material_dark = 2131166212;
    public static final int hint_alpha_material_light = 2131166213;
    public static final int hint_pressed_alpha_material_dark = 2131166214;
    public static final int hint_pressed_alpha_material_light = 2131166215;
    public static final int item_touch_helper_max_drag_scroll_per_frame = 2131166216;
    public static final int item_touch_helper_swipe_escape_max_velocity = 2131166217;
    public static final int item_touch_helper_swipe_escape_velocity = 2131166218;
    /**
     * The mtrl_ group starts at 2131166310 and skips 2131166311 before the next field. Gaps recur
     * through the group, for example at 2131166409, 2131166443 and 2131166451 to 2131166452, so
     * neighbouring names do not imply neighbouring values.
     */
    public static final int mtrl_bottomappbar_fabOffsetEndMode = 2131166310;
    public static final int mtrl_bottomappbar_fab_cradle_margin = 2131166312;
    public static final int mtrl_bottomappbar_fab_cradle_rounded_corner_radius = 2131166313;
    public static final int mtrl_bottomappbar_fab_cradle_vertical_offset = 2131166314;
    public static final int mtrl_bottomappbar_height = 2131166315;
    public static final int mtrl_btn_corner_radius = 2131166316;
    public static final int mtrl_btn_dialog_btn_min_width = 2131166317;
    public static final int mtrl_btn_disabled_elevation = 2131166318;
    public static final int mtrl_btn_disabled_z = 2131166319;
    public static final int mtrl_btn_elevation = 2131166320;
    public static final int mtrl_btn_focused_z = 2131166321;
    public static final int mtrl_btn_hovered_z = 2131166322;
    public static final int mtrl_btn_icon_btn_padding_left = 2131166323;
    public static final int mtrl_btn_icon_padding = 2131166324;
    public static final int mtrl_btn_inset = 2131166325;
    public static final int mtrl_btn_letter_spacing = 2131166326;
    public static final int mtrl_btn_padding_bottom = 2131166327;
    public static final int mtrl_btn_padding_left = 2131166328;
    public static final int mtrl_btn_padding_right = 2131166329;
    public static final int mtrl_btn_padding_top = 2131166330;
    public static final int mtrl_btn_pressed_z = 2131166331;
    public static final int mtrl_btn_stroke_size = 2131166332;
    public static final int mtrl_btn_text_btn_icon_padding = 2131166333;
    public static final int mtrl_btn_text_btn_padding_left = 2131166334;
    public static final int mtrl_btn_text_btn_padding_right = 2131166335;
    public static final int mtrl_btn_text_size = 2131166336;
    public static final int mtrl_btn_z = 2131166337;
    /**
     * The values jump from 2131166337 to 2131166383. The card, chip, fab and navigation fields
     * that follow occupy short runs separated by wider gaps.
     */
    public static final int mtrl_card_elevation = 2131166383;
    public static final int mtrl_card_spacing = 2131166384;
    public static final int mtrl_chip_pressed_translation_z = 2131166385;
    public static final int mtrl_chip_text_size = 2131166386;
    public static final int mtrl_fab_elevation = 2131166408;
    public static final int mtrl_fab_translation_z_hovered_focused = 2131166410;
    public static final int mtrl_fab_translation_z_pressed = 2131166411;
    public static final int mtrl_navigation_elevation = 2131166422;
    public static final int mtrl_navigation_item_horizontal_padding = 2131166423;
    public static final int mtrl_navigation_item_icon_padding = 2131166424;
    public static final int mtrl_snackbar_background_corner_radius = 2131166442;
    public static final int mtrl_snackbar_margin = 2131166444;
    /**
     * Both 2131166443 and 2131166445 are skipped around mtrl_snackbar_margin, then this run covers
     * 2131166446 to 2131166450.
     */
    public static final int mtrl_textinput_box_corner_radius_medium = 2131166446;
    public static final int mtrl_textinput_box_corner_radius_small = 2131166447;
    public static final int mtrl_textinput_box_label_cutout_padding = 2131166448;
    public static final int mtrl_textinput_box_stroke_width_default = 2131166449;
    public static final int mtrl_textinput_box_stroke_width_focused = 2131166450;
    public static final int mtrl_textinput_outline_box_expanded_padding = 2131166453;
    public static final int mtrl_toolbar_default_height = 2131166455;
    /**
     * Fifteen consecutive values, 2131166464 through 2131166478, take one value per notification_
     * field.
     */
    public static final int notification_action_icon_size = 2131166464;
    public static final int notification_action_text_size = 2131166465;
    public static final int notification_big_circle_margin = 2131166466;
    public static final int notification_content_margin_start = 2131166467;
    public static final int notification_large_icon_height = 2131166468;
    public static final int notification_large_icon_width = 2131166469;
    public static final int notification_main_column_padding_top = 2131166470;
    public static final int notification_media_narrow_margin = 2131166471;
    public static final int notification_right_icon_size = 2131166472;
    public static final int notification_right_side_padding_top = 2131166473;
    public static final int notification_small_icon_background_padding = 2131166474;
    public static final int notification_small_icon_size_as_large = 2131166475;
    public static final int notification_subtext_size = 2131166476;
    public static final int notification_top_pad = 2131166477;
    public static final int notification_top_pad_large_text = 2131166478;
    /**
     * The last run holds eight consecutive values, 2131166519 to 2131166526, which end the table.
     * tooltip_y_offset_touch holds the highest value in the class.
     */
    public static final int tooltip_corner_radius = 2131166519;
    public static final int tooltip_horizontal_padding = 2131166520;
    public static final int tooltip_margin = 2131166521;
    public static final int tooltip_precise_anchor_extra_offset = 2131166522;
    public static final int tooltip_precise_anchor_threshold = 2131166523;
    public static final int tooltip_vertical_padding = 2131166524;
    public static final int tooltip_y_offset_non_touch = 2131166525;
    public static final int tooltip_y_offset_touch = 2131166526;

    static {
        // This block runs once, when the class is initialized, and the JVM performs that before
        // any code can read design_bottom_sheet_peek_height_min, so callers never see the default
        // zero. Javac requires a blank static final to be definitely assigned exactly once in a
        // static initializer. Removing this line or adding a second assignment fails compilation.
        design_bottom_sheet_peek_height_min = 2131166099;
    }

}
