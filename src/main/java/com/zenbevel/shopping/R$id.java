/*
 * Declares a holder of 1483 public int constants with no state and no methods; a private
 * constructor means it is never instantiated. The values rise by exactly one from 2131361792 to
 * 2131363274 in the order the names are declared. The names are sorted by character code rather
 * than as words or numbers: uppercase letters come before the underscore, the underscore before
 * lowercase letters, and digits before both. Because every field is a static final int set from a
 * literal, Java treats each one as a compile-time constant and copies the number into every class
 * that reads it.
 */
package com.zenbevel.shopping;

/**
 * The class is final and has only a private constructor, so it cannot be subclassed or created
 * outside itself, and its fields can only be read statically. Each field is a constant variable,
 * so javac copies its literal value into any class that reads it instead of reading this class at
 * run time. Changing a number here therefore does not reach a class compiled earlier until that
 * class is compiled again. Because the values are constants and all distinct, any group of them
 * can be used as case labels in one switch statement.
 */
public final class R$id {
  /**
   * Lowest value in the class and the base of the numbering. Every later constant equals
   * 2131361792 plus its zero-based position in declaration order. For example, TOP_START at
   * position 13 is 2131361792 + 13 = 2131361805, and zxing_viewfinder_view at position 1482 is
   * 2131361792 + 1482 = 2131363274. Because each value is one more than the one before, no two
   * names share a value, so a number from this range maps back to exactly one name here.
   */
  public static final int ALT = 2131361792;

  /**
   * BOTTOM_END comes before BOTTOM_START because the names match up to the underscore, and 'E'
   * (69) sorts before 'S' (83). Their values, 2131361793 and 2131361794, follow that same order.
   */
  public static final int BOTTOM_END = 2131361793;

  public static final int BOTTOM_START = 2131361794;

  public static final int CTRL = 2131361795;

  public static final int FUNCTION = 2131361796;

  public static final int META = 2131361797;

  /**
   * Inside the uppercase block, the underscore (95) sorts after every uppercase letter (65 to 90).
   * This places NO_DEBUG after META, and later puts TOP_END and TOP_START last among the uppercase
   * names.
   */
  public static final int NO_DEBUG = 2131361798;

  /**
   * SHIFT (2131361799) comes before SHOW_ALL (2131361800) because the third character 'I' sorts
   * before 'O'. SHOW_ALL, SHOW_PATH and SHOW_PROGRESS then follow in the order of 'A', 'P' and
   * 'R', and SYM comes after all of them.
   */
  public static final int SHIFT = 2131361799;

  public static final int SHOW_ALL = 2131361800;

  public static final int SHOW_PATH = 2131361801;

  public static final int SHOW_PROGRESS = 2131361802;

  public static final int SYM = 2131361803;

  public static final int TOP_END = 2131361804;

  public static final int TOP_START = 2131361805;

  /**
   * First lowercase name, with value 2131361806, one above TOP_START. All 14 uppercase names take
   * the values 2131361792 to 2131361805 ahead of it, because uppercase letters have lower
   * character codes than lowercase ones. Any new name that starts with a capital letter would fall
   * inside that first block.
   */
  public static final int aam_change_password_layout = 2131361806;

  public static final int aam_nickname = 2131361807;

  public static final int aam_nickname_layout = 2131361808;

  public static final int aam_out_login = 2131361809;

  public static final int aam_phone_num = 2131361810;

  public static final int aam_phone_num_layout = 2131361811;

  /**
   * The aasa_ names follow the aam_ names because the third characters compare as 'm' (109)
   * against 's' (115). The shared "aa" start does not change the order.
   */
  public static final int aasa_add_btn = 2131361812;

  public static final int aasa_bottom_v = 2131361813;

  public static final int aasa_community_house = 2131361814;

  public static final int aasa_consignee = 2131361815;

  public static final int aasa_del_btn = 2131361816;

  public static final int aasa_phone_num = 2131361817;

  public static final int aasa_sel_province_city_area = 2131361818;

  public static final int aasa_switch = 2131361819;

  public static final int aasa_tag = 2131361820;

  public static final int aasa_title_layout = 2131361821;

  /**
   * The abgl_ block runs from 2131361822 to 2131361835. It sits between aasa_title_layout
   * (2131361821) and abi_vp (2131361836) because 'g' sorts before 'i' at the third character.
   */
  public static final int abgl_list_iv = 2131361822;

  public static final int abgl_list_sel = 2131361823;

  public static final int abgl_price_down = 2131361824;

  public static final int abgl_price_layout = 2131361825;

  public static final int abgl_price_text = 2131361826;

  public static final int abgl_price_up = 2131361827;

  public static final int abgl_recycler_view = 2131361828;

  public static final int abgl_red_dot = 2131361829;

  public static final int abgl_refresh_layout = 2131361830;

  public static final int abgl_screen = 2131361831;

  public static final int abgl_screen_icon = 2131361832;

  public static final int abgl_shopping_cart = 2131361833;

  public static final int abgl_state_layout = 2131361834;

  public static final int abgl_tab_shopping_cart_center_view = 2131361835;

  public static final int abi_vp = 2131361836;

  /**
   * abil_iv (2131361837) comes right after abi_vp (2131361836). At the fourth character, the
   * underscore (95) of "abi_" sorts before the 'l' (108) of "abil".
   */
  public static final int abil_iv = 2131361837;

  public static final int accelerate = 2131361838;

  /**
   * accessibility_action_clickable_span (2131361839) comes before the custom action constants
   * because "action" sorts before "custom" at their first letters, 'a' against 'c'.
   */
  public static final int accessibility_action_clickable_span = 2131361839;

  /**
   * The 32 accessibility_custom_action_ constants take 2131361840 to 2131361871. They are ordered
   * as text, not by the number at the end. The order is therefore _0, _1, _10 to _19, _2, _20 to
   * _29, _3, _30, _31, then _4 to _9.
   */
  public static final int accessibility_custom_action_0 = 2131361840;

  public static final int accessibility_custom_action_1 = 2131361841;

  /**
   * Suffix 10 has the value 2131361842, only two above _0. That is because "10" sorts right after
   * "1" and before "2". Adding a suffix to the value of _0 therefore gives the wrong constant for
   * most suffixes.
   */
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
   * Suffix 2 has the value 2131361852, which is the value of _0 plus 12, because the ten names _10
   * to _19 sort between _1 and _2. Adding the suffix to _0 would give 2131361842, and that value
   * belongs to _10, not _2.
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

  /**
   * Suffix 3 is 2131361863, the value of _0 plus 23. This is because _2 and its ten followers _20
   * to _29 come between _1's group and _3.
   */
  public static final int accessibility_custom_action_3 = 2131361863;

  public static final int accessibility_custom_action_30 = 2131361864;

  public static final int accessibility_custom_action_31 = 2131361865;

  /**
   * From _4 onward the suffix and the offset move together again, since no two-digit name starting
   * with 4 to 9 exists. _4 is 2131361866 and _9 is 2131361871, so each is 2131361862 plus its
   * suffix. That rule does not hold for the suffixes before 4.
   */
  public static final int accessibility_custom_action_4 = 2131361866;

  public static final int accessibility_custom_action_5 = 2131361867;

  public static final int accessibility_custom_action_6 = 2131361868;

  public static final int accessibility_custom_action_7 = 2131361869;

  public static final int accessibility_custom_action_8 = 2131361870;

  public static final int accessibility_custom_action_9 = 2131361871;

  /**
   * acnn_new_nick_name (2131361872) follows the accessibility block because "acc" sorts before
   * "acn" at the third character.
   */
  public static final int acnn_new_nick_name = 2131361872;

  public static final int acnn_save = 2131361873;

  public static final int acp_confirm_new_password = 2131361874;

  public static final int acp_login_eye = 2131361875;

  public static final int acp_login_eye_confirm = 2131361876;

  public static final int acp_login_eye_confirm_layout = 2131361877;

  public static final int acp_login_eye_layout = 2131361878;

  public static final int acp_new_password = 2131361879;

  public static final int acp_save = 2131361880;

  /**
   * The acsc_ block, from 2131361881 to 2131361898, is ordered letter by letter after its prefix.
   * For example, acsc_add_or_del comes before acsc_add_or_del_iv because a name that is a prefix
   * of another always sorts first.
   */
  public static final int acsc_add_or_del = 2131361881;

  public static final int acsc_add_or_del_iv = 2131361882;

  public static final int acsc_bottom_album = 2131361883;

  public static final int acsc_bottom_btn_layout = 2131361884;

  public static final int acsc_bottom_camera = 2131361885;

  public static final int acsc_bottom_layout = 2131361886;

  public static final int acsc_bottom_send_order = 2131361887;

  public static final int acsc_btn_send = 2131361888;

  public static final int acsc_customer_service_avatar = 2131361889;

  public static final int acsc_customer_service_hotline = 2131361890;

  public static final int acsc_input = 2131361891;

  public static final int acsc_input_layout = 2131361892;

  public static final int acsc_online_time = 2131361893;

