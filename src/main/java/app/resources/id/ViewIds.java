/*
 * Holds a flat table of named int ids as public static final constants, with no methods or state,
 * for code that looks up a value by name. Unlike LayoutIds, the entries form one run sorted by
 * ascending value, from 2131296257 to 2131297416. That order agrees with the character-code order
 * of the names: capitals before underscores, digits before underscores, and underscores before
 * lowercase. The whole span lies below the LayoutIds span of 2131427328 to 2131427640, so no
 * number here equals one there. Each literal is a compile-time constant that Java inlines into its
 * readers, so any edit needs those readers recompiled.
 */
package app.resources.id;

/**
 * A final class acting as a namespace. A new entry placed by value keeps the value order and the
 * name order aligned only if its name also sorts into that position.
 */
public final class ViewIds {

	/**
	 * AdapterHeight comes first because its capital A sorts before every lowercase name, and it
	 * also holds the smallest value, 2131296257.
	 */
	public static final int AdapterHeight 								= 2131296257;
	/**
	 * Values are not spaced evenly: AdapterHeight at 2131296257 is followed by action0 at
	 * 2131296278, a step of 21, while the names from action0 through action_text step by exactly
	 * one.
	 */
	public static final int action0 									= 2131296278;
	public static final int action_bar 									= 2131296279;
	public static final int action_bar_activity_content 				= 2131296280;
	public static final int action_bar_container 						= 2131296281;
	public static final int action_bar_root 							= 2131296282;
	public static final int action_bar_spinner 							= 2131296283;
	public static final int action_bar_subtitle 						= 2131296284;
	public static final int action_bar_title 							= 2131296285;
	public static final int action_container 							= 2131296286;
	public static final int action_context_bar 							= 2131296287;
	public static final int action_divider 								= 2131296288;
	public static final int action_image 								= 2131296289;
	public static final int action_menu_divider 						= 2131296290;
	public static final int action_menu_presenter 						= 2131296291;
	public static final int action_mode_bar 							= 2131296292;
	public static final int action_mode_bar_stub 						= 2131296293;
	public static final int action_mode_close_button 					= 2131296294;
	public static final int action_settings 							= 2131296295;
	public static final int action_text 								= 2131296296;
	/**
	 * actions follows action_text because '_' sorts before 's'. Its value 2131296298 skips
	 * 2131296297, so adjacent names need not have adjacent values.
	 */
	public static final int actions 									= 2131296298;
	public static final int activity_chooser_view_content 				= 2131296299;
	public static final int add 										= 2131296300;
	public static final int alertTitle 									= 2131296307;
	public static final int async 										= 2131296316;
	public static final int barLeftButton 								= 2131296319;
	public static final int barLeftImage 								= 2131296320;
	public static final int barRightButton 								= 2131296322;
	public static final int barRightImage 								= 2131296323;
	public static final int barRightImagePlus 							= 2131296328;
	public static final int barTitle 									= 2131296331;
	public static final int baseContent 								= 2131296333;
	public static final int baseExpandLayout 							= 2131296334;
	public static final int baseListLayout 								= 2131296336;
	public static final int blocking 									= 2131296348;
	public static final int bottomLayout 								= 2131296352;
	/**
	 * The bottomLayout_ variants take 2131296353 to 2131296355, right after bottomLayout at
	 * 2131296352, and their suffixes sort by capital letter: B, C, O.
	 */
	public static final int bottomLayout_BtnLR 							= 2131296353;
	public static final int bottomLayout_Custom 						= 2131296354;
	public static final int bottomLayout_OnlyOK 						= 2131296355;
	public static final int btnLeft 									= 2131296375;
	public static final int btnOK 										= 2131296381;
	public static final int btnRight 									= 2131296400;
	public static final int buttonPanel 								= 2131296424;
	public static final int cancel_action 								= 2131296462;
	public static final int checkbox 									= 2131296473;
	public static final int chronometer 								= 2131296477;
	public static final int container 									= 2131296488;
	public static final int contentPanel 								= 2131296489;
	public static final int custom 										= 2131296497;
	public static final int customPanel 								= 2131296499;
	public static final int decor_content_parent 						= 2131296508;
	public static final int default_activity_button 					= 2131296509;
	public static final int edit_query 									= 2131296550;
	public static final int end_padder 									= 2131296580;
	public static final int expand_activities_button 					= 2131296589;
	public static final int expanded_menu 								= 2131296590;
	public static final int forever 									= 2131296596;
	public static final int headerLayout 								= 2131296620;
	public static final int home 										= 2131296626;
	public static final int icon 										= 2131296629;
	public static final int icon_group 									= 2131296630;
	public static final int image 										= 2131296633;
	public static final int imgLeft 									= 2131296674;
	public static final int imgRight 									= 2131296694;
	public static final int info 										= 2131296716;
	public static final int italic 										= 2131296729;
	public static final int layoutDetail 								= 2131296746;
	public static final int layoutMaster 								= 2131296764;
	public static final int layoutMasterHeader 							= 2131296765;
	public static final int layoutSeparator 							= 2131296787;
	public static final int layoutSlaveHeader 							= 2131296788;
	public static final int layout_detail_percent 						= 2131296802;
	/**
	 * line1 and line3 are two apart, at 2131296809 and 2131296811, and the table has no line2
	 * entry.
	 */
	public static final int line1 										= 2131296809;
	public static final int line3 										= 2131296811;
	public static final int listMode 									= 2131296816;
	public static final int list_item 									= 2131296819;
	public static final int loading_progress_text 						= 2131296844;
	public static final int media_actions 								= 2131296857;
	public static final int message 									= 2131296879;
	public static final int multiply 									= 2131296889;
	public static final int myListView 									= 2131296895;
	public static final int myScrollLayout 								= 2131296896;
	public static final int none 										= 2131296922;
	public static final int normal 										= 2131296923;
	public static final int notification_background 					= 2131296925;
	public static final int notification_main_column 					= 2131296926;
	public static final int notification_main_column_container 			= 2131296927;
	public static final int parentPanel 								= 2131296939;
	public static final int progUpgrade 								= 2131296982;
	public static final int progress_circular 							= 2131296987;
	public static final int progress_horizontal 						= 2131296988;
	/**
	 * radio jumps from 2131296988 to 2131297035, a step of 47, the widest between any two
	 * neighbours in the table.
	 */
	public static final int radio 										= 2131297035;
	public static final int realtabcontent 								= 2131297044;
	public static final int right_aera 									= 2131297065;
	public static final int right_icon 									= 2131297067;
	public static final int right_side 									= 2131297069;
	/**
	 * From screen through search_voice_btn the values run without a gap, from 2131297093 to
	 * 2131297106.
	 */
	public static final int screen 										= 2131297093;
	public static final int scrollIndicatorDown 						= 2131297094;
	public static final int scrollIndicatorUp 							= 2131297095;
	public static final int scrollView 									= 2131297096;
	public static final int search_badge 								= 2131297097;
	public static final int search_bar 									= 2131297098;
	public static final int search_button 								= 2131297099;
	public static final int search_close_btn 							= 2131297100;
	public static final int search_edit_frame 							= 2131297101;
	public static final int search_go_btn 								= 2131297102;
	public static final int search_mag_icon 							= 2131297103;
	public static final int search_plate 								= 2131297104;
	public static final int search_src_text 							= 2131297105;
	public static final int search_voice_btn 							= 2131297106;
	public static final int select_dialog_listview 						= 2131297113;
	public static final int shortcut 									= 2131297124;
	public static final int spacer 										= 2131297134;
	public static final int split_action_bar 							= 2131297141;
	/**
	 * src_atop, src_in and src_over follow split_action_bar at 2131297141 as 2131297142,
	 * 2131297143 and 2131297144.
	 */
	public static final int src_atop 									= 2131297142;
	public static final int src_in 										= 2131297143;
	public static final int src_over 									= 2131297144;
	public static final int status_bar_latest_event_content 			= 2131297149;
	public static final int submenuarrow 								= 2131297154;
	public static final int submit_area 								= 2131297155;
	public static final int tabMode 									= 2131297157;
	public static final int tag_master 									= 2131297159;
	public static final int text 										= 2131297160;
	/**
	 * text2 sorts after text and before textSpacerNoButtons because '2' is below 'S'; its value
	 * 2131297162 skips 2131297161.
	 */
	public static final int text2 										= 2131297162;
	public static final int textSpacerNoButtons 						= 2131297174;
	public static final int textSpacerNoTitle 							= 2131297175;
	public static final int time 										= 2131297195;
	public static final int title 										= 2131297204;
	public static final int titleDividerNoCustom 						= 2131297207;
	public static final int titleLayout 								= 2131297208;
	public static final int title_template 								= 2131297210;
	public static final int topPanel 									= 2131297213;
	/**
	 * The txt names sit well apart from one another, e.g. txtDetail 2131297256 and txtHeader
	 * 2131297276 are 20 apart.
	 */
	public static final int txtDetail 									= 2131297256;
	public static final int txtHeader 									= 2131297276;
	public static final int txtPercent 									= 2131297306;
	public static final int txtRightPercent 							= 2131297323;
	public static final int txtTitle 									= 2131297342;
	public static final int uniform 									= 2131297369;
	public static final int up 											= 2131297371;
	public static final int viewContentMaster 							= 2131297382;
	public static final int viewContentSlave 							= 2131297383;
	/**
	 * wrap_content ends the table with the largest value, 2131297416, 33 above viewContentSlave.
	 */
	public static final int wrap_content 								= 2131297416;
}
