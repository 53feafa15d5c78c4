/*
 * Holds named int constants and has no logic of its own. Callers read each value straight off the
 * class, and no method computes, checks or changes one. Two ways of setting the values are mixed.
 * Most fields carry an inline hexadecimal initializer, which makes them compile-time constants
 * under Java's rules, so code that references them gets the number copied into its own compiled
 * form. A smaller group is declared blank and assigned once in the static initializer further
 * down, so those are read from this class at run time, after it has been initialized.
 */
package app.resources;

/**
 * The class is final, so it cannot be subclassed. Every field is static, so values are read as
 * Dimens.name without creating an object. The values rise strictly with field order, and no two
 * fields share a value.
 */
public final class Dimens {
    /**
     * A field with an inline initializer like this one is a constant variable. It may appear in a
     * switch case label or an annotation element. A class that reads it compiles the number in, so
     * after editing a value here, callers compiled earlier keep the old number until they are
     * rebuilt too.
     */
    public static final int abc_action_bar_content_inset_material = 0x7f0702ff;
    public static final int abc_action_bar_content_inset_with_nav = 0x7f070300;
    public static final int abc_action_bar_default_height_material = 0x7f070301;
    public static final int abc_action_bar_default_padding_end_material = 0x7f070302;
    public static final int abc_action_bar_default_padding_start_material = 0x7f070303;
    public static final int abc_action_bar_elevation_material = 0x7f070304;
    public static final int abc_action_bar_icon_vertical_padding_material = 0x7f070305;
    public static final int abc_action_bar_overflow_padding_end_material = 0x7f070306;
    public static final int abc_action_bar_overflow_padding_start_material = 0x7f070307;
    /**
     * This is a blank final: it has no initializer, so Java requires exactly one assignment in the
     * static block below. Leaving that assignment out, or writing it twice, fails to compile.
     * Because the field is not a constant expression, it cannot be a switch case label, and each
     * read goes through this class at run time.
     */
    public static final int abc_action_bar_stacked_max_height;
    public static final int abc_action_bar_stacked_tab_max_width;
    public static final int abc_action_bar_subtitle_bottom_margin_material = 0x7f07030a;
    public static final int abc_action_bar_subtitle_top_margin_material = 0x7f07030b;
    public static final int abc_action_button_min_height_material = 0x7f07030c;
    public static final int abc_action_button_min_width_material = 0x7f07030d;
    public static final int abc_action_button_min_width_overflow_material = 0x7f07030e;
    public static final int abc_alert_dialog_button_bar_height = 0x7f07030f;
    public static final int abc_alert_dialog_button_dimen = 0x7f070310;
    public static final int abc_button_inset_horizontal_material = 0x7f070311;
    public static final int abc_button_inset_vertical_material = 0x7f070312;
    public static final int abc_button_padding_horizontal_material = 0x7f070313;
    public static final int abc_button_padding_vertical_material = 0x7f070314;
    /**
     * This field and the next use the same blank-final pattern. The static block gives them
     * 0x7f070315 and 0x7f070316, which sit between the inline 0x7f070314 above and 0x7f070317
     * below.
     */
    public static final int abc_cascading_menus_min_smallest_width;
    public static final int abc_config_prefDialogWidth;
    public static final int abc_control_corner_material = 0x7f070317;
    public static final int abc_control_inset_material = 0x7f070318;
    public static final int abc_control_padding_material = 0x7f070319;
    public static final int abc_dialog_corner_radius_material = 0x7f07031a;
    public static final int abc_dialog_fixed_height_major = 0x7f07031b;
    public static final int abc_dialog_fixed_height_minor = 0x7f07031c;
    public static final int abc_dialog_fixed_width_major = 0x7f07031d;
    public static final int abc_dialog_fixed_width_minor = 0x7f07031e;
    public static final int abc_dialog_list_padding_bottom_no_buttons = 0x7f07031f;
    public static final int abc_dialog_list_padding_top_no_title = 0x7f070320;
    public static final int abc_dialog_min_width_major = 0x7f070321;
    public static final int abc_dialog_min_width_minor = 0x7f070322;
    public static final int abc_dialog_padding_material = 0x7f070323;
    public static final int abc_dialog_padding_top_material = 0x7f070324;
    public static final int abc_dialog_title_divider_material = 0x7f070325;
    public static final int abc_disabled_alpha_material_dark = 0x7f070326;
    public static final int abc_disabled_alpha_material_light = 0x7f070327;
    /**
     * This blank-final pair gets 0x7f070328 and 0x7f070329 in the static block. That fills the
     * space between 0x7f070327 on the line above and 0x7f07032a on the line below, so the
     * ascending order holds across both styles.
     */
    public static final int abc_dropdownitem_icon_width;
    public static final int abc_dropdownitem_text_padding_left;
    public static final int abc_dropdownitem_text_padding_right = 0x7f07032a;
    public static final int abc_edit_text_inset_bottom_material = 0x7f07032b;
    public static final int abc_edit_text_inset_horizontal_material = 0x7f07032c;
    public static final int abc_edit_text_inset_top_material = 0x7f07032d;
    public static final int abc_floating_window_z = 0x7f07032e;
    public static final int abc_list_item_height_large_material = 0x7f07032f;
    public static final int abc_list_item_height_material = 0x7f070330;
    public static final int abc_list_item_height_small_material = 0x7f070331;
    public static final int abc_list_item_padding_horizontal_material = 0x7f070332;
    public static final int abc_panel_menu_list_width = 0x7f070333;
    public static final int abc_progress_bar_height_material = 0x7f070334;
    /**
     * This blank pair is assigned 0x7f070335 and 0x7f070336. A search that assumes every field is
     * set inline would miss them, because their values appear only in the static block.
     */
    public static final int abc_search_view_preferred_height;
    public static final int abc_search_view_preferred_width;
    public static final int abc_seekbar_track_background_height_material = 0x7f070337;
    public static final int abc_seekbar_track_progress_height_material = 0x7f070338;
    public static final int abc_select_dialog_padding_start_material = 0x7f070339;
    public static final int abc_switch_padding = 0x7f07033a;
    public static final int abc_text_size_body_1_material = 0x7f07033b;
    public static final int abc_text_size_body_2_material = 0x7f07033c;
    public static final int abc_text_size_button_material = 0x7f07033d;
    public static final int abc_text_size_caption_material = 0x7f07033e;
    public static final int abc_text_size_display_1_material = 0x7f07033f;
    public static final int abc_text_size_display_2_material = 0x7f070340;
    public static final int abc_text_size_display_3_material = 0x7f070341;
    public static final int abc_text_size_display_4_material = 0x7f070342;
    public static final int abc_text_size_headline_material = 0x7f070343;
    public static final int abc_text_size_large_material = 0x7f070344;
    public static final int abc_text_size_medium_material = 0x7f070345;
    public static final int abc_text_size_menu_header_material = 0x7f070346;
    public static final int abc_text_size_menu_material = 0x7f070347;
    public static final int abc_text_size_small_material = 0x7f070348;
    public static final int abc_text_size_subhead_material = 0x7f070349;
    public static final int abc_text_size_subtitle_material_toolbar = 0x7f07034a;
    public static final int abc_text_size_title_material = 0x7f07034b;
    public static final int abc_text_size_title_material_toolbar = 0x7f07034c;
    public static final int compat_button_inset_horizontal_material = 0x7f070371;
    public static final int compat_button_inset_vertical_material = 0x7f070372;
    public static final int compat_button_padding_horizontal_material = 0x7f070373;
    public static final int compat_button_padding_vertical_material = 0x7f070374;
    public static final int compat_control_corner_material = 0x7f070375;
    public static final int compat_notification_large_icon_max_height = 0x7f070376;
    public static final int compat_notification_large_icon_max_width = 0x7f070377;
    public static final int disabled_alpha_material_dark = 0x7f0703bc;
    public static final int disabled_alpha_material_light = 0x7f0703bd;
    public static final int highlight_alpha_material_colored = 0x7f070401;
    public static final int highlight_alpha_material_dark = 0x7f070402;
    public static final int highlight_alpha_material_light = 0x7f070403;
    public static final int hint_alpha_material_dark = 0x7f070404;
    public static final int hint_alpha_material_light = 0x7f070405;
    public static final int hint_pressed_alpha_material_dark = 0x7f070406;
    public static final int hint_pressed_alpha_material_light = 0x7f070407;
    public static final int notification_action_icon_size = 0x7f070500;
    public static final int notification_action_text_size = 0x7f070501;
    public static final int notification_big_circle_margin = 0x7f070502;
    public static final int notification_content_margin_start = 0x7f070503;
    public static final int notification_large_icon_height = 0x7f070504;
    public static final int notification_large_icon_width = 0x7f070505;
    public static final int notification_main_column_padding_top = 0x7f070506;
    public static final int notification_media_narrow_margin = 0x7f070507;
    public static final int notification_right_icon_size = 0x7f070508;
    public static final int notification_right_side_padding_top = 0x7f070509;
    public static final int notification_small_icon_background_padding = 0x7f07050a;
    public static final int notification_small_icon_size_as_large = 0x7f07050b;
    public static final int notification_subtext_size = 0x7f07050c;
    public static final int notification_top_pad = 0x7f07050d;
    public static final int notification_top_pad_large_text = 0x7f07050e;
    public static final int tooltip_corner_radius = 0x7f070537;
    public static final int tooltip_horizontal_padding = 0x7f070538;
    public static final int tooltip_margin = 0x7f070539;
    /**
     * These two tooltip fields are blank and take 0x7f07053a and 0x7f07053b in the static block.
     * They fall between the inline 0x7f070539 above and 0x7f07053c below.
     */
    public static final int tooltip_precise_anchor_extra_offset;
    public static final int tooltip_precise_anchor_threshold;
    public static final int tooltip_vertical_padding = 0x7f07053c;
    /**
     * The last two fields are also blank. Their values, 0x7f07053d and 0x7f07053e, are the highest
     * in the class and are assigned at the end of the static block.
     */
    public static final int tooltip_y_offset_non_touch;
    public static final int tooltip_y_offset_touch;

