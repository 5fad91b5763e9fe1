/*
 * Holds a fixed table of named int ids as public static final constants, with no methods and no
 * state beyond them, so callers read a value by name rather than compute it. The constants fall
 * into two runs, each sorted by ascending value, and their values interleave within one span from
 * 2131427328 to 2131427640 with no value repeated. Every field is a compile-time constant set from
 * a literal, and Java inlines such constants into each class that reads them. A changed value
 * therefore appears only in readers that are recompiled, CompatLayoutIds included.
 */
package app.resources;

/**
 * Final, so it cannot be subclassed; it serves only as a namespace for the constants below, which
 * are read statically.
 */
public final class LayoutIds {
	/**
	 * The first run starts here at 2131427416 and climbs to 2131427639. Where a name has a twin
	 * ending in _tablet, the twin's value is exactly one higher, e.g. clip_unit 2131427416 and
	 * clip_unit_tablet 2131427417.
	 */
	public static final int clip_unit 									= 2131427416;
	public static final int clip_unit_tablet 							= 2131427417;
	public static final int cloud_event_trigger_setting 				= 2131427418;
	/**
	 * Values are not consecutive: from 2131427418 the run jumps to 2131427425 here, so no id can
	 * be derived from its neighbour's. Gaps inside this run are filled by constants of the second
	 * run, such as custom_one_button_dialog at 2131427431.
	 */
	public static final int custom_datepicker 							= 2131427425;
	public static final int custom_timepicker 							= 2131427439;
	public static final int fragment_intro 								= 2131427457;
	public static final int fragment_manage_sub 						= 2131427458;
	public static final int fragment_manage_sub_tablet 					= 2131427459;
	public static final int fragment_myclip 							= 2131427460;
	public static final int fragment_myclip_tablet 						= 2131427461;
	public static final int fragment_myorders 							= 2131427462;
	public static final int fragment_myorders_tablet 					= 2131427463;
	public static final int fragment_order_detail 						= 2131427464;
	public static final int fragment_order_detail_tablet 				= 2131427465;
	public static final int fragment_player 							= 2131427466;
	public static final int fragment_player_tablet 						= 2131427467;
	public static final int fragment_savefile 							= 2131427468;
	public static final int fragment_savefile_tablet 					= 2131427469;
	/**
	 * fragment_tab_tablet has no untagged twin in this table. Its value 2131427471 follows
	 * fragment_savefile_tablet at 2131427469, and the skipped 2131427470 belongs to
	 * fragment_select_plan in the second run.
	 */
	public static final int fragment_tab_tablet 						= 2131427471;
	public static final int fragment_timeline 							= 2131427472;
	public static final int fragment_timeline_tablet 					= 2131427473;
	public static final int fragment_trimmode 							= 2131427474;
	public static final int fragment_trimmode_tablet 					= 2131427475;
	/**
	 * The run jumps here from 2131427475 to 2131427515; values between them that appear in the
	 * table, like item_billing at 2131427486, are in the second run.
	 */
	public static final int item_select_camera 							= 2131427515;
	public static final int item_setting 								= 2131427516;
	public static final int myclip_retry_dialog 						= 2131427545;
	/**
	 * The nvr_ names occupy one unbroken stretch, 2131427564 through 2131427575, each line adding
	 * one.
	 */
	public static final int nvr_device_list 							= 2131427564;
	public static final int nvr_device_select 							= 2131427565;
	public static final int nvr_item_event 								= 2131427566;
	public static final int nvr_item_event_tablet 						= 2131427567;
	public static final int nvr_item_myorders 							= 2131427568;
	public static final int nvr_item_myorders_tablet 					= 2131427569;
	public static final int nvr_player 									= 2131427570;
	public static final int nvr_tab 									= 2131427571;
	public static final int nvr_tab_eventlist 							= 2131427572;
	public static final int nvr_tab_eventlist_tablet 					= 2131427573;
	public static final int nvr_tab_setting 							= 2131427574;
	public static final int nvr_tab_setting_tablet 						= 2131427575;
	/**
	 * search_eventlist at 2131427611 comes after a gap following the nvr_ block; the second run's
	 * select_dialog_ entries take 2131427615 to 2131427617 just beyond it.
	 */
	public static final int search_eventlist 							= 2131427611;
	public static final int tab_view 									= 2131427634;
	public static final int tab_view_tablet 							= 2131427635;
	public static final int teach_intro 								= 2131427636;
	public static final int teach_intro_tablet 							= 2131427637;
	public static final int teach_intro_trim 							= 2131427638;
	public static final int teach_intro_trim_tablet 					= 2131427639;
	
