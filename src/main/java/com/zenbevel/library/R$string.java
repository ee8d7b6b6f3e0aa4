/*
 * Holds integer identifiers for string resources as public constants, one per name, with no
 * behaviour of its own. Every value shares the upper half 0x7f12, and the values rise strictly
 * from each field to the next, so no two names share a number. Callers read the fields directly.
 * Because each field is a static final int with a constant initializer, javac copies the number
 * into every class that uses it, so a changed value only reaches callers that are recompiled.
 */
package com.zenbevel.library;

/**
 * Declared final and given only a private constructor, so it can be neither subclassed nor
 * instantiated; it serves purely as a namespace for the static fields below.
 */
public final class R$string {
    /**
     * This is the lowest value in the class. The abc_ entries that follow run without gaps from
     * 0x7f120001 to 0x7f12001b, each one more than the field above it; for example
     * abc_action_bar_up_description is 0x7f120001 + 1 = 0x7f120002.
     */
    public static final int abc_action_bar_home_description = 0x7f120001;
    public static final int abc_action_bar_up_description = 0x7f120002;
    public static final int abc_action_menu_overflow_description = 0x7f120003;
    public static final int abc_action_mode_done = 0x7f120004;
    public static final int abc_activity_chooser_view_see_all = 0x7f120005;
    public static final int abc_activitychooserview_choose_application = 0x7f120006;
    public static final int abc_capital_off = 0x7f120007;
    public static final int abc_capital_on = 0x7f120008;
    public static final int abc_menu_alt_shortcut_label = 0x7f120009;
    public static final int abc_menu_ctrl_shortcut_label = 0x7f12000a;
    public static final int abc_menu_delete_shortcut_label = 0x7f12000b;
    public static final int abc_menu_enter_shortcut_label = 0x7f12000c;
    public static final int abc_menu_function_shortcut_label = 0x7f12000d;
    public static final int abc_menu_meta_shortcut_label = 0x7f12000e;
    public static final int abc_menu_shift_shortcut_label = 0x7f12000f;
    public static final int abc_menu_space_shortcut_label = 0x7f120010;
    public static final int abc_menu_sym_shortcut_label = 0x7f120011;
    public static final int abc_prepend_shortcut_label = 0x7f120012;
    public static final int abc_search_hint = 0x7f120013;
    public static final int abc_searchview_description_clear = 0x7f120014;
    public static final int abc_searchview_description_query = 0x7f120015;
    public static final int abc_searchview_description_search = 0x7f120016;
    public static final int abc_searchview_description_submit = 0x7f120017;
    public static final int abc_searchview_description_voice = 0x7f120018;
    public static final int abc_shareactionprovider_share_with = 0x7f120019;
    public static final int abc_shareactionprovider_share_with_application = 0x7f12001a;
    public static final int abc_toolbar_collapse_description = 0x7f12001b;
    /**
     * The step from 0x7f12001b to 0x7f12001d skips a value, so neighbouring fields are ordered but
     * not always adjacent. Code must therefore not derive one identifier from another by adding an
     * offset; it should always name the field it needs.
     */
    public static final int accomplish = 0x7f12001d;
    public static final int account = 0x7f12001e;
    public static final int album = 0x7f120028;
    public static final int all = 0x7f120029;
    public static final int already_paid = 0x7f12002d;
    public static final int amount = 0x7f12002e;
    public static final int amount_of_money = 0x7f120030;
    public static final int amount_of_money_tips = 0x7f120031;
    public static final int androidx_startup = 0x7f120034;
    public static final int app_name = 0x7f120035;
    public static final int app_update_now = 0x7f120036;
    public static final int appbar_scrolling_view_behavior = 0x7f120037;
    public static final int bottom_sheet_behavior = 0x7f120043;
    public static final int bottomsheet_action_expand_halfway = 0x7f120044;
    public static final int camera = 0x7f120048;
    /**
     * Each field is a constant expression, so it can serve as a case label in a switch statement;
     * since every value here is distinct, a switch over these fields never produces a
     * duplicate-label compile error.
     */
    public static final int cancel = 0x7f120049;
    public static final int cannot_modify_price = 0x7f12004d;
    public static final int cash = 0x7f12004e;
    public static final int change_nick_name = 0x7f120050;
    public static final int change_password = 0x7f120051;
    public static final int character_counter_content_description = 0x7f120052;
    public static final int character_counter_overflowed_content_description = 0x7f120053;
    public static final int character_counter_pattern = 0x7f120054;
    public static final int check_new_app_version = 0x7f120055;
    public static final int chinese = 0x7f120056;
    public static final int chip_text = 0x7f120057;
    public static final int clear_text_end_icon_content_description = 0x7f120059;
    public static final int close = 0x7f12005c;
    public static final int confirm = 0x7f120063;
    public static final int date = 0x7f120070;
    public static final int delete = 0x7f120072;
    public static final int determine = 0x7f12007c;
    public static final int download = 0x7f12007d;
    public static final int download_error = 0x7f12007e;
    public static final int downloading = 0x7f12007f;
    public static final int edit = 0x7f120081;
    public static final int end_date = 0x7f120086;
    public static final int error_icon_content_description = 0x7f120088;
    public static final int exchange_rate = 0x7f12008a;
    public static final int exposed_dropdown_menu_content_description = 0x7f12008f;
    public static final int fab_transformation_scrim_behavior = 0x7f120090;
    public static final int fab_transformation_sheet_behavior = 0x7f120091;
    public static final int file_name = 0x7f120092;
    public static final int go_to_settings = 0x7f12009d;
    public static final int hide_bottom_view_on_scroll_behavior = 0x7f12009e;
    public static final int hint_login_account = 0x7f1200a2;
    public static final int hint_login_password = 0x7f1200a3;
    public static final int hint_manual_input = 0x7f1200a5;
    public static final int hint_please_input = 0x7f1200a8;
    public static final int icon_content_description = 0x7f1200c4;
    public static final int item_view_role_description = 0x7f1200d0;
    public static final int label = 0x7f1200d2;
    public static final int login_pass_check_hint = 0x7f1200d4;
    public static final int login_pass_login_btn = 0x7f1200d5;
    public static final int login_password = 0x7f1200d6;
    public static final int login_user_check_tip = 0x7f1200d7;
    public static final int login_username = 0x7f1200d8;
    public static final int loging = 0x7f1200d9;
    public static final int look_over = 0x7f1200de;
    /**
     * The fifteen m3_ entries fill 0x7f1200df through 0x7f1200ed with no gaps: 0xed - 0xdf = 14,
     * plus one for the first entry gives 15, matching the field count.
     */
    public static final int m3_ref_typeface_brand_medium = 0x7f1200df;
    public static final int m3_ref_typeface_brand_regular = 0x7f1200e0;
    public static final int m3_ref_typeface_plain_medium = 0x7f1200e1;
    public static final int m3_ref_typeface_plain_regular = 0x7f1200e2;
    public static final int m3_sys_motion_easing_emphasized = 0x7f1200e3;
    public static final int m3_sys_motion_easing_emphasized_accelerate = 0x7f1200e4;
    public static final int m3_sys_motion_easing_emphasized_decelerate = 0x7f1200e5;
    public static final int m3_sys_motion_easing_emphasized_path_data = 0x7f1200e6;
    public static final int m3_sys_motion_easing_legacy = 0x7f1200e7;
    public static final int m3_sys_motion_easing_legacy_accelerate = 0x7f1200e8;
    public static final int m3_sys_motion_easing_legacy_decelerate = 0x7f1200e9;
    public static final int m3_sys_motion_easing_linear = 0x7f1200ea;
    public static final int m3_sys_motion_easing_standard = 0x7f1200eb;
    public static final int m3_sys_motion_easing_standard_accelerate = 0x7f1200ec;
    public static final int m3_sys_motion_easing_standard_decelerate = 0x7f1200ed;
    public static final int manual_input = 0x7f1200ef;
    /**
     * The twenty material_ entries are contiguous from 0x7f1200f1 to 0x7f120104; 0x104 - 0xf1 =
     * 0x13 = 19, plus one gives 20.
     */
    public static final int material_clock_display_divider = 0x7f1200f1;
    public static final int material_clock_toggle_content_description = 0x7f1200f2;
    public static final int material_hour_selection = 0x7f1200f3;
    public static final int material_hour_suffix = 0x7f1200f4;
    public static final int material_minute_selection = 0x7f1200f5;
    public static final int material_minute_suffix = 0x7f1200f6;
    public static final int material_motion_easing_accelerated = 0x7f1200f7;
    public static final int material_motion_easing_decelerated = 0x7f1200f8;
    public static final int material_motion_easing_emphasized = 0x7f1200f9;
    public static final int material_motion_easing_linear = 0x7f1200fa;
    public static final int material_motion_easing_standard = 0x7f1200fb;
    public static final int material_slider_range_end = 0x7f1200fc;
    public static final int material_slider_range_start = 0x7f1200fd;
    public static final int material_timepicker_am = 0x7f1200fe;
    public static final int material_timepicker_clock_mode_description = 0x7f1200ff;
    public static final int material_timepicker_hour = 0x7f120100;
    public static final int material_timepicker_minute = 0x7f120101;
    public static final int material_timepicker_pm = 0x7f120102;
    public static final int material_timepicker_select_time = 0x7f120103;
    public static final int material_timepicker_text_input_mode_description = 0x7f120104;
    public static final int modify_price = 0x7f120108;
    /**
     * The mtrl_ entries form the longest unbroken run in the class, 36 values from 0x7f12010a to
     * 0x7f12012d (0x12d - 0x10a = 35, plus one).
     */
    public static final int mtrl_badge_numberless_content_description = 0x7f12010a;
    public static final int mtrl_chip_close_icon_content_description = 0x7f12010b;
    public static final int mtrl_exceed_max_badge_number_content_description = 0x7f12010c;
    public static final int mtrl_exceed_max_badge_number_suffix = 0x7f12010d;
    public static final int mtrl_picker_a11y_next_month = 0x7f12010e;
    public static final int mtrl_picker_a11y_prev_month = 0x7f12010f;
    public static final int mtrl_picker_announce_current_selection = 0x7f120110;
    public static final int mtrl_picker_cancel = 0x7f120111;
    public static final int mtrl_picker_confirm = 0x7f120112;
    public static final int mtrl_picker_date_header_selected = 0x7f120113;
    public static final int mtrl_picker_date_header_title = 0x7f120114;
    public static final int mtrl_picker_date_header_unselected = 0x7f120115;
    public static final int mtrl_picker_day_of_week_column_header = 0x7f120116;
    public static final int mtrl_picker_invalid_format = 0x7f120117;
    public static final int mtrl_picker_invalid_format_example = 0x7f120118;
    public static final int mtrl_picker_invalid_format_use = 0x7f120119;
    public static final int mtrl_picker_invalid_range = 0x7f12011a;
    public static final int mtrl_picker_navigate_to_year_description = 0x7f12011b;
    public static final int mtrl_picker_out_of_range = 0x7f12011c;
    public static final int mtrl_picker_range_header_only_end_selected = 0x7f12011d;
    public static final int mtrl_picker_range_header_only_start_selected = 0x7f12011e;
    public static final int mtrl_picker_range_header_selected = 0x7f12011f;
    public static final int mtrl_picker_range_header_title = 0x7f120120;
    public static final int mtrl_picker_range_header_unselected = 0x7f120121;
    public static final int mtrl_picker_save = 0x7f120122;
    public static final int mtrl_picker_text_input_date_hint = 0x7f120123;
    public static final int mtrl_picker_text_input_date_range_end_hint = 0x7f120124;
    public static final int mtrl_picker_text_input_date_range_start_hint = 0x7f120125;
    public static final int mtrl_picker_text_input_day_abbr = 0x7f120126;
    public static final int mtrl_picker_text_input_month_abbr = 0x7f120127;
    public static final int mtrl_picker_text_input_year_abbr = 0x7f120128;
    public static final int mtrl_picker_toggle_to_calendar_input_mode = 0x7f120129;
    public static final int mtrl_picker_toggle_to_day_selection = 0x7f12012a;
    public static final int mtrl_picker_toggle_to_text_input_mode = 0x7f12012b;
    public static final int mtrl_picker_toggle_to_year_selection = 0x7f12012c;
    public static final int mtrl_timepicker_confirm = 0x7f12012d;
    /**
     * The six net_ entries take 0x7f120130 through 0x7f120135 in order, one apart each.
     */
    public static final int net_error_message_something_wrong = 0x7f120130;
    public static final int net_error_network = 0x7f120131;
    public static final int net_fail_access = 0x7f120132;
    public static final int net_not_http = 0x7f120133;
    public static final int net_timeout_exception = 0x7f120134;
    public static final int net_weak = 0x7f120135;
    public static final int new_version = 0x7f120138;
    public static final int new_version_num = 0x7f120139;
    /**
     * When inserting a field, keep the strictly rising order: a new value placed between two
     * neighbours must fall strictly between their numbers, and must not repeat any number already
     * used elsewhere in the class.
     */
    public static final int no = 0x7f12013b;
    public static final int out_login = 0x7f120152;
    public static final int password = 0x7f120154;
    public static final int password_toggle_content_description = 0x7f120155;
    /**
     * The four path_password_ entries are consecutive, 0x7f120156 through 0x7f120159.
     */
    public static final int path_password_eye = 0x7f120156;
    public static final int path_password_eye_mask_strike_through = 0x7f120157;
    public static final int path_password_eye_mask_visible = 0x7f120158;
    public static final int path_password_strike_through = 0x7f120159;
    public static final int payee = 0x7f12015b;
    /**
     * The eleven permission_name_ entries run without gaps from 0x7f120163 to 0x7f12016d (0x16d -
     * 0x163 = 10, plus one).
     */
    public static final int permission_name_activity_recognition = 0x7f120163;
    public static final int permission_name_calendar = 0x7f120164;
    public static final int permission_name_call_log = 0x7f120165;
    public static final int permission_name_camera = 0x7f120166;
    public static final int permission_name_contacts = 0x7f120167;
    public static final int permission_name_location = 0x7f120168;
    public static final int permission_name_microphone = 0x7f120169;
    public static final int permission_name_phone = 0x7f12016a;
    public static final int permission_name_sensors = 0x7f12016b;
    public static final int permission_name_sms = 0x7f12016c;
    public static final int permission_name_storage = 0x7f12016d;
    public static final int permission_requesting = 0x7f12016e;
    public static final int picture = 0x7f120171;
    public static final int please_enter_the_amount = 0x7f120175;
    public static final int please_select = 0x7f120176;
    public static final int please_select_data = 0x7f120177;
    public static final int purpose = 0x7f120185;
    public static final int qr_code_has_expired = 0x7f120187;
    public static final int query = 0x7f120188;
    public static final int refresh = 0x7f12018b;
    public static final int remarks = 0x7f120190;
    public static final int russian = 0x7f120194;
    /**
     * The scan_ and scankit_ entries together form one unbroken run of fourteen values, 0x7f12019a
     * through 0x7f1201a7.
     */
    public static final int scan_add = 0x7f12019a;
    public static final int scan_delete = 0x7f12019b;
    public static final int scan_store_goods = 0x7f12019c;
    public static final int scan_switch = 0x7f12019d;
    public static final int scan_tag_google = 0x7f12019e;
    public static final int scan_tag_huawei = 0x7f12019f;
    public static final int scankit_confirm = 0x7f1201a0;
    public static final int scankit_light = 0x7f1201a1;
    public static final int scankit_light_off = 0x7f1201a2;
    public static final int scankit_no_code_tip = 0x7f1201a3;
    public static final int scankit_scan_tip = 0x7f1201a4;
    public static final int scankit_talkback_back = 0x7f1201a5;
    public static final int scankit_talkback_photo = 0x7f1201a6;
    public static final int scankit_title = 0x7f1201a7;
    public static final int search = 0x7f1201a9;
    public static final int search_menu_title = 0x7f1201ac;
    public static final int sel_language = 0x7f1201b2;
    public static final int select_import_company = 0x7f1201b4;
    public static final int share = 0x7f1201bf;
    public static final int show_failure = 0x7f1201c5;
    public static final int softer_downloading = 0x7f1201ca;
    public static final int softer_update = 0x7f1201cb;
    public static final int start_date = 0x7f1201cc;
    public static final int state_no_data_tip = 0x7f1201cf;
    public static final int status_bar_notification_info_overflow = 0x7f1201d0;
    public static final int submit_apply = 0x7f1201d2;
    public static final int sys_language = 0x7f1201d4;
    public static final int telephone = 0x7f1201d6;
    public static final int the_current_version = 0x7f1201d8;
    public static final int this_year = 0x7f1201dc;
    public static final int time_before_yesterday = 0x7f1201de;
    public static final int time_yesterday = 0x7f1201e0;
    /**
     * Unlike the prefixed groups above, the tips_ entries are not contiguous. For example,
     * 0x7f1201e6 is followed by 0x7f1201e8, and 0x7f120210 by 0x7f120217, so their order follows
     * the names while the numbers jump.
     */
    public static final int tips_already_exists = 0x7f1201e4;
    public static final int tips_apply_camera_permission = 0x7f1201e5;
    public static final int tips_are_you_sure_to_delete = 0x7f1201e6;
    public static final int tips_cannot_be_empty = 0x7f1201e8;
    public static final int tips_code_already_exists = 0x7f1201eb;
    public static final int tips_create_failed = 0x7f1201ef;
    public static final int tips_create_success = 0x7f1201f0;
    public static final int tips_currently_it_is_the_latest_version = 0x7f1201f1;
    public static final int tips_cut = 0x7f1201f3;
    public static final int tips_del_error = 0x7f1201f4;
    public static final int tips_del_success = 0x7f1201f5;
    public static final int tips_download_error = 0x7f1201f7;
    public static final int tips_end_time_cannot_be_less_than_start_time = 0x7f1201f9;
    public static final int tips_equipment_voice_is_not_supported = 0x7f1201fa;
    public static final int tips_failed = 0x7f1201fc;
    public static final int tips_getting_data_please_wait = 0x7f1201fd;
    public static final int tips_input_account = 0x7f1201fe;
    public static final int tips_input_len = 0x7f1201ff;
    public static final int tips_input_password = 0x7f120200;
    public static final int tips_invalid_data = 0x7f120202;
    public static final int tips_loading = 0x7f120204;
    public static final int tips_no_net = 0x7f120206;
    public static final int tips_not_data = 0x7f120207;
    public static final int tips_not_input_num = 0x7f120208;
    public static final int tips_not_upload_data = 0x7f120209;
    public static final int tips_out_app = 0x7f12020b;
    public static final int tips_page_loading_failed_refresh = 0x7f12020d;
    public static final int tips_please_confirm = 0x7f120210;
    public static final int tips_please_input_correct_password = 0x7f120217;
    public static final int tips_please_login = 0x7f120221;
    public static final int tips_please_wait = 0x7f120229;
    public static final int tips_scan_error = 0x7f12022b;
    public static final int tips_scan_success = 0x7f12022c;
    public static final int tips_send_success = 0x7f12022d;
    public static final int tips_start_time_cannot_be_greater_than_the_end_time = 0x7f12022f;
    public static final int tips_state_error = 0x7f120230;
    public static final int tips_switching = 0x7f120231;
    public static final int tips_there_is_currently_no_data_available = 0x7f120234;
    public static final int tips_there_is_no_more = 0x7f120235;
    public static final int tips_update_success = 0x7f120237;
    public static final int tips_upload_failed = 0x7f120238;
    public static final int tips_upload_success = 0x7f120239;
    public static final int tips_uploading = 0x7f12023a;
    public static final int tips_version_too_low = 0x7f12023c;
    public static final int type = 0x7f120243;
    public static final int type_of_currency = 0x7f120244;
    public static final int upload = 0x7f120245;
    /**
     * The five x_recycler_ entries are contiguous, 0x7f120256 through 0x7f12025a.
     */
    public static final int x_recycler_click_load_more = 0x7f120256;
    public static final int x_recycler_data_empty = 0x7f120257;
    public static final int x_recycler_load_error = 0x7f120258;
    public static final int x_recycler_load_more_message = 0x7f120259;
    public static final int x_recycler_more_not = 0x7f12025a;
    public static final int yes = 0x7f12025b;
    public static final int zxing_app_name = 0x7f12025e;
    public static final int zxing_button_ok = 0x7f12025f;
    public static final int zxing_msg_camera_framework_bug = 0x7f120260;
    /**
     * This is the highest value in the class, so every string identifier here lies between
     * 0x7f120001 and 0x7f120261 inclusive.
     */
    public static final int zxing_msg_default_status = 0x7f120261;

    /**
     * Empty and private, so no instance is ever created; every use goes through the static fields.
     */
    private R$string() {}
}
