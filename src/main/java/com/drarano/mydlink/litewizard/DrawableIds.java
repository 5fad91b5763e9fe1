/*
 * Holds int identifiers for drawable images as static fields, for code that needs a drawable id.
 * The fields come in two kinds. The first block, blackdot through wifi_signal_medium_icon, are
 * blank finals given their values by the static initializer at the end. They are read at run time
 * and are not constant expressions. All later fields have literal initializers, so they are
 * compile-time constants.
 */
package com.drarano.mydlink.litewizard;

public final class DrawableIds {

	
	/**
	 * First of the blank finals. Each must be assigned exactly once in the static block, so adding
	 * a field here without a matching assignment there fails to compile.
	 */
	public static final int blackdot;

	
	public static final int btn_aos_signup_agree;

	
	public static final int btn_aos_signup_disagree;

	
	public static final int btn_aos_signup_invisible;

	
	public static final int btn_aos_signup_visible;

	
	public static final int conn_eth;

	
	public static final int conn_eth_telescope;

	
	public static final int conn_plc;

	
	public static final int conn_wps1;

	
	public static final int conn_wps2;

	
	public static final int devicelist_refresh_button_normal;

	
	/**
	 * frame_1 to frame_4 receive four consecutive values in the static block, in this order.
	 */
	public static final int frame_1;

	
	public static final int frame_2;

	
	public static final int frame_3;

	
	public static final int frame_4;

	
	/**
	 * The six led_* ids receive consecutive values in the static block, following this declaration
	 * order.
	 */
	public static final int led_ap_935;

	
	public static final int led_ap_obtevel;

	
	public static final int led_ap_new;

	
	public static final int led_ap_old;

	
	public static final int led_general;

	
	public static final int led_wps;

	
	/**
	 * The nine outfit_* and nine power_* names use the same suffixes in the same order, and each
	 * group gets consecutive values below. The poe_* group covers only bullet, cube and dome.
	 */
	public static final int outfit_alien;

	
	public static final int outfit_bullet;

	
	public static final int outfit_cube;

	
	public static final int outfit_cylinder;

	
	public static final int outfit_dome;

	
	public static final int outfit_lollipop;

	
	public static final int outfit_powderbox;

	
	public static final int outfit_sopher;

	
	public static final int outfit_telescope;

	
	public static final int poe_bullet;

	
	public static final int poe_cube;

	
	public static final int poe_dome;

	
	public static final int power_alien;

	
	public static final int power_bullet;

	
	public static final int power_cube;

	
	public static final int power_cylinder;

	
	public static final int power_dome;

	
	public static final int power_lollipop;

	
	public static final int power_powderbox;

	
	public static final int power_sopher;

	
	public static final int power_telescope;

	
	/**
	 * The radio_button pair and the round_rect_button_signup pair each take two adjacent values.
	 */
	public static final int radio_button_selected;

	
	public static final int radio_button_unselected;

	
	public static final int round_rect_button_signup;

	
	public static final int round_rect_button_signup_disable;

	
	public static final int ssid_icon;

	
	public static final int unplug_ethernet_outdoor;

	
	public static final int whitedot;

	
	/**
	 * The four wifi_signal_* ids are assigned consecutive values in this alphabetical order: full,
	 * low, lower, medium.
	 */
	public static final int wifi_signal_full_icon;

	
	public static final int wifi_signal_low_icon;

	
	public static final int wifi_signal_lower_icon;

	
	public static final int wifi_signal_medium_icon;

	
	/**
	 * First literal constant. javac copies each of these numbers into every class that reads the
	 * field, so a changed value reaches callers only after they are recompiled. Unlike the blank
	 * finals, these can serve as switch case labels or annotation values.
	 */
	public static final int abc_ab_share_pack_mtrl_alpha = 2131230724;

	
	/**
	 * From abc_ab_share_pack_mtrl_alpha to abc_vector_test, each value is one above the previous.
	 */
	public static final int abc_action_bar_item_background_material = 2131230725;

	
	public static final int abc_btn_borderless_material = 2131230726;

	
	public static final int abc_btn_check_material = 2131230727;

	
	public static final int abc_btn_check_to_on_mtrl_000 = 2131230728;

	
	public static final int abc_btn_check_to_on_mtrl_015 = 2131230729;

	
	public static final int abc_btn_colored_material = 2131230730;

	
	public static final int abc_btn_default_mtrl_shape = 2131230731;

	
	public static final int abc_btn_radio_material = 2131230732;

	
	public static final int abc_btn_radio_to_on_mtrl_000 = 2131230733;

	
	public static final int abc_btn_radio_to_on_mtrl_015 = 2131230734;

	
	public static final int abc_btn_switch_to_on_mtrl_00001 = 2131230735;

	
	public static final int abc_btn_switch_to_on_mtrl_00012 = 2131230736;

	
	public static final int abc_cab_background_internal_bg = 2131230737;

	
	public static final int abc_cab_background_top_material = 2131230738;

	
	public static final int abc_cab_background_top_mtrl_alpha = 2131230739;

	
	public static final int abc_control_background_material = 2131230740;

	
	public static final int abc_dialog_material_background = 2131230741;

	
	public static final int abc_edit_text_material = 2131230742;

	
	public static final int abc_ic_ab_back_material = 2131230743;

	
	public static final int abc_ic_arrow_drop_right_black_24dp = 2131230744;

	
	public static final int abc_ic_clear_material = 2131230745;

	
	public static final int abc_ic_commit_search_api_mtrl_alpha = 2131230746;

	
	public static final int abc_ic_go_search_api_material = 2131230747;

	
	public static final int abc_ic_menu_copy_mtrl_am_alpha = 2131230748;

	
	public static final int abc_ic_menu_cut_mtrl_alpha = 2131230749;

	
	public static final int abc_ic_menu_overflow_material = 2131230750;

	
	public static final int abc_ic_menu_paste_mtrl_am_alpha = 2131230751;

	
	public static final int abc_ic_menu_selectall_mtrl_alpha = 2131230752;

	
	public static final int abc_ic_menu_share_mtrl_alpha = 2131230753;

	
	public static final int abc_ic_search_api_material = 2131230754;

	
	public static final int abc_ic_star_black_16dp = 2131230755;

	
	public static final int abc_ic_star_black_36dp = 2131230756;

	
	public static final int abc_ic_star_black_48dp = 2131230757;

	
	public static final int abc_ic_star_half_black_16dp = 2131230758;

	
	public static final int abc_ic_star_half_black_36dp = 2131230759;

	
	public static final int abc_ic_star_half_black_48dp = 2131230760;

	
	public static final int abc_ic_voice_search_api_material = 2131230761;

	
	public static final int abc_item_background_holo_dark = 2131230762;

	
	public static final int abc_item_background_holo_light = 2131230763;

	
	public static final int abc_list_divider_mtrl_alpha = 2131230764;

	
	public static final int abc_list_focused_holo = 2131230765;

	
	public static final int abc_list_longpressed_holo = 2131230766;

	
	public static final int abc_list_pressed_holo_dark = 2131230767;

	
	public static final int abc_list_pressed_holo_light = 2131230768;

	
	public static final int abc_list_selector_background_transition_holo_dark = 2131230769;

	
	public static final int abc_list_selector_background_transition_holo_light = 2131230770;

	
	public static final int abc_list_selector_disabled_holo_dark = 2131230771;

	
	public static final int abc_list_selector_disabled_holo_light = 2131230772;

	
	public static final int abc_list_selector_holo_dark = 2131230773;

	
	public static final int abc_list_selector_holo_light = 2131230774;

	
	public static final int abc_menu_hardkey_panel_mtrl_mult = 2131230775;

	
	public static final int abc_popup_background_mtrl_mult = 2131230776;

	
	public static final int abc_ratingbar_indicator_material = 2131230777;

	
	public static final int abc_ratingbar_material = 2131230778;

	
	public static final int abc_ratingbar_small_material = 2131230779;

	
	public static final int abc_scrubber_control_off_mtrl_alpha = 2131230780;

	
	public static final int abc_scrubber_control_to_pressed_mtrl_000 = 2131230781;

	
	public static final int abc_scrubber_control_to_pressed_mtrl_005 = 2131230782;

	
	public static final int abc_scrubber_primary_mtrl_alpha = 2131230783;

	
	public static final int abc_scrubber_track_mtrl_alpha = 2131230784;

	
	public static final int abc_seekbar_thumb_material = 2131230785;

	
	public static final int abc_seekbar_tick_mark_material = 2131230786;

	
	public static final int abc_seekbar_track_material = 2131230787;

	
	public static final int abc_spinner_mtrl_am_alpha = 2131230788;

	
	public static final int abc_spinner_textfield_background_material = 2131230789;

	
	public static final int abc_switch_thumb_material = 2131230790;

	
	public static final int abc_switch_track_mtrl_alpha = 2131230791;

	
	public static final int abc_tab_indicator_material = 2131230792;

	
	public static final int abc_tab_indicator_mtrl_alpha = 2131230793;

	
	public static final int abc_text_cursor_material = 2131230794;

	
	public static final int abc_text_select_handle_left_mtrl_dark = 2131230795;

	
	public static final int abc_text_select_handle_left_mtrl_light = 2131230796;

	
	public static final int abc_text_select_handle_middle_mtrl_dark = 2131230797;

	
	public static final int abc_text_select_handle_middle_mtrl_light = 2131230798;

	
	public static final int abc_text_select_handle_right_mtrl_dark = 2131230799;

	
	public static final int abc_text_select_handle_right_mtrl_light = 2131230800;

	
	public static final int abc_textfield_activated_mtrl_alpha = 2131230801;

	
	public static final int abc_textfield_default_mtrl_alpha = 2131230802;

	
	public static final int abc_textfield_search_activated_mtrl_alpha = 2131230803;

	
	public static final int abc_textfield_search_default_mtrl_alpha = 2131230804;

	
	public static final int abc_textfield_search_material = 2131230805;

	
	public static final int abc_vector_test = 2131230806;

	
	/**
	 * The step from abc_vector_test's value to this one is six. Later steps vary, so a value
	 * cannot be worked out from a field's position in the list.
	 */
	public static final int all_checkbox_check = 2131230812;

	
	public static final int all_checkbox_uncheck = 2131230813;

	
	public static final int all_listentry_left_normal = 2131230814;

	
	public static final int all_listentry_left_selected = 2131230815;

	
	public static final int all_listentry_normal = 2131230816;

	
	public static final int all_listentry_pressed = 2131230817;

	
	public static final int all_low_button_normal = 2131230821;

	
	public static final int all_titlebar = 2131230822;

	
	public static final int ap_mode_normal = 2131230823;

	
	/**
	 * The blank finals blackdot and btn_aos_signup_* take values between ap_mode_normal's and this
	 * one.
	 */
	public static final int btn_bottombar_bg = 2131230863;

	
	public static final int btn_bottombar_fontcolor = 2131230864;

	
	public static final int button_camera_change = 2131230974;

	
	public static final int capture = 2131231020;

	
	public static final int check_off = 2131231026;

	
	public static final int check_on = 2131231027;

	
	public static final int check_on_unable = 2131231028;

	
	public static final int check_unable = 2131231029;

	
	public static final int checkbox_bg = 2131231030;

	
	/**
	 * A literal constant, though its neighbours by name are blank finals. Its value is one above
	 * conn_wps2's.
	 */
	public static final int conn_wps2_new = 2131231068;

	
	public static final int device_wifi_img = 2131231170;

	
	public static final int device_wps_router_img = 2131231171;

	
	public static final int dialog_one_button_selector = 2131231188;

	
	public static final int dialog_titlebar_bg = 2131231189;

	
	public static final int dialog_two_button_selector = 2131231190;

	
	/**
	 * One below frame_1's value in the static block.
	 */
	public static final int ethernet_port_normal = 2131231271;

	
	/**
	 * ic_launcher and launcher_icon are separate fields with different values.
	 */
	public static final int ic_launcher = 2131231287;

	
	public static final int item_lstview_bg = 2131231307;

	
	public static final int join_benefit = 2131231308;

	
	public static final int launcher_icon = 2131231311;

	
	public static final int loading_progress_bg = 2131231487;

	
	public static final int lstview = 2131231491;

	
	public static final int mobile_to_device_img = 2131231512;

	
	public static final int mobile_wifi_img = 2131231513;

	
	public static final int mydlink_logo = 2131231525;

	
	public static final int new_edittext_style_bg = 2131231530;

	
	public static final int no_wifi_network_img = 2131231532;

	
	public static final int notification_action_background = 2131231533;

	
	public static final int notification_bg = 2131231534;

	
	public static final int notification_bg_low = 2131231535;

	
	public static final int notification_bg_low_normal = 2131231536;

	
	public static final int notification_bg_low_pressed = 2131231537;

	
	public static final int notification_bg_normal = 2131231538;

	
	public static final int notification_bg_normal_pressed = 2131231539;

	
	public static final int notification_icon_background = 2131231540;

	
	public static final int notification_template_icon_bg = 2131231541;

	
	public static final int notification_template_icon_low_bg = 2131231542;

	
	public static final int notification_tile_bg = 2131231543;

	
	public static final int notify_panel_notification_icon_bg = 2131231544;

	
	public static final int online_setup_1_img = 2131231550;

	
	public static final int online_setup_2_img = 2131231551;

	
	public static final int online_setup_3_img = 2131231552;

	
	public static final int online_setup_4_img = 2131231553;

	
	public static final int online_setup_background = 2131231554;

	
	public static final int online_setup_next_button = 2131231556;

	
	public static final int online_setup_prev_button = 2131231557;

	
	public static final int plc_sync_normal = 2131231615;

	
	public static final int round_rect_button_selector = 2131231648;

	
	/**
	 * The blank-final round_rect_button_signup ids fill the two values between this one and
	 * round_rect_inputbox_password_selector.
	 */
	public static final int round_rect_button_signin = 2131231649;

	
	public static final int round_rect_inputbox_password_selector = 2131231652;

	
	public static final int round_rect_inputbox_pincode_selector = 2131231653;

	
	public static final int round_rect_inputbox_username_selector = 2131231654;

	
	public static final int select_h_w_img = 2131231671;

	
	public static final int setting_bg = 2131231672;

	
	public static final int setup_bluetooth_pincode = 2131231673;

	
	public static final int setup_bluetooth_temp = 2131231674;

	
	public static final int setup_last_page = 2131231675;

	
	public static final int setup_qrcode = 2131231676;

	
	public static final int share_via_barcode = 2131231685;

	
	public static final int spinner_white = 2131231687;

	
	public static final int textfield_activated_holo_dark = 2131231720;

	
	public static final int textfield_default_holo_light = 2131231722;

	
	public static final int tooltip_frame_dark = 2131231754;

	
	public static final int tooltip_frame_light = 2131231755;

	
	/**
	 * w_setup_off_ap and w_setup_reset sit between unplug_ethernet_outdoor and whitedot in value.
	 * No value is repeated anywhere in this class, and a new id needs one not already used.
	 */
	public static final int w_setup_off_ap = 2131231767;

	
	public static final int w_setup_reset = 2131231768;

