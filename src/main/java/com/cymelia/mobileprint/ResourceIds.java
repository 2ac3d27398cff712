/*
 * Table of named integer ids held as public static fields of an abstract class that is never
 * instantiated and is read through the class name. The fields are not final, so any code can
 * reassign them and readers see the current value at run time. For the same reason none of them
 * can be a switch case label, which needs a constant expression. Fields are declared in the
 * character order of their names, and their values rise strictly in that same order.
 */
package com.cymelia.mobileprint;

public abstract class ResourceIds {

    /**
     * accessibility_action_clickable_span sits one below accessibility_custom_action_0, and the
     * custom actions that follow form an unbroken run of 32 values for suffixes 0 to 31.
     */
    public static int accessibility_action_clickable_span = 2131361826;

    /**
     * Values follow the text order of the suffixes, not their numeric order: 0, 1, 10 to 19, then
     * 2, 20 to 29, and so on. So _2 is 12 above _0: 2131361827 + 12 = 2131361839.
     */
    public static int accessibility_custom_action_0 = 2131361827;

    public static int accessibility_custom_action_1 = 2131361828;

    public static int accessibility_custom_action_10 = 2131361829;

    public static int accessibility_custom_action_11 = 2131361830;

    public static int accessibility_custom_action_12 = 2131361831;

    public static int accessibility_custom_action_13 = 2131361832;

    public static int accessibility_custom_action_14 = 2131361833;

    public static int accessibility_custom_action_15 = 2131361834;

    public static int accessibility_custom_action_16 = 2131361835;

    public static int accessibility_custom_action_17 = 2131361836;

    public static int accessibility_custom_action_18 = 2131361837;

    public static int accessibility_custom_action_19 = 2131361838;

    public static int accessibility_custom_action_2 = 2131361839;

    public static int accessibility_custom_action_20 = 2131361840;

    public static int accessibility_custom_action_21 = 2131361841;

    public static int accessibility_custom_action_22 = 2131361842;

    public static int accessibility_custom_action_23 = 2131361843;

    public static int accessibility_custom_action_24 = 2131361844;

    public static int accessibility_custom_action_25 = 2131361845;

    public static int accessibility_custom_action_26 = 2131361846;

    public static int accessibility_custom_action_27 = 2131361847;

    public static int accessibility_custom_action_28 = 2131361848;

    public static int accessibility_custom_action_29 = 2131361849;

    /**
     * Trace for _3: after _2 come _20 to _29, ten more, so _3 is at position 23 and equals
     * 2131361827 + 23 = 2131361850. The run ends with _9 at 2131361858, not with _31.
     */
    public static int accessibility_custom_action_3 = 2131361850;

    public static int accessibility_custom_action_30 = 2131361851;

    public static int accessibility_custom_action_31 = 2131361852;

    public static int accessibility_custom_action_4 = 2131361853;

    public static int accessibility_custom_action_5 = 2131361854;

    public static int accessibility_custom_action_6 = 2131361855;

    public static int accessibility_custom_action_7 = 2131361856;

    public static int accessibility_custom_action_8 = 2131361857;

    public static int accessibility_custom_action_9 = 2131361858;

    /**
     * From action_bar to add the values are consecutive again, 2131361868 to 2131361887, but they
     * jump up from 2131361858 below, so no id may be derived from another by a fixed offset across
     * groups.
     */
    public static int action_bar = 2131361868;

    public static int action_bar_activity_content = 2131361869;

    public static int action_bar_container = 2131361870;

    public static int action_bar_root = 2131361871;

    public static int action_bar_spinner = 2131361872;

    public static int action_bar_subtitle = 2131361873;

    public static int action_bar_title = 2131361874;

    public static int action_container = 2131361875;

    public static int action_context_bar = 2131361876;

    public static int action_divider = 2131361877;

    public static int action_image = 2131361878;

    public static int action_menu_divider = 2131361879;

    public static int action_menu_presenter = 2131361880;

    public static int action_mode_bar = 2131361881;

    public static int action_mode_bar_stub = 2131361882;

    public static int action_mode_close_button = 2131361883;

    public static int action_text = 2131361884;

    public static int actions = 2131361885;

    public static int activity_chooser_view_content = 2131361886;

    public static int add = 2131361887;

    /**
     * The run breaks here: add is 2131361887 and adjust_height is 2131361893, so five values are
     * skipped.
     */
    public static int adjust_height = 2131361893;

    public static int adjust_width = 2131361894;

    public static int alertTitle = 2131361895;

    public static int async = 2131361913;

    public static int auto = 2131361914;

    public static int blocking = 2131361926;

    public static int buttonPanel = 2131361944;

    public static int checkbox = 2131361970;

    public static int checked = 2131361971;

    public static int chronometer = 2131361973;

    public static int compatible = 2131361993;

    public static int content = 2131362004;

    public static int contentPanel = 2131362005;

    public static int custom = 2131362040;

    public static int customPanel = 2131362041;

    public static int dark = 2131362043;

    public static int decor_content_parent = 2131362047;

    public static int default_activity_button = 2131362048;

    public static int dialog_button = 2131362079;

    public static int edit_query = 2131362136;

    public static int edit_text_id = 2131362137;

    public static int expand_activities_button = 2131362160;