  public static final int acsc_recycler_view = 2131361894;

  public static final int acsc_refresh_layout = 2131361895;

  public static final int acsc_root_layout = 2131361896;

  public static final int acsc_title_back = 2131361897;

  public static final int acsc_title_tv = 2131361898;

  /**
   * Here the character codes decide the order: '0' (48), 'D' (68), 'U' (85) and the underscore
   * (95). That gives action0, actionDown, actionDownUp, actionUp, then action_bar, with values
   * 2131361899 to 2131361903.
   */
  public static final int action0 = 2131361899;

  public static final int actionDown = 2131361900;

  /**
   * actionDownUp (2131361901) comes right after actionDown (2131361900) because the shorter name
   * is a prefix of the longer one. Comparison stops at its end, so the shorter name sorts first.
   */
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

  /**
   * actions (2131361920) comes after action_text (2131361919) and every other action_ name because
   * 's' (115) sorts after the underscore (95). This places it last of the names beginning with
   * "action".
   */
  public static final int actions = 2131361920;

  public static final int activity_chooser_view_content = 2131361921;

  /**
   * add (2131361922) comes after activity_chooser_view_content because the second character 'd'
   * sorts after 'c'. That puts all names starting with "ac" ahead of it.
   */
  public static final int add = 2131361922;

  public static final int aei_tl = 2131361923;

  public static final int aei_vp = 2131361924;

  public static final int afoi_apply_for_invoicing = 2131361925;

  public static final int afoi_bank_account = 2131361926;

  public static final int afoi_bank_of_deposit = 2131361927;

  public static final int afoi_bottom_layout = 2131361928;

  public static final int afoi_btn_line = 2131361929;

  public static final int afoi_company_registered_address = 2131361930;

  public static final int afoi_delete = 2131361931;

  public static final int afoi_enterprise = 2131361932;

  public static final int afoi_enterprise_layout = 2131361933;

  public static final int afoi_invoice_tax_number = 2131361934;

  public static final int afoi_invoice_type_cb = 2131361935;

  public static final int afoi_invoice_type_cb_layout = 2131361936;

  public static final int afoi_invoice_type_layout = 2131361937;

  public static final int afoi_invoice_type_line = 2131361938;

  public static final int afoi_registered_phone_num = 2131361939;

  public static final int afoi_sel_enterprise = 2131361940;

  public static final int afoi_sel_person_or_enterprise = 2131361941;

  public static final int afoi_that_person = 2131361942;

  public static final int afoi_that_person_layout = 2131361943;

  public static final int afoi_title_enterprise_et = 2131361944;

  public static final int afoi_title_enterprise_layout = 2131361945;

  public static final int afoi_title_person_et = 2131361946;

  public static final int afoi_title_person_layout = 2131361947;

  /**
   * The ait_ names come after the afoi_ block because 'i' sorts after 'f' at the second character.
   * The block runs from 2131361948 to 2131361953.
   */
  public static final int ait_title_back = 2131361948;

  public static final int ait_title_back_iv = 2131361949;

  public static final int ait_title_bnt_layout = 2131361950;

  public static final int ait_title_content = 2131361951;

  public static final int ait_title_right_layout = 2131361952;

  public static final int ait_title_root_view = 2131361953;

  /**
   * al_bottom_tips (2131361954) and the other al_ names come before ald_address (2131361959)
   * because the underscore (95) sorts before 'd' (100). alertTitle (2131361967) follows every ald_
   * name because 'e' sorts after 'd'.
   */
  public static final int al_bottom_tips = 2131361954;

  public static final int al_middle_layout = 2131361955;

  public static final int al_title_back = 2131361956;

  public static final int al_title_iv = 2131361957;

  public static final int al_title_tv = 2131361958;

  public static final int ald_address = 2131361959;

  public static final int ald_address_layout = 2131361960;

  public static final int ald_copy = 2131361961;

  public static final int ald_logistics_name = 2131361962;

  public static final int ald_order_num = 2131361963;

  public static final int ald_recycler_view = 2131361964;

  public static final int ald_top_layout = 2131361965;

  public static final int ald_top_layout_line = 2131361966;

  public static final int alertTitle = 2131361967;

  public static final int aligned = 2131361968;

  /**
   * all (2131361969), allStates (2131361970) and always (2131361971) show a prefix sorting first,
   * then 'l' before 'w' at the third character.
   */
  public static final int all = 2131361969;

  public static final int allStates = 2131361970;

  public static final int always = 2131361971;

  /**
   * The am_ names (2131361972 and 2131361973) come before amsa_ because the underscore sorts
   * before 's' at the third character.
   */
  public static final int am_red_dot = 2131361972;

  public static final int am_red_dot_layout = 2131361973;

  public static final int amsa_btn = 2131361974;

  public static final int amsa_recycler_view = 2131361975;

  public static final int amsa_state_layout = 2131361976;

  public static final int amsa_title_layout = 2131361977;

  public static final int animateToEnd = 2131361978;

  public static final int animateToStart = 2131361979;

  public static final int antiClockwise = 2131361980;

  public static final int anticipate = 2131361981;

  public static final int aoas_btn = 2131361982;

  public static final int aod_arrow_down_black_iv = 2131361983;

  public static final int aod_arrow_down_black_layout = 2131361984;

  public static final int aod_btn1 = 2131361985;

  public static final int aod_btn2 = 2131361986;

  public static final int aod_btn_layout = 2131361987;

  public static final int aod_goods_recycler_view = 2131361988;

  public static final int aod_invoice_iv = 2131361989;

  public static final int aod_invoice_layout = 2131361990;

  public static final int aod_invoice_tv = 2131361991;

  public static final int aod_logistics_information_layout = 2131361992;

  public static final int aod_logistics_recycler_view = 2131361993;

  public static final int aod_num_and_time_recycler_view = 2131361994;

  public static final int aod_order_state = 2131361995;

  public static final int aod_order_state_name = 2131361996;

  public static final int aod_order_time = 2131361997;

  public static final int aod_place_of_delivery = 2131361998;

  public static final int aod_price_recycler_view = 2131361999;

  public static final int aod_tips = 2131362000;

  public static final int aod_title_back = 2131362001;

  public static final int aod_title_content = 2131362002;

  public static final int aod_title_root_view = 2131362003;

  /**
   * The aol_ block groups each status as _layout, _line, _tv in that order, because "la" sorts
   * before "li", which sorts before "t". For example, aol_all_layout is 2131362004, aol_all_line
   * is 2131362005 and aol_all_tv is 2131362006.
   */
  public static final int aol_all_layout = 2131362004;

  public static final int aol_all_line = 2131362005;

  public static final int aol_all_tv = 2131362006;

  public static final int aol_canceled_layout = 2131362007;

  public static final int aol_canceled_line = 2131362008;

  public static final int aol_canceled_tv = 2131362009;

  public static final int aol_completed_layout = 2131362010;

  public static final int aol_completed_line = 2131362011;

  public static final int aol_completed_tv = 2131362012;

  public static final int aol_et = 2131362013;

  public static final int aol_top_search_layout = 2131362014;

  public static final int aol_waiting_for_payment_layout = 2131362015;

  public static final int aol_waiting_for_payment_line = 2131362016;

  public static final int aol_waiting_for_payment_tv = 2131362017;

  public static final int aol_waiting_for_receipt_layout = 2131362018;

  public static final int aol_waiting_for_receipt_line = 2131362019;

  public static final int aol_waiting_for_receipt_tv = 2131362020;

  public static final int aol_waiting_for_shipment_layout = 2131362021;

  public static final int aol_waiting_for_shipment_line = 2131362022;

  public static final int aol_waiting_for_shipment_tv = 2131362023;

  public static final int aop_content_sv = 2131362024;

  public static final int ap_pdf = 2131362025;

  public static final int ap_title_back = 2131362026;

  public static final int ap_title_back_iv = 2131362027;

  public static final int apd_add_shopping_cart = 2131362028;

  public static final int apd_back_black = 2131362029;

  public static final int apd_back_white = 2131362030;

  public static final int apd_bottom_layout = 2131362031;

  public static final int apd_red_dot = 2131362032;

  public static final int apd_red_dot_layout = 2131362033;

  public static final int apd_share_black = 2131362034;

  public static final int apd_share_white = 2131362035;

  public static final int apd_title = 2131362036;

  public static final int apd_title_details = 2131362037;

  public static final int apd_title_details_line = 2131362038;

  public static final int apd_title_details_tv = 2131362039;

  public static final int apd_title_product = 2131362040;

  public static final int apd_title_product_line = 2131362041;

  public static final int apd_title_product_tv = 2131362042;

  public static final int apd_title_recommend = 2131362043;

  public static final int apd_title_recommend_line = 2131362044;

  public static final int apd_title_recommend_tv = 2131362045;

  /**
   * The apl_ block, from 2131362046 to 2131362054, sits between apd_title_recommend_tv and
   * app_air_recycler_view. This is because 'l' sorts between 'd' and 'p' at the third character.
   */
  public static final int apl_confirm = 2131362046;

  public static final int apl_countdown = 2131362047;

