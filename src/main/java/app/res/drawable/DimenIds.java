/*
 * Maps dimension names to int ID numbers, one public static final field per entry, listed in
 * ascending numeric order. The values are identifiers rather than sizes: each is over two billion,
 * so it has to be resolved to a measurement, for example through Android's Resources dimension
 * lookups, before it can size anything.
 */
package app.res.drawable;

/**
 * Each field is a static final int set from a literal, which makes it a compile-time constant.
 * javac copies the number into every class that reads it, so editing a value here changes nothing
 * in those classes until they are recompiled. The fields can also serve as case labels in a
 * switch.
 */
public final class DimenIds {
  /**
   * The first run rises by exactly one per entry, from 2131165184 here to 2131165257 at
   * abc_text_size_title_material_toolbar, 74 values in all. Every value in the class is larger
   * than the one before it, so no two names share a number and a number maps back to exactly one
   * name.
   */
  public static final int abc_action_bar_content_inset_material = 2131165184;

  public static final int abc_action_bar_content_inset_with_nav = 2131165185;

  public static final int abc_action_bar_default_height_material = 2131165186;

  public static final int abc_action_bar_default_padding_end_material = 2131165187;

  public static final int abc_action_bar_default_padding_start_material = 2131165188;

  public static final int abc_action_bar_elevation_material = 2131165189;

  public static final int abc_action_bar_icon_vertical_padding_material = 2131165190;

  public static final int abc_action_bar_overflow_padding_end_material = 2131165191;

  public static final int abc_action_bar_overflow_padding_start_material = 2131165192;

  public static final int abc_action_bar_progress_bar_size = 2131165193;

  public static final int abc_action_bar_stacked_max_height = 2131165194;

  public static final int abc_action_bar_stacked_tab_max_width = 2131165195;

  public static final int abc_action_bar_subtitle_bottom_margin_material = 2131165196;

  public static final int abc_action_bar_subtitle_top_margin_material = 2131165197;

  public static final int abc_action_button_min_height_material = 2131165198;

  public static final int abc_action_button_min_width_material = 2131165199;

  public static final int abc_action_button_min_width_overflow_material = 2131165200;

  public static final int abc_alert_dialog_button_bar_height = 2131165201;

  public static final int abc_button_inset_horizontal_material = 2131165202;

  public static final int abc_button_inset_vertical_material = 2131165203;

  public static final int abc_button_padding_horizontal_material = 2131165204;

  public static final int abc_button_padding_vertical_material = 2131165205;

  public static final int abc_cascading_menus_min_smallest_width = 2131165206;

  public static final int abc_config_prefDialogWidth = 2131165207;

  public static final int abc_control_corner_material = 2131165208;

  public static final int abc_control_inset_material = 2131165209;

  public static final int abc_control_padding_material = 2131165210;

  public static final int abc_dialog_fixed_height_major = 2131165211;

  public static final int abc_dialog_fixed_height_minor = 2131165212;

  public static final int abc_dialog_fixed_width_major = 2131165213;

  public static final int abc_dialog_fixed_width_minor = 2131165214;

  public static final int abc_dialog_list_padding_bottom_no_buttons = 2131165215;

  public static final int abc_dialog_list_padding_top_no_title = 2131165216;

  public static final int abc_dialog_min_width_major = 2131165217;

  public static final int abc_dialog_min_width_minor = 2131165218;

  public static final int abc_dialog_padding_material = 2131165219;

  public static final int abc_dialog_padding_top_material = 2131165220;

  public static final int abc_dialog_title_divider_material = 2131165221;

  public static final int abc_disabled_alpha_material_dark = 2131165222;

  public static final int abc_disabled_alpha_material_light = 2131165223;

  public static final int abc_dropdownitem_icon_width = 2131165224;

  public static final int abc_dropdownitem_text_padding_left = 2131165225;

  public static final int abc_dropdownitem_text_padding_right = 2131165226;

  public static final int abc_edit_text_inset_bottom_material = 2131165227;

  public static final int abc_edit_text_inset_horizontal_material = 2131165228;

  public static final int abc_edit_text_inset_top_material = 2131165229;

  public static final int abc_floating_window_z = 2131165230;

  public static final int abc_list_item_padding_horizontal_material = 2131165231;

  public static final int abc_panel_menu_list_width = 2131165232;

  public static final int abc_progress_bar_height_material = 2131165233;

