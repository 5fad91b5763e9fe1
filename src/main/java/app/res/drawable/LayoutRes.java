/*
 * Holds int ids for layout resources as static final fields, read only through the class since it
 * has no instance members. Some fields are initialized inline with a literal; the rest are blank
 * finals that the static initializer at the end assigns, one statement each. The two forms behave
 * differently under Java rules: inline ones are compile-time constants copied into code that uses
 * them, while blank finals are read at run time after LayoutRes is initialized.
 */
package app.res.drawable;

public final class LayoutRes {
    /**
     * An inline literal makes this a constant variable: the compiler copies the value into each
     * class that uses it, so changing it here is only seen once those classes are recompiled, and
     * it may serve as a switch case label.
     */
    public final static int abc_action_bar_title_item = 2131427328;
    public final static int abc_action_bar_up_container = 2131427329;
    public final static int abc_action_bar_view_list_nav_layout = 2131427330;
    public final static int abc_action_menu_item_layout = 2131427331;
    public final static int abc_action_menu_layout = 2131427332;
    public final static int abc_action_mode_bar = 2131427333;
    public final static int abc_action_mode_close_item_material = 2131427334;
    public final static int abc_activity_chooser_view = 2131427335;
    public final static int abc_activity_chooser_view_list_item = 2131427336;
    public final static int abc_alert_dialog_button_bar_material = 2131427337;
    public final static int abc_alert_dialog_material = 2131427338;
    public final static int abc_alert_dialog_title_material = 2131427339;
    public final static int abc_dialog_title_material = 2131427340;
    public final static int abc_expanded_menu_layout = 2131427341;
    public final static int abc_list_menu_item_checkbox = 2131427342;
    public final static int abc_list_menu_item_icon = 2131427343;
    public final static int abc_list_menu_item_layout = 2131427344;
    public final static int abc_list_menu_item_radio = 2131427345;
    public final static int abc_popup_menu_header_item_layout = 2131427346;
    public final static int abc_popup_menu_item_layout = 2131427347;
    public final static int abc_screen_content_include = 2131427348;
    public final static int abc_screen_simple = 2131427349;
    public final static int abc_screen_simple_overlay_action_mode = 2131427350;
    public final static int abc_screen_toolbar = 2131427351;
    public final static int abc_search_dropdown_item_icons_2line = 2131427352;
    public final static int abc_search_view = 2131427353;
    public final static int abc_select_dialog_material = 2131427354;
    public final static int actionbar_base = 2131427355;
    /**
     * Blank final: it has no initializer, so the static block below must assign it exactly once;
     * leaving out or repeating that assignment fails to compile.
     */
    public final static int actionbar_tablet;
    /**
     * Inline and blank fields are interleaved; each field's own form, not its position, decides
     * whether it is a compile-time constant.
     */
    public final static int activity_base = 2131427359;
    public final static int cam_changepassword;
    public final static int cam_changepassword_landscape;
    public final static int cam_firmware;
    public final static int cam_firmware_landscape;
    public final static int cam_liveview;
    public final static int cam_liveview_info;
    public final static int cam_liveview_panel = 2131427375;
    public final static int cam_liveview_panel_tablet = 2131427376;
    /**
     * Read at run time, so the first access to this or any other blank final here runs LayoutRes's
     * static initializer.
     */
    public final static int cam_liveview_player;
    public final static int cam_liveview_ptzposition_viewer;
    public final static int cam_liveview_tablet;
    public final static int cam_liveview_tablet_fullscreen = 2131427380;
    /**
     * Not a constant expression, so this value cannot be used as a switch case label or in an
     * annotation, unlike the inline fields.
     */
    public final static int cam_menu;
    public final static int cam_menu_gridview = 2131427382;
    public final static int cam_menu_item;
    public final static int cam_motion_activearea;
    public final static int cam_multiview;
    public final static int cam_multiview_base;
    public final static int cam_multiview_panel = 2131427387;
    public final static int cam_playback_actionbar_tablet;
    public final static int cam_playback_format_mode;
    public final static int cam_playback_list_item;
    public final static int cam_playback_list_item_land = 2131427391;
    public final static int cam_playback_main;
    public final static int cam_playback_main_landscape;
    public final static int cam_playback_player;
    public final static int cam_playback_video_item;
    public final static int cam_playback_video_item_land;
    public final static int cam_remove_device;
    public final static int cam_remove_device_landscape;
    public final static int cam_showsnapshot = 2131427399;
    public final static int cam_sound_detectlevel;
    public final static int cam_sub_brightness = 2131427401;
    public final static int cam_sub_common = 2131427402;
    public final static int cam_sub_empty = 2131427403;
    public final static int cam_sub_fisheye = 2131427404;
    public final static int cam_sub_lullaby = 2131427405;
    public final static int cam_sub_nightmode = 2131427406;
    public final static int cam_sub_ptzmode = 2131427407;
    public final static int cam_sub_ptzpreset_list = 2131427408;
    public final static int cam_sub_resolution = 2131427409;
    public final static int cam_sub_speaker = 2131427410;
    public final static int cam_sub_viewanywhere = 2131427411;
    public final static int cam_sub_whitelight = 2131427412;
    public final static int cam_temperature;
    public final static int cam_wifi_reminding;
    public final static int custom_list_dialog2_lullaby;
    public final static int custom_list_dialog_baseitem_lullaby;
    public final static int custom_one_button_dialog_lullaby;
    /**
     * Inline again, so it is copied into callers at compile time, whereas the preceding fields are
     * assigned later in the static block.
     */
    public final static int custom_two_button_dialog_lullaby = 2131427442;
    public final static int fragment_base_ex = 2131427451;
    public final static int fragment_base_expand = 2131427452;
    public final static int fragment_base_list = 2131427453;
    public final static int fragment_base_master_detail = 2131427454;
    public final static int fragment_base_section_list = 2131427455;
    public final static int fragment_base_tab = 2131427456;
    /**
     * This run of blank finals is assigned one after another in the static block, in the same
     * order as declared here.
     */
    public final static int item_common_input;
    public final static int item_common_input_ex;
    public final static int item_common_style1;
    public final static int item_common_style1_ex;
    public final static int item_description;
    public final static int item_description_ex;
    public final static int item_deviceinfo;
    public final static int item_deviceinfo_ex;
    public final static int item_devices = 2131427498;
    public final static int item_devices_add = 2131427499;
    public final static int item_illustrator;
    public final static int item_illustrator_ex;
    public final static int item_playback_setting_land = 2131427508;
    public final static int item_progressbar;
    public final static int item_progressbar_ex;
    public final static int item_ptzpreset;
    public final static int item_section;
    public final static int item_section_ex;
    public final static int list_item_single_cam;
    public final static int listview_header = 2131427523;
    /**
     * Inline constant; code that uses it carries its own copy of the value.
     */
    public final static int loading_dialog_view = 2131427524;
    public final static int loading_dialog_view2 = 2131427525;
    public final static int notification_action = 2131427549;
    public final static int notification_action_tombstone = 2131427550;
    public final static int notification_media_action = 2131427551;
    public final static int notification_media_cancel_action = 2131427552;
    public final static int notification_template_big_media = 2131427553;
    public final static int notification_template_big_media_custom = 2131427554;
    public final static int notification_template_big_media_narrow = 2131427555;
    public final static int notification_template_big_media_narrow_custom = 2131427556;
    public final static int notification_template_custom_big = 2131427557;
    public final static int notification_template_icon_group = 2131427558;
    public final static int notification_template_lines_media = 2131427559;
    public final static int notification_template_media = 2131427560;
    public final static int notification_template_media_custom = 2131427561;
    public final static int notification_template_part_chronometer = 2131427562;
    public final static int notification_template_part_time = 2131427563;
    public final static int nvrdevicelistitem = 2131427576;
    public final static int nvrlistview;
    public final static int nvrlistview_landscape;
    public final static int nvrloginview;
    public final static int player_controller;
    public final static int popup_input;
    public final static int popup_selection;
    public final static int popup_selectphoto;
    public final static int popup_temperaturepicker;
    public final static int select_dialog_item_material = 2131427615;
    public final static int select_dialog_multichoice_material = 2131427616;
    public final static int select_dialog_singlechoice_material = 2131427617;
    public final static int support_simple_spinner_dropdown_item = 2131427633;
    public final static int tooltip = 2131427640;
    /**
     * The last three fields are blank finals, so the static block must also assign each of them.
     */
    public final static int view_brightnesspanel;
    public final static int view_lullabypanel;
    public final static int view_speakerpanel;