  public static final int apl_countdown_layout = 2131362048;

  public static final int apl_offline_transfer_cb = 2131362049;

  public static final int apl_offline_transfer_layout = 2131362050;

  public static final int apl_price = 2131362051;

  public static final int apl_wei_xin_layout = 2131362052;

  public static final int apl_zhi_fu_bao_cb = 2131362053;

  public static final int apl_zhi_fu_bao_layout = 2131362054;

  public static final int app_air_recycler_view = 2131362055;

  public static final int app_air_state_layout = 2131362056;

  public static final int arc = 2131362057;

  public static final int ard_recycler_view = 2131362058;

  public static final int ard_refresh_layout = 2131362059;

  public static final int ard_state_layout = 2131362060;

  /**
   * asConfigured (2131362061) comes before as_bottom_layout (2131362062) because 'C' (67) sorts
   * before the underscore (95). Lowercase names such as async sort after every as_ and asr_ name.
   */
  public static final int asConfigured = 2131362061;

  public static final int as_bottom_layout = 2131362062;

  public static final int as_bottom_num = 2131362063;

  public static final int as_content_layout = 2131362064;

  public static final int as_et = 2131362065;

  public static final int as_hua_wei_layout = 2131362066;

  public static final int as_picture = 2131362067;

  public static final int as_price = 2131362068;

  public static final int as_price_name = 2131362069;

  public static final int as_recycler_view = 2131362070;

  public static final int as_search = 2131362071;

  public static final int as_search_tv = 2131362072;

  public static final int as_submit_btn = 2131362073;

  public static final int as_tab_layout = 2131362074;

  public static final int as_tab_tv_layout = 2131362075;

  public static final int as_tips_recycler_view = 2131362076;

  public static final int as_tips_recycler_view_layout = 2131362077;

  public static final int as_title_back = 2131362078;

  public static final int as_title_content = 2131362079;

  public static final int as_title_more = 2131362080;

  public static final int as_title_more_iv = 2131362081;

  public static final int as_tv_del = 2131362082;

  public static final int asr_list_iv = 2131362083;

  public static final int asr_list_sel = 2131362084;

  public static final int asr_price_sort = 2131362085;

  public static final int asr_price_text = 2131362086;

  public static final int asr_recycler_view = 2131362087;

  public static final int asr_red_dot = 2131362088;

  public static final int asr_refresh_layout = 2131362089;

  public static final int asr_search_tv = 2131362090;

  public static final int asr_shopping_cart = 2131362091;

  public static final int asr_state_layout = 2131362092;

  public static final int asr_title_back = 2131362093;

  public static final int asr_tv_del = 2131362094;

  /**
   * asrr_screen (2131362095) comes after asr_tv_del (2131362094) because the underscore of "asr_"
   * sorts before the second 'r' of "asrr". async (2131362096) follows because 'y' sorts after 'r'.
   */
  public static final int asrr_screen = 2131362095;

  public static final int async = 2131362096;

  public static final int at_root_layout = 2131362097;

  public static final int aul_logout = 2131362098;

  public static final int auto = 2131362099;

  public static final int autoComplete = 2131362100;

  public static final int autoCompleteToEnd = 2131362101;

  public static final int autoCompleteToStart = 2131362102;

  public static final int auto_focus = 2131362103;

  /**
   * back_img_in (2131362104) is the first name starting with 'b', one above auto_focus
   * (2131362103). The change of first letter does not change the step of one.
   */
  public static final int back_img_in = 2131362104;

  public static final int barrier = 2131362105;

  public static final int baseline = 2131362106;

  public static final int beginOnFirstDraw = 2131362107;

  public static final int beginning = 2131362108;

  public static final int bestChoice = 2131362109;

  public static final int blocking = 2131362110;

  public static final int bottom = 2131362111;

  public static final int bottomLine = 2131362112;

  public static final int bounce = 2131362113;

  public static final int bounceBoth = 2131362114;

  public static final int bounceEnd = 2131362115;

  public static final int bounceStart = 2131362116;

  public static final int btnConfirm = 2131362117;

  public static final int btnPlayPause = 2131362118;

  public static final int buttonPanel = 2131362119;

  public static final int button_cancel = 2131362120;

  public static final int button_cancel_time_picker = 2131362121;

  public static final int button_line = 2131362122;

  public static final int button_now = 2131362123;

  public static final int button_ok_time_picker = 2131362124;

  public static final int button_panel = 2131362125;

  public static final int cache_measures = 2131362126;

  public static final int callMeasure = 2131362127;

  public static final int cancel_action = 2131362128;

  public static final int cancel_button = 2131362129;

  public static final int cardView = 2131362130;

  public static final int carryVelocity = 2131362131;

  public static final int center = 2131362132;

  public static final int centerCrop = 2131362133;

  public static final int centerInside = 2131362134;

  public static final int center_horizontal = 2131362135;

  public static final int center_vertical = 2131362136;

  public static final int chain = 2131362137;

  public static final int chains = 2131362138;

  public static final int checkbox = 2131362139;

  public static final int checked = 2131362140;

  public static final int chip = 2131362141;

  public static final int chip1 = 2131362142;

  public static final int chip2 = 2131362143;

  public static final int chip3 = 2131362144;

  public static final int chip_group = 2131362145;

  public static final int chronometer = 2131362146;

  public static final int circle_center = 2131362147;

  public static final int clear_text = 2131362148;

  public static final int clip_horizontal = 2131362149;

  public static final int clip_vertical = 2131362150;

  public static final int clockwise = 2131362151;

  public static final int closest = 2131362152;

  public static final int collapseActionView = 2131362153;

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

  public static final int dependency_ordering = 2131362176;

  public static final int design_bottom_sheet = 2131362177;

  public static final int design_menu_item_action_area = 2131362178;

  public static final int design_menu_item_action_area_stub = 2131362179;

  public static final int design_menu_item_text = 2131362180;

  public static final int design_navigation_view = 2131362181;

  /**
   * The di_ names, from 2131362182 to 2131362186, come before dialog_button (2131362187) because
   * the underscore sorts before 'a'. dii_ then follows dialog_tilte because 'i' sorts after 'a' at
   * the third character.
   */
  public static final int di_cancel = 2131362182;

  public static final int di_confirm = 2131362183;

  public static final int di_input = 2131362184;

  public static final int di_len_tips = 2131362185;

  public static final int di_title = 2131362186;

  public static final int dialog_button = 2131362187;

  public static final int dialog_sure_btn = 2131362188;

  public static final int dialog_tilte = 2131362189;

  public static final int dii_back_shopping_cart = 2131362190;

  public static final int dii_close = 2131362191;

  public static final int dii_i_got_it = 2131362192;

  public static final int dii_recycler_view = 2131362193;

  public static final int dil_iv = 2131362194;

  public static final int dil_tips = 2131362195;

  public static final int dimensions = 2131362196;

  public static final int direct = 2131362197;

  public static final int disableHome = 2131362198;

  public static final int disableIntraAutoTransition = 2131362199;

  public static final int disablePostScroll = 2131362200;

  public static final int disableScroll = 2131362201;

  public static final int disjoint = 2131362202;

  public static final int dle_close = 2131362203;

  public static final int dle_recycler_view = 2131362204;

  public static final int dle_title = 2131362205;

  public static final int dlo_recycler_view = 2131362206;

  public static final int dlo_state_layout = 2131362207;

  public static final int dos_cancel = 2131362208;

  public static final int dos_confirm = 2131362209;

  public static final int dos_content_layout = 2131362210;

  public static final int dos_date_recycler_view = 2131362211;

  public static final int dos_order_type_recycler_view = 2131362212;

  public static final int dos_root_layout = 2131362213;

  public static final int dos_sel_end_date = 2131362214;

  public static final int dos_sel_end_date_clear = 2131362215;

  public static final int dos_sel_start_date = 2131362216;

  public static final int dos_sel_start_date_clear = 2131362217;

  public static final int dos_text = 2131362218;

  public static final int dos_title_layout = 2131362219;

  /**
   * dp_album (2131362220) and its group come before dpca_close (2131362223) because the underscore
   * sorts before 'c'. The dpds_, dpi_ and dpoe_ blocks then follow in the order of 'd', 'i' and
   * 'o'.
   */
  public static final int dp_album = 2131362220;

  public static final int dp_camera = 2131362221;

  public static final int dp_cancel = 2131362222;

  public static final int dpca_close = 2131362223;

  public static final int dpca_recycler_view = 2131362224;

  public static final int dpds_amount_to = 2131362225;

  public static final int dpds_btn = 2131362226;

  public static final int dpds_close = 2131362227;

  public static final int dpds_crossed_price_layout = 2131362228;

  public static final int dpds_data_layout = 2131362229;

  public static final int dpds_ladder_sell_layout = 2131362230;

  /**
   * The ladder sell entries are ordered by text, so dpds_ladder_sell_price1 (2131362231) is
   * directly followed by dpds_ladder_sell_price1_range (2131362232). The same pattern places
   * dpds_ladder_sell_price3_layout before dpds_ladder_sell_price3_range, since 'l' sorts before
   * 'r'.
   */
  public static final int dpds_ladder_sell_price1 = 2131362231;

