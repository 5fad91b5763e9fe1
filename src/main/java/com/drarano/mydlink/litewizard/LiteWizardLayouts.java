/*
 * Holds int identifiers for the wizard's layouts, one public static final field per layout name,
 * and fragments return them from getContentLayoutId. SignInAccountFragment does this with
 * gdpr_sign_in_account and WebPageFragment with web_view. Most fields get their value in the
 * declaration, while a subset is declared blank and assigned in the static block at the end. The
 * class is final and has only static fields, so code uses it through the class name.
 */
package com.drarano.mydlink.litewizard;

public final class LiteWizardLayouts {
  /**
   * A field initialized in its declaration is a compile-time constant, so Java copies its value
   * into every class that reads it, and it may be used as a switch case label. Changing such a
   * value means rebuilding those readers too.
   */
  public static final int abc_action_bar_title_item = 2131427328;
  public static final int abc_action_bar_up_container = 2131427329;
  public static final int abc_action_bar_view_list_nav_layout = 2131427330;
  public static final int abc_action_menu_item_layout = 2131427331;
  public static final int abc_action_menu_layout = 2131427332;
  public static final int abc_action_mode_bar = 2131427333;
  public static final int abc_action_mode_close_item_material = 2131427334;
  public static final int abc_activity_chooser_view = 2131427335;
  public static final int abc_activity_chooser_view_list_item = 2131427336;
  public static final int abc_alert_dialog_button_bar_material = 2131427337;
  public static final int abc_alert_dialog_material = 2131427338;
  public static final int abc_alert_dialog_title_material = 2131427339;
  public static final int abc_dialog_title_material = 2131427340;
  public static final int abc_expanded_menu_layout = 2131427341;
  public static final int abc_list_menu_item_checkbox = 2131427342;
  public static final int abc_list_menu_item_icon = 2131427343;
  public static final int abc_list_menu_item_layout = 2131427344;
  public static final int abc_list_menu_item_radio = 2131427345;
  public static final int abc_popup_menu_header_item_layout = 2131427346;
  public static final int abc_popup_menu_item_layout = 2131427347;
  public static final int abc_screen_content_include = 2131427348;
  public static final int abc_screen_simple = 2131427349;
  public static final int abc_screen_simple_overlay_action_mode = 2131427350;
  public static final int abc_screen_toolbar = 2131427351;
  public static final int abc_search_dropdown_item_icons_2line = 2131427352;
  public static final int abc_search_view = 2131427353;
  public static final int abc_select_dialog_material = 2131427354;
  public static final int actionbar_base = 2131427355;
  /**
   * Values rise in the same order as the names sort, but the sequence has gaps, so code must never
   * work out one identifier from a neighbouring one.
   */
  public static final int activity_base = 2131427359;
  /**
   * This is a blank final whose value comes from the static block below, so it is not a
   * compile-time constant. Other classes read it at run time, and it cannot appear as a case
   * label.
   */
  public static final int ap_input;
  public static final int app_picker_list_item = 2131427364;
  public static final int ble_input_wifi_pw;
  public static final int ble_setup_bt;
  public static final int ble_turn_on_bt;
  public static final int bookmark_picker_list_item = 2131427368;
  public static final int capture = 2131427415;
  public static final int connect_device_wirelessly = 2131427420;
  public static final int connect_to_wifi;
  public static final int create_account = 2131427422;
  public static final int create_account_landscape = 2131427423;
  public static final int custom_one_button_dialog = 2131427431;
  public static final int custom_two_button_dialog = 2131427440;
  public static final int enable_account = 2131427448;
  public static final int enable_account_landscape = 2131427449;
  public static final int encode = 2131427450;
  public static final int fragment_base_ex = 2131427451;
  public static final int fragment_base_expand = 2131427452;
  public static final int fragment_base_list = 2131427453;
  public static final int fragment_base_master_detail = 2131427454;
  public static final int fragment_base_section_list = 2131427455;
  public static final int fragment_base_tab = 2131427456;
  /**
   * The four gdpr_ layouts are assigned in the static block. SignInAccountFragment chooses between
   * gdpr_sign_in_account and its _landscape variant depending on isPlainMode.
   */
  public static final int gdpr_enable_account;
  public static final int gdpr_enable_account_landscape;
  public static final int gdpr_sign_in_account;
  public static final int gdpr_sign_in_account_landscape;
  public static final int help = 2131427481;
  public static final int history_list_item = 2131427482;
  public static final int input_pwd_dialog = 2131427483;
  public static final int item_bt_dev_list;
  public static final int item_devices = 2131427498;
  public static final int item_devices_add = 2131427499;
  public static final int item_model_list;
  public static final int item_sitesurvey_header;
  public static final int item_time_zone = 2131427518;
  public static final int item_wifi_list;
  public static final int join_benefit = 2131427520;
  public static final int listview_header = 2131427523;
  public static final int loading_dialog_view = 2131427524;
  public static final int loading_dialog_view2 = 2131427525;
  public static final int no_obtevel_view;
  public static final int no_wifi_network;
  public static final int notification_action = 2131427549;
  public static final int notification_action_tombstone = 2131427550;
  public static final int notification_media_action = 2131427551;
  public static final int notification_media_cancel_action = 2131427552;
  public static final int notification_template_big_media = 2131427553;
  public static final int notification_template_big_media_custom = 2131427554;
  public static final int notification_template_big_media_narrow = 2131427555;
  public static final int notification_template_big_media_narrow_custom = 2131427556;
  public static final int notification_template_custom_big = 2131427557;
  public static final int notification_template_icon_group = 2131427558;
  public static final int notification_template_lines_media = 2131427559;
  public static final int notification_template_media = 2131427560;
  public static final int notification_template_media_custom = 2131427561;
  public static final int notification_template_part_chronometer = 2131427562;
  public static final int notification_template_part_time = 2131427563;
  public static final int power_on;
  public static final int qrcode_reminding;
  public static final int search_book_contents = 2131427608;
  public static final int search_book_contents_header = 2131427609;
  public static final int search_book_contents_list_item = 2131427610;
  public static final int select_device_type;
  public static final int select_dialog_item_material = 2131427615;
  public static final int select_dialog_multichoice_material = 2131427616;
  public static final int select_dialog_singlechoice_material = 2131427617;
  public static final int select_hwver;
  public static final int set_device_password = 2131427621;
  /**
   * Unlike set_device_password just above, this one is blank and takes its value from the static
   * block.
   */
  public static final int set_device_password350;
  public static final int setup_completed;
  public static final int setup_icon_frame;
  public static final int setup_step;
  public static final int share = 2131427626;
  public static final int sign_in_account = 2131427627;
  public static final int support_simple_spinner_dropdown_item = 2131427633;
  public static final int tooltip = 2131427640;
  public static final int waittinglayout = 2131427647;
  /**
   * WebPageFragment returns this field as its content layout.
   */
  public static final int web_view;
  public static final int wizard_base_list;
  public static final int wizard_baseex;
  public static final int wizard_baseex_nobg;
  public static final int wps_connection;

