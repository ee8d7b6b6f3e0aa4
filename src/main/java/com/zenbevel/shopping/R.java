package com.zenbevel.shopping;

public final class R {
  private R() {}

  public static final class mipmap {

    public static final int about = 0x7f0f0000;

    public static final int app_icon = 0x7f0f0001;

    public static final int arrow_down = 0x7f0f0002;

    public static final int arrow_grey_down = 0x7f0f0003;

    public static final int arrow_grey_up = 0x7f0f0004;

    public static final int arrow_long = 0x7f0f0005;

    public static final int arrow_up = 0x7f0f0006;

    public static final int calender = 0x7f0f0007;

    public static final int camera = 0x7f0f0008;

    public static final int cb_background_off = 0x7f0f0009;

    public static final int cb_background_on = 0x7f0f000a;

    public static final int cb_sel_default_green = 0x7f0f000b;

    public static final int cb_sel_sel_green = 0x7f0f000c;

    public static final int cb_sel_sel_grey = 0x7f0f000d;

    public static final int classification_def = 0x7f0f000e;

    public static final int classification_sel = 0x7f0f000f;

    public static final int default_green_smalll = 0x7f0f0010;

    public static final int default_header = 0x7f0f0011;

    public static final int default_img = 0x7f0f0012;

    public static final int experience_def = 0x7f0f0013;

    public static final int experience_sel = 0x7f0f0014;

    public static final int file_excel = 0x7f0f0015;

    public static final int flash_off = 0x7f0f0016;

    public static final int flash_on = 0x7f0f0017;

    public static final int footer_yulan = 0x7f0f0018;

    public static final int footer_yulan_h = 0x7f0f0019;

    public static final int fromto = 0x7f0f001a;

    public static final int headset = 0x7f0f001b;

    public static final int home_bottom_def = 0x7f0f001c;

    public static final int home_bottom_sel = 0x7f0f001d;

    public static final int ic_widget_ic_load_error_shopping = 0x7f0f001e;

    public static final int icon_account_management = 0x7f0f001f;

    public static final int icon_add_blu = 0x7f0f0020;

    public static final int icon_add_white = 0x7f0f0021;

    public static final int icon_add_white1 = 0x7f0f0022;

    public static final int icon_address = 0x7f0f0023;

    public static final int icon_album = 0x7f0f0024;

    public static final int icon_arrow_back_black = 0x7f0f0025;

    public static final int icon_arrow_back_white = 0x7f0f0026;

    public static final int icon_arrow_down_black = 0x7f0f0027;

    public static final int icon_arrow_down_grey = 0x7f0f0028;

    public static final int icon_arrow_right = 0x7f0f0029;

    public static final int icon_arrow_up_black = 0x7f0f002a;

    public static final int icon_arrow_up_grey = 0x7f0f002b;

    public static final int icon_bank_card = 0x7f0f002c;

    public static final int icon_camera = 0x7f0f002d;

    public static final int icon_cha = 0x7f0f002e;

    public static final int icon_change = 0x7f0f002f;

    public static final int icon_check = 0x7f0f0030;

    public static final int icon_clear_data = 0x7f0f0031;

    public static final int icon_clock = 0x7f0f0032;

    public static final int icon_close_white = 0x7f0f0033;

    public static final int icon_copy = 0x7f0f0034;

    public static final int icon_customer_service_center = 0x7f0f0035;

    public static final int icon_del_black = 0x7f0f0036;

    public static final int icon_del_black1 = 0x7f0f0037;

    public static final int icon_del_grey = 0x7f0f0038;

    public static final int icon_del_grey1 = 0x7f0f0039;

    public static final int icon_del_red = 0x7f0f003a;

    public static final int icon_del_red1 = 0x7f0f003b;

    public static final int icon_del_red2 = 0x7f0f003c;

    public static final int icon_del_red3 = 0x7f0f003d;

    public static final int icon_del_white = 0x7f0f003e;

    public static final int icon_download_white = 0x7f0f003f;

    public static final int icon_duihao_blue = 0x7f0f0040;

    public static final int icon_duihao_green = 0x7f0f0041;

    public static final int icon_duihao_grey = 0x7f0f0042;

    public static final int icon_edit = 0x7f0f0043;

    public static final int icon_edit_grey = 0x7f0f0044;

    public static final int icon_electronic_invoice = 0x7f0f0045;

    public static final int icon_excel_detail_export = 0x7f0f0046;

    public static final int icon_exclamatory_mark_blue = 0x7f0f0047;

    public static final int icon_exclamatory_mark_red = 0x7f0f0048;

    public static final int icon_exclamatory_mark_white = 0x7f0f0049;

    public static final int icon_exclamatory_orange = 0x7f0f004a;

    public static final int icon_exclamatory_yellow = 0x7f0f004b;

    public static final int icon_grid = 0x7f0f004c;

    public static final int icon_historical_records = 0x7f0f004d;

    public static final int icon_import_company = 0x7f0f004e;

    public static final int icon_list = 0x7f0f004f;

    public static final int icon_location = 0x7f0f0050;

    public static final int icon_msg_balck = 0x7f0f0051;

    public static final int icon_msg_green = 0x7f0f0052;

    public static final int icon_msg_white = 0x7f0f0053;

    public static final int icon_order = 0x7f0f0054;

    public static final int icon_play = 0x7f0f0055;

