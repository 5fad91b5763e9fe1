/*
 * Re-exports a chosen subset of the LayoutIds constants under the same names in the
 * app.resources.id package. Each field is a direct copy of its LayoutIds namesake, with no
 * renaming or arithmetic. Every name copied comes from the second run of LayoutIds, the one
 * starting at abc_action_bar_title_item, and none comes from the first run. Each initializer is
 * itself a constant expression, so Java inlines the number into this class and into its readers.
 * After a value changes in LayoutIds, both this class and anything reading it must be recompiled
 * before the new number appears.
 */
package app.resources.id;

/**
 * Final and made only of static constants, so code can use either this class or LayoutIds and get
 * the same int for any shared name.
 */
public final class CompatLayoutIds {
	/**
	 * This first group of eight copies names in an order different from LayoutIds, e.g.
	 * activity_base resolves to 2131427359. Order has no effect on values, because each field
	 * names its source explicitly.
	 */
	public static final int actionbar_base 					= app.resources.LayoutIds.actionbar_base;
	public static final int activity_base 					= app.resources.LayoutIds.activity_base;
	public static final int fragment_base_ex 				= app.resources.LayoutIds.fragment_base_ex;
	public static final int fragment_base_list 				= app.resources.LayoutIds.fragment_base_list;
	public static final int fragment_base_master_detail 	= app.resources.LayoutIds.fragment_base_master_detail;
	public static final int fragment_base_tab 				= app.resources.LayoutIds.fragment_base_tab;
	public static final int listview_header 				= app.resources.LayoutIds.listview_header;
	/**
	 * Every source is referenced by its exact field name, so removing or renaming one in LayoutIds
	 * stops this class from compiling instead of yielding a wrong number.
	 */
	public static final int loading_dialog_view2 			= app.resources.LayoutIds.loading_dialog_view2;
	