  public static final int dpds_ladder_sell_price1_range = 2131362232;

  public static final int dpds_ladder_sell_price2 = 2131362233;

  public static final int dpds_ladder_sell_price2_range = 2131362234;

  public static final int dpds_ladder_sell_price3 = 2131362235;

  public static final int dpds_ladder_sell_price3_layout = 2131362236;

  public static final int dpds_ladder_sell_price3_range = 2131362237;

  public static final int dpds_min_max_price = 2131362238;

  public static final int dpds_moq_spu = 2131362239;

  public static final int dpds_num = 2131362240;

  public static final int dpds_num_unit = 2131362241;

  public static final int dpi_cancel = 2131362242;

  public static final int dpi_close = 2131362243;

  public static final int dpi_confirm = 2131362244;

  public static final int dpi_contact_person = 2131362245;

  public static final int dpi_phone_num = 2131362246;

  public static final int dpi_recycler_view = 2131362247;

  public static final int dpoe_close = 2131362248;

  public static final int dpoe_recycler_view = 2131362249;

  public static final int dpoe_title_tv = 2131362250;

  public static final int dr_cancel = 2131362251;

  public static final int dr_confirm = 2131362252;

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

  public static final int ds_close = 2131362264;

  public static final int ds_determine = 2131362265;

  public static final int ds_grid_view = 2131362266;

  public static final int ds_grid_view_name = 2131362267;

  public static final int ds_grid_view_price = 2131362268;

  public static final int ds_grid_view_supply = 2131362269;

  public static final int ds_max_price = 2131362270;

  public static final int ds_max_price_clear = 2131362271;

  public static final int ds_min_price = 2131362272;

  public static final int ds_min_price_clear = 2131362273;

  public static final int ds_nsv = 2131362274;

  public static final int ds_place_of_delivery = 2131362275;

  public static final int ds_resetting = 2131362276;

  public static final int dsi_close = 2131362277;

  public static final int dsi_recycler_view = 2131362278;

  public static final int dsi_title = 2131362279;

  public static final int dso_close = 2131362280;

  public static final int dso_title = 2131362281;

  public static final int dss_cancel = 2131362282;

  public static final int dss_confirm = 2131362283;

  public static final int dss_recycler_view = 2131362284;

  public static final int dss_title = 2131362285;

  public static final int dt_cancel = 2131362286;

  public static final int dt_close = 2131362287;

  public static final int dt_confirm = 2131362288;

  public static final int dt_recycler_view = 2131362289;

  public static final int dt_title = 2131362290;

  public static final int dti_close = 2131362291;

  public static final int dti_content = 2131362292;

  public static final int dti_title = 2131362293;

  public static final int dti_title_iv = 2131362294;

  public static final int dupp_cancel = 2131362295;

  public static final int dupp_user_private_policy = 2131362296;

  public static final int dupp_user_protocol = 2131362297;

  /**
   * easeIn (2131362298), easeInOut (2131362299) and easeOut (2131362300) follow the prefix-first
   * rule and then the order of 'I' before 'O'.
   */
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

  public static final int enterAlways = 2131362309;

  public static final int enterAlwaysCollapsed = 2131362310;

  public static final int exitUntilCollapsed = 2131362311;

  public static final int expand_activities_button = 2131362312;

  public static final int expanded_menu = 2131362313;

  public static final int fade = 2131362314;

  public static final int fake_status_bar_view = 2131362315;

  public static final int fc_backround_view = 2131362316;

  public static final int fc_expand_layout = 2131362317;

  public static final int fc_picture = 2131362318;

  public static final int fc_price_layout = 2131362319;

  public static final int fc_price_sort = 2131362320;

  public static final int fc_price_text = 2131362321;

  public static final int fc_screen_icon = 2131362322;

  public static final int fc_vs_wxpand_layout = 2131362323;

  public static final int fe_biv = 2131362324;

  public static final int fe_btn = 2131362325;

  public static final int fe_btn_stop = 2131362326;

  public static final int fh_background = 2131362327;

  public static final int fh_msg = 2131362328;

  public static final int fh_msg_iv = 2131362329;

  public static final int fh_search_layout = 2131362330;

  public static final int fh_selected_layout = 2131362331;

  public static final int fh_tab_top_line = 2131362332;

  public static final int fh_top_green_background = 2131362333;

  public static final int fh_top_search_layout = 2131362334;

  public static final int fht_agmd_bvp = 2131362335;

  public static final int fht_home_layout = 2131362336;

  public static final int fht_home_refresh_layout = 2131362337;

  public static final int fht_laout1 = 2131362338;

  public static final int fht_laout2 = 2131362339;

  public static final int fht_laout3 = 2131362340;

  public static final int fht_left_recycler_view = 2131362341;

  public static final int fht_recycler_view = 2131362342;

  public static final int fht_refresh_layout = 2131362343;

  public static final int fht_right_recycler_view = 2131362344;

  public static final int fht_scan = 2131362345;

  public static final int fht_screen = 2131362346;

  public static final int fht_search = 2131362347;

  public static final int fht_search_layout = 2131362348;

  public static final int fht_selected_name = 2131362349;

  public static final int fht_selected_recycler_view = 2131362350;

  public static final int fht_state_layout = 2131362351;

  public static final int fht_tab_layout = 2131362352;

  public static final int fht_tab_recycler_view = 2131362353;

  public static final int fht_top_recycler_view = 2131362354;

  /**
   * fih_order_no (2131362355) comes after the last fht_ name (2131362354) because 'i' sorts after
   * 'h'. fill (2131362357) follows the fih_ names because "fil" sorts after "fih".
   */
  public static final int fih_order_no = 2131362355;

  public static final int fih_search_layout = 2131362356;

  public static final int fill = 2131362357;

  public static final int fill_horizontal = 2131362358;

  public static final int fill_vertical = 2131362359;

  public static final int filled = 2131362360;

  /**
   * The fit names sort by their first capital letter after "fit": 'C', 'E', 'S', 'T', 'X'. That
   * gives fitCenter 2131362361 through fitXY 2131362365, with fitToContents just before fitXY.
   */
  public static final int fitCenter = 2131362361;

  public static final int fitEnd = 2131362362;

  public static final int fitStart = 2131362363;

  public static final int fitToContents = 2131362364;

  public static final int fitXY = 2131362365;

  public static final int fixed = 2131362366;

  public static final int flash_light_ll = 2131362367;

  public static final int flash_light_text = 2131362368;

  public static final int flip = 2131362369;

  public static final int floating = 2131362370;

  public static final int fm_account_layout = 2131362371;

  public static final int fm_account_management = 2131362372;

  public static final int fm_address = 2131362373;

  public static final int fm_all_order = 2131362374;

  public static final int fm_customer_service_center = 2131362375;

  public static final int fm_electronic_invoice = 2131362376;

  public static final int fm_head_portrait = 2131362377;

  public static final int fm_icon_view1 = 2131362378;

  public static final int fm_icon_view2 = 2131362379;

  public static final int fm_icon_view3 = 2131362380;

  public static final int fm_login_or_name = 2131362381;

  public static final int fm_msg = 2131362382;

  public static final int fm_to_be_paid = 2131362383;

  public static final int fm_to_be_paid_layout = 2131362384;

  public static final int fm_to_be_received = 2131362385;

  public static final int fm_to_be_received_layout = 2131362386;

  public static final int fm_to_be_shipped = 2131362387;

  public static final int fm_to_be_shipped_layout = 2131362388;

  public static final int fm_user_logout = 2131362389;

  public static final int fm_user_protocol_policy = 2131362390;

  public static final int fm_waiting_for_payment = 2131362391;

  public static final int fm_waiting_for_receipt = 2131362392;

  public static final int fm_waiting_for_shipment = 2131362393;

  public static final int forever = 2131362394;

  public static final int fragment_container_view_tag = 2131362395;

  public static final int frost = 2131362396;

  public static final int fsc_delivery_china_layout = 2131362397;

  public static final int fsc_delivery_china_line = 2131362398;

  public static final int fsc_delivery_china_tv = 2131362399;

  public static final int fsc_delivery_russia_layout = 2131362400;

  public static final int fsc_delivery_russia_line = 2131362401;

  public static final int fsc_delivery_russia_tv = 2131362402;

  public static final int fsc_root_layout = 2131362403;

  public static final int fsc_title_bnt_layout = 2131362404;

  public static final int fsc_title_bnt_tv = 2131362405;

  public static final int fsc_title_content = 2131362406;

  public static final int ftm_new_add_invoice_title = 2131362407;

  public static final int ftm_recycler_view = 2131362408;

  public static final int ftm_refresh_layout = 2131362409;

  public static final int ftm_state_layout = 2131362410;

  public static final int fullscreen_header = 2131362411;

  public static final int fwfi_bottom_layout = 2131362412;

  public static final int fwfi_order_count_and_amount = 2131362413;

