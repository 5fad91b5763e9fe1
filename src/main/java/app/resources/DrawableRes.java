/*
 * Holds a flat table of named int constants that other code reads by field name; nothing here
 * computes or stores anything at run time. Each field is a compile-time constant, so the compiler
 * copies its literal value into any class that reads it, and reading one does not trigger
 * initialization of this class. Going down the list, the values rise strictly as the names rise in
 * string order, so no two fields share a value.
 */
package app.resources;

/**
 * The class has no methods or instance fields, so every use goes through the class name. Being
 * final, it cannot be subclassed to add entries. Because all 292 fields are constant variables,
 * editing a value here changes nothing in already-compiled callers: they keep the old inlined
 * number until they are recompiled too.
 */
public final class DrawableRes {

    /**
     * This holds the smallest value in the table, 2131230720. The next field starts at 2131230724,
     * so the three values between them are not used by any field here.
     */
    public static final int a_d_no_icon = 2131230720;
    /**
     * From here down to abc_vector_test the values run with no gap: 2131230724 through 2131230806
     * is 83 values across 83 fields. Since each value is a constant expression and all are
     * distinct, any of these fields can appear as a case label in a switch. Listing two that
     * shared a value would be a compile error.
     */
    public static final int abc_ab_share_pack_mtrl_alpha = 2131230724;
    public static final int abc_action_bar_item_background_material = 2131230725;
    public static final int abc_btn_borderless_material = 2131230726;
    public static final int abc_btn_check_material = 2131230727;
    /**
     * The numeric suffixes are part of the name only, not offsets. The _000 and _015 entries
     * differ by 1 in value (2131230728 and 2131230729), not by 15.
     */
    public static final int abc_btn_check_to_on_mtrl_000 = 2131230728;
    public static final int abc_btn_check_to_on_mtrl_015 = 2131230729;
    public static final int abc_btn_colored_material = 2131230730;
    public static final int abc_btn_default_mtrl_shape = 2131230731;
    public static final int abc_btn_radio_material = 2131230732;
    public static final int abc_btn_radio_to_on_mtrl_000 = 2131230733;
    public static final int abc_btn_radio_to_on_mtrl_015 = 2131230734;
    /**
     * As with the check and radio pairs above, suffixes 00001 and 00012 sit on neighbouring
     * values, 2131230735 and 2131230736.
     */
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
    /**
     * The _000 and _005 suffixes again map to consecutive values, 2131230781 and 2131230782, so
     * the suffix cannot be used to derive one value from the other.
     */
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
    /**
     * This ends the unbroken run. The next field jumps from 2131230806 to 2131230816, so stepping
     * by one from here passes nine values no field holds before reaching all_listentry_normal.
     */
    public static final int abc_vector_test = 2131230806;
    public static final int all_listentry_normal = 2131230816;
    public static final int all_listentry_pressed = 2131230817;
    /**
     * Another break: all_listentry_pressed is 2131230817 and this is 2131230820, leaving
     * 2131230818 and 2131230819 unused.
     */
    public static final int all_low_button_focus = 2131230820;
    public static final int all_low_button_normal = 2131230821;
    public static final int blue_button_selector = 2131230841;
    public static final int btn_bottombar_bg = 2131230863;
    public static final int btn_bottombar_fontcolor = 2131230864;
    public static final int btn_detail = 2131230869;
    public static final int btn_detail_offline = 2131230870;
    /**
     * The step here is 102, from 2131230870 to 2131230972. Neighbouring names in this table do not
     * imply neighbouring values.
     */
    public static final int btriangle = 2131230972;
    public static final int button_check = 2131230975;
    public static final int button_next = 2131230976;
    public static final int button_refresh1 = 2131230977;
    public static final int button_refresh_new = 2131230978;
    public static final int button_refreshing = 2131230979;
    public static final int button_select = 2131230980;
    public static final int button_uncheck = 2131230981;
    public static final int button_unselect = 2131230982;
    public static final int button_unselect_offline = 2131230983;
    public static final int calendar_button_selector = 2131230984;
    public static final int camera_playback_date_button_focus = 2131230997;
    public static final int camera_playback_date_button_normal = 2131230998;
    public static final int camera_playback_date_focus = 2131231000;
    public static final int camera_playback_date_normal = 2131231001;
    public static final int camera_playback_find_button = 2131231005;
    public static final int camera_playback_find_button_focus = 2131231006;
    public static final int cancel_button_selector = 2131231017;
    public static final int cancel_now_btn_focus = 2131231018;
    public static final int cancel_now_btn_normal = 2131231019;
    public static final int circle_icon = 2131231033;
    public static final int clips_num_bg = 2131231034;
    public static final int clips_view = 2131231035;
    public static final int clips_view_gray = 2131231036;
    public static final int clips_view_new = 2131231037;
    public static final int clips_view_play = 2131231038;
    public static final int cloud_recording_timeline_continuous_intro = 2131231039;
    public static final int cloud_recording_timeline_continuous_intro_t = 2131231040;
    public static final int cloud_recording_video_trim_intro = 2131231041;
    public static final int cloud_recording_video_trim_intro_t = 2131231042;
    public static final int cloudnvr_myclips_new = 2131231043;
    public static final int custom_progress = 2131231069;
    public static final int custom_progress_red = 2131231070;
    /**
     * This field is 2131231131, 61 above custom_progress_red at 2131231070. The following field
     * jumps a further 37 to 2131231168.
     */
    public static final int device_baby = 2131231131;
    public static final int device_selector = 2131231168;
    public static final int devicelist_refresh_button_focus = 2131231182;
    public static final int devicelist_refresh_button_normal = 2131231183;
    public static final int dialog_one_button_selector = 2131231188;
    public static final int dialog_titlebar_bg = 2131231189;
    public static final int dialog_two_button_selector = 2131231190;
    public static final int dot_view = 2131231242;
    public static final int down = 2131231244;
    /**
     * Values follow the string order of the names, not the frame number. anim1 is 2131231245,
     * anim10 is 2131231246 and anim11 is 2131231247, and only then does anim2 come at 2131231248.
     * Code that walks these by value gets the order 1, 10, 11, 2, 3 … 9.
     */
    public static final int download_anim1 = 2131231245;
    public static final int download_anim10 = 2131231246;
    public static final int download_anim11 = 2131231247;
    public static final int download_anim2 = 2131231248;
    public static final int download_anim3 = 2131231249;
    public static final int download_anim4 = 2131231250;
    public static final int download_anim5 = 2131231251;
    public static final int download_anim6 = 2131231252;
    public static final int download_anim7 = 2131231253;
    public static final int download_anim8 = 2131231254;
    public static final int download_anim9 = 2131231255;
    public static final int ic_action_download = 2131231281;
    public static final int ic_adjust_black_48dp = 2131231282;
    public static final int ic_delete_white_48dp = 2131231283;
    public static final int ic_fast_forward_black_48dp = 2131231284;
    public static final int ic_fast_rewind_black_48dp = 2131231285;
    public static final int ic_file_download_white_48dp = 2131231286;
    public static final int ic_launcher = 2131231287;
    public static final int ic_mode_edit_white_48dp = 2131231288;
    public static final int ic_play_arrow_black_48dp = 2131231289;
    public static final int ic_record = 2131231290;
    public static final int ic_record_2 = 2131231291;
    public static final int ic_volume_mute_black_48dp = 2131231297;
    public static final int ic_volume_up_black_48dp = 2131231298;
    public static final int icon_add = 2131231303;
    public static final int images = 2131231305;
    public static final int item_lstview_bg = 2131231307;
    public static final int let_expired_focus = 2131231318;
    public static final int let_expired_normal = 2131231319;
    /**
     * This is the largest step between neighbouring fields in the table. let_expired_normal is
     * 2131231319 and this is 2131231487, a difference of 168, so 167 values in between belong to
     * no field here.
     */
    public static final int loading_progress_bg = 2131231487;
    public static final int local_event_magnifier_icon = 2131231489;
    public static final int more_icon = 2131231514;
    public static final int my_clips_icon = 2131231517;
    public static final int nav_scissors_btn_selector = 2131231526;
    public static final int nav_scissors_button_focus = 2131231527;
    public static final int nav_scissors_button_normal = 2131231528;
    public static final int no_device_image = 2131231531;
    /**
     * notification_action_background through notify_panel_notification_icon_bg form an unbroken
     * run, 2131231533 to 2131231544. The _low entries come before notification_bg_normal because
     * "low" sorts before "normal".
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
    public static final int nvr_default = 2131231546;
    public static final int online_setup_background = 2131231554;
    /**
     * String order puts the "30" entries ahead of the "7" entries. plan_30m is 2131231569 and
     * plan_30y is 2131231570, while plan_7m and plan_7y follow at 2131231571 and 2131231572.
     */
    public static final int plan_30m = 2131231569;
    public static final int plan_30y = 2131231570;
    public static final int plan_7m = 2131231571;
    public static final int plan_7y = 2131231572;
    public static final int plan_change_btn_focus = 2131231573;
    public static final int plan_change_btn_normal = 2131231574;
    public static final int plan_trial = 2131231575;
    public static final int player_control_forward_focus = 2131231584;
    public static final int player_control_forward_normal = 2131231585;
    public static final int player_control_pause_focus = 2131231586;
    public static final int player_control_pause_normal = 2131231587;
    public static final int player_control_play_focus = 2131231588;
    public static final int player_control_play_normal = 2131231589;
    public static final int player_control_previous_focus = 2131231590;
    public static final int player_control_previous_normal = 2131231591;
    /**
     * Each focus, normal and selector trio takes three consecutive values. For this one they are
     * 2131231592, 2131231593 and 2131231594. The download and edit trios below follow the same
     * pattern at 2131231595 through 2131231600.
     */
    public static final int player_delete_btn_focus = 2131231592;
    public static final int player_delete_btn_normal = 2131231593;
    public static final int player_delete_button_selector = 2131231594;
    public static final int player_download_btn_focus = 2131231595;
    public static final int player_download_btn_normal = 2131231596;
    public static final int player_download_button_selector = 2131231597;
    public static final int player_edit_btn_focus = 2131231598;
    public static final int player_edit_btn_normal = 2131231599;
    public static final int player_edit_button_selector = 2131231600;
    /**
     * The four selectors here hold 2131231601 to 2131231604. Then 2131231605 is skipped, and the
     * sound entries resume at 2131231606.
     */
    public static final int player_forward_button_selector = 2131231601;
    public static final int player_pause_button_selector = 2131231602;
    public static final int player_play_button_selector = 2131231603;
    public static final int player_previous_button_selector = 2131231604;
    public static final int player_sound_mute_btn_focus = 2131231606;
    public static final int player_sound_mute_btn_normal = 2131231607;
    public static final int player_sound_mute_button_selector = 2131231608;
    public static final int player_sound_on_btn_focus = 2131231609;
    public static final int player_sound_on_btn_normal = 2131231610;
    public static final int player_sound_on_button_selector = 2131231611;
    public static final int radio_off = 2131231640;
    public static final int radio_on = 2131231641;
    public static final int refresh_button_selector = 2131231642;
    public static final int save_file_button_selector = 2131231668;
    public static final int search_bar_cancel = 2131231669;
    public static final int search_bar_search = 2131231670;
    /**
     * The shape entries run without a gap from 2131231677 to 2131231684.
     */
    public static final int shape_blue_button = 2131231677;
    public static final int shape_cnvr_button_blue = 2131231678;
    public static final int shape_cnvr_button_dlinkblue = 2131231679;
    public static final int shape_green_button = 2131231680;
    public static final int shape_red_button = 2131231681;
    public static final int shape_time_select = 2131231682;
    public static final int shape_time_unselect = 2131231683;
    public static final int shape_timeline_view_player = 2131231684;
    public static final int spinner_white = 2131231687;
    public static final int stat_sys_download = 2131231690;
    public static final int style_arrow = 2131231691;
    public static final int style_checkbox_device = 2131231692;
    public static final int style_checkbox_login = 2131231693;
    public static final int style_checkbox_radiobutton = 2131231694;
    public static final int style_tab = 2131231695;
    public static final int style_tab_bg = 2131231696;
    /**
     * The tab entries run without a gap from 2131231700 to 2131231710. tab_event at 2131231702
     * comes before its _focus and _normal variants, because a name sorts before any longer name it
     * is a prefix of.
     */
    public static final int tab_clips_focus = 2131231700;
    public static final int tab_clips_normal = 2131231701;
    public static final int tab_event = 2131231702;
    public static final int tab_event_focus = 2131231703;
    public static final int tab_event_normal = 2131231704;
    public static final int tab_more_focus = 2131231705;
    public static final int tab_more_normal = 2131231706;
    public static final int tab_setting = 2131231707;
    public static final int tab_timeline = 2131231708;
    public static final int tab_timeline_focus = 2131231709;
    public static final int tab_timeline_normal = 2131231710;
    public static final int thanks_subscribing_image = 2131231724;
    public static final int timeline_arrow_down = 2131231725;
    public static final int timeline_arrow_up = 2131231726;
    public static final int timeline_buy_img = 2131231727;
    public static final int timeline_icon = 2131231728;
    public static final int timeline_icon_focus = 2131231729;
    public static final int timeline_motion = 2131231730;
    public static final int timeline_motion_gray = 2131231731;
    public static final int timeline_motion_plus = 2131231732;
    public static final int timeline_motion_plus_gray = 2131231733;
    public static final int timeline_player_pause = 2131231734;
    public static final int timeline_player_view = 2131231735;
    public static final int timeline_point = 2131231736;
    public static final int timeline_sound = 2131231737;
    public static final int timeline_sound_gray = 2131231738;
    public static final int timeline_sound_plus = 2131231739;
    public static final int timeline_sound_plus_gray = 2131231740;
    /**
     * The day, hour, min and sec entries take eight consecutive values, 2131231741 through
     * 2131231748. Within each unit, focus comes before normal.
     */
    public static final int timeline_time_day_focus = 2131231741;
    public static final int timeline_time_day_normal = 2131231742;
    public static final int timeline_time_hour_focus = 2131231743;
    public static final int timeline_time_hour_normal = 2131231744;
    public static final int timeline_time_min_focus = 2131231745;
    public static final int timeline_time_min_normal = 2131231746;
    public static final int timeline_time_sec_focus = 2131231747;
    public static final int timeline_time_sec_normal = 2131231748;
    public static final int timeline_trim_view_pause = 2131231749;
    public static final int timeline_trim_view_play = 2131231750;
    public static final int timeline_view = 2131231751;
    public static final int timeline_view_default = 2131231752;
    public static final int timeline_view_play = 2131231753;
    public static final int tooltip_frame_dark = 2131231754;
    public static final int tooltip_frame_light = 2131231755;
    public static final int trim_cancel_icon_focus = 2131231758;
    public static final int trim_cancel_icon_normal = 2131231759;
    public static final int trim_done_icon_focus = 2131231760;
    public static final int trim_done_icon_normal = 2131231761;
    public static final int trim_drag_axis_a_button_focus = 2131231762;
    public static final int trim_drag_axis_a_button_normal = 2131231763;
    /**
     * This holds the largest value, 2131231766. The whole table spans 1047 possible values, from
     * 2131230720 to 2131231766, and 292 of them are used. The values sit close to
     * Integer.MAX_VALUE (2147483647), leaving only 16251881 of headroom above this one. Int
     * arithmetic on them therefore wraps quickly: doubling the smallest value gives -32505856
     * rather than 4262461440.
     */
    public static final int up = 2131231766;
}