    public static final int icon_positioning = 0x7f0f0056;

    public static final int icon_price_asc = 0x7f0f0057;

    public static final int icon_price_def = 0x7f0f0058;

    public static final int icon_price_desc = 0x7f0f0059;

    public static final int icon_prohibit_scan = 0x7f0f005a;

    public static final int icon_qr_code = 0x7f0f005b;

    public static final int icon_scan_black = 0x7f0f005c;

    public static final int icon_scan_gray = 0x7f0f005d;

    public static final int icon_scan_green = 0x7f0f005e;

    public static final int icon_scan_white = 0x7f0f005f;

    public static final int icon_screen = 0x7f0f0060;

    public static final int icon_screen_grey = 0x7f0f0061;

    public static final int icon_search_white = 0x7f0f0062;

    public static final int icon_sel_setting = 0x7f0f0063;

    public static final int icon_share_black = 0x7f0f0064;

    public static final int icon_share_white = 0x7f0f0065;

    public static final int icon_sousuo_black = 0x7f0f0066;

    public static final int icon_sousuo_blue = 0x7f0f0067;

    public static final int icon_sousuo_grey = 0x7f0f0068;

    public static final int icon_suspend = 0x7f0f0069;

    public static final int icon_suspend_green = 0x7f0f006a;

    public static final int icon_tiaoma_black = 0x7f0f006b;

    public static final int icon_tiaoma_grey = 0x7f0f006c;

    public static final int icon_tiaoma_white = 0x7f0f006d;

    public static final int icon_voice_mute = 0x7f0f006e;

    public static final int icon_voice_sound = 0x7f0f006f;

    public static final int icon_waiting_for_payment = 0x7f0f0070;

    public static final int icon_waiting_for_receipt = 0x7f0f0071;

    public static final int icon_waiting_for_shipment = 0x7f0f0072;

    public static final int icon_wei_xin = 0x7f0f0073;

    public static final int icon_yanjing = 0x7f0f0074;

    public static final int icon_zhi_fu_bao = 0x7f0f0075;

    public static final int indicator_nomal = 0x7f0f0076;

    public static final int indicator_select = 0x7f0f0077;

    public static final int item_background = 0x7f0f0078;

    public static final int jiesuanjia = 0x7f0f0079;

    public static final int logo = 0x7f0f007a;

    public static final int logo_black = 0x7f0f007b;

    public static final int main_tab_home_def = 0x7f0f007c;

    public static final int main_tab_home_sel = 0x7f0f007d;

    public static final int more_white = 0x7f0f007e;

    public static final int my_def = 0x7f0f007f;

    public static final int my_sel = 0x7f0f0080;

    public static final int national_flag_cn = 0x7f0f0081;

    public static final int national_flag_ru = 0x7f0f0082;

    public static final int nodata = 0x7f0f0083;

    public static final int nodata_shopping = 0x7f0f0084;

    public static final int product_details_background = 0x7f0f0085;

    public static final int push = 0x7f0f0086;

    public static final int push_small = 0x7f0f0087;

    public static final int rb_background_def = 0x7f0f0088;

    public static final int rb_background_sel = 0x7f0f0089;

    public static final int rightall = 0x7f0f008a;

    public static final int settlement_tab_def_green = 0x7f0f008b;

    public static final int settlement_tab_left_white = 0x7f0f008c;

    public static final int settlement_tab_right_white = 0x7f0f008d;

    public static final int shopping_cart_black = 0x7f0f008e;

    public static final int shopping_cart_del = 0x7f0f008f;

    public static final int shopping_cart_sel = 0x7f0f0090;

    public static final int shopping_default_header = 0x7f0f0091;

    public static final int shopping_no_goods_background = 0x7f0f0092;

    public static final int splash_background = 0x7f0f0093;

    public static final int trans_1 = 0x7f0f0094;

    public static final int trans_2_3 = 0x7f0f0095;

    public static final int trans_4 = 0x7f0f0096;

    public static final int trans_5 = 0x7f0f0097;

    public static final int updata_top_background = 0x7f0f0098;

    public static final int upgrading = 0x7f0f0099;

    public static final int upload_blue = 0x7f0f009a;

    public static final int upload_white = 0x7f0f009b;

    public static final int user_logout = 0x7f0f009c;

    public static final int user_protocol_policy = 0x7f0f009d;

    public static final int xia_jia = 0x7f0f009e;

    private mipmap() {}
  }

  public static final class plurals {

    public static final int mtrl_badge_content_description = 0x7f100000;

    private plurals() {}
  }

  public static final class raw {

    public static final int beep = 0x7f110000;

    public static final int keep = 0x7f110001;

    public static final int zxing_beep = 0x7f110002;

    private raw() {}
  }

  public static final class xml {

    public static final int backup_rules = 0x7f150000;

    public static final int data_extraction_rules = 0x7f150001;

    public static final int network_security_config = 0x7f150002;

    public static final int permission_file_paths = 0x7f150003;

    public static final int provider_paths = 0x7f150004;

    public static final int standalone_badge = 0x7f150005;

    public static final int standalone_badge_gravity_bottom_end = 0x7f150006;

    public static final int standalone_badge_gravity_bottom_start = 0x7f150007;

    public static final int standalone_badge_gravity_top_start = 0x7f150008;

    public static final int standalone_badge_offset = 0x7f150009;

    private xml() {}
  }
}