  public static final int fwfi_price = 2131362414;

  public static final int fwfi_recycler_view = 2131362415;

  public static final int fwfi_refresh_layout = 2131362416;

  public static final int fwfi_sel_cb = 2131362417;

  public static final int fwfi_sel_layout = 2131362418;

  public static final int fwfi_state_layout = 2131362419;

  public static final int fwfi_to_invoice = 2131362420;

  public static final int ghost_view = 2131362421;

  public static final int ghost_view_holder = 2131362422;

  public static final int glide_custom_view_target_tag = 2131362423;

  public static final int gone = 2131362424;

  public static final int graph = 2131362425;

  public static final int graph_wrap = 2131362426;

  public static final int grid = 2131362427;

  public static final int group_divider = 2131362428;

  public static final int grouping = 2131362429;

  public static final int groups = 2131362430;

  public static final int guideline = 2131362431;

  public static final int header_title = 2131362432;

  public static final int hideable = 2131362433;

  public static final int home = 2131362434;

  public static final int homeAsUp = 2131362435;

  public static final int honorRequest = 2131362436;

  public static final int horizontal_only = 2131362437;

  public static final int iapl_account_password_login = 2131362438;

  public static final int iapl_cb = 2131362439;

  public static final int iapl_cb_layout = 2131362440;

  public static final int iapl_forgot_password = 2131362441;

  public static final int iapl_login = 2131362442;

  public static final int iapl_login_eye = 2131362443;

  public static final int iapl_login_eye_layout = 2131362444;

  public static final int iapl_password = 2131362445;

  public static final int iapl_phone_num = 2131362446;

  /**
   * The ibod_ names are grouped by word, not by index. The crossed_price1 to crossed_price4 names
   * come first, then price1 to price4, then unit1 to unit4. Entries with the same index are
   * therefore four apart: ibod_crossed_price1 is 2131362447, ibod_price1 is 2131362451 and
   * ibod_unit1 is 2131362455.
   */
  public static final int ibod_crossed_price1 = 2131362447;

  public static final int ibod_crossed_price2 = 2131362448;

  public static final int ibod_crossed_price3 = 2131362449;

  public static final int ibod_crossed_price4 = 2131362450;

  public static final int ibod_price1 = 2131362451;

  public static final int ibod_price2 = 2131362452;

  public static final int ibod_price3 = 2131362453;

  public static final int ibod_price4 = 2131362454;

  public static final int ibod_unit1 = 2131362455;

  public static final int ibod_unit2 = 2131362456;

  public static final int ibod_unit3 = 2131362457;

  public static final int ibod_unit4 = 2131362458;

  /**
   * The ibpd_ names follow the same grouping by word. ibpd_iv1 is 2131362459, and ibpd_name1 is
   * four higher at 2131362463. ibpd_recommendations_title falls between the name and tab groups
   * because 'r' sorts between 'n' and 't'.
   */
  public static final int ibpd_iv1 = 2131362459;

  public static final int ibpd_iv2 = 2131362460;

  public static final int ibpd_iv3 = 2131362461;

  public static final int ibpd_iv4 = 2131362462;

  public static final int ibpd_name1 = 2131362463;

  public static final int ibpd_name2 = 2131362464;

  public static final int ibpd_name3 = 2131362465;

  public static final int ibpd_name4 = 2131362466;

  public static final int ibpd_recommendations_title = 2131362467;

  public static final int ibpd_tab1 = 2131362468;

  public static final int ibpd_tab2 = 2131362469;

  public static final int ibpd_tab3 = 2131362470;

  public static final int ibpd_tab4 = 2131362471;

  public static final int ic_cb = 2131362472;

  public static final int ic_continue_to_explore = 2131362473;

  public static final int ic_view_order = 2131362474;

  public static final int icl_line = 2131362475;

  public static final int icl_tv = 2131362476;

  public static final int icl_view = 2131362477;

  public static final int icon = 2131362478;

  public static final int icon_group = 2131362479;

  public static final int icr_crossed_price = 2131362480;

  public static final int icr_iv = 2131362481;

  public static final int icr_name = 2131362482;

  public static final int icr_price = 2131362483;

  public static final int icr_price_back_tv = 2131362484;

  public static final int icr_tab_layout = 2131362485;

  public static final int icr_unit = 2131362486;

  public static final int icsc_img = 2131362487;

  public static final int icsc_img_layout = 2131362488;

  public static final int icsc_me_img = 2131362489;

  public static final int icsc_me_img_layout = 2131362490;

  public static final int icsc_me_order_introduction = 2131362491;

  public static final int icsc_me_order_iv = 2131362492;

  public static final int icsc_me_order_layout = 2131362493;

  public static final int icsc_me_order_num = 2131362494;

  public static final int icsc_me_text = 2131362495;

  public static final int icsc_me_text_layout = 2131362496;

  public static final int icsc_order_introduction = 2131362497;

  public static final int icsc_order_iv = 2131362498;

  public static final int icsc_order_layout = 2131362499;

  public static final int icsc_order_num = 2131362500;

  public static final int icsc_text = 2131362501;

  public static final int icsc_text_layout = 2131362502;

  public static final int icsc_time = 2131362503;

  public static final int ict_iv = 2131362504;

  public static final int ict_tv = 2131362505;

  public static final int idgr_goods1 = 2131362506;

  public static final int idgr_goods2 = 2131362507;

  public static final int idgr_goods3 = 2131362508;

  public static final int idgr_goods4 = 2131362509;

  public static final int idpid_value = 2131362510;

  public static final int idtp_pice = 2131362511;

  public static final int idtp_unit = 2131362512;

  public static final int idts_iv = 2131362513;

  public static final int idts_layout = 2131362514;

  /**
   * ifRoom (2131362515) comes before iftbp_cancellation_of_order (2131362516) because 'R' (82)
   * sorts before 't' (116) at the third character.
   */
  public static final int ifRoom = 2131362515;

  public static final int iftbp_cancellation_of_order = 2131362516;

  public static final int iftbp_countdown = 2131362517;

  public static final int iftbp_go_pay = 2131362518;

  /**
   * ignore (2131362519) and ignoreRequest (2131362520) follow the prefix-first rule.
   * ih_crossed_price (2131362521) comes next because 'h' sorts after 'g'.
   */
  public static final int ignore = 2131362519;

  public static final int ignoreRequest = 2131362520;

  public static final int ih_crossed_price = 2131362521;

  public static final int ih_iv = 2131362522;

  public static final int ih_name = 2131362523;

  public static final int ih_price = 2131362524;

  public static final int ih_price_back_tv = 2131362525;

  public static final int ih_tab_layout = 2131362526;

  public static final int ih_unit = 2131362527;

  public static final int ihgv_top_recycler_view = 2131362528;

  public static final int ihs_iv = 2131362529;

  public static final int ihs_root_layout = 2131362530;

  public static final int ihs_tv = 2131362531;

  public static final int iht_tv = 2131362532;

  public static final int ii_iv = 2131362533;

  public static final int iih_iv = 2131362534;

  public static final int iih_order_num = 2131362535;

  public static final int iih_state = 2131362536;

  public static final int iih_time = 2131362537;

  public static final int iih_to_view = 2131362538;

  public static final int iih_type = 2131362539;

  public static final int iii_brief_introduction = 2131362540;

  public static final int iii_insufficient_inventory = 2131362541;

  public static final int iii_iv = 2131362542;

  public static final int iii_name = 2131362543;

  public static final int iipd_arrow = 2131362544;

  public static final int iipd_arrow_layout = 2131362545;

  public static final int iipd_name = 2131362546;

  public static final int iipd_value = 2131362547;

  public static final int iirva_tv = 2131362548;

  public static final int ild_dot = 2131362549;

  public static final int ild_illustrate = 2131362550;

  public static final int ild_line1 = 2131362551;

  public static final int ild_line2 = 2131362552;

  public static final int ild_right_layout = 2131362553;

  public static final int ild_state = 2131362554;

  public static final int ild_time = 2131362555;

  public static final int ile_line = 2131362556;

  public static final int ile_name = 2131362557;

  public static final int ile_value = 2131362558;

  public static final int ilrp_confirm = 2131362559;

  public static final int ilrp_login_eye = 2131362560;

  public static final int ilrp_login_eye_layout = 2131362561;

  public static final int ilrp_mobile_et = 2131362562;

  public static final int ilrp_skip = 2131362563;

  public static final int image = 2131362564;

  public static final int img = 2131362565;

  public static final int img_btn = 2131362566;

  public static final int imipd_crossed_price = 2131362567;

  public static final int imipd_delivery_info1 = 2131362568;

  public static final int imipd_delivery_info2 = 2131362569;

  public static final int imipd_details_title = 2131362570;

  public static final int imipd_moq_spu = 2131362571;

  public static final int imipd_name = 2131362572;

  public static final int imipd_price = 2131362573;

  public static final int imipd_price_back_tv = 2131362574;

  public static final int imipd_price_layout = 2131362575;

  public static final int imipd_price_unit = 2131362576;

  public static final int imipd_rv = 2131362577;