    public static int expanded_menu = 2131362161;

    public static int fillCenter = 2131362179;

    public static int fillEnd = 2131362180;

    public static int fillStart = 2131362181;

    public static int fitCenter = 2131362186;

    public static int fitEnd = 2131362187;

    public static int fitStart = 2131362188;

    public static int forever = 2131362195;

    public static int fragment_container_view_tag = 2131362200;

    public static int group_divider = 2131362215;

    public static int hide_ime_id = 2131362225;

    public static int home = 2131362228;

    public static int icon = 2131362248;

    public static int icon_group = 2131362249;

    public static int icon_only = 2131362251;

    public static int image = 2131362257;

    public static int info = 2131362269;

    public static int italic = 2131362284;

    public static int light = 2131362318;

    /**
     * line1 and line3 hold adjacent values, 2131362319 and 2131362320, so a digit in a name says
     * nothing about the value.
     */
    public static int line1 = 2131362319;

    public static int line3 = 2131362320;

    public static int listMode = 2131362323;

    public static int list_item = 2131362324;

    public static int message = 2131362407;

    public static int multiply = 2131362443;

    public static int none = 2131362470;

    public static int normal = 2131362471;

    /**
     * notification_background is 2131362473 and notification_main_column is 2131362475; the value
     * between them belongs to no field in this class.
     */
    public static int notification_background = 2131362473;

    public static int notification_main_column = 2131362475;

    public static int notification_main_column_container = 2131362476;

    public static int off = 2131362483;

    public static int on = 2131362485;

    public static int parentPanel = 2131362529;

    public static int performance = 2131362542;

    public static int preview_view = 2131362561;

    public static int progress_circular = 2131362588;

    public static int progress_horizontal = 2131362589;

    public static int radio = 2131362598;

    public static int report_drawn = 2131362607;

    public static int right_icon = 2131362612;

    public static int right_side = 2131362613;

    public static int screen = 2131362643;

    public static int scrollIndicatorDown = 2131362645;

    public static int scrollIndicatorUp = 2131362646;

    public static int scrollView = 2131362647;

    /**
     * The ten search_ fields from search_badge to search_voice_btn take consecutive values
     * 2131362650 to 2131362659.
     */
    public static int search_badge = 2131362650;

    public static int search_bar = 2131362651;

    public static int search_button = 2131362652;

    public static int search_close_btn = 2131362653;

    public static int search_edit_frame = 2131362654;

    public static int search_go_btn = 2131362655;

    public static int search_mag_icon = 2131362656;

    public static int search_plate = 2131362657;

    public static int search_src_text = 2131362658;

    public static int search_voice_btn = 2131362659;

    public static int select_dialog_listview = 2131362663;

    public static int shortcut = 2131362672;

    public static int spacer = 2131362701;

    public static int special_effects_controller_view_tag = 2131362702;

    public static int split_action_bar = 2131362707;

    public static int src_atop = 2131362712;

    public static int src_in = 2131362713;

    public static int src_over = 2131362714;

    public static int standard = 2131362716;

    public static int submenuarrow = 2131362735;

    public static int submit_area = 2131362736;

    public static int tabMode = 2131362750;

    /**
     * The thirteen tag_ fields run consecutively in name order, from 2131362751 to 2131362763.
     */
    public static int tag_accessibility_actions = 2131362751;

    public static int tag_accessibility_clickable_spans = 2131362752;

    public static int tag_accessibility_heading = 2131362753;

    public static int tag_accessibility_pane_title = 2131362754;

    public static int tag_on_apply_window_listener = 2131362755;

    public static int tag_on_receive_content_listener = 2131362756;

    public static int tag_on_receive_content_mime_types = 2131362757;

    public static int tag_screen_reader_focusable = 2131362758;

    public static int tag_state_description = 2131362759;

    public static int tag_transition_group = 2131362760;

    public static int tag_unhandled_key_event_manager = 2131362761;

    public static int tag_unhandled_key_listeners = 2131362762;

    public static int tag_window_insets_animation_callback = 2131362763;

    public static int text = 2131362768;

    public static int text2 = 2131362769;

    public static int textSpacerNoButtons = 2131362771;

    public static int textSpacerNoTitle = 2131362772;

    public static int time = 2131362791;

    public static int title = 2131362793;

    /**
     * titleDividerNoCustom comes before title_template because an uppercase D sorts before an
     * underscore, matching their values 2131362794 and 2131362796.
     */
    public static int titleDividerNoCustom = 2131362794;

    public static int title_template = 2131362796;

    public static int topPanel = 2131362801;

    public static int unchecked = 2131362858;

    public static int uniform = 2131362859;

    public static int up = 2131362864;

    /**
     * The four view_tree_ fields take consecutive values 2131362886 to 2131362889.
     */
    public static int view_tree_lifecycle_owner = 2131362886;

    public static int view_tree_on_back_pressed_dispatcher_owner = 2131362887;

    public static int view_tree_saved_state_registry_owner = 2131362888;

    public static int view_tree_view_model_store_owner = 2131362889;

    public static int visible_removing_fragment_view_tag = 2131362894;

    public static int wide = 2131362898;

    /**
     * wrap_content holds the largest value in the table, 2131362905, since its name sorts last.
     */
    public static int wrap_content = 2131362905;
}
