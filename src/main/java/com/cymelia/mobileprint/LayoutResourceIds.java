/*
 * Holds layout resource identifiers as int fields named after their layouts. The fields are static
 * but not final, so their values are not compile-time constants. They can be reassigned at
 * runtime, and they cannot be used as switch case labels. Code that copies a value keeps the copy
 * even if the field later changes.
 */
package com.cymelia.mobileprint;

public abstract class LayoutResourceIds {
    /**
     * The values in this first run rise by one per field, from 2131558400 through 2131558427.
     */
    public static int abc_action_bar_title_item = 2131558400;
    public static int abc_action_bar_up_container = 2131558401;
    public static int abc_action_menu_item_layout = 2131558402;
    public static int abc_action_menu_layout = 2131558403;
    public static int abc_action_mode_bar = 2131558404;
    public static int abc_action_mode_close_item_material = 2131558405;
    public static int abc_activity_chooser_view = 2131558406;
    public static int abc_activity_chooser_view_list_item = 2131558407;
    public static int abc_alert_dialog_button_bar_material = 2131558408;
    public static int abc_alert_dialog_material = 2131558409;
    public static int abc_alert_dialog_title_material = 2131558410;
    public static int abc_cascading_menu_item_layout = 2131558411;
    public static int abc_dialog_title_material = 2131558412;
    public static int abc_expanded_menu_layout = 2131558413;
    public static int abc_list_menu_item_checkbox = 2131558414;
    public static int abc_list_menu_item_icon = 2131558415;
    public static int abc_list_menu_item_layout = 2131558416;
    public static int abc_list_menu_item_radio = 2131558417;
    public static int abc_popup_menu_header_item_layout = 2131558418;
    public static int abc_popup_menu_item_layout = 2131558419;
    public static int abc_screen_content_include = 2131558420;
    public static int abc_screen_simple = 2131558421;
    public static int abc_screen_simple_overlay_action_mode = 2131558422;
    public static int abc_screen_toolbar = 2131558423;
    public static int abc_search_dropdown_item_icons_2line = 2131558424;
    public static int abc_search_view = 2131558425;
    public static int abc_select_dialog_material = 2131558426;
    public static int abc_tooltip = 2131558427;
    /**
     * The sequence jumps to 2131558462 here, so the ids between the two runs have no field in this
     * class. From here to design_text_input_start_icon the values are again consecutive.
     */
    public static int custom_dialog = 2131558462;
    public static int design_bottom_navigation_item = 2131558463;
    public static int design_bottom_sheet_dialog = 2131558464;
    public static int design_layout_snackbar = 2131558465;
    public static int design_layout_snackbar_include = 2131558466;
    public static int design_layout_tab_icon = 2131558467;
    public static int design_layout_tab_text = 2131558468;
    public static int design_menu_item_action_area = 2131558469;
    public static int design_navigation_item = 2131558470;
    public static int design_navigation_item_header = 2131558471;
    public static int design_navigation_item_separator = 2131558472;
    public static int design_navigation_item_subheader = 2131558473;
    public static int design_navigation_menu = 2131558474;
    public static int design_navigation_menu_item = 2131558475;
    public static int design_text_input_end_icon = 2131558476;
    public static int design_text_input_start_icon = 2131558477;
    /**
     * Another jump, to 2131558503; these two fields are consecutive.
     */
    public static int ime_base_split_test_activity = 2131558503;
    public static int ime_secondary_split_test_activity = 2131558504;
    /**
     * list_item and list_section sit next to each other, at 2131558519 and 2131558520.
     */
    public static int list_item = 2131558519;
    public static int list_section = 2131558520;
    /**
     * The m3_ fields run consecutively from 2131558524 to 2131558528. The material_ run then
     * starts at 2131558530, leaving one value unused between them.
     */
    public static int m3_alert_dialog = 2131558524;
    public static int m3_alert_dialog_actions = 2131558525;
    public static int m3_alert_dialog_title = 2131558526;
    public static int m3_auto_complete_simple_item = 2131558527;
    public static int m3_side_sheet_dialog = 2131558528;
    public static int material_chip_input_combo = 2131558530;
    public static int material_clock_display = 2131558531;
    public static int material_clock_display_divider = 2131558532;
    public static int material_clock_period_toggle = 2131558533;
    public static int material_clock_period_toggle_land = 2131558534;
    public static int material_clockface_textview = 2131558535;
    public static int material_clockface_view = 2131558536;
    public static int material_radial_view_group = 2131558537;
    public static int material_textinput_timepicker = 2131558538;
    public static int material_time_chip = 2131558539;
    public static int material_time_input = 2131558540;
    public static int material_timepicker = 2131558541;
    public static int material_timepicker_dialog = 2131558542;
    public static int material_timepicker_textinput_display = 2131558543;
    /**
     * The mtrl_ fields run consecutively from 2131558546 through 2131558577 without gaps.
     */
    public static int mtrl_alert_dialog = 2131558546;
    public static int mtrl_alert_dialog_actions = 2131558547;
    public static int mtrl_alert_dialog_title = 2131558548;
    public static int mtrl_alert_select_dialog_item = 2131558549;
    public static int mtrl_alert_select_dialog_multichoice = 2131558550;
    public static int mtrl_alert_select_dialog_singlechoice = 2131558551;
    public static int mtrl_auto_complete_simple_item = 2131558552;
    public static int mtrl_calendar_day = 2131558553;
    public static int mtrl_calendar_day_of_week = 2131558554;
    public static int mtrl_calendar_days_of_week = 2131558555;
    public static int mtrl_calendar_horizontal = 2131558556;
    public static int mtrl_calendar_month = 2131558557;
    public static int mtrl_calendar_month_labeled = 2131558558;
    public static int mtrl_calendar_month_navigation = 2131558559;
    public static int mtrl_calendar_months = 2131558560;
    public static int mtrl_calendar_vertical = 2131558561;
    public static int mtrl_calendar_year = 2131558562;
    public static int mtrl_layout_snackbar = 2131558563;
    public static int mtrl_layout_snackbar_include = 2131558564;
    public static int mtrl_navigation_rail_item = 2131558565;
    public static int mtrl_picker_actions = 2131558566;
    public static int mtrl_picker_dialog = 2131558567;
    public static int mtrl_picker_fullscreen = 2131558568;
    public static int mtrl_picker_header_dialog = 2131558569;
    public static int mtrl_picker_header_fullscreen = 2131558570;
    public static int mtrl_picker_header_selection_text = 2131558571;
    public static int mtrl_picker_header_title_text = 2131558572;
    public static int mtrl_picker_header_toggle = 2131558573;
    public static int mtrl_picker_text_input_date = 2131558574;
    public static int mtrl_picker_text_input_date_range = 2131558575;
    public static int mtrl_search_bar = 2131558576;
    public static int mtrl_search_view = 2131558577;
    /**
     * The notification_ fields come in pairs with gaps between them, so neighboring fields do not
     * always differ by one.
     */
    public static int notification_action = 2131558580;
    public static int notification_action_tombstone = 2131558581;
    public static int notification_template_custom_big = 2131558588;
    public static int notification_template_icon_group = 2131558589;
    public static int notification_template_part_chronometer = 2131558593;
    public static int notification_template_part_time = 2131558594;
    /**
     * The last group runs consecutively from 2131558616 to 2131558618, followed by a single field
     * at 2131558629.
     */
    public static int select_dialog_item_material = 2131558616;
    public static int select_dialog_multichoice_material = 2131558617;
    public static int select_dialog_singlechoice_material = 2131558618;
    public static int support_simple_spinner_dropdown_item = 2131558629;
}
