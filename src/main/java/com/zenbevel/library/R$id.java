/*
 * Holds a fixed table of named int identifiers, one public static final field per name, with no
 * methods and no logic run at start-up. Callers read the fields directly by name. Each field is a
 * constant variable set from a literal, so javac copies the number into every class that reads it,
 * and such a read does not trigger initialization of this class. The values run from 2131361793 to
 * 2131363274 and no two fields share a number. They rise with the listing order at every step but
 * one, and the class cannot be instantiated.
 */
package com.zenbevel.library;

/**
 * Final, with a private constructor as its only constructor, so it can be neither subclassed nor
 * instantiated and serves only as a namespace for the constants below. The dollar sign is an
 * ordinary identifier character in Java, and this is a top-level class, so other packages must
 * name it com.zenbevel.library.R$id, or R$id after an import, rather than a dotted R.id path.
 */
public final class R$id {
    /**
     * The all-uppercase names come first and their values rise with them, from 2131361793 up to
     * 2131361805. That matches character-code order, in which capital letters sort before
     * lowercase ones. The smallest value in the whole table is this one and it is positive, so a
     * caller that uses 0 or a negative number to mean no identifier cannot collide with any field
     * here.
     */
    public static final int BOTTOM_END = 2131361793;
    public static final int BOTTOM_START = 2131361794;
    /**
     * Gaps are allowed between neighbours: BOTTOM_START is 2131361794 but NO_DEBUG jumps to
     * 2131361798. Code may not assume that fields listed next to each other differ by exactly one.
     */
    public static final int NO_DEBUG = 2131361798;
    public static final int SHOW_ALL = 2131361800;
    public static final int SHOW_PATH = 2131361801;
    public static final int SHOW_PROGRESS = 2131361802;
    public static final int TOP_END = 2131361804;
    public static final int TOP_START = 2131361805;
    /**
     * The values skip from 2131361805 to 2131361837 here, a gap of 32. Looping over a numeric
     * range would therefore hit many numbers that no field in this class holds. Compare against
     * the named fields instead of stepping through values.
     */
    public static final int abil_iv = 2131361837;
    public static final int accelerate = 2131361838;
    public static final int accessibility_action_clickable_span = 2131361839;
    /**
     * These 32 fields take the consecutive values 2131361840 to 2131361871, but in text order of
     * their names rather than numeric order of the suffix. After _1 at 2131361841 comes _10 at
     * 2131361842, and _2 only appears at 2131361852. So adding n to the value of _0 does not give
     * the field ending in _n. For example, 2131361840 + 2 = 2131361842, which is _10.
     */
    public static final int accessibility_custom_action_0 = 2131361840;
    public static final int accessibility_custom_action_1 = 2131361841;
    public static final int accessibility_custom_action_10 = 2131361842;
    public static final int accessibility_custom_action_11 = 2131361843;
    public static final int accessibility_custom_action_12 = 2131361844;
    public static final int accessibility_custom_action_13 = 2131361845;
    public static final int accessibility_custom_action_14 = 2131361846;
    public static final int accessibility_custom_action_15 = 2131361847;
    public static final int accessibility_custom_action_16 = 2131361848;
    public static final int accessibility_custom_action_17 = 2131361849;
    public static final int accessibility_custom_action_18 = 2131361850;
    public static final int accessibility_custom_action_19 = 2131361851;
    /**
     * A worked case of the ordering above: _2 is 2131361852, which is the value of _0 plus 12 and
     * not plus 2, because _10 through _19 sit between them.
     */
    public static final int accessibility_custom_action_2 = 2131361852;
    public static final int accessibility_custom_action_20 = 2131361853;
    public static final int accessibility_custom_action_21 = 2131361854;
    public static final int accessibility_custom_action_22 = 2131361855;
    public static final int accessibility_custom_action_23 = 2131361856;
    public static final int accessibility_custom_action_24 = 2131361857;
    public static final int accessibility_custom_action_25 = 2131361858;
    public static final int accessibility_custom_action_26 = 2131361859;
    public static final int accessibility_custom_action_27 = 2131361860;
    public static final int accessibility_custom_action_28 = 2131361861;
    public static final int accessibility_custom_action_29 = 2131361862;
    public static final int accessibility_custom_action_3 = 2131361863;
    public static final int accessibility_custom_action_30 = 2131361864;
    public static final int accessibility_custom_action_31 = 2131361865;
    public static final int accessibility_custom_action_4 = 2131361866;
    public static final int accessibility_custom_action_5 = 2131361867;
    public static final int accessibility_custom_action_6 = 2131361868;
    public static final int accessibility_custom_action_7 = 2131361869;
    public static final int accessibility_custom_action_8 = 2131361870;
    public static final int accessibility_custom_action_9 = 2131361871;
    /**
     * Digits sort before capitals, and capitals before the underscore. That is why action0
     * (2131361899), actionDown, actionDownUp and actionUp come ahead of action_bar, each value one
     * above the last. The jump from 2131361871 to 2131361899 just before is another gap with no
     * field.
     */
    public static final int action0 = 2131361899;
    public static final int actionDown = 2131361900;
    public static final int actionDownUp = 2131361901;
    public static final int actionUp = 2131361902;
    public static final int action_bar = 2131361903;
    public static final int action_bar_activity_content = 2131361904;
    public static final int action_bar_container = 2131361905;
    public static final int action_bar_root = 2131361906;
    public static final int action_bar_spinner = 2131361907;
    public static final int action_bar_subtitle = 2131361908;
    public static final int action_bar_title = 2131361909;
    public static final int action_container = 2131361910;
    public static final int action_context_bar = 2131361911;
    public static final int action_divider = 2131361912;
    public static final int action_image = 2131361913;
    public static final int action_menu_divider = 2131361914;
    public static final int action_menu_presenter = 2131361915;
    public static final int action_mode_bar = 2131361916;
    public static final int action_mode_bar_stub = 2131361917;
    public static final int action_mode_close_button = 2131361918;
    public static final int action_text = 2131361919;
    public static final int actions = 2131361920;
    public static final int activity_chooser_view_content = 2131361921;
    public static final int add = 2131361922;
    public static final int ait_title_back = 2131361948;
    public static final int ait_title_content = 2131361951;
    public static final int ait_title_right_layout = 2131361952;
    public static final int ait_title_root_view = 2131361953;
    public static final int alertTitle = 2131361967;
    public static final int aligned = 2131361968;
    public static final int allStates = 2131361970;
    public static final int animateToEnd = 2131361978;
    public static final int animateToStart = 2131361979;
    public static final int antiClockwise = 2131361980;
    public static final int anticipate = 2131361981;
    /**
     * Values jump from 2131361981 to 2131362025 here, a gap of 44, while the listing stays in name
     * order. Position in the source says nothing about how far apart two values are.
     */
    public static final int ap_pdf = 2131362025;
    public static final int ap_title_back = 2131362026;
    public static final int ap_title_back_iv = 2131362027;
    public static final int arc = 2131362057;
    public static final int asConfigured = 2131362061;
    public static final int as_hua_wei_layout = 2131362066;
    public static final int as_title_more = 2131362080;
    public static final int as_title_more_iv = 2131362081;
    public static final int async = 2131362096;
    public static final int auto = 2131362099;
    public static final int autoComplete = 2131362100;
    public static final int autoCompleteToEnd = 2131362101;
    public static final int autoCompleteToStart = 2131362102;
    public static final int auto_focus = 2131362103;
    public static final int back_img_in = 2131362104;
    public static final int barrier = 2131362105;
    public static final int baseline = 2131362106;
    public static final int bestChoice = 2131362109;
    public static final int blocking = 2131362110;
    public static final int bottom = 2131362111;
    public static final int bottomLine = 2131362112;
    public static final int bounce = 2131362113;
    /**
     * Every field is a compile-time constant, so any of them can serve as a case label in a
     * switch. Two labels with the same value would be a compile error, but no two fields share a
     * number, so any mix of these fields can appear in one switch.
     */
    public static final int btnConfirm = 2131362117;
    public static final int buttonPanel = 2131362119;
    public static final int button_cancel = 2131362120;
    public static final int button_cancel_time_picker = 2131362121;
    public static final int button_line = 2131362122;
    public static final int button_now = 2131362123;
    public static final int button_ok_time_picker = 2131362124;
    public static final int button_panel = 2131362125;
    public static final int callMeasure = 2131362127;
    public static final int cancel_action = 2131362128;
    public static final int cancel_button = 2131362129;
    public static final int carryVelocity = 2131362131;
    public static final int center = 2131362132;
    public static final int centerCrop = 2131362133;
    public static final int centerInside = 2131362134;
    public static final int chain = 2131362137;
    public static final int checkbox = 2131362139;
    public static final int checked = 2131362140;
    public static final int chip = 2131362141;
    /**
     * chip1, chip2 and chip3 hold 2131362142, 2131362143 and 2131362144, with chip_group at
     * 2131362145. chip1 + 1 equals chip2 only because the names sort next to each other, and that
     * holds only while the table stays as listed.
     */
    public static final int chip1 = 2131362142;
    public static final int chip2 = 2131362143;
    public static final int chip3 = 2131362144;
    public static final int chip_group = 2131362145;
    public static final int chronometer = 2131362146;
    public static final int circle_center = 2131362147;
    public static final int clear_text = 2131362148;
    public static final int clockwise = 2131362151;
    public static final int closest = 2131362152;
    public static final int compress = 2131362154;
    public static final int confirm_button = 2131362155;
    public static final int constraint = 2131362156;
    public static final int container = 2131362157;
    public static final int content = 2131362158;
    public static final int contentPanel = 2131362159;
    public static final int contentTv = 2131362160;
    public static final int contiguous = 2131362161;
    public static final int continuousVelocity = 2131362162;
    public static final int coordinator = 2131362163;
    public static final int cos = 2131362164;
    public static final int counterclockwise = 2131362165;
    public static final int currentState = 2131362166;
    public static final int custom = 2131362167;
    public static final int customPanel = 2131362168;
    public static final int cut = 2131362169;
    public static final int date_picker_actions = 2131362170;
    public static final int decelerate = 2131362171;
    public static final int decelerateAndComplete = 2131362172;
    public static final int decor_content_parent = 2131362173;
    public static final int default_activity_button = 2131362174;
    public static final int deltaRelative = 2131362175;
    public static final int design_bottom_sheet = 2131362177;
    public static final int design_menu_item_action_area = 2131362178;
    public static final int design_menu_item_action_area_stub = 2131362179;
    public static final int design_menu_item_text = 2131362180;
    public static final int design_navigation_view = 2131362181;
    public static final int di_cancel = 2131362182;
    public static final int di_confirm = 2131362183;
    public static final int di_input = 2131362184;
    public static final int di_len_tips = 2131362185;
    public static final int di_title = 2131362186;
    public static final int dialog_button = 2131362187;
    public static final int dialog_sure_btn = 2131362188;
    public static final int dialog_tilte = 2131362189;
    public static final int dil_iv = 2131362194;
    public static final int dil_tips = 2131362195;
    public static final int disjoint = 2131362202;
    public static final int dle_close = 2131362203;
    public static final int dle_recycler_view = 2131362204;
    public static final int dle_title = 2131362205;
    public static final int dragAnticlockwise = 2131362253;
    public static final int dragClockwise = 2131362254;
    public static final int dragDown = 2131362255;
    public static final int dragEnd = 2131362256;
    public static final int dragLeft = 2131362257;
    public static final int dragRight = 2131362258;
    public static final int dragStart = 2131362259;
    public static final int dragUp = 2131362260;
    public static final int dropdown_editable = 2131362261;
    public static final int dropdown_menu = 2131362262;
    public static final int dropdown_noneditable = 2131362263;
    /**
     * dr_cancel and dr_confirm are listed after the dropdown_ fields, yet their values, 2131362251
     * and 2131362252, sit just below dragAnticlockwise at 2131362253. In character order the
     * underscore (0x5F) comes before 'a' (0x61), so dr_ sorts ahead of drag and the values agree
     * with name order; only the placement in the source differs. This is the one spot where
     * listing order and value order part, so nothing should depend on the textual order of fields.
     */
    public static final int dr_cancel = 2131362251;
    public static final int dr_confirm = 2131362252;
    /**
     * The dss_ run starts at 2131362282, 19 above dropdown_noneditable at 2131362263. The values
     * between them belong to no field in this class.
     */
    public static final int dss_cancel = 2131362282;
    public static final int dss_confirm = 2131362283;
    public static final int dss_recycler_view = 2131362284;
    public static final int dss_title = 2131362285;
    public static final int dt_cancel = 2131362286;
    public static final int dt_confirm = 2131362288;
    public static final int dti_close = 2131362291;
    public static final int dti_content = 2131362292;
    public static final int dti_title = 2131362293;
    public static final int dti_title_iv = 2131362294;
    public static final int easeIn = 2131362298;
    public static final int easeInOut = 2131362299;
    public static final int easeOut = 2131362300;
    public static final int east = 2131362301;
    public static final int edit_query = 2131362302;
    public static final int edittext_dropdown_editable = 2131362303;
    public static final int edittext_dropdown_noneditable = 2131362304;
    public static final int elastic = 2131362305;
    public static final int end = 2131362306;
    public static final int endToStart = 2131362307;
    public static final int end_padder = 2131362308;
    public static final int expand_activities_button = 2131362312;
    public static final int expanded_menu = 2131362313;
    public static final int fade = 2131362314;
    public static final int fake_status_bar_view = 2131362315;
    public static final int fill = 2131362357;
    public static final int filled = 2131362360;
    public static final int fitCenter = 2131362361;
    public static final int fitEnd = 2131362362;
    public static final int fitStart = 2131362363;
    public static final int fitXY = 2131362365;
    public static final int fixed = 2131362366;
    public static final int flash_light_ll = 2131362367;
    public static final int flash_light_text = 2131362368;
    public static final int flip = 2131362369;
    public static final int floating = 2131362370;
    public static final int forever = 2131362394;
    public static final int fragment_container_view_tag = 2131362395;
    public static final int frost = 2131362396;
    public static final int fullscreen_header = 2131362411;
    public static final int ghost_view = 2131362421;
    public static final int ghost_view_holder = 2131362422;
    public static final int glide_custom_view_target_tag = 2131362423;
    public static final int gone = 2131362424;
    public static final int grid = 2131362427;
    public static final int group_divider = 2131362428;
    public static final int guideline = 2131362431;
    public static final int header_title = 2131362432;
    public static final int home = 2131362434;
    public static final int honorRequest = 2131362436;
    public static final int horizontal_only = 2131362437;
    public static final int icon = 2131362478;
    public static final int icon_group = 2131362479;
    public static final int ignore = 2131362519;
    public static final int ignoreRequest = 2131362520;
    public static final int ile_line = 2131362556;
    public static final int ile_name = 2131362557;
    public static final int ile_value = 2131362558;
    public static final int image = 2131362564;
    public static final int img = 2131362565;
    public static final int img_btn = 2131362566;
    public static final int immediateStop = 2131362581;
    public static final int included = 2131362596;
    public static final int info = 2131362597;
    public static final int invisible = 2131362598;
    public static final int inward = 2131362599;
    /**
     * Values leap here from 2131362599 for inward to 2131362813 for italic, a gap of 214. Any
     * lookup that takes a number and expects a field for it must handle values that match nothing.
     */
    public static final int italic = 2131362813;
    public static final int item1 = 2131362820;
    public static final int item2 = 2131362821;
    public static final int item3 = 2131362822;
    public static final int item4 = 2131362823;
    public static final int item_sel_iv = 2131362824;
    public static final int item_sel_line = 2131362825;
    public static final int item_sel_tv = 2131362826;
    public static final int item_touch_helper_previous_elevation = 2131362827;
    public static final int iv = 2131362843;
    public static final int ivFlash = 2131362844;
    public static final int ivScan = 2131362845;
    public static final int iv_view_pager = 2131362846;
    public static final int jumpToEnd = 2131362870;
    public static final int jumpToStart = 2131362871;
    public static final int labeled = 2131362872;
    public static final int layout = 2131362873;
    public static final int layout_cancel = 2131362874;
    public static final int left = 2131362875;
    public static final int leftToRight = 2131362876;
    public static final int line = 2131362878;
    /**
     * line1 and line3 are adjacent at 2131362879 and 2131362880, with no line2 between them, and
     * line_indicator follows at 2131362881. A name ending in a digit cannot be reached by doing
     * arithmetic on another field's value.
     */
    public static final int line1 = 2131362879;
    public static final int line3 = 2131362880;
    public static final int line_indicator = 2131362881;
    public static final int linear = 2131362882;
    public static final int listMode = 2131362883;
    public static final int list_item = 2131362884;
    public static final int llClose = 2131362885;
    public static final int ll_top = 2131362886;
    public static final int loadingView = 2131362887;
    public static final int loading_num = 2131362888;
    public static final int loading_view = 2131362889;
    public static final int mCommonRootLayout = 2131362891;
    public static final int mRvCommon = 2131362892;
    public static final int mTvItem = 2131362893;
    public static final int masked = 2131362912;
    public static final int match_constraint = 2131362913;
    public static final int match_parent = 2131362914;
    /**
     * The nineteen material_ fields run without a gap from 2131362915 to 2131362933, each one
     * above the last, in name order.
     */
    public static final int material_clock_display = 2131362915;
    public static final int material_clock_face = 2131362916;
    public static final int material_clock_hand = 2131362917;
    public static final int material_clock_period_am_button = 2131362918;
    public static final int material_clock_period_pm_button = 2131362919;
    public static final int material_clock_period_toggle = 2131362920;
    public static final int material_hour_text_input = 2131362921;
    public static final int material_hour_tv = 2131362922;
    public static final int material_label = 2131362923;
    public static final int material_minute_text_input = 2131362924;
    public static final int material_minute_tv = 2131362925;
    public static final int material_textinput_timepicker = 2131362926;
    public static final int material_timepicker_cancel_button = 2131362927;
    public static final int material_timepicker_container = 2131362928;
    public static final int material_timepicker_edit_text = 2131362929;
    public static final int material_timepicker_mode_button = 2131362930;
    public static final int material_timepicker_ok_button = 2131362931;
    public static final int material_timepicker_view = 2131362932;
    public static final int material_value_index = 2131362933;
    public static final int matrix = 2131362934;
    public static final int media_actions = 2131362935;
    public static final int message = 2131362936;
    public static final int middle = 2131362937;
    public static final int mini = 2131362938;
    public static final int month_grid = 2131362939;
    public static final int month_navigation_bar = 2131362940;
    public static final int month_navigation_fragment_toggle = 2131362941;
    public static final int month_navigation_next = 2131362942;
    public static final int month_navigation_previous = 2131362943;
    public static final int month_title = 2131362944;
    public static final int motion_base = 2131362945;
    /**
     * The twenty-three mtrl_ fields likewise run without a gap, from 2131362946 to 2131362968. A
     * value inside that span always belongs to one of them.
     */
    public static final int mtrl_anchor_parent = 2131362946;
    public static final int mtrl_calendar_day_selector_frame = 2131362947;
    public static final int mtrl_calendar_days_of_week = 2131362948;
    public static final int mtrl_calendar_frame = 2131362949;
    public static final int mtrl_calendar_main_pane = 2131362950;
    public static final int mtrl_calendar_months = 2131362951;
    public static final int mtrl_calendar_selection_frame = 2131362952;
    public static final int mtrl_calendar_text_input_frame = 2131362953;
    public static final int mtrl_calendar_year_selector_frame = 2131362954;
    public static final int mtrl_card_checked_layer_id = 2131362955;
    public static final int mtrl_child_content_container = 2131362956;
    public static final int mtrl_internal_children_alpha_tag = 2131362957;
    public static final int mtrl_motion_snapshot_view = 2131362958;
    public static final int mtrl_picker_fullscreen = 2131362959;
    public static final int mtrl_picker_header = 2131362960;
    public static final int mtrl_picker_header_selection_text = 2131362961;
    public static final int mtrl_picker_header_title_and_selection = 2131362962;
    public static final int mtrl_picker_header_toggle = 2131362963;
    public static final int mtrl_picker_text_input_date = 2131362964;
    public static final int mtrl_picker_text_input_range_end = 2131362965;
    public static final int mtrl_picker_text_input_range_start = 2131362966;
    public static final int mtrl_picker_title_text = 2131362967;
    public static final int mtrl_view_tag_bottom_padding = 2131362968;
    public static final int multiply = 2131362969;
    public static final int navigation_bar_item_active_indicator_view = 2131362970;
    public static final int navigation_bar_item_icon_container = 2131362971;
    public static final int navigation_bar_item_icon_view = 2131362972;
    public static final int navigation_bar_item_labels_group = 2131362973;
    public static final int navigation_bar_item_large_label_view = 2131362974;
    public static final int navigation_bar_item_small_label_view = 2131362975;
    public static final int navigation_header_container = 2131362976;
    public static final int neverCompleteToEnd = 2131362978;
    public static final int neverCompleteToStart = 2131362979;
    public static final int no = 2131362980;
    public static final int noState = 2131362982;
    public static final int none = 2131362983;
    public static final int normal = 2131362984;
    public static final int north = 2131362985;
    public static final int notification_background = 2131362986;
    public static final int notification_main_column = 2131362987;
    public static final int notification_main_column_container = 2131362988;
    public static final int off = 2131362989;
    public static final int on = 2131362990;
    public static final int outline = 2131362992;
    public static final int outward = 2131362993;
    public static final int overshoot = 2131362994;
    public static final int packed = 2131362995;
    public static final int parallax = 2131362996;
    public static final int parent = 2131362997;
    public static final int parentPanel = 2131362998;
    public static final int parentRelative = 2131362999;
    public static final int parent_matrix = 2131363000;
    public static final int password_toggle = 2131363001;
    public static final int path = 2131363002;
    public static final int pathRelative = 2131363003;
    public static final int percent = 2131363005;
    public static final int pin = 2131363006;
    public static final int position = 2131363007;
    public static final int postLayout = 2131363008;
    public static final int progress = 2131363009;
    public static final int progress_bar = 2131363010;
    public static final int progress_bar_downloading = 2131363011;
    public static final int progress_circular = 2131363012;
    public static final int progress_horizontal = 2131363013;
    public static final int psl_text = 2131363014;
    public static final int radio = 2131363015;
    public static final int rectangles = 2131363017;
    public static final int recyclerView = 2131363018;
    public static final int reverseSawtooth = 2131363019;
    public static final int right = 2131363020;
    public static final int rightToLeft = 2131363021;
    public static final int right_icon = 2131363022;
    public static final int right_side = 2131363023;
    public static final int roller = 2131363024;
    public static final int root_layout = 2131363025;
    public static final int root_middle_layout = 2131363026;
    public static final int root_progress = 2131363027;
    public static final int rounded = 2131363028;
    public static final int row_index_key = 2131363029;
    public static final int sa_scan_dbv = 2131363030;
    public static final int save_non_transition_alpha = 2131363031;
    public static final int save_overlay_view = 2131363032;
    public static final int sawtooth = 2131363033;
    public static final int scale = 2131363034;
    public static final int scan_area = 2131363035;
    public static final int scan_iv_flash = 2131363036;
    public static final int scan_my_layout = 2131363037;
    public static final int scan_title = 2131363038;
    public static final int scan_tv_tips = 2131363039;
    /**
     * The seven scankit_ fields are consecutive, from 2131363040 to 2131363046. A further gap of
     * four follows before screen at 2131363051.
     */
    public static final int scankit_decode = 2131363040;
    public static final int scankit_decode_failed = 2131363041;
    public static final int scankit_decode_succeeded = 2131363042;
    public static final int scankit_launch_product_query = 2131363043;
    public static final int scankit_quit = 2131363044;
    public static final int scankit_restart_preview = 2131363045;
    public static final int scankit_return_scan_result = 2131363046;
    public static final int screen = 2131363051;
    public static final int scrollIndicatorDown = 2131363053;
    public static final int scrollIndicatorUp = 2131363054;
    public static final int scrollView = 2131363055;
    public static final int scrollable = 2131363056;
    public static final int search_badge = 2131363057;
    public static final int search_bar = 2131363058;
    public static final int search_button = 2131363059;
    public static final int search_close_btn = 2131363060;
    public static final int search_edit_frame = 2131363061;
    public static final int search_go_btn = 2131363062;
    public static final int search_mag_icon = 2131363063;
    public static final int search_plate = 2131363064;
    public static final int search_src_text = 2131363065;
    public static final int search_voice_btn = 2131363066;
    public static final int sel_icon = 2131363067;
    public static final int sel_recycler_view = 2131363068;
    public static final int sel_sousuo_et = 2131363069;
    public static final int sel_tv = 2131363070;
    public static final int select_dialog_listview = 2131363071;
    public static final int selected = 2131363072;
    public static final int selection_type = 2131363073;
    public static final int sharedValueSet = 2131363099;
    public static final int sharedValueUnset = 2131363100;
    public static final int shortcut = 2131363105;
    public static final int sin = 2131363109;
    public static final int skipped = 2131363111;
    public static final int slide = 2131363112;
    public static final int sll_state_no_data_tip = 2131363113;
    public static final int sll_state_no_data_tip_iv = 2131363114;
    public static final int snackbar_action = 2131363115;
    public static final int snackbar_text = 2131363116;
    public static final int south = 2131363119;
    public static final int spacer = 2131363120;
    public static final int special_effects_controller_view_tag = 2131363121;
    public static final int spline = 2131363122;
    public static final int split_action_bar = 2131363123;
    public static final int spread = 2131363124;
    public static final int spread_inside = 2131363125;
    public static final int spring = 2131363126;
    public static final int square = 2131363127;
    public static final int src_atop = 2131363129;
    public static final int src_in = 2131363130;
    public static final int src_over = 2131363131;
    public static final int standard = 2131363132;
    public static final int start = 2131363133;
    public static final int startHorizontal = 2131363134;
    public static final int startToEnd = 2131363135;
    public static final int startVertical = 2131363136;
    public static final int state_empty = 2131363137;
    public static final int state_error = 2131363138;
    public static final int state_error_btn = 2131363139;
    public static final int state_error_icon = 2131363140;
    public static final int state_error_text = 2131363141;
    public static final int staticLayout = 2131363142;
    public static final int staticPostLayout = 2131363143;
    public static final int status_bar_latest_event_content = 2131363144;
    public static final int stop = 2131363145;
    public static final int stretch = 2131363146;
    public static final int submenuarrow = 2131363147;
    public static final int submit_area = 2131363148;
    public static final int surfaceView = 2131363150;
    public static final int swipe_content = 2131363151;
    public static final int swipe_left = 2131363152;
    public static final int swipe_right = 2131363153;
    public static final int tabMode = 2131363154;
    /**
     * The thirteen tag_ fields run without a gap from 2131363155 to 2131363167. The four test_
     * fields continue straight on from 2131363168 to 2131363171.
     */
    public static final int tag_accessibility_actions = 2131363155;
    public static final int tag_accessibility_clickable_spans = 2131363156;
    public static final int tag_accessibility_heading = 2131363157;
    public static final int tag_accessibility_pane_title = 2131363158;
    public static final int tag_on_apply_window_listener = 2131363159;
    public static final int tag_on_receive_content_listener = 2131363160;
    public static final int tag_on_receive_content_mime_types = 2131363161;
    public static final int tag_screen_reader_focusable = 2131363162;
    public static final int tag_state_description = 2131363163;
    public static final int tag_transition_group = 2131363164;
    public static final int tag_unhandled_key_event_manager = 2131363165;
    public static final int tag_unhandled_key_listeners = 2131363166;
    public static final int tag_window_insets_animation_callback = 2131363167;
    public static final int test_checkbox_android_button_tint = 2131363168;
    public static final int test_checkbox_app_button_tint = 2131363169;
    public static final int test_radiobutton_android_button_tint = 2131363170;
    public static final int test_radiobutton_app_button_tint = 2131363171;
    public static final int text = 2131363172;
    public static final int text2 = 2131363173;
    public static final int textSpacerNoButtons = 2131363175;
    public static final int textSpacerNoTitle = 2131363176;
    public static final int text_input_end_icon = 2131363179;
    public static final int text_input_error_icon = 2131363180;
    public static final int text_input_start_icon = 2131363181;
    public static final int text_version_info = 2131363182;
    public static final int text_version_title = 2131363183;
    public static final int text_view_cancel = 2131363184;
    public static final int text_view_tips = 2131363185;
    public static final int textinput_counter = 2131363186;
    public static final int textinput_error = 2131363187;
    public static final int textinput_helper_text = 2131363188;
    public static final int textinput_placeholder = 2131363189;
    public static final int textinput_prefix_text = 2131363190;
    public static final int textinput_suffix_text = 2131363191;
    public static final int textview_literal_progress = 2131363193;
    public static final int textview_percentage_progress = 2131363194;
    public static final int time = 2131363195;
    public static final int time_picker_alarm = 2131363196;
    /**
     * Because the field is a constant, a use such as case R$id.title is compiled as case
     * 2131363197. Changing this literal takes effect in a calling class only when that class is
     * recompiled; a caller compiled earlier keeps the old number. The same holds for every field
     * here.
     */
    public static final int title = 2131363197;
    public static final int titleDividerNoCustom = 2131363198;
    public static final int titleTv = 2131363199;
    public static final int title_layout = 2131363200;
    public static final int title_right_btn = 2131363201;
    public static final int title_right_btn_text = 2131363202;
    public static final int title_scan = 2131363203;
    public static final int title_template = 2131363204;
    /**
     * The value 2131363205 between title_template at 2131363204 and top at 2131363206 belongs to
     * no field, so even runs that look consecutive can contain single holes.
     */
    public static final int top = 2131363206;
    public static final int topPanel = 2131363207;
    public static final int touch_outside = 2131363208;
    public static final int transition_current_scene = 2131363211;
    public static final int transition_layout_save = 2131363212;
    public static final int transition_position = 2131363213;
    public static final int transition_scene_layoutid_cache = 2131363214;
    public static final int transition_transform = 2131363215;
    public static final int triangle = 2131363216;
    public static final int tv_load_more_message = 2131363217;
    public static final int ua_root_layout = 2131363218;
    public static final int unchecked = 2131363219;
    public static final int uniform = 2131363220;
    public static final int unlabeled = 2131363221;
    public static final int up = 2131363222;
    public static final int update_app_tips = 2131363223;
    public static final int update_app_tips_layout = 2131363224;
    public static final int update_app_updata = 2131363225;
    public static final int vertical_only = 2131363227;
    public static final int view_offset_helper = 2131363228;
    public static final int view_pager = 2131363229;
    public static final int view_transition = 2131363230;
    public static final int view_tree_lifecycle_owner = 2131363231;
    public static final int view_tree_saved_state_registry_owner = 2131363232;
    public static final int view_tree_view_model_store_owner = 2131363233;
    public static final int viewfinderView = 2131363234;
    public static final int visible = 2131363235;
    public static final int visible_removing_fragment_view_tag = 2131363236;
    public static final int web_view_progress_bar = 2131363244;
    public static final int web_view_web_view = 2131363245;
    public static final int west = 2131363246;
    /**
     * The six wheel_date_picker_ fields alternate, each _tv field being its partner plus one. For
     * example, wheel_date_picker_month is 2131363249 and wheel_date_picker_month_tv is 2131363250.
     * That pairing comes only from the adjacent names and holds only while the listing stays as it
     * is.
     */
    public static final int wheel_date_picker_day = 2131363247;
    public static final int wheel_date_picker_day_tv = 2131363248;
    public static final int wheel_date_picker_month = 2131363249;
    public static final int wheel_date_picker_month_tv = 2131363250;
    public static final int wheel_date_picker_year = 2131363251;
    public static final int wheel_date_picker_year_tv = 2131363252;
    public static final int withinBounds = 2131363254;
    public static final int wrap = 2131363255;
    public static final int wrap_content = 2131363256;
    public static final int wrap_content_constrained = 2131363257;
    public static final int x_left = 2131363258;
    public static final int x_right = 2131363259;
    public static final int yes = 2131363260;
    public static final int zero_corner_chip = 2131363261;
    /**
     * The thirteen zxing_ fields close the table without a gap, from 2131363262 to 2131363274.
     */
    public static final int zxing_back_button = 2131363262;
    public static final int zxing_barcode_scanner = 2131363263;
    public static final int zxing_barcode_surface = 2131363264;
    public static final int zxing_camera_closed = 2131363265;
    public static final int zxing_camera_error = 2131363266;
    public static final int zxing_decode = 2131363267;
    public static final int zxing_decode_failed = 2131363268;
    public static final int zxing_decode_succeeded = 2131363269;
    public static final int zxing_possible_result_points = 2131363270;
    public static final int zxing_preview_failed = 2131363271;
    public static final int zxing_prewiew_size_ready = 2131363272;
    public static final int zxing_status_view = 2131363273;
    /**
     * This is the largest value in the table. The values are too large to index an array directly;
     * subtracting the smallest one, 2131361793, maps them onto offsets 0 to 1481. For this field,
     * 2131363274 minus 2131361793 gives 1481. Many offsets in that span have no field, as the gaps
     * above show.
     */
    public static final int zxing_viewfinder_view = 2131363274;

    /**
     * Empty and private, so no instance can exist. Every field is static, so an instance would add
     * nothing. Because a constructor is declared, the compiler does not add a public default one.
     */
    private R$id() {
    }
}