  public static final int imipd_selected_text = 2131362578;

  public static final int imipd_selected_text_layout = 2131362579;

  public static final int imipd_tab = 2131362580;

  public static final int immediateStop = 2131362581;

  public static final int impd_iv = 2131362582;

  public static final int imsa_address = 2131362583;

  public static final int imsa_area = 2131362584;

  public static final int imsa_cb = 2131362585;

  public static final int imsa_cb_layout = 2131362586;

  public static final int imsa_edit = 2131362587;

  public static final int imsa_name = 2131362588;

  public static final int imsa_phone_num = 2131362589;

  public static final int imsa_tab_def = 2131362590;

  public static final int imsa_tab_tag = 2131362591;

  /**
   * The in_ names (2131362592 to 2131362595) come before included (2131362596) because the
   * underscore sorts before 'c'. They also come after impd_iv and imsa_ because 'n' sorts after
   * 'm'.
   */
  public static final int in_content = 2131362592;

  public static final int in_line = 2131362593;

  public static final int in_name = 2131362594;

  public static final int in_time = 2131362595;

  public static final int included = 2131362596;

  public static final int info = 2131362597;

  public static final int invisible = 2131362598;

  public static final int inward = 2131362599;

  public static final int ioas_address = 2131362600;

  public static final int ioas_area = 2131362601;

  public static final int ioas_cb = 2131362602;

  public static final int ioas_cb_layout = 2131362603;

  public static final int ioas_name = 2131362604;

  public static final int ioas_phone_num = 2131362605;

  public static final int ioas_tab_def = 2131362606;

  public static final int ioas_tab_tag = 2131362607;

  public static final int ioc_account_password_login = 2131362608;

  public static final int ioc_cb = 2131362609;

  public static final int ioc_cb_layout = 2131362610;

  public static final int ioc_login = 2131362611;

  public static final int ioc_mobile_et = 2131362612;

  public static final int ioc_tv = 2131362613;

  public static final int ioc_validate_num_btn = 2131362614;

  public static final int ioc_verify_code_et = 2131362615;

  public static final int iocl_cb = 2131362616;

  public static final int iocl_cb_layout = 2131362617;

  public static final int iocl_tv = 2131362618;

  public static final int iocl_validate_num = 2131362619;

  public static final int iod_brief_introduction = 2131362620;

  public static final int iod_iv = 2131362621;

  public static final int iod_name = 2131362622;

  public static final int iod_num = 2131362623;

  public static final int iod_price = 2131362624;

  public static final int iol_btn1 = 2131362625;

  public static final int iol_btn2 = 2131362626;

  public static final int iol_iv_layout = 2131362627;

  public static final int iol_order_amount = 2131362628;

  public static final int iol_order_status_txt = 2131362629;

  public static final int iol_order_type = 2131362630;

  public static final int iol_recycler_view = 2131362631;

  public static final int iol_sku_total = 2131362632;

  public static final int iol_time = 2131362633;

  public static final int iol_view = 2131362634;

  public static final int iolot_tv = 2131362635;

  public static final int ioptbp_account = 2131362636;

  public static final int ioptbp_account_name = 2131362637;

  public static final int ioptbp_bank = 2131362638;

  public static final int ioptbp_countdown = 2131362639;

  public static final int ioptbp_countdown_layout = 2131362640;

  public static final int ioptbp_illustrate = 2131362641;

  public static final int ioptbp_view_order = 2131362642;

  public static final int ipcad_tv = 2131362643;

  public static final int ipd_it_value = 2131362644;

  public static final int ipd_key = 2131362645;

  public static final int ipd_preferential_symbol = 2131362646;

  public static final int ipd_recycler_view = 2131362647;

  public static final int ipd_recycler_view_layout = 2131362648;

  public static final int ipdri_arrow = 2131362649;

  public static final int ipdri_promo_info1 = 2131362650;

  public static final int ipdri_promo_info2 = 2131362651;

  public static final int ipdri_promo_info_layout = 2131362652;

  public static final int ipdri_promo_info_name = 2131362653;

  public static final int ipdsd_add = 2131362654;

  public static final int ipdsd_be_out_of_stock = 2131362655;

  public static final int ipdsd_count_layout = 2131362656;

  public static final int ipdsd_crossed_price = 2131362657;

  public static final int ipdsd_minus_sign = 2131362658;

  public static final int ipdsd_name = 2131362659;

  public static final int ipdsd_num = 2131362660;

  public static final int ipdsd_preambles = 2131362661;

  public static final int ipdsd_price = 2131362662;

  public static final int ipdsd_price_layout = 2131362663;

  public static final int ipdsd_stock = 2131362664;

  public static final int ipdsd_unit = 2131362665;

  public static final int ipdt_layout = 2131362666;

  public static final int ipid_name = 2131362667;

  public static final int ipoe_sel_cb = 2131362668;

  public static final int ipoe_title_name = 2131362669;

  public static final int ipoe_title_num = 2131362670;

  public static final int ird_arrow = 2131362671;

  public static final int ird_boottom_line = 2131362672;

  public static final int ird_layout = 2131362673;

  public static final int ird_line = 2131362674;

  public static final int ird_price = 2131362675;

  public static final int irds_describe = 2131362676;

  public static final int irds_iv = 2131362677;

  public static final int irds_layout = 2131362678;

  public static final int irds_line = 2131362679;

  public static final int irds_name = 2131362680;

  public static final int irds_num = 2131362681;

  public static final int irds_reason = 2131362682;

  public static final int irds_time = 2131362683;

  public static final int irpl_confirm = 2131362684;

  public static final int irpl_mobile_et = 2131362685;

  public static final int irpl_validate_num_btn = 2131362686;

  public static final int irpl_verify_code_et = 2131362687;

  public static final int irpsp_confirm_password = 2131362688;

  public static final int irpsp_login = 2131362689;

  public static final int irpsp_new_password = 2131362690;

  public static final int irr_recycler_view = 2131362691;

  public static final int irr_refresh_layout = 2131362692;

  public static final int irr_state_layout = 2131362693;

  public static final int is_search_et = 2131362694;

  public static final int is_title_del = 2131362695;

  public static final int is_title_name = 2131362696;

  public static final int is_tl = 2131362697;

  public static final int iscb_cb = 2131362698;

  public static final int iscb_top_layout = 2131362699;

  public static final int iscb_tv = 2131362700;

  public static final int iscb_zhi_fu_bao_cb = 2131362701;

  public static final int iscl_line = 2131362702;

  public static final int iscl_line_bottom = 2131362703;

  public static final int iscs_cb = 2131362704;

  public static final int iscs_cb_layout = 2131362705;

  public static final int iscs_count_layout = 2131362706;

  public static final int iscs_illustrate = 2131362707;

  public static final int iscs_illustrate_iv = 2131362708;

  public static final int iscs_illustrate_layout = 2131362709;

  public static final int iscs_illustrate_tv = 2131362710;

  public static final int iscs_iv = 2131362711;

  public static final int iscs_name = 2131362712;

  public static final int iscs_price_tv = 2131362713;

  public static final int iscs_red_tips = 2131362714;

  public static final int iscs_right_layout = 2131362715;

  /**
   * iscsku_back_tv (2131362716) follows iscs_right_layout (2131362715) because the underscore of
   * "iscs_" sorts before the 'k' of "iscsku".
   */
  public static final int iscsku_back_tv = 2131362716;

  public static final int iscsku_cb = 2131362717;

  public static final int iscsku_cb_layout = 2131362718;

  public static final int iscsku_root_layout = 2131362719;

  public static final int iscsku_tv = 2131362720;

  public static final int isd_tv = 2131362721;

  public static final int isde_iv = 2131362722;

  public static final int isde_tv = 2131362723;

  public static final int isi_introduction = 2131362724;

  public static final int isi_iv = 2131362725;

  public static final int isi_name = 2131362726;

  public static final int isi_num = 2131362727;

  public static final int isi_price = 2131362728;

  public static final int isld_address = 2131362729;

  public static final int isld_address_icon = 2131362730;

  public static final int isld_address_layout = 2131362731;

  public static final int isld_amount_to = 2131362732;

  public static final int isld_area = 2131362733;

  public static final int isld_deposit = 2131362734;

  public static final int isld_deposit_layout = 2131362735;

  public static final int isld_deposit_tips = 2131362736;

  public static final int isld_deposit_tips_tv = 2131362737;

  public static final int isld_estimated_shipping_cost_layout = 2131362738;

  public static final int isld_estimated_shipping_cost_tv = 2131362739;

  public static final int isld_freight = 2131362740;

  public static final int isld_freight_layout = 2131362741;

  public static final int isld_more_tv = 2131362742;

  public static final int isld_name = 2131362743;

  public static final int isld_offline_transfer_cb = 2131362744;

  public static final int isld_offline_transfer_layout = 2131362745;

  public static final int isld_order_full_reduction = 2131362746;

  public static final int isld_order_full_reduction_layout = 2131362747;

  public static final int isld_order_notes = 2131362748;

  public static final int isld_phone_num = 2131362749;

