/*
 * Maps drawable names to fixed int resource ids, so other code can name an image or selector by a
 * Java field instead of a raw number. The class has only static final int fields and no methods.
 * Nothing here loads or checks a drawable; each id is just a number handed to whatever resource
 * lookup the callers use. Most fields are compile-time constants with inline literals. The rest
 * are declared blank and get their values in the static initializer at the end, so they are read
 * at run time and cause the class to be initialised.
 */
package app.res.drawable;

/**
 * Holds the drawable resource ids of the application.
 */
public final class DrawableRes {
    /**
     * The initializer is a literal, so this is a constant variable. javac copies 2131231287 into
     * every class that reads DrawableRes.ic_launcher, so changing the number here does not reach
     * those classes until they are recompiled as well.
     */
    public static final int ic_launcher = 2131231287;
    /**
     * This field is declared without a value, so it is not a constant variable. Readers fetch it
     * from the class at run time and get 2131231515 only after the static block has stored it. It
     * also cannot serve as a case label in a switch statement, unlike the fields with inline
     * literals.
     */
    public static final int multiview_view_bg;
    /**
     * Its value, 2131231516, is one more than multiview_view_bg. Both are assigned separately in
     * the static block, and nothing computes one from the other.
     */
    public static final int multiview_view_bg_selected;
    /**
     * Every value in this table lies between 2131230722 and 2131231774, so it fits in an int but
     * not in a short or char. Narrowing an id to either of those types would keep only its low 16
     * bits and give a different number.
     */
    public static final int all_background = 2131230811;
    public static final int lstview = 2131231491;
    public static final int item_lstview_bg = 2131231307;
    /**
     * The border id (2131231508) and its selected counterpart (2131231509) are adjacent, with the
     * plain state first.
     */
    public static final int menu_item_border = 2131231508;
    public static final int menu_item_border_selected = 2131231509;
    public static final int device_list_bg = 2131231132;
    public static final int devices_settings_microphone_status = 2131231187;
    public static final int button_blue = 2131230973;
    public static final int tabs_divider = 2131231711;
    /**
     * Here the normal state is 2131231178 and the focus state is 2131231177, one less. Other
     * normal/focus pairs further down are in the opposite order, so one id cannot be reliably
     * computed from the other by adding or subtracting one.
     */
    public static final int devicelist_camera_menu_button_normal = 2131231178;
    public static final int devicelist_camera_menu_button_focus = 2131231177;
    /**
     * This field is assigned 2131230985 in the static block. Reading it from another class
     * initialises DrawableRes. Reading an inline constant such as ic_launcher does not, because
     * that literal is already in the caller's bytecode.
     */
    public static final int camera_icon;
    public static final int nvr_rect_button_selector = 2131231547;
    public static final int check_off = 2131231026;
    public static final int check_on = 2131231027;
    public static final int temperature_higher_icon = 2131231717;
    public static final int temperature_lower_icon = 2131231718;
    /**
     * The static block sets this field to 2131230722, the smallest value anywhere in the table.
     */
    public static final int a_nvr_nopic_bt;
    public static final int default_thumbnail;
    public static final int player_seekbar = 2131231605;
    public static final int progressbar_bg = 2131231635;
    /**
     * The camera_playback__ ids (with a double underscore) run from 2131230986 to 2131230996, but
     * they are not declared in numeric order; the empty_icon entry further down falls in the
     * middle of that range.
     */
    public static final int camera_playback__calender_popup_bg = 2131230986;
    public static final int camera_playback__delete_button = 2131230987;
    public static final int camera_playback__delete_button_disabled = 2131230988;
    public static final int camera_playback__find_button = 2131230990;
    public static final int camera_playback__header_bg = 2131230991;
    public static final int camera_playback__high_button = 2131230992;
    public static final int camera_playback__high_button_pressed = 2131230993;
    public static final int camera_playback__low_button = 2131230994;
    public static final int camera_playback__low_button_pressed = 2131230995;
    public static final int camera_playback__settings_button = 2131230996;
    /**
     * This entry is declared after the settings button but numbered 2131230989, between
     * delete_button_disabled (2131230988) and find_button (2131230990). Declaration order in this
     * class does not follow numeric order, so neighbouring lines do not imply neighbouring ids.
     */
    public static final int camera_playback__empty_icon = 2131230989;
    /**
     * The three calendar backgrounds are 2131231576 (plain), 2131231577 (darkgray) and 2131231578
     * (land). The landscape variant is declared second but has the highest number.
     */
    public static final int playback_calendar_bg = 2131231576;
    public static final int playback_calendar_bg_land = 2131231578;
    public static final int playback_calendar_bg_darkgray = 2131231577;
    public static final int playback_deletebutton_bg = 2131231579;
    public static final int playback_deletebutton_bg_land = 2131231580;
    public static final int playback_lowbutton_bg = 2131231581;
    public static final int playback_settingbutton_bg = 2131231583;
    public static final int playback_refreshbutton_bg_land = 2131231582;
    public static final int checkbox_bg = 2131231030;
    /**
     * The _o variants are interleaved numerically with the plain ones. For example,
     * find_button_focus is 2131231006 and find_button_focus_o is 2131231007, so the two families
     * share a single range rather than two separate blocks.
     */
    public static final int camera_playback_find_button_focus_o = 2131231007;
    public static final int camera_playback_date_button_normal_o = 2131230999;
    public static final int camera_playback_find_button_grayout_o = 2131231009;
    public static final int camera_playback_find_button_normal_o = 2131231011;
    public static final int camera_playback_sdcard_icon = 2131231014;
    public static final int camera_playback_date_button_normal = 2131230998;
    public static final int camera_playback_delete_button_focus = 2131231002;
    public static final int camera_playback_delete_button_normal = 2131231004;
    public static final int camera_playback_delete_button_grayout = 2131231003;
    public static final int camera_playback_refresh_button_normal = 2131231013;
    public static final int camera_playback_refresh_button_focus = 2131231012;
    public static final int camera_playback_settings_button_focus = 2131231015;
    public static final int camera_playback_settings_button_normal = 2131231016;
    public static final int camera_playback_find_button_focus = 2131231006;
    public static final int camera_playback_find_button_normal = 2131231010;
    public static final int camera_playback_find_button_grayout = 2131231008;
    /**
     * In the liveview_control_ resolution, snapshot, recording and info pairs below, each focus id
     * is exactly one less than its normal id. For example, 1080p_normal is 2131231324 and
     * 1080p_focus is 2131231323.
     */
    public static final int liveview_control_1080p_normal = 2131231324;
    public static final int liveview_control_1080p_focus = 2131231323;
    public static final int liveview_control_480p_normal = 2131231330;
    public static final int liveview_control_480p_focus = 2131231329;
    public static final int liveview_control_720p_normal = 2131231332;
    public static final int liveview_control_720p_focus = 2131231331;
    public static final int liveview_control_240p_normal = 2131231326;
    public static final int liveview_control_240p_focus = 2131231325;
    public static final int liveview_control_snapshot_normal = 2131231368;
    public static final int liveview_control_snapshot_focus = 2131231367;
    public static final int liveview_control_manual_recording_normal = 2131231350;
    public static final int liveview_control_manual_recording_focus = 2131231349;
    public static final int liveview_control_manual_pause_normal = 2131231348;
    public static final int liveview_control_manual_pause_focus = 2131231347;
    public static final int liveview_control_info_normal = 2131231344;
    public static final int liveview_control_info_focus = 2131231343;
    /**
     * The one-button selector (2131231188) and the two-button selector (2131231190) are two apart
     * because dialog_titlebar_bg, declared much further down, takes 2131231189.
     */
    public static final int dialog_one_button_selector = 2131231188;
    public static final int dialog_two_button_selector = 2131231190;
    public static final int online_setup_background = 2131231554;
    /**
     * online_setup_prev_button and online_setup_down_button are blank here, while
     * online_setup_next_button has an inline literal. Their values, 2131231557, 2131231555 and
     * 2131231556, still form one unbroken run, split between the two styles of initialisation.
     */
    public static final int online_setup_prev_button;
    public static final int online_setup_down_button;
    public static final int online_setup_next_button = 2131231556;
    /**
     * The liveview_sub_ resolution pairs follow the same pattern as the liveview_control_ ones:
     * the focus id is one less than the normal id, as in 2131231443 and 2131231442 for 1080p.
     */
    public static final int liveview_sub_1080p_normal = 2131231443;
    public static final int liveview_sub_1080p_focus = 2131231442;
    public static final int liveview_sub_480p_normal = 2131231457;
    public static final int liveview_sub_480p_focus = 2131231456;
    public static final int liveview_sub_720p_normal = 2131231461;
    public static final int liveview_sub_720p_focus = 2131231460;
    public static final int liveview_sub_smooth_normal = 2131231477;
    public static final int liveview_sub_smooth_focus = 2131231476;
    public static final int liveview_control_smooth_normal = 2131231366;
    public static final int liveview_control_smooth_focus = 2131231365;
    public static final int liveview_sub_240p_normal = 2131231453;
    public static final int liveview_sub_240p_focus = 2131231452;
    public static final int liveview_sub_hd_normal = 2131231463;
    public static final int liveview_sub_hd_focus = 2131231462;
    public static final int liveview_control_hd_normal = 2131231342;
    public static final int liveview_control_hd_focus = 2131231341;
    public static final int liveview_control_resolution_normal = 2131231364;
    public static final int liveview_control_resolution_focus = 2131231363;
    public static final int liveview_sub_resolution_normal = 2131231475;
    public static final int liveview_sub_resolution_focus = 2131231474;
    /**
     * The eight liveview_direct_ion_ ids run from 2131231383 to 2131231390 without gaps. down_left
     * and down_right (384, 385) sit numerically between down and left, so the declared order and
     * the numeric order differ.
     */
    public static final int liveview_direct_ion_down = 2131231383;
    public static final int liveview_direct_ion_left = 2131231386;
    public static final int liveview_direct_ion_right = 2131231387;
    public static final int liveview_direct_ion_up = 2131231388;
    public static final int liveview_direct_ion_down_left = 2131231384;
    public static final int liveview_direct_ion_down_right = 2131231385;
    public static final int liveview_direct_ion_upleft = 2131231389;
    public static final int liveview_direct_ion_upright = 2131231390;
    /**
     * The night-view and white-light control pairs keep the focus id one below the normal id, for
     * example auto_normal 2131231352 and auto_focus 2131231351.
     */
    public static final int liveview_control_nightview_auto_normal = 2131231352;
    public static final int liveview_control_nightview_auto_focus = 2131231351;
    public static final int liveview_control_nightview_off_normal = 2131231354;
    public static final int liveview_control_nightview_off_focus = 2131231353;
    public static final int liveview_control_nightview_on_normal = 2131231356;
    public static final int liveview_control_nightview_on_focus = 2131231355;
    public static final int liveview_control_whitelight_off_normal = 2131231380;
    public static final int liveview_control_whitelight_off_focus = 2131231379;
    public static final int liveview_control_whitelight_on_normal = 2131231382;
    public static final int liveview_control_whitelight_on_focus = 2131231381;
    public static final int liveview_sub_nightview_auto_normal = 2131231465;
    public static final int liveview_sub_nightview_auto_focus = 2131231464;
    public static final int liveview_sub_nightview_day_normal = 2131231467;
    public static final int liveview_sub_nightview_day_focus = 2131231466;
    public static final int liveview_sub_nightview_night_normal = 2131231469;
    public static final int liveview_sub_nightview_night_focus = 2131231468;
    public static final int liveview_sub_whitelight_off_normal = 2131231481;
    public static final int liveview_sub_whitelight_off_focus = 2131231480;
    public static final int liveview_sub_whitelight_on_normal = 2131231483;
    public static final int liveview_sub_whitelight_on_focus = 2131231482;
    public static final int liveview_sub_whitelight_auto_normal = 2131231479;
    public static final int liveview_sub_whitelight_auto_focus = 2131231478;
    /**
     * pt_normal is 2131231473 and pt_focus is 2131231470, three apart, because the two gesture ids
     * (2131231471 and 2131231472) fall between them. The normal-minus-one pattern seen above does
     * not hold for this pair.
     */
    public static final int liveview_sub_pt_normal = 2131231473;
    public static final int liveview_sub_pt_focus = 2131231470;
    public static final int liveview_sub_pt_gesture_normal = 2131231472;
    public static final int liveview_sub_pt_gesture_focus = 2131231471;
    public static final int liveview_down_arrow_icon_landscape = 2131231392;
    public static final int popup_button_border_selected = 2131231622;
    public static final int popup_button_border_normal = 2131231621;
    public static final int liveview_control_brightness_normal = 2131231334;
    public static final int liveview_control_brightness_focus = 2131231333;
    public static final int btn_brightness = 2131230865;
    public static final int btn_brightness_seekbar_progress = 2131230866;
    public static final int btn_brightness_seekbar_thumb = 2131230867;
    /**
     * value_max (2131231321) is numerically smaller than value_min (2131231322). The ids say
     * nothing about the brightness levels the images stand for, so comparing them cannot tell
     * which image is the higher setting.
     */
    public static final int liveview_brightess_control_value_min = 2131231322;
    public static final int liveview_brightess_control_value_max = 2131231321;
    public static final int liveview_control_timeout_icon = 2131231377;
    public static final int liveview_tick_icon_transparent = 2131231485;
    public static final int liveview_tutorial_image = 2131231486;
    public static final int liveview_local_join_pwd = 2131231400;
    /**
     * This field is blank here and gets 2131231435 in the static block. Any class reading it
     * fetches the value at run time.
     */
    public static final int liveview_point_button;
    public static final int liveview_down_arrow_icon = 2131231391;
    public static final int media_seekbar_thumb = 2131231507;
    /**
     * media_pause, media_play and btn_lullaby_play are all blank and are filled in by the static
     * block (2131231505, 2131231506 and 2131230898). None of them can be used as a switch case
     * label.
     */
    public static final int media_pause;
    public static final int media_play;
    public static final int btn_lullaby_play;
    /**
     * pressed (2131230817) is declared before normal (2131230816) and is one greater.
     * all_listentry_left_normal and all_listentry_left_selected (2131230814 and 2131230815),
     * declared later, fill the gap just below this pair.
     */
    public static final int all_listentry_pressed = 2131230817;
    public static final int all_listentry_normal = 2131230816;
    public static final int sound_detection_point;
    public static final int temperature_bg = 2131231712;
    public static final int temperature_fahrenheit = 2131231716;
    public static final int temperature_celsius = 2131231713;
    public static final int temperature_switch_bg = 2131231719;
    /**
     * The five liveview_indicator_ sound and temperature fields are blank. They receive the
     * consecutive values 2131231395 to 2131231399 in the static block, in alphabetical order by
     * name rather than the order declared here.
     */
    public static final int liveview_indicator_sound_pressed;
    public static final int liveview_indicator_sound_normal;
    public static final int liveview_indicator_temperature_normal;
    public static final int liveview_indicator_temperature_high;
    public static final int liveview_indicator_temperature_low;
    public static final int spinner_white = 2131231687;
    public static final int temperature_control_button_focus = 2131231714;
    public static final int temperature_control_button_normal = 2131231715;
    public static final int all_titlebar = 2131230822;
    public static final int dot_dark = 2131231241;
    public static final int dot_white = 2131231243;
    /**
     * The sound and record button ids in this group are all blank and are set in the static block,
     * so their values come from there and not from this declaration list.
     */
    public static final int btn_sound_off;
    public static final int btn_sound_on;
    public static final int btn_sound_off_baby;
    public static final int btn_sound_on_baby;
    public static final int btn_record_on;
    public static final int btn_record_off;
    public static final int btn_speaker = 2131230960;
    public static final int btn_speaker_seekbar_progress = 2131230961;
    public static final int btn_speaker_seekbar_thumb = 2131230962;
    public static final int btn_menu;
    public static final int btn_info = 2131230889;
    public static final int btn_radio;
    public static final int btn_snapshot = 2131230955;
    public static final int btn_2wayvoice_problem_focus = 2131230846;
    public static final int btn_2wayvoice_problem_normal = 2131230847;
    public static final int btn_fisheye_problem_focus = 2131230879;
    public static final int btn_fisheye_problem_normal = 2131230880;
    public static final int btn_nightmode_problem_focus = 2131230916;
    public static final int btn_nightmode_problem_normal = 2131230917;
    public static final int btn_whitelight_problem_focus = 2131230967;
    public static final int btn_whitelight_problem_normal = 2131230968;
    public static final int btn_refresh_white = 2131230939;
    public static final int change_snapshot_icon = 2131231021;
    /**
     * The static block assigns full 2131231771, low 2131231772, lower 2131231773 and medium
     * 2131231774. Sorting these ids numerically gives full, low, lower, medium, which is not an
     * order of signal strength, so the numbers cannot be used as a level index.
     */
    public static final int wifi_signal_lower_icon;
    public static final int wifi_signal_low_icon;
    public static final int wifi_signal_medium_icon;
    public static final int wifi_signal_full_icon;
    public static final int btn_refresh;
    public static final int btn_actionbar_backarrow = 2131230848;
    public static final int btn_actionbar_mute;
    public static final int btn_actionbar_info;
    public static final int popup_button_selector;
    public static final int devicelist_app_menu_back_normal;
    public static final int ssid_icon;
    public static final int mobile_cam_same_wifi_img;
    public static final int no_wifi_network_img;
    public static final int unplug_ethernet_cable_img;
    public static final int plug_ethernet_cable_img;
    public static final int switch_off;
    public static final int switch_on;
    public static final int online_camera_sign_in;
    public static final int reorder_tip_bg = 2131231646;
    public static final int device_offline_icon;
    public static final int radio_button_unselected;
    public static final int radio_button_selected;
    /**
     * Both refresh-button pairs put focus one below normal: 2131231182 and 2131231183 for the
     * device list, and 2131231166 and 2131231167 for the device.
     */
    public static final int devicelist_refresh_button_normal = 2131231183;
    public static final int devicelist_refresh_button_focus = 2131231182;
    public static final int device_refresh_button_normal = 2131231167;
    public static final int device_refresh_button_focus = 2131231166;
    /**
     * These action-bar ids are inline constants, while btn_actionbar_info and btn_actionbar_mute
     * above are blank. Their values, 2131230849 and 2131230852, fall in the same range, between
     * liveview (2131230850) and multiview (2131230851) on one side and playback (2131230853) on
     * the other.
     */
    public static final int btn_actionbar_multiview = 2131230851;
    public static final int btn_actionbar_liveview = 2131230850;
    public static final int btn_actionbar_playback = 2131230853;
    public static final int btn_actionbar_upgradedev = 2131230856;
    public static final int btn_actionbar_removedev = 2131230854;
    public static final int btn_actionbar_settings = 2131230855;
    public static final int btn_bottombar_fontcolor = 2131230864;
    public static final int btn_bottombar_bg = 2131230863;
    public static final int devicelist_app_menu_back_focus = 2131231173;
    public static final int devicelist_menu_refresh;
    public static final int device_menu_camera_live_view;
    public static final int device_menu_camera_playback;
    public static final int device_menu_camera_notifications;
    public static final int device_menu_camera_settings;
    /**
     * Of the device_menu_ fields, only cloudnvr, router and nvr have literals here. The live-view,
     * playback, notifications, settings, delete and firmware-upgrade fields are blank and are set
     * in the static block.
     */
    public static final int device_menu_camera_cloudnvr = 2131231136;
    public static final int device_menu_router = 2131231164;
    public static final int device_menu_nvr = 2131231163;
    public static final int device_menu_delete;
    public static final int device_menu_firmware_upgrade;
    public static final int device_menu_native_camera_settings_normal = 2131231152;
    public static final int device_menu_native_camera_settings_focus = 2131231151;
    public static final int device_menu_native_camera_playback_normal = 2131231148;
    public static final int device_menu_native_camera_playback_focus = 2131231147;
    public static final int device_menu_native_camera_remove_normal = 2131231150;
    public static final int device_menu_native_camera_remove_focus = 2131231149;
    public static final int device_menu_native_camera_liveview_normal = 2131231144;
    public static final int device_menu_native_camera_liveview_focus = 2131231143;
    /**
     * In this pair the focus id (2131231154) is one more than the normal id (2131231153), the
     * reverse of most native menu pairs around it. The field name is spelled upgradee_focus, and
     * callers must use that spelling.
     */
    public static final int device_menu_native_firmware_upgrade_normal = 2131231153;
    public static final int device_menu_native_firmware_upgradee_focus = 2131231154;
    public static final int device_menu_native_multiview_info_normal = 2131231156;
    public static final int device_menu_native_multiview_info_focus = 2131231155;
    public static final int device_menu_native_multiview_mute_normal = 2131231158;
    public static final int device_menu_native_multiview_mute_focus = 2131231157;
    /**
     * all_checkbox_check and all_checkbox_uncheck are blank and are set to 2131230812 and
     * 2131230813, just above all_background (2131230811).
     */
    public static final int all_checkbox_check;
    public static final int all_checkbox_uncheck;
    public static final int liveview_privacy_icon = 2131231436;
    /**
     * Each main_viewmode_ pair has the focus id one below the normal id, for example 2p normal
     * 2131231502 and focus 2131231501. The pairs are not declared in numeric order.
     */
    public static final int main_viewmode_2p_normal = 2131231502;
    public static final int main_viewmode_2p_focus = 2131231501;
    public static final int main_viewmode_1o_normal = 2131231496;
    public static final int main_viewmode_1o_focus = 2131231495;
    public static final int main_viewmode_4r_normal = 2131231504;
    public static final int main_viewmode_4r_focus = 2131231503;
    public static final int main_viewmode_1r_normal = 2131231500;
    public static final int main_viewmode_1r_focus = 2131231499;
    public static final int main_viewmode_1p2r_normal = 2131231498;
    public static final int main_viewmode_1p2r_focus = 2131231497;
    public static final int main_viewmode_1o3r_normal = 2131231494;
    public static final int main_viewmode_1o3r_focus = 2131231493;
    /**
     * The six btn_fisheye_ layout ids are all blank. The static block gives them 2131230872 to
     * 2131230877 in alphabetical order of suffix (1o, 1o3r, 1p2r, 1r, 2p, 4r).
     */
    public static final int btn_fisheye_2p;
    public static final int btn_fisheye_1o;
    public static final int btn_fisheye_4r;
    public static final int btn_fisheye_1r;
    public static final int btn_fisheye_1p2r;
    public static final int btn_fisheye_1o3r;
    public static final int btn_fisheye_sub_2p;
    public static final int btn_fisheye_sub_1o = 2131230881;
    public static final int btn_fisheye_sub_4r = 2131230886;
    public static final int btn_fisheye_sub_1r = 2131230884;
    /**
     * The sub variants form the unbroken run 2131230881 to 2131230886. Four of them are inline
     * constants, but 1p2r and 2p (2131230883 and 2131230885) are blank, so a switch statement can
     * use only four of the six.
     */
    public static final int btn_fisheye_sub_1p2r;
    public static final int btn_fisheye_sub_1o3r = 2131230882;
    /**
     * The main nightmode and whitelight fields are blank, while their sub variants are inline.
     * Their values still interleave in one range, for example nightmode auto, off and on are
     * 2131230912 to 2131230914, and the sub versions are 2131230918 to 2131230920.
     */
    public static final int btn_nightmode_off;
    public static final int btn_nightmode_auto;
    public static final int btn_nightmode_on;
    public static final int btn_nightmode_sub_off = 2131230919;
    public static final int btn_nightmode_sub_auto = 2131230918;
    public static final int btn_nightmode_sub_on = 2131230920;
    public static final int btn_whitelight_off;
    public static final int btn_whitelight_auto;
    public static final int btn_whitelight_on;
    public static final int btn_whitelight_sub_off = 2131230970;
    public static final int btn_whitelight_sub_auto = 2131230969;
    public static final int btn_whitelight_sub_on = 2131230971;
    /**
     * The abc_ block rises by exactly one per line, in the listed order, from 2131230724 here to
     * 2131230806 at abc_vector_test, 83 ids with no gaps.
     */
    public static final int abc_ab_share_pack_mtrl_alpha = 2131230724;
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
    public static final int all_listentry_left_normal = 2131230814;
    public static final int all_listentry_left_selected = 2131230815;
    /**
     * btn_2wayvoice is blank and gets 2131230844. btn_cam_menu, declared next, is an inline
     * constant, so neighbouring declarations can differ in whether they are inlined into callers.
     */
    public static final int btn_2wayvoice;
    public static final int btn_cam_menu = 2131230868;
    public static final int btn_fullscreen_expand;
    public static final int btn_fullscreen_close;
    public static final int btn_ptzmode_arrow;
    public static final int btn_ptzmode_gesture;
    public static final int btn_ptzmode_sub_arrow = 2131230929;
    public static final int btn_ptzmode_sub_gesture = 2131230930;
    /**
     * The preset button is inline at 2131230931. Its problem variant is blank and gets 2131230932,
     * and the focus and normal variants below follow at 2131230933 and 2131230934.
     */
    public static final int btn_ptzpreset = 2131230931;
    public static final int btn_ptzpreset_problem;
    public static final int btn_ptzpreset_problem_focus = 2131230933;
    public static final int btn_ptzpreset_problem_normal = 2131230934;
    public static final int edittext_newstyle_bg = 2131231269;
    public static final int edittext_oldstyle_bg = 2131231270;
    public static final int ic_record = 2131231290;
    public static final int ic_record_2 = 2131231291;
    /**
     * These control pairs put focus first and one lower, for example 2way focus 2131231327 and
     * normal 2131231328. The lullaby pairs just below put normal first, with pressed one higher.
     */
    public static final int liveview_control_2way_focus = 2131231327;
    public static final int liveview_control_2way_normal = 2131231328;
    public static final int liveview_control_camera_speaker_focus = 2131231335;
    public static final int liveview_control_camera_speaker_normal = 2131231336;
    public static final int liveview_control_lullaby_normal = 2131231345;
    public static final int liveview_control_lullaby_pressed = 2131231346;
    public static final int liveview_control_pt_focus = 2131231357;
    public static final int liveview_control_pt_normal = 2131231360;
    public static final int liveview_control_pt_preset_normal = 2131231362;
    public static final int liveview_control_pt_preset_focus = 2131231361;
    public static final int liveview_control_pt_gesture_focus = 2131231358;
    public static final int liveview_control_pt_gesture_normal = 2131231359;
    public static final int liveview_control_warning = 2131231378;
    /**
     * The liveview_lullaby_ ids run without gaps from 2131231401 to 2131231434 in the listed
     * order. Each normal id is one below its pressed id, and volume_off and volume_on take
     * 2131231417 and 2131231418.
     */
    public static final int liveview_lullaby_all_once_normal = 2131231401;
    public static final int liveview_lullaby_all_once_pressed = 2131231402;
    public static final int liveview_lullaby_control_default_music_normal = 2131231403;
    public static final int liveview_lullaby_control_default_music_pressed = 2131231404;
    public static final int liveview_lullaby_control_last_normal = 2131231405;
    public static final int liveview_lullaby_control_last_pressed = 2131231406;
    public static final int liveview_lullaby_control_next_normal = 2131231407;
    public static final int liveview_lullaby_control_next_pressed = 2131231408;
    public static final int liveview_lullaby_control_play_normal = 2131231409;
    public static final int liveview_lullaby_control_play_pressed = 2131231410;
    public static final int liveview_lullaby_control_sdcard_menu_normal = 2131231411;
    public static final int liveview_lullaby_control_sdcard_menu_pressed = 2131231412;
    public static final int liveview_lullaby_control_sdcard_normal = 2131231413;
    public static final int liveview_lullaby_control_sdcard_pressed = 2131231414;
    public static final int liveview_lullaby_control_stop_normal = 2131231415;
    public static final int liveview_lullaby_control_stop_pressed = 2131231416;
    public static final int liveview_lullaby_control_volume_off = 2131231417;
    public static final int liveview_lullaby_control_volume_on = 2131231418;
    public static final int liveview_lullaby_loop_all_normal = 2131231419;
    public static final int liveview_lullaby_loop_all_pressed = 2131231420;
    public static final int liveview_lullaby_loop_single_normal = 2131231421;
    public static final int liveview_lullaby_loop_single_pressed = 2131231422;
    public static final int liveview_lullaby_playing_timer_15_normal = 2131231423;
    public static final int liveview_lullaby_playing_timer_15_pressed = 2131231424;
    public static final int liveview_lullaby_playing_timer_30_normal = 2131231425;
    public static final int liveview_lullaby_playing_timer_30_pressed = 2131231426;
    public static final int liveview_lullaby_playing_timer_45_normal = 2131231427;
    public static final int liveview_lullaby_playing_timer_45_pressed = 2131231428;
    public static final int liveview_lullaby_playing_timer_60_normal = 2131231429;
    public static final int liveview_lullaby_playing_timer_60_pressed = 2131231430;
    public static final int liveview_lullaby_playing_timer_full_normal = 2131231431;
    public static final int liveview_lullaby_playing_timer_full_pressed = 2131231432;
    public static final int liveview_lullaby_single_once_normal = 2131231433;
    public static final int liveview_lullaby_single_once_pressed = 2131231434;
    public static final int liveview_remote_nodevice = 2131231441;
    /**
     * In these liveview_sub_ layout pairs, focus is declared first and is one lower, for example
     * 1o3r focus 2131231444 and normal 2131231445. The gaps between pairs are taken by the 240p,
     * 480p and 720p sub ids declared earlier.
     */
    public static final int liveview_sub_1o3r_focus = 2131231444;
    public static final int liveview_sub_1o3r_normal = 2131231445;
    public static final int liveview_sub_1o_focus = 2131231446;
    public static final int liveview_sub_1o_normal = 2131231447;
    public static final int liveview_sub_1p2r_focus = 2131231448;
    public static final int liveview_sub_1p2r_normal = 2131231449;
    public static final int liveview_sub_1r_focus = 2131231450;
    public static final int liveview_sub_1r_normal = 2131231451;
    public static final int liveview_sub_2p_focus = 2131231454;
    public static final int liveview_sub_2p_normal = 2131231455;
    public static final int liveview_sub_4r_focus = 2131231458;
    public static final int liveview_sub_4r_normal = 2131231459;
    /**
     * Blank and inline fields are mixed from here to btn_whitelight_problem. Only the fields with
     * a literal on this line are compile-time constants; the others depend on the static block.
     */
    public static final int btn_2wayvoice_problem;
    public static final int btn_bindmydlink = 2131230862;
    public static final int btn_fisheye_problem;
    public static final int btn_join_mydlink = 2131230890;
    public static final int btn_lullaby = 2131230891;
    public static final int btn_lullaby_loop_all;
    public static final int btn_lullaby_loop_allonce;
    public static final int btn_lullaby_loop_single;
    public static final int btn_lullaby_loop_singleonce;
    public static final int btn_lullaby_music_list = 2131230896;
    public static final int btn_lullaby_next = 2131230897;
    public static final int btn_lullaby_previous = 2131230899;
    public static final int btn_lullaby_sd_card_music = 2131230900;
    public static final int btn_lullaby_seekbar_progress = 2131230901;
    public static final int btn_lullaby_seekbar_thumb = 2131230902;
    public static final int btn_lullaby_stop;
    public static final int btn_lullaby_system_music = 2131230904;
    public static final int btn_lullaby_timer_15;
    public static final int btn_lullaby_timer_30;
    public static final int btn_lullaby_timer_45;
    public static final int btn_lullaby_timer_60;
    public static final int btn_lullaby_timer_full;
    public static final int btn_nightmode_problem;
    public static final int btn_playbar_pause_normal = 2131230921;
    public static final int btn_playbar_pause_pressed = 2131230922;
    public static final int btn_playbar_play_normal = 2131230923;
    public static final int btn_playbar_play_pressed = 2131230924;
    public static final int btn_playerbar_knob_normal = 2131230925;
    public static final int btn_playerbar_knob_pressed = 2131230926;
    /**
     * The resolution ids interleave across both styles: 1080, 240, 480, 720, clear, hd and smooth
     * are 2131230940 to 2131230946, and only hd is inline. Their sub variants then continue from
     * 2131230947 to 2131230953.
     */
    public static final int btn_resolution_1080;
    public static final int btn_resolution_240;
    public static final int btn_resolution_480;
    public static final int btn_resolution_720;
    public static final int btn_resolution_clear;
    public static final int btn_resolution_hd = 2131230945;
    public static final int btn_resolution_smooth;
    public static final int btn_resolution_sub_1080 = 2131230947;
    public static final int btn_resolution_sub_240 = 2131230948;
    public static final int btn_resolution_sub_480 = 2131230949;
    public static final int btn_resolution_sub_720 = 2131230950;
    public static final int btn_resolution_sub_clear;
    public static final int btn_resolution_sub_hd = 2131230952;
    public static final int btn_resolution_sub_smooth;
    public static final int btn_whitelight_problem;
    public static final int changeorder_info = 2131231022;
    public static final int device_menu_native_camera_multiview_focus = 2131231145;
    public static final int device_menu_native_camera_multiview_normal = 2131231146;
    public static final int dialog_titlebar_bg = 2131231189;
    public static final int join_no_registered_btn = 2131231309;
    public static final int join_no_registered_btn_pressed = 2131231310;
    public static final int liveview_control_fullscreen_close_focus = 2131231337;
    public static final int liveview_control_fullscreen_close_normal = 2131231338;
    public static final int liveview_control_fullscreen_expand_focus = 2131231339;
    public static final int liveview_control_fullscreen_expand_normal = 2131231340;
    /**
     * The sound pairs keep focus one below normal within each variant: off focus is 2131231369,
     * off normal 2131231371, and each baby version sits one above its plain counterpart.
     */
    public static final int liveview_control_sound_off_focus = 2131231369;
    public static final int liveview_control_sound_off_focus_baby = 2131231370;
    public static final int liveview_control_sound_off_normal = 2131231371;
    public static final int liveview_control_sound_off_normal_baby = 2131231372;
    public static final int liveview_control_soundon_focus = 2131231373;
    public static final int liveview_control_soundon_focus_baby = 2131231374;
    public static final int liveview_control_soundon_normal = 2131231375;
    public static final int liveview_control_soundon_normal_baby = 2131231376;
    public static final int liveview_indicator_motion_normal;
    public static final int liveview_indicator_motion_pressed;
    /**
     * Of the four pt_edge_hint fields, only small_red (2131231439) is inline. big_transparent,
     * big_white and small_white are blank and get 2131231437, 2131231438 and 2131231440 in the
     * static block.
     */
    public static final int liveview_pt_edge_hint_big_transparent;
    public static final int liveview_pt_edge_hint_big_white;
    public static final int liveview_pt_edge_hint_small_red = 2131231439;
    public static final int liveview_pt_edge_hint_small_white;
    public static final int liveview_tick_icon = 2131231484;
    public static final int loading_progress_bg = 2131231487;
    public static final int menu_selector = 2131231510;
    public static final int myapps_ready_for_install = 2131231523;
    /**
     * The notification_ backgrounds run without gaps from 2131231533 to 2131231544, including the
     * notify_panel entry at the end.
     */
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
    public static final int playerbar_bg = 2131231612;
    public static final int playerbar_seek = 2131231613;
    public static final int playerbar_seek_progress = 2131231614;
    public static final int ptzpreset_check_bg = 2131231636;
    public static final int ptzpreset_item_bg = 2131231637;
    public static final int repeat = 2131231647;
    public static final int round_rect_button_selector = 2131231648;
    public static final int textfield_activated_holo_dark = 2131231720;
    public static final int textfield_default = 2131231721;
    public static final int textfield_default_holo_light = 2131231722;
    public static final int textfield_disabled_selected = 2131231723;
    /**
     * tooltip_frame_dark (2131231754) and tooltip_frame_light (2131231755) are the last fields
     * with inline literals. The remaining values, up to 2131231774, come only from the static
     * block.
     */
    public static final int tooltip_frame_dark = 2131231754;
    public static final int tooltip_frame_light = 2131231755;

