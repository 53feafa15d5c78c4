/*
 * Maps each name to a distinct int identifier, so other code can refer to an entry by field name
 * instead of by a bare number. Almost every field is a compile-time constant, so the compiler
 * copies its value into each class that reads it. The two blank finals are filled in by the static
 * initializer when the class loads. Every value shares the 0x7f08 high half, and the values climb
 * strictly in declaration order, so the low 16 bits act as an ordered index with gaps between
 * naming groups. Nothing here has behaviour or mutable state.
 */
package app.res;

/**
 * Being final, the class cannot be extended; it only groups static fields and declares no methods.
 * Because readers of the constant fields get the numbers inlined at compile time, editing a value
 * here leaves already compiled readers holding the old number until they are recompiled as well.
 */
public final class Drawables {
    /**
     * From here through abc_vector_test the low 16 bits run without a gap, from 0x0007 up to
     * 0x005c, one step per line. There are 85 lines after this one, and 0x5c minus 0x07 is 0x55,
     * which is 85. Values must stay distinct: if two names shared a number, any comparison by id
     * could not tell them apart.
     */
    public static final int abc_ab_share_pack_mtrl_alpha = 0x7f080007;
    public static final int abc_action_bar_item_background_material = 0x7f080008;
    public static final int abc_btn_borderless_material = 0x7f080009;
    public static final int abc_btn_check_material = 0x7f08000a;
    public static final int abc_btn_check_material_anim = 0x7f08000b;
    public static final int abc_btn_check_to_on_mtrl_000 = 0x7f08000c;
    public static final int abc_btn_check_to_on_mtrl_015 = 0x7f08000d;
    public static final int abc_btn_colored_material = 0x7f08000e;
    public static final int abc_btn_default_mtrl_shape = 0x7f08000f;
    public static final int abc_btn_radio_material = 0x7f080010;
    public static final int abc_btn_radio_material_anim = 0x7f080011;
    public static final int abc_btn_radio_to_on_mtrl_000 = 0x7f080012;
    public static final int abc_btn_radio_to_on_mtrl_015 = 0x7f080013;
    public static final int abc_btn_switch_to_on_mtrl_00001 = 0x7f080014;
    public static final int abc_btn_switch_to_on_mtrl_00012 = 0x7f080015;
    public static final int abc_cab_background_internal_bg = 0x7f080016;
    public static final int abc_cab_background_top_material = 0x7f080017;
    public static final int abc_cab_background_top_mtrl_alpha = 0x7f080018;
    public static final int abc_control_background_material = 0x7f080019;
    public static final int abc_dialog_material_background = 0x7f08001a;
    public static final int abc_edit_text_material = 0x7f08001b;
    public static final int abc_ic_ab_back_material = 0x7f08001c;
    public static final int abc_ic_arrow_drop_right_black_24dp = 0x7f08001d;
    public static final int abc_ic_clear_material = 0x7f08001e;
    public static final int abc_ic_commit_search_api_mtrl_alpha = 0x7f08001f;
    public static final int abc_ic_go_search_api_material = 0x7f080020;
    public static final int abc_ic_menu_copy_mtrl_am_alpha = 0x7f080021;
    public static final int abc_ic_menu_cut_mtrl_alpha = 0x7f080022;
    public static final int abc_ic_menu_overflow_material = 0x7f080023;
    public static final int abc_ic_menu_paste_mtrl_am_alpha = 0x7f080024;
    public static final int abc_ic_menu_selectall_mtrl_alpha = 0x7f080025;
    public static final int abc_ic_menu_share_mtrl_alpha = 0x7f080026;
    public static final int abc_ic_search_api_material = 0x7f080027;
    public static final int abc_ic_star_black_16dp = 0x7f080028;
    public static final int abc_ic_star_black_36dp = 0x7f080029;
    public static final int abc_ic_star_black_48dp = 0x7f08002a;
    public static final int abc_ic_star_half_black_16dp = 0x7f08002b;
    public static final int abc_ic_star_half_black_36dp = 0x7f08002c;
    public static final int abc_ic_star_half_black_48dp = 0x7f08002d;
    public static final int abc_ic_voice_search_api_material = 0x7f08002e;
    public static final int abc_item_background_holo_dark = 0x7f08002f;
    public static final int abc_item_background_holo_light = 0x7f080030;
    public static final int abc_list_divider_material = 0x7f080031;
    public static final int abc_list_divider_mtrl_alpha = 0x7f080032;
    public static final int abc_list_focused_holo = 0x7f080033;
    public static final int abc_list_longpressed_holo = 0x7f080034;
    public static final int abc_list_pressed_holo_dark = 0x7f080035;
    public static final int abc_list_pressed_holo_light = 0x7f080036;
    public static final int abc_list_selector_background_transition_holo_dark = 0x7f080037;
    public static final int abc_list_selector_background_transition_holo_light = 0x7f080038;
    public static final int abc_list_selector_disabled_holo_dark = 0x7f080039;
    public static final int abc_list_selector_disabled_holo_light = 0x7f08003a;
    public static final int abc_list_selector_holo_dark = 0x7f08003b;
    public static final int abc_list_selector_holo_light = 0x7f08003c;
    public static final int abc_menu_hardkey_panel_mtrl_mult = 0x7f08003d;
    public static final int abc_popup_background_mtrl_mult = 0x7f08003e;
    public static final int abc_ratingbar_indicator_material = 0x7f08003f;
    public static final int abc_ratingbar_material = 0x7f080040;
    public static final int abc_ratingbar_small_material = 0x7f080041;
    public static final int abc_scrubber_control_off_mtrl_alpha = 0x7f080042;
    public static final int abc_scrubber_control_to_pressed_mtrl_000 = 0x7f080043;
    public static final int abc_scrubber_control_to_pressed_mtrl_005 = 0x7f080044;
    public static final int abc_scrubber_primary_mtrl_alpha = 0x7f080045;
    public static final int abc_scrubber_track_mtrl_alpha = 0x7f080046;
    public static final int abc_seekbar_thumb_material = 0x7f080047;
    public static final int abc_seekbar_tick_mark_material = 0x7f080048;
    public static final int abc_seekbar_track_material = 0x7f080049;
    public static final int abc_spinner_mtrl_am_alpha = 0x7f08004a;
    public static final int abc_spinner_textfield_background_material = 0x7f08004b;
    public static final int abc_switch_thumb_material = 0x7f08004c;
    public static final int abc_switch_track_mtrl_alpha = 0x7f08004d;
    public static final int abc_tab_indicator_material = 0x7f08004e;
    public static final int abc_tab_indicator_mtrl_alpha = 0x7f08004f;
    public static final int abc_text_cursor_material = 0x7f080050;
    public static final int abc_text_select_handle_left_mtrl_dark = 0x7f080051;
    public static final int abc_text_select_handle_left_mtrl_light = 0x7f080052;
    public static final int abc_text_select_handle_middle_mtrl_dark = 0x7f080053;
    public static final int abc_text_select_handle_middle_mtrl_light = 0x7f080054;
    public static final int abc_text_select_handle_right_mtrl_dark = 0x7f080055;
    public static final int abc_text_select_handle_right_mtrl_light = 0x7f080056;
    public static final int abc_textfield_activated_mtrl_alpha = 0x7f080057;
    public static final int abc_textfield_default_mtrl_alpha = 0x7f080058;
    public static final int abc_textfield_search_activated_mtrl_alpha = 0x7f080059;
    public static final int abc_textfield_search_default_mtrl_alpha = 0x7f08005a;
    public static final int abc_textfield_search_material = 0x7f08005b;
    public static final int abc_vector_test = 0x7f08005c;
    /**
     * Declared without a value, this blank final gets 0x7f08006b in the static block. It is not
     * initialized with a constant expression, so it is not a compile-time constant. It is read
     * from this class at run time, is never inlined into callers, and cannot be used as a case
     * label in a switch.
     */
    public static final int apptheme_text_select_handle_left;
    /**
     * Unlike its two neighbours, this field is a constant expression. Its value 0x7f08006c sits
     * between the left handle at 0x006b and the right handle at 0x006d, so the three take
     * consecutive slots even though they are declared in two different ways.
     */
    public static final int apptheme_text_select_handle_middle = 0x7f08006c;
    /**
     * Another blank final, assigned 0x7f08006d in the static block. The compiler requires exactly
     * one assignment to it during static initialization, so deleting that line or adding a second
     * assignment fails compilation.
     */
    public static final int apptheme_text_select_handle_right;
    /**
     * The numbering jumps here from 0x006d to 0x0070, and later from 0x0071 to 0x0079 and on to
     * 0x008b. Gaps are normal in this table; only ascending order and distinct values hold
     * throughout.
     */
    public static final int avd_hide_password = 0x7f080070;
    public static final int avd_show_password = 0x7f080071;
    public static final int black_button_background = 0x7f080079;
    public static final int btn_checkbox_checked_mtrl = 0x7f08008b;
    public static final int btn_checkbox_checked_to_unchecked_mtrl_animation = 0x7f08008c;
    public static final int btn_checkbox_unchecked_mtrl = 0x7f08008d;
    public static final int btn_checkbox_unchecked_to_checked_mtrl_animation = 0x7f08008e;
    public static final int btn_radio_off_mtrl = 0x7f08008f;
    public static final int btn_radio_off_to_on_mtrl_animation = 0x7f080090;
    public static final int btn_radio_on_mtrl = 0x7f080091;
    public static final int btn_radio_on_to_off_mtrl_animation = 0x7f080092;
    public static final int design_bottom_navigation_item_background = 0x7f0800f4;
    public static final int design_fab_background = 0x7f0800f5;
    public static final int design_ic_visibility = 0x7f0800f6;
    public static final int design_ic_visibility_off = 0x7f0800f7;
    public static final int design_password_eye = 0x7f0800f8;
    public static final int design_snackbar_background = 0x7f0800f9;
    public static final int donation_shape = 0x7f0800fe;
    /**
     * This is the biggest jump in the table. It goes from donation_shape at 0x00fe to 0x0296 here,
     * a gap of 0x198, which is 408 low values not assigned to any field in this class.
     */
    public static final int ic_back = 0x7f080296;
    public static final int ic_mtrl_checked_circle = 0x7f0802ba;
    public static final int ic_mtrl_chip_checked_black = 0x7f0802bb;
    public static final int ic_mtrl_chip_checked_circle = 0x7f0802bc;
    public static final int ic_mtrl_chip_close_circle = 0x7f0802bd;
    public static final int icon_video_play = 0x7f0802ce;
    public static final int material_ic_calendar_black_24dp = 0x7f0802e5;
    public static final int material_ic_clear_black_24dp = 0x7f0802e6;
    public static final int material_ic_edit_black_24dp = 0x7f0802e7;
    public static final int material_ic_keyboard_arrow_left_black_24dp = 0x7f0802e8;
    public static final int material_ic_keyboard_arrow_right_black_24dp = 0x7f0802e9;
    public static final int material_ic_menu_arrow_down_black_24dp = 0x7f0802ea;
    public static final int material_ic_menu_arrow_up_black_24dp = 0x7f0802eb;
    public static final int mtrl_dialog_background = 0x7f080300;
    public static final int mtrl_dropdown_arrow = 0x7f080301;
    public static final int mtrl_ic_arrow_drop_down = 0x7f080302;
    public static final int mtrl_ic_arrow_drop_up = 0x7f080303;
    public static final int mtrl_ic_cancel = 0x7f080304;
    public static final int mtrl_ic_error = 0x7f080305;
    public static final int mtrl_popupmenu_background = 0x7f080306;
    public static final int mtrl_popupmenu_background_dark = 0x7f080307;
    public static final int mtrl_tabs_default_indicator = 0x7f080308;
    /**
     * navigation_empty_icon at 0x030d comes five steps after mtrl_tabs_default_indicator at
     * 0x0308. The notification group that follows runs consecutively from 0x0313 to 0x031e.
     */
    public static final int navigation_empty_icon = 0x7f08030d;
    public static final int notification_action_background = 0x7f080313;
    public static final int notification_bg = 0x7f080314;
    public static final int notification_bg_low = 0x7f080315;
    public static final int notification_bg_low_normal = 0x7f080316;
    public static final int notification_bg_low_pressed = 0x7f080317;
    public static final int notification_bg_normal = 0x7f080318;
    public static final int notification_bg_normal_pressed = 0x7f080319;
    public static final int notification_icon_background = 0x7f08031a;
    public static final int notification_template_icon_bg = 0x7f08031b;
    public static final int notification_template_icon_low_bg = 0x7f08031c;
    public static final int notification_tile_bg = 0x7f08031d;
    public static final int notify_panel_notification_icon_bg = 0x7f08031e;
    public static final int play_button = 0x7f080323;
    public static final int test_custom_background = 0x7f08036c;
    public static final int tooltip_frame_dark = 0x7f08037e;
    /**
     * This is the last and largest value, 0x7f08037f, exactly one above tooltip_frame_dark.
     */
    public static final int tooltip_frame_light = 0x7f08037f;

    static {
        // These assignments run once, when the class is first initialized, which happens on the
        // first read of either blank final. Reading one of the compile-time constant fields does
        // not trigger initialization. From then on both values stay fixed for the rest of the run.
        apptheme_text_select_handle_left = 0x7f08006b;
        apptheme_text_select_handle_right = 0x7f08006d;
    }
}