	/**
	 * The second run restarts from the lowest value in the table, 2131427328, so the table as a
	 * whole is not sorted. The abc_ names hold the unbroken stretch 2131427328 to 2131427354, one
	 * value per line.
	 */
	public static final int abc_action_bar_title_item 					= 2131427328;
	public static final int abc_action_bar_up_container 				= 2131427329;
	public static final int abc_action_bar_view_list_nav_layout 		= 2131427330;
	public static final int abc_action_menu_item_layout 				= 2131427331;
	public static final int abc_action_menu_layout 						= 2131427332;
	public static final int abc_action_mode_bar 						= 2131427333;
	public static final int abc_action_mode_close_item_material 		= 2131427334;
	public static final int abc_activity_chooser_view 					= 2131427335;
	public static final int abc_activity_chooser_view_list_item 		= 2131427336;
	public static final int abc_alert_dialog_button_bar_material 		= 2131427337;
	public static final int abc_alert_dialog_material 					= 2131427338;
	public static final int abc_alert_dialog_title_material 			= 2131427339;
	public static final int abc_dialog_title_material 					= 2131427340;
	public static final int abc_expanded_menu_layout 					= 2131427341;
	public static final int abc_list_menu_item_checkbox 				= 2131427342;
	public static final int abc_list_menu_item_icon 					= 2131427343;
	public static final int abc_list_menu_item_layout 					= 2131427344;
	public static final int abc_list_menu_item_radio 					= 2131427345;
	public static final int abc_popup_menu_header_item_layout 			= 2131427346;
	public static final int abc_popup_menu_item_layout 					= 2131427347;
	public static final int abc_screen_content_include 					= 2131427348;
	public static final int abc_screen_simple 							= 2131427349;
	public static final int abc_screen_simple_overlay_action_mode 		= 2131427350;
	public static final int abc_screen_toolbar 							= 2131427351;
	public static final int abc_search_dropdown_item_icons_2line 		= 2131427352;
	public static final int abc_search_view 							= 2131427353;
	public static final int abc_select_dialog_material 					= 2131427354;
	/**
	 * From here on the second run skips values: actionbar_base at 2131427355 is followed by
	 * activity_base at 2131427359.
	 */
	public static final int actionbar_base 								= 2131427355;
	public static final int activity_base 								= 2131427359;
	public static final int custom_one_button_dialog 					= 2131427431;
	public static final int custom_two_button_dialog 					= 2131427440;
	public static final int deactive_alert_layout 						= 2131427447;
	public static final int fragment_base_ex 							= 2131427451;
	public static final int fragment_base_expand 						= 2131427452;
	public static final int fragment_base_list 							= 2131427453;
	public static final int fragment_base_master_detail 				= 2131427454;
	public static final int fragment_base_section_list 					= 2131427455;
	public static final int fragment_base_tab 							= 2131427456;
	public static final int fragment_select_plan 						= 2131427470;
	public static final int item_billing 								= 2131427486;
	public static final int item_deactivate_header 						= 2131427493;
	public static final int item_devices 								= 2131427498;
	public static final int item_devices_add 							= 2131427499;
	public static final int item_header 								= 2131427500;
	public static final int item_plan 									= 2131427507;
	public static final int listview_header 							= 2131427523;
	public static final int loading_dialog_view2 						= 2131427525;
	/**
	 * The notification_ names fill 2131427549 to 2131427563 without a gap, directly below
	 * nvr_device_list at 2131427564 in the first run.
	 */
	public static final int notification_action 						= 2131427549;
	public static final int notification_action_tombstone 				= 2131427550;
	public static final int notification_media_action 					= 2131427551;
	public static final int notification_media_cancel_action 			= 2131427552;
	public static final int notification_template_big_media 			= 2131427553;
	public static final int notification_template_big_media_custom 		= 2131427554;
	public static final int notification_template_big_media_narrow 		= 2131427555;
	public static final int notification_template_big_media_narrow_custom = 2131427556;
	public static final int notification_template_custom_big 			= 2131427557;
	public static final int notification_template_icon_group 			= 2131427558;
	public static final int notification_template_lines_media 			= 2131427559;
	public static final int notification_template_media 				= 2131427560;
	public static final int notification_template_media_custom 			= 2131427561;
	public static final int notification_template_part_chronometer 		= 2131427562;
	public static final int notification_template_part_time 			= 2131427563;
	public static final int select_dialog_item_material 				= 2131427615;
	public static final int select_dialog_multichoice_material 			= 2131427616;
	public static final int select_dialog_singlechoice_material 		= 2131427617;
	public static final int spin_item_nvrdevice 						= 2131427628;
	public static final int spin_title_nvrdevice 						= 2131427629;
	public static final int support_simple_spinner_dropdown_item 		= 2131427633;
	/**
	 * tooltip, 2131427640, is the highest value in either run, one above teach_intro_trim_tablet.
	 */
	public static final int tooltip 									= 2131427640;

}