    // These ids are set at class initialisation, not as compile-time constants.
    static {
        // These statements run in order when DrawableRes is initialised. Each blank final declared
        // above must be assigned here exactly once: leaving one out, or assigning one twice, stops
        // the class from compiling. A new blank field therefore needs a matching line in this
        // block.
        a_nvr_nopic_bt = 2131230722;
        all_checkbox_check = 2131230812;
        all_checkbox_uncheck = 2131230813;
        btn_2wayvoice = 2131230844;
        btn_2wayvoice_problem = 2131230845;
        btn_actionbar_info = 2131230849;
        btn_actionbar_mute = 2131230852;
        btn_fisheye_1o = 2131230872;
        btn_fisheye_1o3r = 2131230873;
        btn_fisheye_1p2r = 2131230874;
        btn_fisheye_1r = 2131230875;
        // The block is sorted alphabetically by field name, unlike the declaration list. Every
        // statement only stores a literal and none reads another field, so the order of these
        // lines does not change any result.
        btn_fisheye_2p = 2131230876;
        btn_fisheye_4r = 2131230877;
        btn_fisheye_problem = 2131230878;
        btn_fisheye_sub_1p2r = 2131230883;
        btn_fisheye_sub_2p = 2131230885;
        btn_fullscreen_close = 2131230887;
        btn_fullscreen_expand = 2131230888;
        btn_lullaby_loop_all = 2131230892;
        btn_lullaby_loop_allonce = 2131230893;
        btn_lullaby_loop_single = 2131230894;
        btn_lullaby_loop_singleonce = 2131230895;
        btn_lullaby_play = 2131230898;
        btn_lullaby_stop = 2131230903;
        btn_lullaby_timer_15 = 2131230905;
        btn_lullaby_timer_30 = 2131230906;
        btn_lullaby_timer_45 = 2131230907;
        btn_lullaby_timer_60 = 2131230908;
        btn_lullaby_timer_full = 2131230909;
        btn_menu = 2131230910;
        btn_nightmode_auto = 2131230912;
        btn_nightmode_off = 2131230913;
        btn_nightmode_on = 2131230914;
        btn_nightmode_problem = 2131230915;
        btn_ptzmode_arrow = 2131230927;
        btn_ptzmode_gesture = 2131230928;
        btn_ptzpreset_problem = 2131230932;
        btn_radio = 2131230935;
        btn_record_off = 2131230936;
        btn_record_on = 2131230937;
        btn_refresh = 2131230938;
        btn_resolution_1080 = 2131230940;
        btn_resolution_240 = 2131230941;
        btn_resolution_480 = 2131230942;
        btn_resolution_720 = 2131230943;
        btn_resolution_clear = 2131230944;
        btn_resolution_smooth = 2131230946;
        btn_resolution_sub_clear = 2131230951;
        btn_resolution_sub_smooth = 2131230953;
        btn_sound_off = 2131230956;
        btn_sound_off_baby = 2131230957;
        btn_sound_on = 2131230958;
        btn_sound_on_baby = 2131230959;
        btn_whitelight_auto = 2131230963;
        btn_whitelight_off = 2131230964;
        btn_whitelight_on = 2131230965;
        btn_whitelight_problem = 2131230966;
        // Until this statement runs, camera_icon holds int's default value of 0. Code outside the
        // class sees 2131230985, because the static block has finished before any other class can
        // read the field.
        camera_icon = 2131230985;
        default_thumbnail = 2131231130;
        device_menu_camera_live_view = 2131231137;
        device_menu_camera_notifications = 2131231138;
        device_menu_camera_playback = 2131231139;
        device_menu_camera_settings = 2131231140;
        device_menu_delete = 2131231141;
        device_menu_firmware_upgrade = 2131231142;
        device_offline_icon = 2131231165;
        devicelist_app_menu_back_normal = 2131231174;
        devicelist_menu_refresh = 2131231179;
        liveview_indicator_motion_normal = 2131231393;
        liveview_indicator_motion_pressed = 2131231394;
        liveview_indicator_sound_normal = 2131231395;
        liveview_indicator_sound_pressed = 2131231396;
        liveview_indicator_temperature_high = 2131231397;
        liveview_indicator_temperature_low = 2131231398;
        liveview_indicator_temperature_normal = 2131231399;
        liveview_point_button = 2131231435;
        liveview_pt_edge_hint_big_transparent = 2131231437;
        liveview_pt_edge_hint_big_white = 2131231438;
        liveview_pt_edge_hint_small_white = 2131231440;
        media_pause = 2131231505;
        media_play = 2131231506;
        mobile_cam_same_wifi_img = 2131231511;
        // multiview_view_bg and multiview_view_bg_selected get adjacent values here (2131231515
        // and 2131231516), even though their declarations are separated from this block by the
        // whole field list.
        multiview_view_bg = 2131231515;
        multiview_view_bg_selected = 2131231516;
        no_wifi_network_img = 2131231532;
        online_camera_sign_in = 2131231549;
        // down (2131231555) and prev (2131231557) surround the inline online_setup_next_button
        // (2131231556). Changing any one of the three without the others would break that
        // consecutive run.
        online_setup_down_button = 2131231555;
        online_setup_prev_button = 2131231557;
        plug_ethernet_cable_img = 2131231616;
        popup_button_selector = 2131231623;
        radio_button_selected = 2131231638;
        radio_button_unselected = 2131231639;
        sound_detection_point = 2131231686;
        ssid_icon = 2131231689;
        switch_off = 2131231698;
        switch_on = 2131231699;
        unplug_ethernet_cable_img = 2131231764;
        wifi_signal_full_icon = 2131231771;
        wifi_signal_low_icon = 2131231772;
        wifi_signal_lower_icon = 2131231773;
        // At 2131231774, this is the largest value anywhere in the table. It is also the last
        // assignment, so once it has run, every field in the class holds its final value.
        wifi_signal_medium_icon = 2131231774;
    }
}