	/**
	 * The second group mirrors the abc_ stretch of LayoutIds in the same order. These fields
	 * therefore resolve to 2131427328 upward, one per line, ending with abc_select_dialog_material
	 * at 2131427354.
	 */
	public static final int abc_action_bar_title_item 					= app.resources.LayoutIds.abc_action_bar_title_item;
	public static final int abc_action_bar_up_container 				= app.resources.LayoutIds.abc_action_bar_up_container;
	public static final int abc_action_bar_view_list_nav_layout 		= app.resources.LayoutIds.abc_action_bar_view_list_nav_layout;
	public static final int abc_action_menu_item_layout 				= app.resources.LayoutIds.abc_action_menu_item_layout;
	public static final int abc_action_menu_layout 						= app.resources.LayoutIds.abc_action_menu_layout;
	public static final int abc_action_mode_bar 						= app.resources.LayoutIds.abc_action_mode_bar;
	public static final int abc_action_mode_close_item_material 		= app.resources.LayoutIds.abc_action_mode_close_item_material;
	public static final int abc_activity_chooser_view 					= app.resources.LayoutIds.abc_activity_chooser_view;
	public static final int abc_activity_chooser_view_list_item 		= app.resources.LayoutIds.abc_activity_chooser_view_list_item;
	public static final int abc_alert_dialog_button_bar_material 		= app.resources.LayoutIds.abc_alert_dialog_button_bar_material;
	public static final int abc_alert_dialog_material 					= app.resources.LayoutIds.abc_alert_dialog_material;
	public static final int abc_alert_dialog_title_material 			= app.resources.LayoutIds.abc_alert_dialog_title_material;
	public static final int abc_dialog_title_material 					= app.resources.LayoutIds.abc_dialog_title_material;
	public static final int abc_expanded_menu_layout 					= app.resources.LayoutIds.abc_expanded_menu_layout;
	public static final int abc_list_menu_item_checkbox 				= app.resources.LayoutIds.abc_list_menu_item_checkbox;
	public static final int abc_list_menu_item_icon 					= app.resources.LayoutIds.abc_list_menu_item_icon;
	public static final int abc_list_menu_item_layout 					= app.resources.LayoutIds.abc_list_menu_item_layout;
	public static final int abc_list_menu_item_radio 					= app.resources.LayoutIds.abc_list_menu_item_radio;
	public static final int abc_popup_menu_header_item_layout 			= app.resources.LayoutIds.abc_popup_menu_header_item_layout;
	public static final int abc_popup_menu_item_layout 					= app.resources.LayoutIds.abc_popup_menu_item_layout;
	public static final int abc_screen_content_include 					= app.resources.LayoutIds.abc_screen_content_include;
	public static final int abc_screen_simple 							= app.resources.LayoutIds.abc_screen_simple;
	public static final int abc_screen_simple_overlay_action_mode 		= app.resources.LayoutIds.abc_screen_simple_overlay_action_mode;
	public static final int abc_screen_toolbar 							= app.resources.LayoutIds.abc_screen_toolbar;
	public static final int abc_search_dropdown_item_icons_2line 		= app.resources.LayoutIds.abc_search_dropdown_item_icons_2line;
	public static final int abc_search_view 							= app.resources.LayoutIds.abc_search_view;
	public static final int abc_select_dialog_material 					= app.resources.LayoutIds.abc_select_dialog_material;
	/**
	 * fragment_base_expand and fragment_base_section_list sit apart from the first group but still
	 * copy LayoutIds, giving 2131427452 and 2131427455.
	 */
	public static final int fragment_base_expand 						= app.resources.LayoutIds.fragment_base_expand;
	public static final int fragment_base_section_list 					= app.resources.LayoutIds.fragment_base_section_list;
	/**
	 * item_devices and item_devices_add are the only item_ names copied; item_billing, item_header
	 * and item_plan from the same LayoutIds run are not copied here.
	 */
	public static final int item_devices 								= app.resources.LayoutIds.item_devices;
	public static final int item_devices_add 							= app.resources.LayoutIds.item_devices_add;
	/**
	 * All the notification_ names are copied, in LayoutIds order, so they keep the gapless values
	 * 2131427549 to 2131427563.
	 */
	public static final int notification_action 						= app.resources.LayoutIds.notification_action;
	public static final int notification_action_tombstone 				= app.resources.LayoutIds.notification_action_tombstone;
	public static final int notification_media_action 					= app.resources.LayoutIds.notification_media_action;
	public static final int notification_media_cancel_action 			= app.resources.LayoutIds.notification_media_cancel_action;
	public static final int notification_template_big_media 			= app.resources.LayoutIds.notification_template_big_media;
	public static final int notification_template_big_media_custom 		= app.resources.LayoutIds.notification_template_big_media_custom;
	public static final int notification_template_big_media_narrow 		= app.resources.LayoutIds.notification_template_big_media_narrow;
	public static final int notification_template_big_media_narrow_custom= app.resources.LayoutIds.notification_template_big_media_narrow_custom;
	public static final int notification_template_custom_big 			= app.resources.LayoutIds.notification_template_custom_big;
	public static final int notification_template_icon_group 			= app.resources.LayoutIds.notification_template_icon_group;
	public static final int notification_template_lines_media 			= app.resources.LayoutIds.notification_template_lines_media;
	public static final int notification_template_media 				= app.resources.LayoutIds.notification_template_media;
	public static final int notification_template_media_custom 			= app.resources.LayoutIds.notification_template_media_custom;
	public static final int notification_template_part_chronometer 		= app.resources.LayoutIds.notification_template_part_chronometer;
	public static final int notification_template_part_time 			= app.resources.LayoutIds.notification_template_part_time;
	/**
	 * The select_dialog_ constants resolve to 2131427615, 2131427616 and 2131427617, in the order
	 * listed.
	 */
	public static final int select_dialog_item_material 				= app.resources.LayoutIds.select_dialog_item_material;
	public static final int select_dialog_multichoice_material 			= app.resources.LayoutIds.select_dialog_multichoice_material;
	public static final int select_dialog_singlechoice_material 		= app.resources.LayoutIds.select_dialog_singlechoice_material;
	public static final int support_simple_spinner_dropdown_item 		= app.resources.LayoutIds.support_simple_spinner_dropdown_item;
	/**
	 * tooltip resolves to 2131427640, the largest value this class exposes.
	 */
	public static final int tooltip 									= app.resources.LayoutIds.tooltip;
}