  public static final int abc_search_view_preferred_height = 2131165234;

  public static final int abc_search_view_preferred_width = 2131165235;

  public static final int abc_seekbar_track_background_height_material = 2131165236;

  public static final int abc_seekbar_track_progress_height_material = 2131165237;

  public static final int abc_select_dialog_padding_start_material = 2131165238;

  public static final int abc_switch_padding = 2131165239;

  public static final int abc_text_size_body_1_material = 2131165240;

  public static final int abc_text_size_body_2_material = 2131165241;

  public static final int abc_text_size_button_material = 2131165242;

  public static final int abc_text_size_caption_material = 2131165243;

  public static final int abc_text_size_display_1_material = 2131165244;

  public static final int abc_text_size_display_2_material = 2131165245;

  public static final int abc_text_size_display_3_material = 2131165246;

  public static final int abc_text_size_display_4_material = 2131165247;

  public static final int abc_text_size_headline_material = 2131165248;

  public static final int abc_text_size_large_material = 2131165249;

  public static final int abc_text_size_medium_material = 2131165250;

  public static final int abc_text_size_menu_header_material = 2131165251;

  public static final int abc_text_size_menu_material = 2131165252;

  public static final int abc_text_size_small_material = 2131165253;

  public static final int abc_text_size_subhead_material = 2131165254;

  public static final int abc_text_size_subtitle_material_toolbar = 2131165255;

  public static final int abc_text_size_title_material = 2131165256;

  public static final int abc_text_size_title_material_toolbar = 2131165257;

  public static final int actionbar_h = 2131165259;

  public static final int actionbar_height_tablet = 2131165260;

  public static final int activity_horizontal_margin = 2131165261;

  public static final int activity_vertical_margin = 2131165262;

  public static final int arrow_buttonsize = 2131165263;

  public static final int brightness_seekbar_width = 2131165264;

  public static final int camera_palyback_playbtn_size = 2131165265;

  public static final int camera_playback_calender_txt_margin_bottom = 2131165266;

  public static final int camera_playback_calender_txt_margin_left = 2131165267;

  public static final int camera_playback_calender_txt_margin_right = 2131165268;

  public static final int camera_playback_calender_txt_margin_top = 2131165269;

  public static final int camera_playback_playcontroller_height = 2131165270;

  public static final int camera_playback_playcontroller_size = 2131165271;

  public static final int camera_playback_txt_margin_left = 2131165272;

  public static final int camera_playback_txt_margin_top = 2131165273;

  public static final int common_button_width = 2131165274;

  public static final int common_buttonsize = 2131165275;

  /**
   * The compat_ button and corner entries have numbers of their own (2131165276 onward) apart from
   * the similarly named abc_ entries (2131165202 onward), so each name resolves through its own ID
   * independently of the other set.
   */
  public static final int compat_button_inset_horizontal_material = 2131165276;

  public static final int compat_button_inset_vertical_material = 2131165277;

  public static final int compat_button_padding_horizontal_material = 2131165278;

  public static final int compat_button_padding_vertical_material = 2131165279;

  public static final int compat_control_corner_material = 2131165280;

  public static final int devicelist_img_icon_margin_left = 2131165281;

  public static final int devicelist_img_icon_size = 2131165282;

  public static final int devicelist_item_status_icon_margin = 2131165283;

  public static final int dialog_button_height = 2131165288;

  public static final int dialog_content_padding = 2131165289;

  public static final int dialog_input_password_width = 2131165290;

  public static final int dialog_one_button_width = 2131165291;

  public static final int dialog_titlebar_height = 2131165292;

  public static final int dialog_two_button_width = 2131165293;

  /**
   * Entries named for alpha are IDs like every other field here; whatever fraction they refer to
   * comes from resolving the ID, not from the number itself.
   */
  public static final int disabled_alpha_material_dark = 2131165294;

  public static final int disabled_alpha_material_light = 2131165295;

  public static final int dummyimage_size = 2131165296;

  public static final int highlight_alpha_material_colored = 2131165298;

  public static final int highlight_alpha_material_dark = 2131165299;

  public static final int highlight_alpha_material_light = 2131165300;

  public static final int hint_alpha_material_dark = 2131165301;

  public static final int hint_alpha_material_light = 2131165302;

  public static final int hint_pressed_alpha_material_dark = 2131165303;

  public static final int hint_pressed_alpha_material_light = 2131165304;