  static {
    // Java requires each blank final above to be assigned exactly once here, or compilation fails.
    // The block runs once, when the class is first initialized and before any of these fields can
    // be read.
    ap_input = 2131427363;
    ble_input_wifi_pw = 2131427365;
    ble_setup_bt = 2131427366;
    ble_turn_on_bt = 2131427367;
    connect_to_wifi = 2131427421;
    gdpr_enable_account = 2131427476;
    gdpr_enable_account_landscape = 2131427477;
    gdpr_sign_in_account = 2131427478;
    gdpr_sign_in_account_landscape = 2131427479;
    item_bt_dev_list = 2131427487;
    item_model_list = 2131427504;
    item_sitesurvey_header = 2131427517;
    item_wifi_list = 2131427519;
    no_obtevel_view = 2131427546;
    no_wifi_network = 2131427548;
    power_on = 2131427587;
    qrcode_reminding = 2131427589;
    select_device_type = 2131427614;
    select_hwver = 2131427618;
    set_device_password350 = 2131427622;
    setup_completed = 2131427623;
    setup_icon_frame = 2131427624;
    setup_step = 2131427625;
    web_view = 2131427648;
    wizard_base_list = 2131427649;
    wizard_baseex = 2131427650;
    wizard_baseex_nobg = 2131427651;
    // This is the last blank final, and any new blank field also needs its own assignment in this
    // block.
    wps_connection = 2131427652;
  }
}