    static {
        // Runs once, when LayoutRes is initialized; each statement targets a blank final above,
        // and assigning an inline-initialized field here would not compile because it is already
        // assigned.
        actionbar_tablet = 2131427358;
        cam_changepassword = 2131427369;
        cam_changepassword_landscape = 2131427370;
        cam_firmware = 2131427371;
        cam_firmware_landscape = 2131427372;
        cam_liveview = 2131427373;
        cam_liveview_info = 2131427374;
        cam_liveview_player = 2131427377;
        cam_liveview_ptzposition_viewer = 2131427378;
        cam_liveview_tablet = 2131427379;
        cam_menu = 2131427381;
        cam_menu_item = 2131427383;
        cam_motion_activearea = 2131427384;
        cam_multiview = 2131427385;
        cam_multiview_base = 2131427386;
        cam_playback_actionbar_tablet = 2131427388;
        cam_playback_format_mode = 2131427389;
        cam_playback_list_item = 2131427390;
        cam_playback_main = 2131427392;
        cam_playback_main_landscape = 2131427393;
        cam_playback_player = 2131427394;
        cam_playback_video_item = 2131427395;
        cam_playback_video_item_land = 2131427396;
        cam_remove_device = 2131427397;
        cam_remove_device_landscape = 2131427398;
        cam_sound_detectlevel = 2131427400;
        cam_temperature = 2131427413;
        cam_wifi_reminding = 2131427414;
        custom_list_dialog2_lullaby = 2131427428;
        custom_list_dialog_baseitem_lullaby = 2131427430;
        custom_one_button_dialog_lullaby = 2131427433;
        item_common_input = 2131427489;
        item_common_input_ex = 2131427490;
        item_common_style1 = 2131427491;
        item_common_style1_ex = 2131427492;
        item_description = 2131427494;
        item_description_ex = 2131427495;
        item_deviceinfo = 2131427496;
        item_deviceinfo_ex = 2131427497;
        item_illustrator = 2131427501;
        item_illustrator_ex = 2131427502;
        item_progressbar = 2131427509;
        item_progressbar_ex = 2131427510;
        item_ptzpreset = 2131427511;
        item_section = 2131427513;
        item_section_ex = 2131427514;
        list_item_single_cam = 2131427522;
        nvrlistview = 2131427577;
        nvrlistview_landscape = 2131427578;
        nvrloginview = 2131427579;
        player_controller = 2131427582;
        popup_input = 2131427583;
        popup_selection = 2131427584;
        popup_selectphoto = 2131427585;
        popup_temperaturepicker = 2131427586;
        view_brightnesspanel = 2131427642;
        view_lullabypanel = 2131427643;
        // Adding a blank final field above needs a matching assignment in this block, or the class
        // will not compile.
        view_speakerpanel = 2131427644;
    }
}