    static {
        // This block runs once, when the class is first initialized. Reading an inline-initialized
        // field does not trigger it, because the number is already inside the caller. Reading any
        // field assigned here does trigger it. For example, this line sets 0x7f070308, one above
        // the 0x7f070307 of the field declared just before it.
        abc_action_bar_stacked_max_height = 0x7f070308;
        abc_action_bar_stacked_tab_max_width = 0x7f070309;
        abc_cascading_menus_min_smallest_width = 0x7f070315;
        abc_config_prefDialogWidth = 0x7f070316;
        abc_dropdownitem_icon_width = 0x7f070328;
        abc_dropdownitem_text_padding_left = 0x7f070329;
        abc_search_view_preferred_height = 0x7f070335;
        abc_search_view_preferred_width = 0x7f070336;
        tooltip_precise_anchor_extra_offset = 0x7f07053a;
        tooltip_precise_anchor_threshold = 0x7f07053b;
        // Assigning each blank field exactly once here completes initialization. After that, every
        // read returns the same value for the life of the loaded class.
        tooltip_y_offset_non_touch = 0x7f07053d;
        tooltip_y_offset_touch = 0x7f07053e;
    }

    /**
     * This public no-argument constructor has an empty body. An instance carries no state, so
     * every value is still reached through the class.
     */
    public Dimens() {
    }
}