  public static final int item_common_detail_textsize = 2131165305;

  public static final int item_common_left_edit_imagesize = 2131165306;

  public static final int item_common_left_imagesize = 2131165307;

  public static final int item_common_right_imagesize = 2131165308;

  public static final int item_common_title_textsize = 2131165309;

  public static final int item_section_textsize = 2131165310;

  public static final int liveview_info_margin = 2131165311;

  public static final int liveview_info_textsize = 2131165312;

  public static final int liveview_panel_height_diff = 2131165313;

  public static final int liveview_panel_textsize = 2131165314;

  public static final int liveview_privacy_mode_textsize = 2131165315;

  public static final int liveview_record_textsize = 2131165316;

  public static final int liveview_temperature_textsize = 2131165317;

  public static final int local_add_camera_btn_height = 2131165318;

  public static final int lullaby_seekbar_width = 2131165330;

  /**
   * This is a positive ID, 2131165332, not ViewGroup.LayoutParams.MATCH_PARENT, which is -1.
   * Passing it straight as a layout width would ask for 2131165332 pixels, so it must be resolved
   * first like any other entry.
   */
  public static final int match_parent = 2131165332;

  public static final int menu_item_imagesize = 2131165333;

  public static final int menu_item_newsize = 2131165334;

  public static final int menu_item_title_height = 2131165335;

  public static final int menu_item_title_textsize = 2131165336;

  public static final int motion_detection_height = 2131165337;

  public static final int motion_detection_width = 2131165338;

  public static final int motion_seekbar_width = 2131165339;

  public static final int multiview_common_button_height = 2131165340;

  public static final int multiview_common_button_width = 2131165341;

  public static final int multiview_panel_textsize = 2131165342;

  public static final int notification_action_icon_size = 2131165343;

  public static final int notification_action_text_size = 2131165344;

  public static final int notification_big_circle_margin = 2131165345;

  public static final int notification_content_margin_start = 2131165346;

  public static final int notification_large_icon_height = 2131165347;

  public static final int notification_large_icon_width = 2131165348;

  public static final int notification_main_column_padding_top = 2131165349;

  public static final int notification_media_narrow_margin = 2131165350;

  public static final int notification_right_icon_size = 2131165351;

  public static final int notification_right_side_padding_top = 2131165352;

  public static final int notification_small_icon_background_padding = 2131165353;

  public static final int notification_small_icon_size_as_large = 2131165354;

  public static final int notification_subtext_size = 2131165355;

  public static final int notification_top_pad = 2131165356;

  public static final int notification_top_pad_large_text = 2131165357;

  public static final int playback_full_sdcard_width = 2131165358;

  public static final int pop_calender_x = 2131165359;

  public static final int pop_calender_y = 2131165360;

  public static final int popup_buttonsize = 2131165361;

  public static final int popup_msg_textsize = 2131165362;

  public static final int popup_tips_textsize = 2131165363;

  public static final int popup_title_textsize = 2131165364;

  public static final int settingsview_padingleft = 2131165365;

  public static final int sound_detection_height = 2131165367;

  public static final int sound_detection_width = 2131165368;

  public static final int speaker_seekbar_width = 2131165369;

  public static final int spinner_size = 2131165370;

  public static final int temperature_textsize = 2131165372;

  /**
   * Height and width are separate plain ints one apart (2131165373 and 2131165374), and the
   * detection sizes above also list height first. Swapping the two names in a call compiles
   * without error and silently gives the other dimension.
   */
  public static final int thumbnail_height = 2131165373;

  public static final int thumbnail_width = 2131165374;

  public static final int tooltip_corner_radius = 2131165375;

  public static final int tooltip_horizontal_padding = 2131165376;

  public static final int tooltip_margin = 2131165377;

  public static final int tooltip_precise_anchor_extra_offset = 2131165378;

  public static final int tooltip_precise_anchor_threshold = 2131165379;

  public static final int tooltip_vertical_padding = 2131165380;

  public static final int tooltip_y_offset_non_touch = 2131165381;

  public static final int tooltip_y_offset_touch = 2131165382;

  public static final int viewpager_width = 2131165383;

  public static final int wifi_reminding_textsize = 2131165384;

  /**
   * Like match_parent, 2131165385 is an ID, distinct from LayoutParams.WRAP_CONTENT (-2), and must
   * be resolved before it is used as a size.
   */
  public static final int wrap_content = 2131165385;
}