  public static final int isld_product_discounts = 2131362750;

  public static final int isld_product_discounts_layout = 2131362751;

  public static final int isld_recycler_view = 2131362752;

  public static final int isld_recycler_view_layout = 2131362753;

  public static final int isld_recycler_view_num = 2131362754;

  public static final int isld_tab = 2131362755;

  public static final int isld_total_amount_of_goods = 2131362756;

  public static final int isld_wei_xin_layout = 2131362757;

  public static final int isld_zhi_fu_bao_cb = 2131362758;

  public static final int isld_zhi_fu_bao_layout = 2131362759;

  public static final int iso_bottom_layout = 2131362760;

  public static final int iso_btn = 2131362761;

  public static final int iso_iv = 2131362762;

  public static final int iso_tv = 2131362763;

  public static final int isp_tv = 2131362764;

  public static final int isrg_crossed_price = 2131362765;

  public static final int isrg_iv = 2131362766;

  public static final int isrg_name = 2131362767;

  public static final int isrg_price = 2131362768;

  public static final int isrg_price_back_tv = 2131362769;

  public static final int isrg_tab_layout = 2131362770;

  public static final int isrg_unit = 2131362771;

  public static final int isrl_crossed_price = 2131362772;

  public static final int isrl_iv = 2131362773;

  public static final int isrl_name = 2131362774;

  public static final int isrl_price = 2131362775;

  public static final int isrl_price_back_tv = 2131362776;

  public static final int isrl_tab_layout = 2131362777;

  public static final int isrl_unit = 2131362778;

  public static final int ist_tv = 2131362779;

  public static final int iswsp_address = 2131362780;

  public static final int iswsp_amount_to = 2131362781;

  public static final int iswsp_deposit = 2131362782;

  public static final int iswsp_deposit_layout = 2131362783;

  public static final int iswsp_deposit_tips = 2131362784;

  public static final int iswsp_deposit_tips_tv = 2131362785;

  public static final int iswsp_more_tv = 2131362786;

  public static final int iswsp_offline_transfer_cb = 2131362787;

  public static final int iswsp_offline_transfer_layout = 2131362788;

  public static final int iswsp_order_full_reduction = 2131362789;

  public static final int iswsp_order_full_reduction_layout = 2131362790;

  public static final int iswsp_order_notes = 2131362791;

  public static final int iswsp_phone_num = 2131362792;

  public static final int iswsp_product_discounts = 2131362793;

  public static final int iswsp_product_discounts_layout = 2131362794;

  public static final int iswsp_recycler_view = 2131362795;

  public static final int iswsp_recycler_view_layout = 2131362796;

  public static final int iswsp_recycler_view_num = 2131362797;

  public static final int iswsp_self_pickup_contact_person = 2131362798;

  public static final int iswsp_total_amount_of_goods = 2131362799;

  public static final int iswsp_wei_xin_layout = 2131362800;

  public static final int iswsp_zhi_fu_bao_layout = 2131362801;

  public static final int it_change_info = 2131362802;

  public static final int it_copy_layout = 2131362803;

  public static final int it_deposit_tips = 2131362804;

  public static final int it_estimated_shipping_cost_layout = 2131362805;

  public static final int it_line = 2131362806;

  public static final int it_paste_iv = 2131362807;

  public static final int it_paste_layout = 2131362808;

  public static final int it_tips_tv = 2131362809;

  public static final int it_tips_tv1 = 2131362810;

  public static final int it_tv = 2131362811;

  public static final int it_value = 2131362812;

  /**
   * italic (2131362813) follows it_value (2131362812) because 'a' (97) sorts after the underscore
   * (95). itcl_ then follows italic because 'c' sorts after 'a' at the third character.
   */
  public static final int italic = 2131362813;

  public static final int itcl_title_back = 2131362814;

  public static final int itcl_title_back_iv = 2131362815;

  public static final int itcl_title_content = 2131362816;

  public static final int itcl_title_right_layout = 2131362817;

  public static final int itd_tv1 = 2131362818;

  public static final int itd_tv2 = 2131362819;

  /**
   * item1 to item4 take 2131362820 to 2131362823, and item_sel_iv comes next at 2131362824. Digits
   * (49 to 52) sort before the underscore (95).
   */
  public static final int item1 = 2131362820;

  public static final int item2 = 2131362821;

  public static final int item3 = 2131362822;

  public static final int item4 = 2131362823;

  public static final int item_sel_iv = 2131362824;

  public static final int item_sel_line = 2131362825;

  public static final int item_sel_tv = 2131362826;

  public static final int item_touch_helper_previous_elevation = 2131362827;

  public static final int itet_tv = 2131362828;

  public static final int itg_title_back = 2131362829;

  public static final int itg_title_bnt_layout = 2131362830;

  public static final int itg_title_content = 2131362831;

  public static final int itg_title_right_layout = 2131362832;

  public static final int itg_title_root_view = 2131362833;

  public static final int ith_change = 2131362834;

  public static final int ith_scan = 2131362835;

  public static final int ith_search = 2131362836;

  public static final int itm_edit = 2131362837;

  public static final int itm_name = 2131362838;

  public static final int itm_num = 2131362839;

  public static final int itm_type = 2131362840;

  public static final int itpd_tv = 2131362841;

  public static final int itpd_vp = 2131362842;

  /**
   * iv (2131362843), ivFlash (2131362844), ivScan (2131362845) and iv_view_pager (2131362846) are
   * ordered by 'F', 'S' and then the underscore. ivi_iv (2131362847) comes after all of them
   * because 'i' sorts after the underscore.
   */
  public static final int iv = 2131362843;

  public static final int ivFlash = 2131362844;

  public static final int ivScan = 2131362845;

  public static final int iv_view_pager = 2131362846;

  public static final int ivi_iv = 2131362847;

  public static final int ivv_background = 2131362848;

  public static final int ivv_bottom_layout = 2131362849;

  public static final int ivv_play_or_pause = 2131362850;

  public static final int ivv_seek_bar = 2131362851;

  public static final int ivv_sound_iv = 2131362852;

  public static final int ivv_sound_layout = 2131362853;

  public static final int ivv_texture_view = 2131362854;

  public static final int iwfi_iv1 = 2131362855;

  public static final int iwfi_iv1_layout = 2131362856;

  public static final int iwfi_iv2 = 2131362857;

  public static final int iwfi_iv2_layout = 2131362858;

  public static final int iwfi_iv3 = 2131362859;

  public static final int iwfi_iv3_layout = 2131362860;

  public static final int iwfi_iv4 = 2131362861;

  public static final int iwfi_iv4_layout = 2131362862;

  public static final int iwfi_more = 2131362863;

  public static final int iwfi_order_num = 2131362864;

  public static final int iwfi_order_time = 2131362865;

  public static final int iwfi_price = 2131362866;

  public static final int iwfi_top_cb = 2131362867;

  public static final int iwfi_top_layout = 2131362868;

  public static final int iwfi_total = 2131362869;

  public static final int jumpToEnd = 2131362870;

  public static final int jumpToStart = 2131362871;

  public static final int labeled = 2131362872;

  public static final int layout = 2131362873;

  public static final int layout_cancel = 2131362874;

  public static final int left = 2131362875;

  public static final int leftToRight = 2131362876;

  public static final int legacy = 2131362877;

  public static final int line = 2131362878;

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

  public static final int lv = 2131362890;

  /**
   * mCommonRootLayout (2131362891), mRvCommon (2131362892) and mTvItem (2131362893) come before
   * main_layout (2131362894). Their second characters are uppercase, and uppercase sorts before
   * the 'a' of "main".
   */
  public static final int mCommonRootLayout = 2131362891;

  public static final int mRvCommon = 2131362892;

  public static final int mTvItem = 2131362893;

  public static final int main_layout = 2131362894;

  /**
   * Each main_tab_ entry appears as the base name, then _btn, then _tv. The base comes first
   * because it is a prefix, and 'b' sorts before 't'. The shopping cart group adds _center_view
   * between _btn and _tv because 'c' sorts between them, taking 2131362907 to 2131362910.
   */
  public static final int main_tab_classification = 2131362895;

  public static final int main_tab_classification_btn = 2131362896;

  public static final int main_tab_classification_tv = 2131362897;

  public static final int main_tab_experience = 2131362898;

  public static final int main_tab_experience_btn = 2131362899;

  public static final int main_tab_experience_tv = 2131362900;

  public static final int main_tab_home = 2131362901;

  public static final int main_tab_home_btn = 2131362902;

  public static final int main_tab_home_tv = 2131362903;

  public static final int main_tab_my = 2131362904;

  public static final int main_tab_my_btn = 2131362905;

  public static final int main_tab_my_tv = 2131362906;

  public static final int main_tab_shopping_cart = 2131362907;

  public static final int main_tab_shopping_cart_btn = 2131362908;

  public static final int main_tab_shopping_cart_center_view = 2131362909;

  public static final int main_tab_shopping_cart_tv = 2131362910;

  public static final int main_tabs = 2131362911;

  public static final int masked = 2131362912;