	static {
        // Runs once, when the class is initialized. Reading any blank final from another class
        // first triggers this block. The assignments follow the declaration order above.
        blackdot = 2131230840;
        btn_aos_signup_agree = 2131230858;
        btn_aos_signup_disagree = 2131230859;
        btn_aos_signup_invisible = 2131230860;
        btn_aos_signup_visible = 2131230861;
        // conn_eth through conn_wps2 take five consecutive values. The literal conn_wps2_new
        // continues the run.
        conn_eth = 2131231063;
        conn_eth_telescope = 2131231064;
        conn_plc = 2131231065;
        conn_wps1 = 2131231066;
        conn_wps2 = 2131231067;
        devicelist_refresh_button_normal = 2131231183;
        frame_1 = 2131231272;
        frame_2 = 2131231273;
        frame_3 = 2131231274;
        frame_4 = 2131231275;
        led_ap_935 = 2131231312;
        led_ap_obtevel = 2131231313;
        led_ap_new = 2131231314;
        led_ap_old = 2131231315;
        led_general = 2131231316;
        led_wps = 2131231317;
        outfit_alien = 2131231560;
        outfit_bullet = 2131231561;
        outfit_cube = 2131231562;
        outfit_cylinder = 2131231563;
        outfit_dome = 2131231564;
        outfit_lollipop = 2131231565;
        outfit_powderbox = 2131231566;
        outfit_sopher = 2131231567;
        outfit_telescope = 2131231568;
        // The poe_* values end three below power_alien's.
        poe_bullet = 2131231618;
        poe_cube = 2131231619;
        poe_dome = 2131231620;
        power_alien = 2131231624;
        power_bullet = 2131231625;
        power_cube = 2131231626;
        power_cylinder = 2131231627;
        power_dome = 2131231628;
        power_lollipop = 2131231629;
        power_powderbox = 2131231630;
        power_sopher = 2131231631;
        power_telescope = 2131231632;
        radio_button_selected = 2131231638;
        radio_button_unselected = 2131231639;
        round_rect_button_signup = 2131231650;
        round_rect_button_signup_disable = 2131231651;
        ssid_icon = 2131231689;
        unplug_ethernet_outdoor = 2131231765;
        whitedot = 2131231770;
        wifi_signal_full_icon = 2131231771;
        wifi_signal_low_icon = 2131231772;
        wifi_signal_lower_icon = 2131231773;
        wifi_signal_medium_icon = 2131231774;
    }
}
