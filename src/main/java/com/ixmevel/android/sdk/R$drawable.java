/*
 * Gives each drawable entry a fixed int so other code can refer to images, shapes, animations and
 * backgrounds by number instead of by name. Nothing is computed and no state changes. Every field
 * is a static final int set from a hexadecimal literal, so each is a compile-time constant. Every
 * value shares the 0x7f08 high half. Values rise strictly as the names go down in alphabetical
 * order, so no two fields hold the same number.
 */
package com.ixmevel.android.sdk;

/**
 * Final, with only static constants and no methods, so the class works purely as a namespace:
 * callers read fields such as R$drawable.abc_vector_test and never need an instance.
 */
public final class R$drawable {
    /**
     * Because each field is a constant variable, javac copies its literal into any class that
     * reads it, so a class compiled against an older value keeps that value until it is
     * recompiled. The constants are also legal as case labels in a switch.
     */
    public static final int abc_ab_share_pack_mtrl_alpha = 0x7f08008b;
    public static final int abc_action_bar_item_background_material = 0x7f08008c;
    public static final int abc_btn_borderless_material = 0x7f08008d;
    public static final int abc_btn_check_material = 0x7f08008e;
    public static final int abc_btn_check_material_anim = 0x7f08008f;
    /**
     * The numeric suffixes on these and the similar names below are part of the identifiers. They
     * match nothing in the values, which still climb by one per line (0x7f080090, then
     * 0x7f080091).
     */
    public static final int abc_btn_check_to_on_mtrl_000 = 0x7f080090;
    public static final int abc_btn_check_to_on_mtrl_015 = 0x7f080091;
    public static final int abc_btn_colored_material = 0x7f080092;
    public static final int abc_btn_default_mtrl_shape = 0x7f080093;
    public static final int abc_btn_radio_material = 0x7f080094;
    public static final int abc_btn_radio_material_anim = 0x7f080095;
    public static final int abc_btn_radio_to_on_mtrl_000 = 0x7f080096;
    public static final int abc_btn_radio_to_on_mtrl_015 = 0x7f080097;
    public static final int abc_btn_switch_to_on_mtrl_00001 = 0x7f080098;
    public static final int abc_btn_switch_to_on_mtrl_00012 = 0x7f080099;
    /**
     * The abc_ entries are contiguous from 0x7f08008b to 0x7f0800d9, one step per name in sorted
     * order. So within this run, for example, abc_cab_background_internal_bg (0x7f08009a) is
     * exactly one below abc_cab_background_top_material (0x7f08009b).
     */
    public static final int abc_cab_background_internal_bg = 0x7f08009a;
    public static final int abc_cab_background_top_material = 0x7f08009b;
    public static final int abc_cab_background_top_mtrl_alpha = 0x7f08009c;
    public static final int abc_control_background_material = 0x7f08009d;
    public static final int abc_dialog_material_background = 0x7f08009e;
    public static final int abc_edit_text_material = 0x7f08009f;
    public static final int abc_ic_ab_back_material = 0x7f0800a0;
    public static final int abc_ic_arrow_drop_right_black_24dp = 0x7f0800a1;
    public static final int abc_ic_clear_material = 0x7f0800a2;
    public static final int abc_ic_commit_search_api_mtrl_alpha = 0x7f0800a3;
    public static final int abc_ic_go_search_api_material = 0x7f0800a4;
    public static final int abc_ic_menu_copy_mtrl_am_alpha = 0x7f0800a5;
    public static final int abc_ic_menu_cut_mtrl_alpha = 0x7f0800a6;
    public static final int abc_ic_menu_overflow_material = 0x7f0800a7;
    public static final int abc_ic_menu_paste_mtrl_am_alpha = 0x7f0800a8;
    public static final int abc_ic_menu_selectall_mtrl_alpha = 0x7f0800a9;
    public static final int abc_ic_menu_share_mtrl_alpha = 0x7f0800aa;
    public static final int abc_ic_search_api_material = 0x7f0800ab;
    public static final int abc_ic_voice_search_api_material = 0x7f0800ac;
    public static final int abc_item_background_holo_dark = 0x7f0800ad;
    public static final int abc_item_background_holo_light = 0x7f0800ae;
    public static final int abc_list_divider_material = 0x7f0800af;
    public static final int abc_list_divider_mtrl_alpha = 0x7f0800b0;
    public static final int abc_list_focused_holo = 0x7f0800b1;
    public static final int abc_list_longpressed_holo = 0x7f0800b2;
    public static final int abc_list_pressed_holo_dark = 0x7f0800b3;
    public static final int abc_list_pressed_holo_light = 0x7f0800b4;
    public static final int abc_list_selector_background_transition_holo_dark = 0x7f0800b5;
    public static final int abc_list_selector_background_transition_holo_light = 0x7f0800b6;
    public static final int abc_list_selector_disabled_holo_dark = 0x7f0800b7;
    public static final int abc_list_selector_disabled_holo_light = 0x7f0800b8;
    public static final int abc_list_selector_holo_dark = 0x7f0800b9;
    public static final int abc_list_selector_holo_light = 0x7f0800ba;
    public static final int abc_menu_hardkey_panel_mtrl_mult = 0x7f0800bb;
    public static final int abc_popup_background_mtrl_mult = 0x7f0800bc;
    public static final int abc_ratingbar_indicator_material = 0x7f0800bd;
    public static final int abc_ratingbar_material = 0x7f0800be;
    public static final int abc_ratingbar_small_material = 0x7f0800bf;
    public static final int abc_scrubber_control_off_mtrl_alpha = 0x7f0800c0;
    public static final int abc_scrubber_control_to_pressed_mtrl_000 = 0x7f0800c1;
    public static final int abc_scrubber_control_to_pressed_mtrl_005 = 0x7f0800c2;
    public static final int abc_scrubber_primary_mtrl_alpha = 0x7f0800c3;
    public static final int abc_scrubber_track_mtrl_alpha = 0x7f0800c4;
    public static final int abc_seekbar_thumb_material = 0x7f0800c5;
    public static final int abc_seekbar_tick_mark_material = 0x7f0800c6;
    public static final int abc_seekbar_track_material = 0x7f0800c7;
    public static final int abc_spinner_mtrl_am_alpha = 0x7f0800c8;
    public static final int abc_spinner_textfield_background_material = 0x7f0800c9;
    public static final int abc_star_black_48dp = 0x7f0800ca;
    public static final int abc_star_half_black_48dp = 0x7f0800cb;
    public static final int abc_switch_thumb_material = 0x7f0800cc;
    public static final int abc_switch_track_mtrl_alpha = 0x7f0800cd;
    public static final int abc_tab_indicator_material = 0x7f0800ce;
    public static final int abc_tab_indicator_mtrl_alpha = 0x7f0800cf;
    public static final int abc_text_cursor_material = 0x7f0800d0;
    public static final int abc_text_select_handle_left_mtrl = 0x7f0800d1;
    public static final int abc_text_select_handle_middle_mtrl = 0x7f0800d2;
    public static final int abc_text_select_handle_right_mtrl = 0x7f0800d3;
    public static final int abc_textfield_activated_mtrl_alpha = 0x7f0800d4;
    public static final int abc_textfield_default_mtrl_alpha = 0x7f0800d5;
    public static final int abc_textfield_search_activated_mtrl_alpha = 0x7f0800d6;
    public static final int abc_textfield_search_default_mtrl_alpha = 0x7f0800d7;
    public static final int abc_textfield_search_material = 0x7f0800d8;
    public static final int abc_vector_test = 0x7f0800d9;
    /**
     * The numbering jumps from 0x7f0800d9 to 0x7f0800eb here, and values in between have no field
     * in this class. Code must not assume the ids are dense or derive one id from another by
     * adding an offset.
     */
    public static final int avd_hide_password = 0x7f0800eb;
    public static final int avd_show_password = 0x7f0800ec;
    /**
     * The btn_ entries form their own contiguous run, 0x7f0800f0 to 0x7f0800f7, after a gap that
     * follows avd_show_password at 0x7f0800ec. Checked/unchecked and on/off pairs sit next to
     * their animation entries only by alphabetical order.
     */
    public static final int btn_checkbox_checked_mtrl = 0x7f0800f0;
    public static final int btn_checkbox_checked_to_unchecked_mtrl_animation = 0x7f0800f1;
    public static final int btn_checkbox_unchecked_mtrl = 0x7f0800f2;
    public static final int btn_checkbox_unchecked_to_checked_mtrl_animation = 0x7f0800f3;
    public static final int btn_radio_off_mtrl = 0x7f0800f4;
    public static final int btn_radio_off_to_on_mtrl_animation = 0x7f0800f5;
    public static final int btn_radio_on_mtrl = 0x7f0800f6;
    public static final int btn_radio_on_to_off_mtrl_animation = 0x7f0800f7;
    /**
     * The design_ run is contiguous from 0x7f08013c to 0x7f080140 and starts well above the btn_
     * run, so membership in a group can't be tested with a single numeric range spanning
     * neighbouring groups.
     */
    public static final int design_fab_background = 0x7f08013c;
    public static final int design_ic_visibility = 0x7f08013d;
    public static final int design_ic_visibility_off = 0x7f08013e;
    public static final int design_password_eye = 0x7f08013f;
    public static final int design_snackbar_background = 0x7f080140;
    /**
     * The ic_ entries are sparse: 0x7f0801d7, then 0x7f08023d, then a short contiguous stretch
     * 0x7f080246 to 0x7f080249. A range check such as id between the first and last ic_ value
     * would also match unnamed values.
     */
    public static final int ic_clock_black_24dp = 0x7f0801d7;
    public static final int ic_keyboard_black_24dp = 0x7f08023d;
    public static final int ic_mtrl_checked_circle = 0x7f080246;
    public static final int ic_mtrl_chip_checked_black = 0x7f080247;
    public static final int ic_mtrl_chip_checked_circle = 0x7f080248;
    public static final int ic_mtrl_chip_close_circle = 0x7f080249;
    /**
     * The material_ entries run without gaps from 0x7f0802ff to 0x7f080308. This group crosses
     * from the 0x2xx to the 0x3xx low half, which matters only to code that inspects the bits
     * directly.
     */
    public static final int material_cursor_drawable = 0x7f0802ff;
    public static final int material_ic_calendar_black_24dp = 0x7f080300;
    public static final int material_ic_clear_black_24dp = 0x7f080301;
    public static final int material_ic_edit_black_24dp = 0x7f080302;
    public static final int material_ic_keyboard_arrow_left_black_24dp = 0x7f080303;
    public static final int material_ic_keyboard_arrow_next_black_24dp = 0x7f080304;
    public static final int material_ic_keyboard_arrow_previous_black_24dp = 0x7f080305;
    public static final int material_ic_keyboard_arrow_right_black_24dp = 0x7f080306;
    public static final int material_ic_menu_arrow_down_black_24dp = 0x7f080307;
    public static final int material_ic_menu_arrow_up_black_24dp = 0x7f080308;
    /**
     * The mtrl_ entries have holes: 0x7f080323 is followed by 0x7f080327, then 0x7f080329, then
     * 0x7f08032a and 0x7f080338. Lookups should always use the named fields rather than arithmetic
     * on neighbours.
     */
    public static final int mtrl_dialog_background = 0x7f08031f;
    public static final int mtrl_dropdown_arrow = 0x7f080320;
    public static final int mtrl_ic_arrow_drop_down = 0x7f080321;
    public static final int mtrl_ic_arrow_drop_up = 0x7f080322;
    public static final int mtrl_ic_cancel = 0x7f080323;
    public static final int mtrl_ic_error = 0x7f080327;
    public static final int mtrl_navigation_bar_item_background = 0x7f080329;
    public static final int mtrl_popupmenu_background = 0x7f08032a;
    public static final int mtrl_tabs_default_indicator = 0x7f080338;
    public static final int navigation_empty_icon = 0x7f080339;
    /**
     * Notification background values also skip numbers, with 0x7f080341 and 0x7f080343 left
     * unnamed between these fields. The low, normal and pressed variants are separate constants,
     * so code choosing a state must pick the matching field explicitly.
     */
    public static final int notification_action_background = 0x7f08033a;
    public static final int notification_bg = 0x7f08033b;
    public static final int notification_bg_low = 0x7f08033c;
    public static final int notification_bg_low_normal = 0x7f08033d;
    public static final int notification_bg_low_pressed = 0x7f08033e;
    public static final int notification_bg_normal = 0x7f08033f;
    public static final int notification_bg_normal_pressed = 0x7f080340;
    public static final int notification_icon_background = 0x7f080342;
    public static final int notification_template_icon_bg = 0x7f080344;
    public static final int notification_template_icon_low_bg = 0x7f080345;
    public static final int notification_tile_bg = 0x7f080346;
    public static final int notify_panel_notification_icon_bg = 0x7f080347;
    /**
     * The tooltip_ pair holds the two highest values in the class, 0x7f0803b5 and 0x7f0803b6. A
     * caller picking between dark and light must pass one of these exact constants, since no
     * shared base value links them.
     */
    public static final int tooltip_frame_dark = 0x7f0803b5;
    public static final int tooltip_frame_light = 0x7f0803b6;
}