  public static final int match_constraint = 2131362913;

  public static final int match_parent = 2131362914;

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
   * The mtrl_ block, from 2131362946 to 2131362968, comes after motion_base (2131362945) because
   * 't' sorts after 'o' at the second character.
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

  public static final int never = 2131362977;

  public static final int neverCompleteToEnd = 2131362978;

  public static final int neverCompleteToStart = 2131362979;

  public static final int no = 2131362980;

  public static final int noScroll = 2131362981;

  public static final int noState = 2131362982;

  public static final int none = 2131362983;

  public static final int normal = 2131362984;

  public static final int north = 2131362985;

  public static final int notification_background = 2131362986;

  public static final int notification_main_column = 2131362987;

  public static final int notification_main_column_container = 2131362988;

  public static final int off = 2131362989;

  public static final int on = 2131362990;

  public static final int onInterceptTouchReturnSwipe = 2131362991;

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

  public static final int peekHeight = 2131363004;

  public static final int percent = 2131363005;

  public static final int pin = 2131363006;

  public static final int position = 2131363007;

  public static final int postLayout = 2131363008;

  public static final int progress = 2131363009;

  /**
   * progress (2131363009) comes before progress_bar (2131363010) and the other progress_ names
   * because it is their common prefix. progress_bar then comes before progress_bar_downloading for
   * the same reason.
   */
  public static final int progress_bar = 2131363010;

  public static final int progress_bar_downloading = 2131363011;

  public static final int progress_circular = 2131363012;

  public static final int progress_horizontal = 2131363013;

  public static final int psl_text = 2131363014;

  public static final int radio = 2131363015;

  public static final int ratio = 2131363016;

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
   * scankit_decode (2131363040) comes before scankit_decode_failed (2131363041) and
   * scankit_decode_succeeded (2131363042) as their prefix. The last two follow the order of 'f'
   * before 's'.
   */
  public static final int scankit_decode = 2131363040;

  public static final int scankit_decode_failed = 2131363041;

  public static final int scankit_decode_succeeded = 2131363042;

  public static final int scankit_launch_product_query = 2131363043;

  public static final int scankit_quit = 2131363044;

  public static final int scankit_restart_preview = 2131363045;

  public static final int scankit_return_scan_result = 2131363046;

  public static final int scpl_bottom_layout = 2131363047;

  public static final int scpl_close = 2131363048;

  public static final int scpl_recycler_view = 2131363049;

  public static final int scpl_top_layout = 2131363050;

  public static final int screen = 2131363051;

  public static final int scroll = 2131363052;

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

  public static final int sgadl_bottom_layout = 2131363074;

  public static final int sgadl_close = 2131363075;

  public static final int sgadl_recycler_view = 2131363076;

  public static final int sgadl_top_layout = 2131363077;

  public static final int sgl_amount_to = 2131363078;

  public static final int sgl_amount_to_name = 2131363079;

  public static final int sgl_go_for_a_stroll = 2131363080;

  public static final int sgl_manage_cb = 2131363081;

  public static final int sgl_manage_cb_layout = 2131363082;

  public static final int sgl_manage_del = 2131363083;

  public static final int sgl_manage_layout = 2131363084;

  public static final int sgl_no_data_layout = 2131363085;

  public static final int sgl_preferential = 2131363086;

  public static final int sgl_preferential_layout = 2131363087;

  public static final int sgl_price_btn = 2131363088;

  public static final int sgl_price_btn_icon = 2131363089;

  public static final int sgl_price_cb = 2131363090;

  public static final int sgl_price_cb_layout = 2131363091;

  public static final int sgl_price_internal_layout = 2131363092;

  public static final int sgl_price_layout = 2131363093;

  public static final int sgl_price_tips_tv = 2131363094;

  public static final int sgl_recycler_view = 2131363095;

  public static final int sgl_refresh_layout = 2131363096;

  public static final int sgl_settlement = 2131363097;

  public static final int sgl_tips_layout = 2131363098;

  public static final int sharedValueSet = 2131363099;

  public static final int sharedValueUnset = 2131363100;

  public static final int shopping_cart = 2131363101;

  public static final int shopping_cart_preferential_layout = 2131363102;

  public static final int shopping_goods_amount_details_layout = 2131363103;

  public static final int shopping_goods_layout = 2131363104;

  public static final int shortcut = 2131363105;

  public static final int showCustom = 2131363106;

  public static final int showHome = 2131363107;

  public static final int showTitle = 2131363108;

  public static final int sin = 2131363109;

  public static final int skipCollapsed = 2131363110;

  public static final int skipped = 2131363111;

  public static final int slide = 2131363112;

  public static final int sll_state_no_data_tip = 2131363113;

  public static final int sll_state_no_data_tip_iv = 2131363114;

  public static final int snackbar_action = 2131363115;

  public static final int snackbar_text = 2131363116;

  public static final int snap = 2131363117;

  public static final int snapMargins = 2131363118;

  public static final int south = 2131363119;

  public static final int spacer = 2131363120;

  public static final int special_effects_controller_view_tag = 2131363121;

  public static final int spline = 2131363122;

  public static final int split_action_bar = 2131363123;

  public static final int spread = 2131363124;

  public static final int spread_inside = 2131363125;

  public static final int spring = 2131363126;

  public static final int square = 2131363127;

  public static final int sra_price_layout = 2131363128;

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

  public static final int supportScrollUp = 2131363149;

  public static final int surfaceView = 2131363150;

  public static final int swipe_content = 2131363151;

  public static final int swipe_left = 2131363152;

  public static final int swipe_right = 2131363153;

  public static final int tabMode = 2131363154;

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

  /**
   * The text names show the whole ordering rule in one run. text (2131363172) comes first as the
   * prefix. Then text2, textEnd, textSpacerNoButtons, textSpacerNoTitle, textStart and textTop
   * follow by digit, then capital letter. The text_input_ and text_view_ names follow the
   * underscore. textinput_counter (2131363186) comes after text_view_tips (2131363185) because 'i'
   * sorts after the underscore.
   */
  public static final int text = 2131363172;

  public static final int text2 = 2131363173;

  public static final int textEnd = 2131363174;

  public static final int textSpacerNoButtons = 2131363175;

  public static final int textSpacerNoTitle = 2131363176;

  public static final int textStart = 2131363177;

  public static final int textTop = 2131363178;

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

  public static final int textureView = 2131363192;

  public static final int textview_literal_progress = 2131363193;

  public static final int textview_percentage_progress = 2131363194;

  public static final int time = 2131363195;

  public static final int time_picker_alarm = 2131363196;

  public static final int title = 2131363197;

  public static final int titleDividerNoCustom = 2131363198;

  public static final int titleTv = 2131363199;

  public static final int title_layout = 2131363200;

  public static final int title_right_btn = 2131363201;

  public static final int title_right_btn_text = 2131363202;

  public static final int title_scan = 2131363203;

  public static final int title_template = 2131363204;

  public static final int toggle = 2131363205;

  public static final int top = 2131363206;

  public static final int topPanel = 2131363207;

  public static final int touch_outside = 2131363208;

  public static final int transitionToEnd = 2131363209;

  public static final int transitionToStart = 2131363210;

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

  public static final int useLogo = 2131363226;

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

  public static final int vvl_seek_bar = 2131363237;

  public static final int vvl_start_iv = 2131363238;

  public static final int vvl_video_view = 2131363239;

  public static final int vwl_bottom_view = 2131363240;

  public static final int vwl_click_to_collapse_layout = 2131363241;

  public static final int vwl_layout = 2131363242;

  public static final int vwl_recycler_view = 2131363243;

  public static final int web_view_progress_bar = 2131363244;

  public static final int web_view_web_view = 2131363245;

  public static final int west = 2131363246;

  public static final int wheel_date_picker_day = 2131363247;

  public static final int wheel_date_picker_day_tv = 2131363248;

  public static final int wheel_date_picker_month = 2131363249;

  public static final int wheel_date_picker_month_tv = 2131363250;

  public static final int wheel_date_picker_year = 2131363251;

  public static final int wheel_date_picker_year_tv = 2131363252;

  public static final int withText = 2131363253;

  public static final int withinBounds = 2131363254;

  public static final int wrap = 2131363255;

  public static final int wrap_content = 2131363256;

  public static final int wrap_content_constrained = 2131363257;

  public static final int x_left = 2131363258;

  public static final int x_right = 2131363259;

  public static final int yes = 2131363260;

  public static final int zero_corner_chip = 2131363261;

  /**
   * The 13 zxing_ names take 2131363262 to 2131363274 and close the class, since 'z' has the
   * highest character code of any lowercase letter.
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
   * Highest value in the class, 2131363274. It is 16120373 below Integer.MAX_VALUE (2147483647),
   * so every constant is a positive int with no overflow.
   */
  public static final int zxing_viewfinder_view = 2131363274;

  /**
   * Private and empty, so code outside the class cannot create an instance, and the class never
   * creates one itself. Together with final, this leaves the static fields as the only way to use
   * the class.
   */
  private R$id() {}
}
