/*
 * Maps 1,101 names to fixed int values from 2131689472 to 2131690660, held in public static int
 * fields with no methods and no other state. 972 fields get their value in the declaration, which
 * makes them compile-time constants that the compiler copies into any class that reads them. The
 * other 129 are blank finals, filled in by the single static initializer when the class is first
 * initialized. Values climb with the declaration order, and the numbers set in the static block
 * fill the slots between the declared ones, so together they form one ascending run with
 * occasional unused numbers.
 */
package com.drarano.mydlink.litewizard;

// String resource ids used by the setup wizard; some are assigned in the static block
public final class LiteWizardStrings
{
    /**
     * Lowest value in the class, 2131689472. The next id in the run, 2131689473, does not appear
     * on the next line but in the static block, so the id that follows a declared field may be
     * found far below. Because this initializer is a literal, callers compiled against it keep
     * 2131689472 in their own class files and never load this class to read it.
     */
    public final static int ALERT_FULFULL_EMAIL_SETTING = 2131689472;
    /**
     * Declared without a value, so it is not a constant expression. A read from another class
     * first triggers initialization of this class and then fetches 2131689473 at run time. It
     * cannot appear as a switch case label or an annotation element value. The compiler requires
     * exactly one assignment in the static block, so removing that assignment or adding a second
     * one stops compilation.
     */
    public final static int ALERT_MSG_ACCOUNT_ALREADY_EXISTED;
    /**
     * Value 2131689474 follows directly on the blank field above. Reading these two together shows
     * how the declared and the assigned numbers interleave into one sequence.
     */
    public final static int AccountIsEmpty = 2131689474;
    public final static int Auto = 2131689475;
    public final static int BLE_CAMERA_NO = 2131689476;
    public final static int BLE_ERR_TITLE = 2131689477;
    public final static int BLE_GETTING_DEVICE_INFO = 2131689478;
    public final static int BLE_MESSAGE_NOT_READY = 2131689479;
    /**
     * Three blank finals in a row get 2131689480, 2131689481 and 2131689482 in the static block.
     * They fill the gap between BLE_MESSAGE_NOT_READY at 2131689479 and BLE_PINCODE_INPUT at
     * 2131689483.
     */
    public final static int BLE_NOT_FOUND_CAM;
    public final static int BLE_NOT_SUPPORT_DESC;
    public final static int BLE_OS_SUPPORT_DESC;
    public final static int BLE_PINCODE_INPUT = 2131689483;
    public final static int BLE_PINCODE_STICKER_DESC = 2131689484;
    public final static int BLE_PINCODE_TITLE = 2131689485;
    /**
     * Set to 2131689486 in the static block, between BLE_PINCODE_TITLE's 2131689485 and
     * BLE_SETUP_TITLE's 2131689487. Reading this field from outside runs the static block first if
     * it has not yet run. Reading either neighbour does not, since their values are already copied
     * into the caller.
     */
    public final static int BLE_REENTER_PINCODE;
    public final static int BLE_SETUP_TITLE = 2131689487;
    public final static int BLE_TITLE_PINCODE_ERROR = 2131689488;
    /**
     * Gets 2131689489 in the static block, between BLE_TITLE_PINCODE_ERROR at 2131689488 and
     * BLE_TURN_ON_BT_DESC at 2131689490.
     */
    public final static int BLE_TITLE_SCAN_FAILED;
    public final static int BLE_TURN_ON_BT_DESC = 2131689490;
    /**
     * Gets 2131689491. The next field, BindDeviceFailedMessage, gets 2131689498, so no field here
     * holds 2131689492 through 2131689497. Adding a small offset to a neighbouring id would land
     * on one of those unheld numbers rather than on a field of this class.
     */
    public final static int BLE_VERIFY_WIRELESS_SETTINGS;
    /**
     * BindDeviceFailedMessage and BindingFailed both take their numbers (2131689498 and
     * 2131689499) from the static block. Blocked_list, right after them, is fixed at 2131689500 in
     * its declaration. A caller switching over an int can use Blocked_list as a case label but has
     * to compare against the first two with if statements.
     */
    public final static int BindDeviceFailedMessage;
    public final static int BindingFailed;
    public final static int Blocked_list = 2131689500;
    public final static int CAPACITY_ALERT_MSG = 2131689501;
    public final static int CHANGE_APPLY_BTN = 2131689502;
    public final static int CHANGE_EMAIL = 2131689503;
    public final static int CHANGE_EMAIL_CONFIRM_MSG1 = 2131689504;
    public final static int CHANGE_EMAIL_CONFIRM_MSG2 = 2131689505;
    public final static int CHANGE_PASSWORD = 2131689506;
    /**
     * The CNVR_ fields start here at 2131689517, 11 above CHANGE_PASSWORD's 2131689506, and run to
     * CNVR_TRIM_START's 2131689631. Some numbers in that stretch are skipped, such as 2131689523
     * to 2131689525 before CNVR_EVENT_TRIGGER_SELECT_CAMERA. Each of them is declared with a
     * value, so each is a compile-time constant.
     */
    public final static int CNVR_DOWNLOAD_CENTER_TITLE = 2131689517;
    public final static int CNVR_DOWNLOAD_STATUS_FAILED = 2131689518;
    public final static int CNVR_DOWNLOAD_STATUS_PENDING = 2131689519;
    public final static int CNVR_EVENTHISTORY_NO_RECORDING = 2131689520;
    public final static int CNVR_EVENTHISTORY_SEARCH = 2131689521;
    public final static int CNVR_EVENTHISTORY_SEARCH_RESULTS = 2131689522;
    public final static int CNVR_EVENT_TRIGGER_SELECT_CAMERA = 2131689526;
    public final static int CNVR_FIRMWARE_NOT_SUPPORT = 2131689527;
    /**
     * Value 2131689529 follows CNVR_FIRMWARE_NOT_SUPPORT's 2131689527, so no field here holds
     * 2131689528.
     */
    public final static int CNVR_INTRO_TITLE = 2131689529;
    public final static int CNVR_MANAGE_SUBSCRIPTION_CANCEL_NOW = 2131689530;
    public final static int CNVR_MANAGE_SUBSCRIPTION_CANCEL_NOW_MESSAGE = 2131689531;
    public final static int CNVR_MANAGE_SUBSCRIPTION_CANCEL_NOW_TITLE = 2131689532;
    public final static int CNVR_MANAGE_SUBSCRIPTION_CHANGE_PAYMENT_INFO = 2131689533;
    public final static int CNVR_MANAGE_SUBSCRIPTION_CHANGE_PAYMENT_INFO_MESSAGE = 2131689534;
    public final static int CNVR_MANAGE_SUBSCRIPTION_CHANGE_PAYMENT_INFO_TITLE = 2131689535;
    public final static int CNVR_MANAGE_SUBSCRIPTION_CHANGE_PLAN = 2131689536;
    public final static int CNVR_MANAGE_SUBSCRIPTION_CHANGE_PLAN_MESSAGE = 2131689537;
    public final static int CNVR_MANAGE_SUBSCRIPTION_CHANGE_PLAN_TITLE = 2131689538;
    public final static int CNVR_MANAGE_SUBSCRIPTION_CHECK_PRICE = 2131689539;
    public final static int CNVR_MANAGE_SUBSCRIPTION_EXPIRY_DATE = 2131689540;
    public final static int CNVR_MANAGE_SUBSCRIPTION_EXPIRY_MESSAGE = 2131689541;
    public final static int CNVR_MANAGE_SUBSCRIPTION_PLAN = 2131689542;
    public final static int CNVR_MANAGE_SUBSCRIPTION_RENEWED_DATE = 2131689543;
    public final static int CNVR_MANAGE_SUBSCRIPTION_RENEWED_MESSAGE = 2131689544;
    public final static int CNVR_MANAGE_SUBSCRIPTION_SUBSCRIBE = 2131689545;
    public final static int CNVR_MANAGE_SUBSCRIPTION_UNSUBSCRIBE = 2131689546;
    public final static int CNVR_MANAGE_SUBSCRIPTION_UNSUBSCRIBE_FAILED_MESSAGE = 2131689547;
    public final static int CNVR_MANAGE_SUBSCRIPTION_UNSUBSCRIBE_FAILED_TITLE = 2131689548;
    public final static int CNVR_MANAGE_SUBSCRIPTION_UNSUBSCRIBE_MESSAGE = 2131689549;
    public final static int CNVR_MANAGE_SUBSCRIPTION_UNSUBSCRIBE_TITLE = 2131689550;
    public final static int CNVR_MANAGE_SUBSCRIPTION_UPGRADE = 2131689551;
    public final static int CNVR_MANAGE_SUBSCRIPTION_UPGRADE_MESSAGE = 2131689552;
    public final static int CNVR_MANAGE_SUBSCRIPTION_UPGRADE_TITLE = 2131689553;
    public final static int CNVR_MORE_EVENT_TRIGGER_TITLE = 2131689554;
    public final static int CNVR_MORE_MANAGE_SUBSCRIPTION_TITLE = 2131689555;
    public final static int CNVR_MORE_NEW_SUBSCRIBE_TITLE = 2131689556;
    public final static int CNVR_MYCLIPS_CAPACITY = 2131689557;
    public final static int CNVR_MYCLIPS_DELETE_ALERT_MESSAGE = 2131689558;
    public final static int CNVR_MYCLIPS_DELETE_ALERT_TITLE = 2131689559;
    public final static int CNVR_MYCLIPS_DOWNLOAD_ALERT_MESSAGE = 2131689560;
    public final static int CNVR_MYCLIPS_DOWNLOAD_ALERT_MESSAGE_MOMERY_NOT_ENOUGH = 2131689561;
    public final static int CNVR_MYCLIPS_DOWNLOAD_ALERT_TITLE = 2131689562;
    public final static int CNVR_MYCLIPS_DOWNLOAD_ALERT_TITLE_MOMERY_NOT_ENOUGH = 2131689563;
    public final static int CNVR_MYCLIPS_EDIT_TITLE = 2131689564;
    public final static int CNVR_MYCLIPS_MINS = 2131689565;
    public final static int CNVR_MYCLIPS_REMAINING = 2131689566;
    public final static int CNVR_MYCLIPS_SEARCH = 2131689567;
    public final static int CNVR_MYCLIPS_SEARCH_RESULTS = 2131689568;
    public final static int CNVR_MYCLIPS_SECS = 2131689569;
    public final static int CNVR_MYORDERS_DETAILS_HANDLING_FEE = 2131689570;
    public final static int CNVR_MYORDERS_DETAILS_ITEM = 2131689571;
    public final static int CNVR_MYORDERS_DETAILS_MONTHLY = 2131689572;
    public final static int CNVR_MYORDERS_DETAILS_ORDER_DATE = 2131689573;
    public final static int CNVR_MYORDERS_DETAILS_ORDER_INFO = 2131689574;
    public final static int CNVR_MYORDERS_DETAILS_ORDER_NUMBER = 2131689575;
    public final static int CNVR_MYORDERS_DETAILS_PAYMENT_PERIOD = 2131689576;
    public final static int CNVR_MYORDERS_DETAILS_PLAN_PRICE = 2131689577;
    public final static int CNVR_MYORDERS_DETAILS_REFUND = 2131689578;
    public final static int CNVR_MYORDERS_DETAILS_REST_FEE = 2131689579;
    public final static int CNVR_MYORDERS_DETAILS_SERVICE_EXPIRY_DATE = 2131689580;
    public final static int CNVR_MYORDERS_DETAILS_SERVICE_PERIOD = 2131689581;
    public final static int CNVR_MYORDERS_DETAILS_STATUS = 2131689582;
    public final static int CNVR_MYORDERS_DETAILS_TAXES = 2131689583;
    public final static int CNVR_MYORDERS_DETAILS_TITLE = 2131689584;
    public final static int CNVR_MYORDERS_DETAILS_TOTAL_PRICE = 2131689585;
    public final static int CNVR_MYORDERS_DETAILS_WEEKLY = 2131689586;
    public final static int CNVR_MYORDERS_DETAILS_YEARLY = 2131689587;
    public final static int CNVR_MYORDERS_SEARCH_ORDER_NUMBER = 2131689588;
    public final static int CNVR_MYORDERS_STATUS_CANCELLED_NOW = 2131689589;
    public final static int CNVR_MYORDERS_STATUS_FREE_TRIAL = 2131689590;
    public final static int CNVR_MYORDERS_STATUS_PLAN_CHANGED = 2131689591;
    public final static int CNVR_MYORDERS_STATUS_REFUND = 2131689592;
    public final static int CNVR_MYORDERS_STATUS_RENEWED = 2131689593;
    public final static int CNVR_MYORDERS_STATUS_SUBSCRIBED = 2131689594;
    public final static int CNVR_MYORDERS_STATUS_UNSUBSCRIBED = 2131689595;
    /**
     * Starts at 2131689599, after CNVR_MYORDERS_STATUS_UNSUBSCRIBED's 2131689595, which leaves
     * 2131689596 to 2131689598 unheld. The next pair shows another single skip: 2131689600 is
     * followed by 2131689602.
     */
    public final static int CNVR_PAYMENT_GATEWAY_ERROR_MESSAGE = 2131689599;
    public final static int CNVR_PAYMENT_GATEWAY_ERROR_TITLE = 2131689600;
    public final static int CNVR_PLAYBACK_ERROR_MESSAGE = 2131689602;
    public final static int CNVR_SAVE_CLIP = 2131689603;
    public final static int CNVR_SAVE_ERROR_MESSAGE_EXISTING_NAME = 2131689604;
    public final static int CNVR_SAVE_ERROR_MESSAGE_LENGTH_NOT_ENOUGH = 2131689605;
    public final static int CNVR_SAVE_ERROR_MESSAGE_QUOTA_EXCEEDED = 2131689606;
    public final static int CNVR_SAVE_ERROR_TITLE = 2131689607;
    /**
     * Jumps from CNVR_SAVE_ERROR_TITLE's 2131689607 to 2131689612, so 2131689608 through
     * 2131689611 are held by no field here.
     */
    public final static int CNVR_TABBAR_TITLE_CNVR = 2131689612;
    public final static int CNVR_TABBAR_TITLE_EVENTHISTORY = 2131689613;
    public final static int CNVR_TABBAR_TITLE_MORE = 2131689614;
    public final static int CNVR_TABBAR_TITLE_MYCLIPS = 2131689615;
    public final static int CNVR_TABBAR_TITLE_TIMELINE = 2131689616;
    /**
     * Value 2131689618 comes after CNVR_TABBAR_TITLE_TIMELINE's 2131689616, leaving 2131689617
     * unheld.
     */
    public final static int CNVR_TIMELINE_ALERT_OVERQUOTA = 2131689618;
    public final static int CNVR_TRIM = 2131689619;
    public final static int CNVR_TRIM_END = 2131689620;
    public final static int CNVR_TRIM_LENGTH = 2131689621;
    public final static int CNVR_TRIM_LENGTH_ALERT_10MIN = 2131689622;
    public final static int CNVR_TRIM_LENGTH_ALERT_15SEC = 2131689623;
    public final static int CNVR_TRIM_LENGTH_ALERT_OVERLOAD = 2131689624;
    public final static int CNVR_TRIM_LENGTH_ALERT_TITLE = 2131689625;
    public final static int CNVR_TRIM_MIN = 2131689626;
    public final static int CNVR_TRIM_NAME = 2131689627;
    public final static int CNVR_TRIM_REMAINING_STORAGE = 2131689628;
    public final static int CNVR_TRIM_REQUIRED = 2131689629;
    public final static int CNVR_TRIM_SEC = 2131689630;
    public final static int CNVR_TRIM_START = 2131689631;
    /**
     * CONFIRM_PASSWORD (2131689632) and the lower-case confirm_password (2131689929) are two
     * separate fields with different values. Java names are case-sensitive, so swapping one
     * spelling for the other in a caller silently changes the id it gets.
     */
    public final static int CONFIRM_PASSWORD = 2131689632;
    public final static int CONVERT_VIDEO_COMPLETE = 2131689633;
    public final static int COUNTRY = 2131689634;
    public final static int CURRENT_EMAIL = 2131689635;
    public final static int CURRENT_FIRMWARE_VERSION = 2131689636;
    public final static int CURRENT_PASSWORD = 2131689637;
    public final static int CVNR_MORE_MYORDERS_TITLE = 2131689638;
    public final static int CVNR_PLAYBACK_ERROR_TITLE = 2131689639;
    /**
     * Value 2131689642 follows CVNR_PLAYBACK_ERROR_TITLE's 2131689639, so 2131689640 and
     * 2131689641 are unheld.
     */
    public final static int DEVICE_MODEL = 2131689642;
    public final static int DEVICE_POPULIST_ALL_DEVICES = 2131689643;
    /**
     * Assigned 2131689644 in the static block, between DEVICE_POPULIST_ALL_DEVICES (2131689643)
     * and ERR_MSG_TITLE_SNAPSHOT_ERROR (2131689645). If this number is changed, callers see the
     * new value once this class alone is recompiled, since they read the field at run time. If
     * ERR_MSG_TITLE_SNAPSHOT_ERROR is changed, classes compiled earlier keep the old number until
     * they are rebuilt.
     */
    public final static int DO_NOT_SKIP;
    public final static int ERR_MSG_TITLE_SNAPSHOT_ERROR = 2131689645;
    public final static int FIRMWARE_INFO_DESC = 2131689646;
    /**
     * FIRMWARE_UPGRADE is 2131689647 and FIRMWARE_UPGRADE_DESC is 2131689649, so 2131689648 is
     * unheld between them.
     */
    public final static int FIRMWARE_UPGRADE = 2131689647;
    public final static int FIRMWARE_UPGRADE_DESC = 2131689649;
    public final static int FIRMWARE_VERSION = 2131689650;
    /**
     * FIRST_NAME (2131689651) differs from first_name (2131690053), and LAST_NAME (2131689666)
     * from last_name (2131690114). Each pair differs only in letter case, so a caller has to use
     * the exact spelling to get the intended number.
     */
    public final static int FIRST_NAME = 2131689651;
    public final static int FirmwareUpgradeSucceedMsg = 2131689652;
    public final static int FirmwareUpgradeSucceedTitle = 2131689653;
    public final static int INDICATOR_FORMATTING = 2131689655;
    public final static int INVALID_LID_MESSAGE = 2131689656;
    public final static int INVALID_LID_TITLE = 2131689657;
    public final static int IPCAMLIVEVC_TWOWAY_OCCUPY = 2131689658;
    public final static int IPCAMSETMDROOTVC_TITLE_ROW_ENABLE_PIR = 2131689659;
    public final static int IPCAMSETSDROOTVC_TITLE_ROW_ENABLE = 2131689660;
    public final static int IPCAMSETTDROOTVC_TITLE_ROW_TD_ENABLE = 2131689661;
    public final static int IPCAMSETVC_MSG_EVENT_TRIGGER_DETAIL_OFF = 2131689662;
    public final static int IPCAMSETVC_MSG_EXTENDER_MODE_NOTICE = 2131689663;
    public final static int InternalError = 2131689664;
    public final static int LABEL_SWITCH_LED = 2131689665;
    public final static int LAST_NAME = 2131689666;
    public final static int Live_view = 2131689667;
    /**
     * The four MSI_EVENT_ fields hold the consecutive values 2131689672 to 2131689675. Live_view's
     * 2131689667 comes before them, so 2131689668 to 2131689671 are unheld.
     */
    public final static int MSI_EVENT_CAM_CONFIG_ERROR = 2131689672;
    public final static int MSI_EVENT_LOGIN_NETWORK_NOT_READY = 2131689673;
    public final static int MSI_EVENT_NVR_LOGIN_FAIL = 2131689674;
    public final static int MSI_EVENT_TUNNEL_EXCEED_MAX_CONNS = 2131689675;
    /**
     * NEW_EMAIL is 2131689676 and NEW_PASSWORD is 2131689678, with 2131689677 unheld.
     * OVER_RECORDING_ALERT_MSG then jumps to 2131689680, leaving 2131689679 unheld as well.
     */
    public final static int NEW_EMAIL = 2131689676;
    public final static int NEW_PASSWORD = 2131689678;
    public final static int OVER_RECORDING_ALERT_MSG = 2131689680;
    public final static int PLAYBACK_SETTING_CELL3_MAIN = 2131689681;
    public final static int PLAYBACK_SETTING_TABLE_FOOTER = 2131689682;
    public final static int PLAYBACK_TABLE_EMPTY_TITLE = 2131689683;
    public final static int PLAYBACK_TABLE_EMPTY_TXT = 2131689684;
    public final static int PLAYBACK_TABLE_SELECT_ALL = 2131689685;
    /**
     * Assigned 2131689686 in the static block, between PLAYBACK_TABLE_SELECT_ALL's 2131689685 and
     * PROFILE_INFORMATION's 2131689687.
     */
    public final static int POP_QR_CAM_LOCKED;
    public final static int PROFILE_INFORMATION = 2131689687;
    public final static int QRCode_access_right = 2131689688;
    public final static int QRCode_access_right_DENY = 2131689689;
    public final static int QRCode_access_right_OK = 2131689690;
    public final static int RECORDING_BY_MD = 2131689691;
    public final static int RECORDING_BY_SD = 2131689692;
    public final static int RECORDING_FAIL_MSG = 2131689693;
    public final static int RECORDING_SUCCESS_MSG = 2131689694;
    public final static int REMOVE_DEVICE = 2131689695;
    public final static int REMOVE_DEVICE_CONFIRM_MSG = 2131689696;
    public final static int REMOVE_DEVICE_CONFIRM_TITLE = 2131689697;
    public final static int REMOVE_DEVICE_DESC = 2131689698;
    public final static int ROUTERSETTINGMAILVC_SECTION_SUBMIT = 2131689699;
    public final static int ROUTER_REBOOT = 2131689700;
    public final static int RemainingTime = 2131689701;
    public final static int SD_FORMAT_FOOTER_STOP = 2131689702;
    /**
     * SETUP_COMPLETED is a blank final (2131689703), but SETUP_COMPLETED_CONTENT just below is a
     * declared constant (2131689704). Names that look alike can still differ in whether they work
     * as case labels or are copied into callers at compile time.
     */
    public final static int SETUP_COMPLETED;
    public final static int SETUP_COMPLETED_CONTENT = 2131689704;
    public final static int SET_NEW_EMAIL_WITH_RELOGIN = 2131689705;
    public final static int SET_NEW_PASSWORD_WITH_RELOGIN = 2131689706;
    public final static int SIGNIN_INFORMATION = 2131689707;
    public final static int SIGNIN_LOADING = 2131689708;
    /**
     * Assigned 2131689709 in the static block, one below SSID's 2131689710.
     */
    public final static int SKIP_REGISTRATION;
    public final static int SSID = 2131689710;
    public final static int STOP_RECORDING_ALERT_MSG = 2131689711;
    public final static int ShortcutSigninAddNew = 2131689712;
    public final static int Sign_in = 2131689713;
    public final static int StreamErrorMsg = 2131689714;
    public final static int TITLE_MSI_EVENT_CAM_VIDEO_ERROR = 2131689715;
    public final static int TITLE_MSI_EVENT_LOGIN_NETWORK_NOT_READY = 2131689716;
    public final static int TODAY = 2131689717;
    public final static int TakeSucceed = 2131689718;
    /**
     * TimeOut takes 2131689719 from the static block. The next declared value, UI_BTN_DELETE's
     * 2131689721, leaves 2131689720 unheld. UI_BTN_DOWNLOAD after it is blank again and gets
     * 2131689722.
     */
    public final static int TimeOut;
    public final static int UI_BTN_DELETE = 2131689721;
    public final static int UI_BTN_DOWNLOAD;
    public final static int UI_BTN_INTRO_SUBSCRIBE = 2131689723;
    public final static int UPGRADE_NOW = 2131689724;
    public final static int YESTERDAY = 2131689725;
    /**
     * The abc_ fields run from 2131689726 to 2131689756 with no skips, 31 names for 31 consecutive
     * values. Each one is declared with its value.
     */
    public final static int abc_action_bar_home_description = 2131689726;
    public final static int abc_action_bar_home_description_format = 2131689727;
    public final static int abc_action_bar_home_subtitle_description_format = 2131689728;
    public final static int abc_action_bar_up_description = 2131689729;
    public final static int abc_action_menu_overflow_description = 2131689730;
    public final static int abc_action_mode_done = 2131689731;
    public final static int abc_activity_chooser_view_see_all = 2131689732;
    public final static int abc_activitychooserview_choose_application = 2131689733;
    public final static int abc_capital_off = 2131689734;
    public final static int abc_capital_on = 2131689735;
    public final static int abc_font_family_body_1_material = 2131689736;
    public final static int abc_font_family_body_2_material = 2131689737;
    public final static int abc_font_family_button_material = 2131689738;
    public final static int abc_font_family_caption_material = 2131689739;
    public final static int abc_font_family_display_1_material = 2131689740;
    public final static int abc_font_family_display_2_material = 2131689741;
    public final static int abc_font_family_display_3_material = 2131689742;
    public final static int abc_font_family_display_4_material = 2131689743;
    public final static int abc_font_family_headline_material = 2131689744;
    public final static int abc_font_family_menu_material = 2131689745;
    public final static int abc_font_family_subhead_material = 2131689746;
    public final static int abc_font_family_title_material = 2131689747;
    public final static int abc_search_hint = 2131689748;
    public final static int abc_searchview_description_clear = 2131689749;
    public final static int abc_searchview_description_query = 2131689750;
    public final static int abc_searchview_description_search = 2131689751;
    public final static int abc_searchview_description_submit = 2131689752;
    public final static int abc_searchview_description_voice = 2131689753;
    public final static int abc_shareactionprovider_share_with = 2131689754;
    public final static int abc_shareactionprovider_share_with_application = 2131689755;
    public final static int abc_toolbar_collapse_description = 2131689756;
    public final static int about = 2131689757;
    /**
     * Blank, set to 2131689759. The field above, about, holds 2131689757, so 2131689758 is unheld.
     */
    public final static int account_binding_title;
    public final static int account_info = 2131689760;
    public final static int acl_signin_fail_msg = 2131689761;
    public final static int action_settings = 2131689762;
    public final static int active_area_title = 2131689763;
    public final static int add_wifi;
    public final static int address = 2131689765;
    public final static int addressed = 2131689766;
    public final static int aes = 2131689767;
    public final static int alert = 2131689768;
    /**
     * In this run, declared and blank fields alternate. alert_btn_retype (2131689769) and
     * alert_button_cancel (2131689770) come from the static block, alert_button_done is fixed at
     * 2131689771, and alert_button_ok comes from the static block with 2131689772.
     */
    public final static int alert_btn_retype;
    public final static int alert_button_cancel;
    public final static int alert_button_done = 2131689771;
    public final static int alert_button_ok;
    public final static int alert_content_cant_find_no = 2131689773;
    /**
     * Another alternating run: alert_msg_verification_required gets 2131689774 and
     * alert_title_verification_required gets 2131689776 in the static block. The declared
     * 2131689773 and 2131689775 sit between them.
     */
    public final static int alert_msg_verification_required;
    public final static int alert_title_cant_find_no = 2131689775;
    public final static int alert_title_verification_required;
    public final static int allow_push_notification = 2131689777;
    public final static int already_have_account = 2131689778;
    public final static int announcement_news = 2131689779;
    public final static int ap_mode = 2131689780;
    public final static int ap_mode_desc = 2131689781;
    public final static int ap_mode_info = 2131689782;
    public final static int ap_only_camera_not_detected_description = 2131689783;
    public final static int ap_password_reminding;
    public final static int ap_with_Ethernet_camera_not_detected_description = 2131689785;
    public final static int app_name = 2131689786;
    public final static int app_picker_name = 2131689787;
    public final static int apply = 2131689788;
    public final static int apply_failed = 2131689789;
    public final static int assigned_wifi = 2131689790;
    public final static int audio_stream = 2131689791;
    public final static int auto_upper = 2131689792;
    /**
     * Assigned 2131689793, one above auto_upper's 2131689792. baby_cam_setup_1 starts at
     * 2131689795, so 2131689794 is unheld.
     */
    public final static int autobinding_request_description;
    public final static int baby_cam_setup_1 = 2131689795;
    public final static int baby_cam_setup_2 = 2131689796;
    public final static int baby_cam_setup_3 = 2131689797;
    public final static int baby_cam_setup_4 = 2131689798;
    /**
     * Value 2131689801 follows baby_cam_setup_4's 2131689798, leaving 2131689799 and 2131689800
     * unheld, and is followed by back at 2131689802.
     */
    public final static int obtevel_status_setting_txt = 2131689801;
    public final static int back = 2131689802;
    public final static int background_audio = 2131689803;
    /**
     * bind_device_failed_content and bind_device_failed_title get 2131689804 and 2131689805 in the
     * static block. They fill the slots between background_audio (2131689803) and bit_rate
     * (2131689806).
     */
    public final static int bind_device_failed_content;
    public final static int bind_device_failed_title;
    public final static int bit_rate = 2131689806;
    public final static int bitrate_fps = 2131689807;
    /**
     * Assigned 2131689808. It is a different field from the upper-case BLE_ names near the top,
     * which hold values from 2131689476 to 2131689491.
     */
    public final static int ble_qr_unplug_eth;
    public final static int blockThisDevice = 2131689809;
    public final static int bookmark_picker_name = 2131689810;
    public final static int btn_del_account = 2131689811;
    public final static int btn_playall = 2131689812;
    public final static int btn_stop_play = 2131689813;
    /**
     * The button_ fields hold 2131689815 through 2131689837, 23 names for 23 consecutive values.
     * btn_stop_play's 2131689813 leaves 2131689814 unheld before them. button_cancel (2131689818)
     * is a constant and so works as a switch case label. The blank final cancel (2131689889) would
     * not compile there.
     */
    public final static int button_add_calendar = 2131689815;
    public final static int button_add_contact = 2131689816;
    public final static int button_book_search = 2131689817;
    public final static int button_cancel = 2131689818;
    public final static int button_custom_product_search = 2131689819;
    public final static int button_dial = 2131689820;
    public final static int button_email = 2131689821;
    public final static int button_get_directions = 2131689822;
    public final static int button_mms = 2131689823;
    public final static int button_ok = 2131689824;
    public final static int button_open_browser = 2131689825;
    public final static int button_product_search = 2131689826;
    public final static int button_search_book_contents = 2131689827;
    public final static int button_share_app = 2131689828;
    public final static int button_share_bookmark = 2131689829;
    public final static int button_share_by_email = 2131689830;
    public final static int button_share_by_sms = 2131689831;
    public final static int button_share_clipboard = 2131689832;
    public final static int button_share_contact = 2131689833;
    public final static int button_show_map = 2131689834;
    public final static int button_sms = 2131689835;
    public final static int button_web_search = 2131689836;
    public final static int button_wifi = 2131689837;
    public final static int camera = 2131689838;
    public final static int camera_always_on = 2131689839;
    public final static int camera_clear_all = 2131689840;
    public final static int camera_email_notification = 2131689841;
    public final static int camera_email_send_from = 2131689842;
    public final static int camera_email_send_notification = 2131689843;
    public final static int camera_email_sender_address_txt = 2131689844;
    public final static int camera_email_smtp_server = 2131689845;
    public final static int camera_email_ssl_hint = 2131689846;
    public final static int camera_extender_mode = 2131689847;
    public final static int camera_extender_mode_Reset = 2131689848;
    public final static int camera_extender_mode_retype_password = 2131689849;
    /**
     * The only blank final in the camera_extender_mode run, set to 2131689850. The declared
     * neighbours cover 2131689847 to 2131689849 and 2131689851 to 2131689853.
     */
    public final static int camera_extender_mode_security_mode;
    public final static int camera_extender_mode_tip = 2131689851;
    public final static int camera_extender_mode_wireless_network = 2131689852;
    public final static int camera_extender_mode_wireless_password = 2131689853;
    public final static int camera_more_setting = 2131689854;
    public final static int camera_motion_detection_with_pir = 2131689855;
    public final static int camera_not_detected_title = 2131689856;
    public final static int camera_playback_settings_available = 2131689857;
    public final static int camera_playback_settings_available_size = 2131689858;
    public final static int camera_playback_settings_format_msg = 2131689859;
    public final static int camera_playback_settings_full = 2131689860;
    public final static int camera_playback_settings_full_hint = 2131689861;
    public final static int camera_playback_txt = 2131689862;
    public final static int camera_rename = 2131689863;
    public final static int camera_sd_threshold_db = 2131689864;
    public final static int camera_sd_threshold_sec = 2131689865;
    public final static int camera_sensitivity = 2131689866;
    public final static int camera_setting_general_info = 2131689867;
    public final static int camera_setting_motion_default_txt = 2131689868;
    public final static int camera_setting_motion_detection = 2131689869;
    public final static int camera_setting_notification = 2131689870;
    public final static int camera_setting_rename = 2131689871;
    public final static int camera_setting_schedule_recording = 2131689872;
    public final static int camera_setting_scheduled_recording = 2131689873;
    public final static int camera_setting_sd_recording_enable = 2131689874;
    public final static int camera_setting_sound_detection = 2131689875;
    public final static int camera_setting_sound_detection_level = 2131689876;
    public final static int camera_setting_tips_emailnotify_off = 2131689877;
    /**
     * camera_settings (2131689878) and camera_setup (2131689881) come from the static block.
     * camera_settings_remember_me_description (2131689879) and camera_settting_repeat_txt
     * (2131689880) lie between them and are fixed in their declarations.
     */
    public final static int camera_settings;
    public final static int camera_settings_remember_me_description = 2131689879;
    public final static int camera_settting_repeat_txt = 2131689880;
    public final static int camera_setup;
    public final static int camera_view_mode = 2131689882;
    public final static int cameras = 2131689883;
    public final static int camrea_playback_settings = 2131689884;
    public final static int camrea_setting_active_area = 2131689885;
    public final static int camrea_setting_record_notification = 2131689886;
    public final static int camrea_setting_schedule = 2131689887;
    public final static int can_not_back_dialog_info = 2131689888;
    /**
     * Blank, assigned 2131689889. It is separate from button_cancel (2131689818) and
     * alert_button_cancel (2131689770). Of those three, only button_cancel is a compile-time
     * constant.
     */
    public final static int cancel;
    public final static int cannot_bind_device_msg = 2131689890;
    /**
     * Assigned 2131689891, just above the declared cannot_bind_device_msg at 2131689890.
     */
    public final static int cannot_connect_to_camera;
    public final static int cant_find_camera = 2131689892;
    public final static int cant_find_camera_content = 2131689893;
    public final static int celsius = 2131689894;
    public final static int change_order_title = 2131689895;
    public final static int check_characters = 2131689896;
    public final static int check_support_models = 2131689897;
    public final static int checkbox_mainview_privacynterms_1 = 2131689898;
    /**
     * In the five checkbox_mainview_privacynterms fields, numbers 2 and 4 are blank and get
     * 2131689899 and 2131689901. Numbers 1, 3 and 5 are declared as 2131689898, 2131689900 and
     * 2131689902. The suffix order therefore matches the value order.
     */
    public final static int checkbox_mainview_privacynterms_2;
    public final static int checkbox_mainview_privacynterms_3 = 2131689900;
    public final static int checkbox_mainview_privacynterms_4;
    public final static int checkbox_mainview_privacynterms_5 = 2131689902;
    public final static int chk_create_account_ads = 2131689903;
    public final static int chk_create_account_ads_old = 2131689904;
    public final static int chk_create_account_ads_old2 = 2131689905;
    /**
     * Assigned 2131689906, one below clear_all's declared 2131689907.
     */
    public final static int cipher_type;
    public final static int clear_all = 2131689907;
    /**
     * close takes 2131689908 from the static block. comingsoon is declared as 2131689911, so
     * 2131689909 and 2131689910 are unheld.
     */
    public final static int close;
    public final static int comingsoon = 2131689911;
    /**
     * Value 2131689929 follows comingsoon's 2131689911, so the 17 numbers 2131689912 through
     * 2131689928 are held by no field here.
     */
    public final static int confirm_password = 2131689929;
    /**
     * The conn_ fields mix the two kinds. conn_eth, conn_plc, conn_wps1 and conn_wps2 get
     * 2131689930, 2131689932, 2131689933 and 2131689934 in the static block, while
     * conn_eth_telescope (2131689931) and conn_wps2_new (2131689935) are declared constants.
     */
    public final static int conn_eth;
    public final static int conn_eth_telescope = 2131689931;
    public final static int conn_plc;
    public final static int conn_wps1;
    public final static int conn_wps2;
    public final static int conn_wps2_new = 2131689935;
    public final static int connect_device_failed_content = 2131689936;
    public final static int connect_device_failed_title = 2131689937;
    public final static int connect_device_to_wifi = 2131689938;
    public final static int connect_device_to_wifi_cgi_error = 2131689939;
    /**
     * Assigned 2131689940, between connect_device_to_wifi_cgi_error's 2131689939 and
     * connect_mobile_to_wifi's 2131689941.
     */
    public final static int connect_mobile_to_device_title;
    public final static int connect_mobile_to_wifi = 2131689941;
    public final static int connect_mobile_to_wifi_info = 2131689942;
    public final static int connect_new_device_desc = 2131689943;
    public final static int connect_to_mobile = 2131689944;
    public final static int connect_to_router = 2131689945;
    public final static int connect_wifi_error_params = 2131689946;
    public final static int connectedDevices = 2131689947;
    public final static int connected_cameras = 2131689948;
    public final static int connecting_dot = 2131689949;
    public final static int connection_failed_restart = 2131689950;
    /**
     * connection_failed_retry and connection_failed_title get 2131689951 and 2131689952 from the
     * static block. connection_failed_restart, just above, is declared as 2131689950.
     */
    public final static int connection_failed_retry;
    public final static int connection_failed_title;
    public final static int connection_timeout_info = 2131689953;
    public final static int connection_timeout_title = 2131689954;
    public final static int contents_contact = 2131689955;
    public final static int contents_email = 2131689956;
    public final static int contents_location = 2131689957;
    public final static int contents_phone = 2131689958;
    public final static int contents_sms = 2131689959;
    public final static int contents_text = 2131689960;
    public final static int continue_and_overwrite = 2131689961;
    public final static int continuous_recording = 2131689962;
    public final static int could_not_connect_device_content = 2131689963;
    public final static int could_not_connect_title = 2131689964;
    public final static int create_account = 2131689965;
    public final static int create_account_title = 2131689966;
    public final static int create_mydlink_account_title = 2131689967;
    public final static int customize_device_photo_title = 2131689968;
    public final static int day = 2131689969;
    /**
     * dcp_scan_fail_desc and dcp_scan_fail_title are set to 2131689970 and 2131689971. The next
     * declared value, del_account_desc at 2131689975, leaves 2131689972 to 2131689974 unheld.
     */
    public final static int dcp_scan_fail_desc;
    public final static int dcp_scan_fail_title;
    public final static int del_account_desc = 2131689975;
    public final static int del_account_title = 2131689976;
    public final static int desc_account_promotion = 2131689977;
    public final static int details = 2131689978;
    public final static int detection_level_title = 2131689979;
    /**
     * device_connect_router_desc (2131689980) and device_connect_router_title (2131689981) are
     * both blank and are filled by the static block.
     */
    public final static int device_connect_router_desc;
    public final static int device_connect_router_title;
    public final static int device_fw_version_notice = 2131689982;
    public final static int device_fw_version_notice_title = 2131689983;
    public final static int device_list_reorder_description = 2131689984;
    public final static int device_name = 2131689985;
    public final static int device_not_in_list = 2131689986;
    /**
     * Assigned 2131689987, directly after the declared device_not_in_list at 2131689986. These are
     * two fields with related names and different numbers.
     */
    public final static int device_not_in_supporting_list;
    public final static int device_setting = 2131689988;
    public final static int devicelist_add_camera = 2131689989;
    public final static int devicelist_no_device = 2131689990;
    public final static int devices = 2131689991;
    /**
     * Assigned 2131689992, between devices (2131689991) and diff_wifi_info (2131689993).
     */
    public final static int diff_app_require;
    public final static int diff_wifi_info = 2131689993;
    public final static int direct_option = 2131689994;
    public final static int direct_option_description = 2131689995;
    public final static int disable_wifi_description = 2131689996;
    public final static int disabled = 2131689997;
    public final static int do_not_remind = 2131689998;
    /**
     * done and doneSet are assigned 2131689999 and 2131690000. The static block gives them their
     * numbers, so a caller reads them only after this class has initialized. alert_button_done
     * (2131689771) is a separate field.
     */
    public final static int done;
    public final static int doneSet;
    public final static int downloading = 2131690001;
    public final static int e_mail_service = 2131690002;
    public final static int email = 2131690003;
    public final static int emailAddress = 2131690004;
    public final static int emailNotificationOptions = 2131690005;
    public final static int emailSettings = 2131690006;
    public final static int email_security = 2131690007;
    public final static int empty = 2131690008;
    public final static int enable = 2131690009;
    public final static int enableRemoteHint = 2131690010;
    public final static int enableWifi = 2131690011;
    public final static int enable_2_4g_wireless = 2131690012;
    public final static int enable_5g_wireless = 2131690013;
    public final static int enable_continuous_recording = 2131690014;
    public final static int enable_mydlink = 2131690015;
    public final static int enable_push_notification = 2131690016;
    public final static int enable_wifi_description = 2131690017;
    public final static int enable_wireless = 2131690018;
    public final static int enabled = 2131690019;
    public final static int end_time = 2131690020;
    public final static int enter_device_password = 2131690021;
    public final static int enter_network_info = 2131690022;
    public final static int enter_password = 2131690023;
    public final static int eth_option = 2131690024;
    public final static int eth_option_description = 2131690025;
    public final static int ethernet_port = 2131690026;
    public final static int ethernet_port_info = 2131690027;
    public final static int event_history = 2131690028;
    public final static int event_notification = 2131690029;
    public final static int event_trigger = 2131690030;
    public final static int event_trigger_description = 2131690031;
    public final static int event_trigger_titile = 2131690032;
    public final static int exit = 2131690033;
    public final static int exploring = 2131690034;
    public final static int fahrenheit = 2131690035;
    public final static int failLogin = 2131690036;
    /**
     * Four blank finals in a row, fail_to_connect_camera through failed_title, get 2131690037 to
     * 2131690040. failLogin (2131690036) before them and failed_to_upgrade_firmware (2131690041)
     * after them are declared.
     */
    public final static int fail_to_connect_camera;
    public final static int fail_to_connect_mydlink;
    public final static int failed;
    public final static int failed_title;
    public final static int failed_to_upgrade_firmware = 2131690041;
    public final static int failed_to_upgrade_firmware_msg = 2131690042;
    public final static int faq = 2131690043;
    /**
     * Assigned 2131690045. faq holds 2131690043, so 2131690044 is unheld, and find_hw continues at
     * 2131690046.
     */
    public final static int find_ap_ssid;
    public final static int find_hw = 2131690046;
    public final static int find_qr = 2131690047;
    public final static int find_qrcode = 2131690048;
    public final static int find_qrcode_desc = 2131690049;
    public final static int find_wps = 2131690050;
    public final static int firmware_upgrade_progressing = 2131690052;
    public final static int first_name = 2131690053;
    /**
     * Assigned 2131690054, between first_name (2131690053) and format (2131690055).
     */
    public final static int forgot_password;
    public final static int format = 2131690055;
    public final static int format_sd_card_confirm = 2131690056;
    public final static int format_sdcard_title = 2131690057;
    public final static int frame_rate = 2131690058;
    public final static int friday = 2131690059;
    public final static int from = 2131690060;
    public final static int full_duplex = 2131690061;
    public final static int full_duplex_tip = 2131690062;
    /**
     * fw_gen2_alert is blank (2131690063), while fw_gen2_promotion right after it is a declared
     * constant (2131690064).
     */
    public final static int fw_gen2_alert;
    public final static int fw_gen2_promotion = 2131690064;
    /**
     * gb is 2131690065 and general_info is 2131690067, so 2131690066 is unheld.
     */
    public final static int gb = 2131690065;
    public final static int general_info = 2131690067;
    public final static int get_started = 2131690068;
    public final static int go_local_list = 2131690069;
    /**
     * Value 2131690074 follows go_local_list's 2131690069, leaving 2131690070 through 2131690073
     * unheld.
     */
    public final static int hardware_version = 2131690074;
    public final static int hd = 2131690075;
    public final static int hd_switch = 2131690076;
    public final static int hello_world = 2131690077;
    public final static int history_clear_one_history_text = 2131690078;
    public final static int history_clear_text = 2131690079;
    public final static int history_email_title = 2131690080;
    public final static int history_empty = 2131690081;
    public final static int history_empty_detail = 2131690082;
    public final static int history_send = 2131690083;
    public final static int history_title = 2131690084;
    public final static int hour = 2131690085;
    public final static int how_to_upgrade_router_link = 2131690086;
    public final static int how_to_use = 2131690087;
    public final static int incorrect_password = 2131690088;
    public final static int installing = 2131690089;
    public final static int internet = 2131690090;
    public final static int internet_charge_content = 2131690091;
    public final static int invalid_email = 2131690092;
    public final static int ipcam_info_bit_rate = 2131690093;
    public final static int ipcam_info_device_name = 2131690094;
    public final static int ipcam_info_frame_rate = 2131690095;
    public final static int ipcam_info_model = 2131690096;
    public final static int ipcam_info_mydlink_no = 2131690097;
    public final static int ipcam_info_resolution = 2131690098;
    public final static int ipcam_info_type = 2131690099;
    public final static int ipcamlivevc_relay_limit = 2131690100;
    public final static int item_name = 2131690101;
    public final static int item_name_optional = 2131690102;
    public final static int item_title_enter_pwd = 2131690103;
    public final static int item_username = 2131690104;
    public final static int join = 2131690105;
    /**
     * join_device_to_account_content and join_device_to_account_title get 2131690106 and
     * 2131690107 in the static block. They sit between the declared join (2131690105) and
     * join_to_mydlink (2131690108).
     */
    public final static int join_device_to_account_content;
    public final static int join_device_to_account_title;
    public final static int join_to_mydlink = 2131690108;
    public final static int lan = 2131690109;
    public final static int lanInfo = 2131690110;
    public final static int lanIp = 2131690111;
    /**
     * Value 2131690114 follows lanIp's 2131690111, so 2131690112 and 2131690113 are unheld.
     */
    public final static int last_name = 2131690114;
    public final static int later = 2131690115;
    public final static int lbl_enter_device_pwd = 2131690116;
    public final static int lbl_startup_chime = 2131690117;
    /**
     * In the led_ run from 2131690118 to 2131690124, only led_sub_title (2131690123) is declared
     * with its value. led_ap_935, led_ap_obtevel, led_ap_new, led_ap_old, led_general and led_wps
     * all come from the static block.
     */
    public final static int led_ap_935;
    public final static int led_ap_obtevel;
    public final static int led_ap_new;
    public final static int led_ap_old;
    public final static int led_general;
    public final static int led_sub_title = 2131690123;
    public final static int led_wps;
    public final static int less_than_1g = 2131690125;
    public final static int link_skipto_local = 2131690126;
    /**
     * Value 2131690129 follows link_skipto_local's 2131690126, leaving 2131690127 and 2131690128
     * unheld.
     */
    public final static int live = 2131690129;
    public final static int local_camera_view = 2131690130;
    public final static int local_cameras = 2131690131;
    public final static int local_device_password_failed_content = 2131690132;
    /**
     * local_device_password_failed_title (2131690133) and local_list (2131690134) are blank.
     * local_device_password_failed_content, just above at 2131690132, is declared.
     */
    public final static int local_device_password_failed_title;
    public final static int local_list;
    public final static int local_mode_password_validation = 2131690135;
    public final static int local_recording = 2131690136;
    public final static int local_recording_disconnect_to_camera = 2131690137;
    public final static int local_recording_disconnect_to_router = 2131690138;
    public final static int local_recording_pair_model_description = 2131690139;
    public final static int local_recording_select_model_description = 2131690140;
    public final static int local_recording_setup_complete = 2131690141;
    public final static int local_recording_upgrade_content = 2131690142;
    public final static int local_scanning_cameras = 2131690143;
    public final static int local_wifi_disconnected_content = 2131690144;
    public final static int log_in = 2131690145;
    /**
     * Assigned 2131690146, between log_in (2131690145) and login_loading (2131690147).
     */
    public final static int loginFailedTitle;
    public final static int login_loading = 2131690147;
    public final static int login_reminding = 2131690148;
    public final static int login_time_out_errmsg = 2131690149;
    public final static int lst_nocamera = 2131690150;
    public final static int main_features = 2131690151;
    public final static int main_tab_local = 2131690152;
    public final static int main_tab_remote = 2131690153;
    /**
     * Assigned 2131690154 in the static block. manual_setup, one line down, is declared as
     * 2131690155.
     */
    public final static int manual;
    public final static int manual_setup = 2131690155;
    public final static int mb = 2131690156;
    public final static int memo_create_account_email = 2131690157;
    public final static int menu_encode_mecard = 2131690158;
    public final static int menu_encode_vcard = 2131690159;
    public final static int menu_help = 2131690160;
    public final static int menu_history = 2131690161;
    public final static int menu_mapps = 2131690162;
    public final static int menu_option_help_text = 2131690163;
    public final static int menu_option_news_text = 2131690164;
    public final static int menu_option_quad_view_text = 2131690165;
    public final static int menu_option_sound_text = 2131690166;
    public final static int menu_settings = 2131690167;
    public final static int menu_share = 2131690168;
    public final static int min = 2131690169;
    /**
     * mobile_connect_device_fail_desc_a and _b get 2131690171 and 2131690172. min holds
     * 2131690169, so 2131690170 is unheld. mobile_connect_router_desc, three lines down, is also
     * blank and gets 2131690174.
     */
    public final static int mobile_connect_device_fail_desc_a;
    public final static int mobile_connect_device_fail_desc_b;
    public final static int mobile_connect_device_fail_title = 2131690173;
    public final static int mobile_connect_router_desc;
    public final static int model_name = 2131690175;
    public final static int monday = 2131690176;
    public final static int more = 2131690177;
    public final static int more_settings_title = 2131690178;
    public final static int motion_detected = 2131690179;
    public final static int motion_detection = 2131690180;
    public final static int motion_detection_pir_switch = 2131690181;
    public final static int motion_detection_recording = 2131690182;
    public final static int motion_detection_switch = 2131690183;
    public final static int motion_detection_title = 2131690184;
    public final static int motion_detection_with_pir = 2131690185;
    /**
     * The msg_ fields from msg to msg_unmount_usb hold 2131690186 through 2131690214, 29 names for
     * 29 consecutive declared values.
     */
    public final static int msg = 2131690186;
    public final static int msg_bulk_mode_scanned = 2131690187;
    public final static int msg_camera_framework_bug = 2131690188;
    public final static int msg_default_format = 2131690189;
    public final static int msg_default_meta = 2131690190;
    public final static int msg_default_mms_subject = 2131690191;
    public final static int msg_default_status = 2131690192;
    public final static int msg_default_time = 2131690193;
    public final static int msg_default_type = 2131690194;
    public final static int msg_encode_contents_failed = 2131690195;
    public final static int msg_google_books = 2131690196;
    public final static int msg_google_product = 2131690197;
    public final static int msg_intent_failed = 2131690198;
    public final static int msg_no_mp3 = 2131690199;
    public final static int msg_no_sd_music = 2131690200;
    public final static int msg_redirect = 2131690201;
    public final static int msg_sbc_book_not_searchable = 2131690202;
    public final static int msg_sbc_failed = 2131690203;
    public final static int msg_sbc_no_page_returned = 2131690204;
    public final static int msg_sbc_page = 2131690205;
    public final static int msg_sbc_results = 2131690206;
    public final static int msg_sbc_searching_book = 2131690207;
    public final static int msg_sbc_snippet_unavailable = 2131690208;
    public final static int msg_share_explanation = 2131690209;
    public final static int msg_share_text = 2131690210;
    public final static int msg_sure = 2131690211;
    public final static int msg_sw_sd_native = 2131690212;
    public final static int msg_under_maintenance = 2131690213;
    public final static int msg_unmount_usb = 2131690214;
    public final static int mute_as_default = 2131690215;
    public final static int my_apps = 2131690216;
    public final static int my_devices_change_order_content = 2131690217;
    public final static int my_profile = 2131690218;
    public final static int mydlink_account = 2131690219;
    public final static int mydlink_apps = 2131690220;
    public final static int mydlink_lite = 2131690221;
    public final static int mydlink_login_view_email = 2131690222;
    public final static int mydlink_login_view_password = 2131690223;
    /**
     * Assigned 2131690224. It is distinct from Sign_in (2131689713) and sign_in_now (2131690522),
     * which are declared constants.
     */
    public final static int mydlink_login_view_sign_in;
    public final static int mydlink_no = 2131690225;
    public final static int mydlink_pad = 2131690226;
    public final static int mydlink_single_ipcam_view_no_ipcam = 2131690227;
    public final static int network_name = 2131690228;
    public final static int network_name_24g = 2131690229;
    public final static int network_name_5g = 2131690230;
    public final static int network_restart = 2131690231;
    /**
     * Assigned 2131690232, between network_restart (2131690231) and neutral_fw_upgrade_content
     * (2131690233).
     */
    public final static int network_setting_errmsg;
    public final static int neutral_fw_upgrade_content = 2131690233;
    public final static int neutral_fw_upgrade_title = 2131690234;
    public final static int newDeviceConnected = 2131690235;
    public final static int newFirmwareAvailable = 2131690236;
    public final static int new_features = 2131690237;
    public final static int new_firmware_available = 2131690238;
    public final static int new_firmware_available_msg = 2131690239;
    public final static int new_firmware_not_upgrade = 2131690240;
    public final static int new_firmware_upgrade = 2131690241;
    /**
     * next (2131690242) and no (2131690244) come from the static block. night_view_mode between
     * them is declared as 2131690243.
     */
    public final static int next;
    public final static int night_view_mode = 2131690243;
    public final static int no;
    public final static int noInternetTitle = 2131690245;
    public final static int no_obtevel_info = 2131690246;
    public final static int no_blocked_list = 2131690247;
    public final static int no_data = 2131690248;
    public final static int no_history = 2131690249;
    public final static int no_internet_errmsg = 2131690250;
    public final static int no_local_recording_models = 2131690251;
    public final static int no_lr_storage = 2131690252;
    public final static int no_retrieve_videos = 2131690253;
    public final static int no_suspend_list = 2131690254;
    public final static int none = 2131690255;
    public final static int not_connect_to_camera = 2131690256;
    public final static int not_create_account = 2131690257;
    public final static int not_find_obtevel_msg = 2131690258;
    public final static int not_find_obtevel_title = 2131690259;
    public final static int notificationSettings = 2131690260;
    public final static int notify_channel_description = 2131690261;
    public final static int notify_channel_id = 2131690262;
    public final static int notify_channel_name = 2131690263;
    public final static int notverified = 2131690264;
    public final static int nvr_txt_tip = 2131690265;
    public final static int nvr_version_notsupport_msg = 2131690266;
    public final static int off_upper = 2131690267;
    public final static int offline = 2131690268;
    /**
     * Assigned 2131690269. It is separate from alert_button_ok (2131689772, also blank) and
     * button_ok (2131689824, declared). Only button_ok can serve as a switch case label.
     */
    public final static int ok;
    public final static int old_password_error_msg = 2131690270;
    public final static int old_password_incorrect = 2131690271;
    public final static int onUnregistedDeviceNomydlinkNO = 2131690272;
    public final static int on_upper = 2131690273;
    public final static int onecam_btn_resume = 2131690274;
    public final static int open = 2131690275;
    public final static int or = 2131690276;
    public final static int other = 2131690277;
    public final static int others = 2131690278;
    public final static int pair_new_camera = 2131690279;
    public final static int pairing_full = 2131690280;
    public final static int partition_limitation = 2131690281;
    public final static int password = 2131690282;
    public final static int password_limication = 2131690283;
    public final static int password_rule = 2131690284;
    /**
     * Assigned 2131690285, between password_rule (2131690284) and playback_date (2131690286).
     */
    public final static int password_setting_failed;
    public final static int playback_date = 2131690286;
    public final static int playback_date_dialog = 2131690287;
    public final static int playback_format_1 = 2131690288;
    public final static int playback_format_2 = 2131690289;
    public final static int playback_video_date = 2131690290;
    public final static int playback_video_no_sdcard = 2131690291;
    public final static int playback_video_record_type = 2131690292;
    public final static int playback_video_time = 2131690293;
    public final static int plc_sync = 2131690294;
    public final static int plc_sync_info = 2131690295;
    public final static int plug_in_cable_step1 = 2131690296;
    public final static int plug_in_cable_step2 = 2131690297;
    public final static int plug_in_cable_step3 = 2131690298;
    public final static int plug_in_cable_step4 = 2131690299;
    /**
     * poe_bullet, poe_cube and poe_dome get 2131690303 to 2131690305. plug_in_cable_step4 holds
     * 2131690299, so 2131690300 to 2131690302 are unheld. pop_enable_location gets 2131690306, the
     * declared fields take 2131690307 to 2131690310, and the five power_ fields take 2131690311 to
     * 2131690315 from the static block.
     */
    public final static int poe_bullet;
    public final static int poe_cube;
    public final static int poe_dome;
    public final static int pop_enable_location;
    public final static int pop_message_disable_privacy_mode = 2131690307;
    public final static int pop_need_permission_android = 2131690308;
    public final static int port = 2131690309;
    public final static int portHint = 2131690310;
    public final static int power_alien;
    public final static int power_bullet;
    public final static int power_cube;
    public final static int power_dome;
    public final static int power_sopher;
    /**
     * The preferences_ fields hold 2131690316 through 2131690349 with no skips, 34 names for 34
     * consecutive declared values.
     */
    public final static int preferences_actions_title = 2131690316;
    public final static int preferences_auto_focus_title = 2131690317;
    public final static int preferences_bulk_mode_summary = 2131690318;
    public final static int preferences_bulk_mode_title = 2131690319;
    public final static int preferences_copy_to_clipboard_title = 2131690320;
    public final static int preferences_custom_product_search_summary = 2131690321;
    public final static int preferences_custom_product_search_title = 2131690322;
    public final static int preferences_decode_1D_title = 2131690323;
    public final static int preferences_decode_Data_Matrix_title = 2131690324;
    public final static int preferences_decode_QR_title = 2131690325;
    public final static int preferences_device_bug_workarounds_title = 2131690326;
    public final static int preferences_disable_continuous_focus_summary = 2131690327;
    public final static int preferences_disable_continuous_focus_title = 2131690328;
    public final static int preferences_disable_exposure_title = 2131690329;
    public final static int preferences_front_light_auto = 2131690330;
    public final static int preferences_front_light_off = 2131690331;
    public final static int preferences_front_light_on = 2131690332;
    public final static int preferences_front_light_summary = 2131690333;
    public final static int preferences_front_light_title = 2131690334;
    public final static int preferences_general_title = 2131690335;
    public final static int preferences_invert_scan_summary = 2131690336;
    public final static int preferences_invert_scan_title = 2131690337;
    public final static int preferences_name = 2131690338;
    public final static int preferences_play_beep_title = 2131690339;
    public final static int preferences_remember_duplicates_summary = 2131690340;
    public final static int preferences_remember_duplicates_title = 2131690341;
    public final static int preferences_result_title = 2131690342;
    public final static int preferences_scanning_title = 2131690343;
    public final static int preferences_search_country = 2131690344;
    public final static int preferences_supplemental_summary = 2131690345;
    public final static int preferences_supplemental_title = 2131690346;
    public final static int preferences_try_bsplus = 2131690347;
    public final static int preferences_try_bsplus_summary = 2131690348;
    public final static int preferences_vibrate_title = 2131690349;
    public final static int privacy_mode = 2131690350;
    public final static int privacy_mode_activated = 2131690351;
    /**
     * privacy_policy_accept and privacy_policy_decline are set to 2131690352 and 2131690353, right
     * after the declared privacy_mode_activated at 2131690351.
     */
    public final static int privacy_policy_accept;
    public final static int privacy_policy_decline;
    public final static int problem_find_device_content = 2131690354;
    /**
     * Assigned 2131690355. It sits between problem_find_device_content (2131690354) and
     * problem_find_your_device (2131690356), both declared.
     */
    public final static int problem_find_device_title;
    public final static int problem_find_your_device = 2131690356;
    public final static int profile_curr_email = 2131690357;
    /**
     * Assigned 2131690358, one above profile_curr_email's 2131690357.
     */
    public final static int progressLoadSettings;
    public final static int prompt_plc_device_network_setup_instruction1 = 2131690359;
    public final static int prompt_plc_device_network_setup_instruction2 = 2131690360;
    public final static int prompt_plc_device_network_setup_instruction3 = 2131690361;
    public final static int prompt_plc_device_network_setup_instruction4 = 2131690362;
    public final static int ptz_move_setting_txt = 2131690363;
    public final static int ptz_move_setting_txt_tip = 2131690364;
    public final static int ptz_preset_center = 2131690365;
    public final static int push_notification = 2131690366;
    public final static int push_notification_agree = 2131690367;
    public final static int push_notification_checkbox = 2131690368;
    public final static int push_notification_checkbox_msg = 2131690369;
    public final static int push_notification_close_notice = 2131690370;
    public final static int push_notification_error_msg = 2131690371;
    public final static int push_notification_not_agree = 2131690372;
    public final static int push_notification_open_notice = 2131690373;
    public final static int push_notification_recording_reminding = 2131690374;
    public final static int push_notification_sound = 2131690375;
    public final static int push_notification_title = 2131690376;
    public final static int push_notification_wireframe_title = 2131690377;
    public final static int push_notifications = 2131690378;
    public final static int qig_failed_content = 2131690379;
    /**
     * Assigned 2131690380, between qig_failed_content (2131690379) and quick_find (2131690381).
     */
    public final static int qr_setup;
    public final static int quick_find = 2131690381;
    public final static int rating_app = 2131690382;
    public final static int rating_app_content = 2131690383;
    public final static int rating_app_title = 2131690384;
    public final static int rating_button_yes = 2131690385;
    public final static int re_enter_password = 2131690386;
    /**
     * Assigned 2131690387, one below reboot's declared 2131690388.
     */
    public final static int ready;
    public final static int reboot = 2131690388;
    public final static int rebootAlert = 2131690389;
    public final static int rebootAlertChanged = 2131690390;
    public final static int rebootAlertSuspect = 2131690391;
    public final static int rebootAlertSuspectAndSetting = 2131690392;
    public final static int rebootIssue = 2131690393;
    public final static int rebooting = 2131690394;
    public final static int receive_email_prompt = 2131690395;
    public final static int receive_news_checkbox = 2131690396;
    public final static int reconnect = 2131690397;
    public final static int record_channel_description = 2131690398;
    public final static int record_channel_id = 2131690399;
    public final static int record_channel_name = 2131690400;
    /**
     * Value 2131690402 follows record_channel_name's 2131690400, so 2131690401 is unheld.
     */
    public final static int recording_by_md = 2131690402;
    public final static int recording_by_md_pir = 2131690403;
    public final static int recording_failed_msg = 2131690404;
    public final static int recording_policy = 2131690405;
    public final static int recording_type = 2131690406;
    public final static int recording_with_notification = 2131690407;
    public final static int refresh = 2131690408;
    public final static int refreshing = 2131690409;
    public final static int related_apps = 2131690410;
    public final static int remain_time = 2131690411;
    public final static int remember_me = 2131690412;
    public final static int remember_me_msg = 2131690413;
    /**
     * Value 2131690415 follows remember_me_msg's 2131690413, leaving 2131690414 unheld.
     */
    public final static int reminder = 2131690415;
    public final static int remoteAccess = 2131690416;
    public final static int remoteManagement = 2131690417;
    public final static int remote_devices = 2131690418;
    public final static int remove = 2131690419;
    public final static int removeMesg = 2131690420;
    public final static int remove_clips_message = 2131690421;
    public final static int rename_input_tip = 2131690422;
    public final static int rename_title = 2131690423;
    public final static int reorder_reset_tip = 2131690424;
    public final static int reorder_reset_title = 2131690425;
    /**
     * reqnize_fail and reqnize_fail_desc get 2131690426 and 2131690427. The declared required and
     * required_hint take 2131690428 and 2131690429. rescan and resend_email then come from the
     * static block again with 2131690430 and 2131690431.
     */
    public final static int reqnize_fail;
    public final static int reqnize_fail_desc;
    public final static int required = 2131690428;
    public final static int required_hint = 2131690429;
    public final static int rescan;
    public final static int resend_email;
    public final static int reset = 2131690432;
    public final static int resetAlert = 2131690433;
    public final static int reset_camera_description = 2131690434;
    public final static int resolution = 2131690435;
    public final static int restart = 2131690436;
    /**
     * The result_ fields hold 2131690437 through 2131690447, 11 names for 11 consecutive declared
     * values.
     */
    public final static int result_address_book = 2131690437;
    public final static int result_calendar = 2131690438;
    public final static int result_email_address = 2131690439;
    public final static int result_geo = 2131690440;
    public final static int result_isbn = 2131690441;
    public final static int result_product = 2131690442;
    public final static int result_sms = 2131690443;
    public final static int result_tel = 2131690444;
    public final static int result_text = 2131690445;
    public final static int result_uri = 2131690446;
    public final static int result_wifi = 2131690447;
    public final static int retrieve_mode = 2131690448;
    public final static int retrieve_mode_link = 2131690449;
    /**
     * Assigned 2131690450, between retrieve_mode_link (2131690449) and retype_password
     * (2131690451).
     */
    public final static int retry;
    public final static int retype_password = 2131690451;
    public final static int router = 2131690452;
    public final static int router_intro_content = 2131690453;
    public final static int router_intro_title = 2131690454;
    public final static int router_item_email_notification = 2131690455;
    public final static int router_no_connection_list = 2131690456;
    public final static int router_no_suspect_list = 2131690457;
    public final static int router_setting_event_notification = 2131690458;
    public final static int router_setting_others = 2131690459;
    public final static int router_settings_basic_settings = 2131690460;
    public final static int router_time_out_errmsg = 2131690461;
    public final static int router_title = 2131690462;
    public final static int router_upgrade_reminding = 2131690463;
    /**
     * Assigned 2131690464, one above router_upgrade_reminding's 2131690463.
     */
    public final static int router_wireless_network;
    public final static int saturday = 2131690465;
    public final static int save = 2131690466;
    public final static int save_changes_reminding_text = 2131690467;
    /**
     * save_changes_reminding_title is blank (2131690468), while save_changes_reminding_text just
     * above is declared (2131690467).
     */
    public final static int save_changes_reminding_title;
    public final static int save_profile_fail = 2131690469;
    public final static int saving = 2131690470;
    public final static int sbc_name = 2131690471;
    public final static int scan_qrcode = 2131690472;
    public final static int schedule_detection = 2131690473;
    public final static int sd_active_threshold = 2131690474;
    public final static int sd_intro_content = 2131690475;
    public final static int sd_intro_title = 2131690476;
    public final static int search_menu_title = 2131690477;
    /**
     * Value 2131690479 follows search_menu_title's 2131690477, so 2131690478 is unheld.
     */
    public final static int search_results = 2131690479;
    public final static int sec = 2131690480;
    public final static int seconds = 2131690481;
    public final static int securityType0 = 2131690482;
    public final static int securityType1 = 2131690483;
    public final static int securityType246Hint = 2131690484;
    public final static int securityType6 = 2131690485;
    public final static int security_mode = 2131690486;
    public final static int select_devices_type = 2131690487;
    /**
     * Value 2131690489 follows select_devices_type's 2131690487, so 2131690488 is unheld.
     */
    public final static int select_timezone_title = 2131690489;
    public final static int select_volume_description = 2131690490;
    public final static int select_wifi_network = 2131690491;
    public final static int select_wifi_network_info = 2131690492;
    public final static int select_wifi_network_no_wifi = 2131690493;
    /**
     * Assigned 2131690494, between select_wifi_network_no_wifi (2131690493) and send_verified_mail
     * (2131690495).
     */
    public final static int select_wifi_prompt;
    public final static int send_verified_mail = 2131690495;
    public final static int sending = 2131690496;
    public final static int sensitivity = 2131690497;
    public final static int set_password_description = 2131690498;
    public final static int set_password_error_msg = 2131690499;
    public final static int set_temp_range_unit = 2131690500;
    public final static int set_temp_range_unit_tip = 2131690501;
    public final static int setting_default_prompt = 2131690502;
    public final static int settings = 2131690503;
    /**
     * setup_abort_content and setup_abort_title get 2131690504 and 2131690505, and
     * setup_check_connection_content and _title get 2131690507 and 2131690508.
     * setup_connect_device_wireless_title gets 2131690511, one above its declared _hint at
     * 2131690510.
     */
    public final static int setup_abort_content;
    public final static int setup_abort_title;
    public final static int setup_already_have_mydlink_account = 2131690506;
    public final static int setup_check_connection_content;
    public final static int setup_check_connection_title;
    public final static int setup_confirm_content_hint = 2131690509;
    public final static int setup_connect_device_wireless_hint = 2131690510;
    public final static int setup_connect_device_wireless_title;
    public final static int setup_create_mydlink_account = 2131690512;
    public final static int setup_internet_connection = 2131690513;
    public final static int setup_internet_connection_Failed = 2131690514;
    public final static int setup_not_enable_mydlink = 2131690515;
    public final static int shared_key = 2131690516;
    public final static int show_password = 2131690517;
    /**
     * The four sign_in_email_ fields are filled with 2131690518 to 2131690521. sign_up,
     * sign_up_failed_content and sign_up_failed_title follow with 2131690525 to 2131690527. The
     * declared sign_in_now, sign_out_mydlink and sign_to_mydlink take 2131690522 to 2131690524.
     */
    public final static int sign_in_email_not_verified_content;
    public final static int sign_in_email_not_verified_title;
    public final static int sign_in_email_verify_expired_content;
    public final static int sign_in_email_verify_expired_title;
    public final static int sign_in_now = 2131690522;
    public final static int sign_out_mydlink = 2131690523;
    public final static int sign_to_mydlink = 2131690524;
    public final static int sign_up;
    public final static int sign_up_failed_content;
    public final static int sign_up_failed_title;
    public final static int signin_error_alert_title = 2131690528;
    /**
     * Assigned 2131690529. It sits between two declared signin_ fields, 2131690528 and 2131690530.
     */
    public final static int signin_error_login_fail;
    public final static int signin_error_server_down = 2131690530;
    public final static int signin_network_error_alert_title = 2131690531;
    public final static int signin_wait = 2131690532;
    public final static int site_survey_description = 2131690533;
    /**
     * skip (2131690534) is blank, while skip_qrcode, one line down, is declared as 2131690535.
     */
    public final static int skip;
    public final static int skip_qrcode = 2131690535;
    public final static int smtp = 2131690536;
    public final static int smtpMailServer = 2131690537;
    public final static int snapshot_img = 2131690538;
    public final static int sound_detected = 2131690539;
    public final static int sound_detection = 2131690540;
    public final static int sound_detection_switch = 2131690541;
    public final static int sound_detection_title = 2131690542;
    public final static int start = 2131690543;
    public final static int start_btn_ready = 2131690544;
    public final static int start_time = 2131690545;
    public final static int static_ip_address = 2131690546;
    public final static int status = 2131690547;
    public final static int status_bar_notification_info_overflow = 2131690548;
    public final static int stop_recording = 2131690549;
    public final static int stop_recording_notify_me = 2131690550;
    public final static int success_to_set_password = 2131690551;
    /**
     * successful_title is blank (2131690552), while successfully just below is declared
     * (2131690553).
     */
    public final static int successful_title;
    public final static int successfully = 2131690553;
    public final static int sunday = 2131690554;
    public final static int suspect_list = 2131690555;
    public final static int sw_account_promotion = 2131690556;
    public final static int sw_startupchime = 2131690557;
    public final static int tag_all_options = 2131690558;
    public final static int temp_detection = 2131690559;
    public final static int temperature_detection_title = 2131690560;
    public final static int temperature_range_title = 2131690561;
    public final static int test = 2131690562;
    public final static int testFailed = 2131690563;
    public final static int testFailedMesg = 2131690564;
    public final static int testSuccess = 2131690565;
    public final static int testSuccessMesg = 2131690566;
    public final static int thursday = 2131690567;
    public final static int time_limit_errmsg = 2131690568;
    public final static int timeline = 2131690569;
    public final static int timezone = 2131690570;
    /**
     * Assigned 2131690571, between timezone (2131690570) and title1 (2131690572).
     */
    public final static int timezone_succeed;
    public final static int title1 = 2131690572;
    public final static int title2 = 2131690573;
    public final static int title_change_dev_password = 2131690574;
    public final static int title_native_musiclist = 2131690575;
    public final static int title_no_mp3 = 2131690576;
    public final static int title_no_sd_music = 2131690577;
    public final static int title_sd_musiclist = 2131690578;
    public final static int title_sw_sd_native = 2131690579;
    public final static int title_under_maintenance = 2131690580;
    public final static int tkip = 2131690581;
    public final static int to = 2131690582;
    public final static int toast_connection_failed = 2131690583;
    public final static int toast_failed = 2131690584;
    /**
     * Value 2131690586 follows toast_failed's 2131690584, so 2131690585 is unheld.
     */
    public final static int try_again_title = 2131690586;
    public final static int tuesday = 2131690587;
    /**
     * Assigned 2131690588, between tuesday (2131690587) and turn_on_push_notification_reminding
     * (2131690589).
     */
    public final static int turn_off_mobile_data;
    public final static int turn_on_push_notification_reminding = 2131690589;
    public final static int two_way_audio_occupy_fail = 2131690590;
    public final static int two_way_audio_speaker_off = 2131690591;
    public final static int two_way_audio_stop_talk_notice = 2131690592;
    public final static int txt_play_status = 2131690593;
    public final static int type = 2131690594;
    public final static int unable_access_sdcard_message = 2131690595;
    public final static int unable_access_sdcard_title = 2131690596;
    public final static int unblockThisDevice = 2131690597;
    public final static int understand = 2131690598;
    public final static int unexpected_cost_reminder_content = 2131690599;
    public final static int unexpected_cost_reminder_title = 2131690600;
    public final static int unknown_device = 2131690601;
    public final static int unpair = 2131690602;
    public final static int unpair_fail_content = 2131690603;
    public final static int unpair_text1 = 2131690604;
    public final static int unpair_text2 = 2131690605;
    public final static int unpair_text3_retrieve_videos = 2131690606;
    public final static int unplug_the_Ethernet_cable_content = 2131690607;
    public final static int upgrade = 2131690608;
    public final static int upgrade_firmware = 2131690609;
    public final static int upgrade_firmware_successfully_msg = 2131690610;
    public final static int upgrading = 2131690611;
    public final static int userName = 2131690612;
    public final static int verified = 2131690613;
    /**
     * Value 2131690615 follows verified's 2131690613, leaving 2131690614 unheld.
     */
    public final static int view_mode = 2131690615;
    public final static int view_your_camera_anywhere = 2131690616;
    public final static int visitedHistory = 2131690617;
    public final static int wanInfo = 2131690618;
    public final static int wanIp = 2131690619;
    /**
     * Assigned 2131690620, between the declared wanIp (2131690619) and wednesday (2131690621).
     */
    public final static int warning;
    public final static int wednesday = 2131690621;
    public final static int wep = 2131690622;
    public final static int when_storage_full = 2131690623;
    /**
     * wifiPassword (2131690624), wifi_password (2131690633) and wireless_password (2131690652) are
     * three separate fields. Only wifi_password is declared with its value. The other two are read
     * at run time.
     */
    public final static int wifiPassword;
    public final static int wifiSecurity = 2131690625;
    public final static int wifiSecurityNone = 2131690626;
    public final static int wifiSsid = 2131690627;
    public final static int wifi_changing_network = 2131690628;
    /**
     * wifi_disconnect_content and wifi_disconnect_title get 2131690629 and 2131690630.
     * wifi_network (2131690632) and wifi_setting (2131690635) further down are also blank.
     */
    public final static int wifi_disconnect_content;
    public final static int wifi_disconnect_title;
    public final static int wifi_failed = 2131690631;
    public final static int wifi_network;
    public final static int wifi_password = 2131690633;
    public final static int wifi_saving = 2131690634;
    public final static int wifi_setting;
    public final static int wifi_setting_2g = 2131690636;
    public final static int wifi_setting_5g = 2131690637;
    public final static int wifi_setting_reminding = 2131690638;
    public final static int wifi_setting_switch = 2131690639;
    public final static int wifi_setup_check_led_content = 2131690640;
    public final static int wifi_setup_next = 2131690641;
    /**
     * Assigned 2131690642, between wifi_setup_next (2131690641) and wifi_setup_plugin_in_content
     * (2131690643).
     */
    public final static int wifi_setup_password_reminder;
    public final static int wifi_setup_plugin_in_content = 2131690643;
    public final static int wifi_setup_set_password_title = 2131690644;
    public final static int wifi_setup_show_password = 2131690645;
    public final static int wifi_ssid_label = 2131690646;
    public final static int wifi_succeed = 2131690647;
    public final static int wifi_type_label = 2131690648;
    public final static int wireless_2_4g = 2131690649;
    public final static int wireless_5g = 2131690650;
    public final static int wireless_channel = 2131690651;
    public final static int wireless_password;
    public final static int wizard_fail_register1 = 2131690653;
    public final static int wizard_list_localview = 2131690654;
    public final static int wpa2_psk = 2131690655;
    public final static int wpa_psk = 2131690656;
    public final static int wpa_wpa2_psk = 2131690657;
    /**
     * Assigned 2131690658, one below wrongPassword's declared 2131690659.
     */
    public final static int wps_setup;
    public final static int wrongPassword = 2131690659;
    /**
     * The highest value in the class is set for this field in the static block: 2131690660. That
     * is 1188 above the lowest, 2131689472, and 15792987 below Integer.MAX_VALUE (2147483647), so
     * every value here fits in an int as a positive number.
     */
    public final static int yes;

    /**
     * Runs once, when another class first reads a blank final here or otherwise initializes this
     * class; reading only the declared constants never triggers it. Each of its 129 statements
     * assigns a literal to a different field and calls nothing, so reordering them would not
     * change any result. Other threads that touch the class during that first run wait until it
     * completes.
     */
    static
    {
        // The assignments follow the same order as the declarations above, from
        // ALERT_MSG_ACCOUNT_ALREADY_EXISTED down to yes. To find the assignment for a blank field,
        // look it up by name in this block, in the same order.
        ALERT_MSG_ACCOUNT_ALREADY_EXISTED = 2131689473;
        BLE_NOT_FOUND_CAM = 2131689480;
        BLE_NOT_SUPPORT_DESC = 2131689481;
        BLE_OS_SUPPORT_DESC = 2131689482;
        BLE_REENTER_PINCODE = 2131689486;
        BLE_TITLE_SCAN_FAILED = 2131689489;
        BLE_VERIFY_WIRELESS_SETTINGS = 2131689491;
        BindDeviceFailedMessage = 2131689498;
        BindingFailed = 2131689499;
        DO_NOT_SKIP = 2131689644;
        POP_QR_CAM_LOCKED = 2131689686;
        SETUP_COMPLETED = 2131689703;
        SKIP_REGISTRATION = 2131689709;
        TimeOut = 2131689719;
        UI_BTN_DOWNLOAD = 2131689722;
        account_binding_title = 2131689759;
        add_wifi = 2131689764;
        alert_btn_retype = 2131689769;
        alert_button_cancel = 2131689770;
        alert_button_ok = 2131689772;
        alert_msg_verification_required = 2131689774;
        alert_title_verification_required = 2131689776;
        ap_password_reminding = 2131689784;
        autobinding_request_description = 2131689793;
        bind_device_failed_content = 2131689804;
        bind_device_failed_title = 2131689805;
        ble_qr_unplug_eth = 2131689808;
        camera_extender_mode_security_mode = 2131689850;
        camera_settings = 2131689878;
        camera_setup = 2131689881;
        // cancel receives 2131689889 here. Changing this number would reach every caller the next
        // time this class loads, without rebuilding them. The declared button_cancel at 2131689818
        // stays copied into each caller's class file.
        cancel = 2131689889;
        cannot_connect_to_camera = 2131689891;
        checkbox_mainview_privacynterms_2 = 2131689899;
        checkbox_mainview_privacynterms_4 = 2131689901;
        cipher_type = 2131689906;
        close = 2131689908;
        conn_eth = 2131689930;
        conn_plc = 2131689932;
        conn_wps1 = 2131689933;
        conn_wps2 = 2131689934;
        connect_mobile_to_device_title = 2131689940;
        connection_failed_retry = 2131689951;
        connection_failed_title = 2131689952;
        dcp_scan_fail_desc = 2131689970;
        dcp_scan_fail_title = 2131689971;
        device_connect_router_desc = 2131689980;
        device_connect_router_title = 2131689981;
        device_not_in_supporting_list = 2131689987;
        diff_app_require = 2131689992;
        // done and doneSet get the adjacent numbers 2131689999 and 2131690000.
        done = 2131689999;
        doneSet = 2131690000;
        fail_to_connect_camera = 2131690037;
        fail_to_connect_mydlink = 2131690038;
        failed = 2131690039;
        failed_title = 2131690040;
        find_ap_ssid = 2131690045;
        forgot_password = 2131690054;
        fw_gen2_alert = 2131690063;
        join_device_to_account_content = 2131690106;
        join_device_to_account_title = 2131690107;
        led_ap_935 = 2131690118;
        led_ap_obtevel = 2131690119;
        led_ap_new = 2131690120;
        led_ap_old = 2131690121;
        led_general = 2131690122;
        led_wps = 2131690124;
        local_device_password_failed_title = 2131690133;
        local_list = 2131690134;
        loginFailedTitle = 2131690146;
        manual = 2131690154;
        mobile_connect_device_fail_desc_a = 2131690171;
        mobile_connect_device_fail_desc_b = 2131690172;
        mobile_connect_router_desc = 2131690174;
        mydlink_login_view_sign_in = 2131690224;
        network_setting_errmsg = 2131690232;
        // next, no and ok get 2131690242, 2131690244 and 2131690269. Renumbering them here without
        // looking at the declared neighbours, such as night_view_mode at 2131690243, would break
        // the single ascending run that the two parts form together.
        next = 2131690242;
        no = 2131690244;
        ok = 2131690269;
        password_setting_failed = 2131690285;
        // The poe_, pop_enable_location and power_ assignments give 2131690303 to 2131690306 and
        // 2131690311 to 2131690315. The declared 2131690307 to 2131690310 lie between them.
        poe_bullet = 2131690303;
        poe_cube = 2131690304;
        poe_dome = 2131690305;
        pop_enable_location = 2131690306;
        power_alien = 2131690311;
        power_bullet = 2131690312;
        power_cube = 2131690313;
        power_dome = 2131690314;
        power_sopher = 2131690315;
        privacy_policy_accept = 2131690352;
        privacy_policy_decline = 2131690353;
        problem_find_device_title = 2131690355;
        progressLoadSettings = 2131690358;
        qr_setup = 2131690380;
        ready = 2131690387;
        reqnize_fail = 2131690426;
        reqnize_fail_desc = 2131690427;
        rescan = 2131690430;
        resend_email = 2131690431;
        retry = 2131690450;
        router_wireless_network = 2131690464;
        save_changes_reminding_title = 2131690468;
        select_wifi_prompt = 2131690494;
        // setup_abort_content through setup_connect_device_wireless_title get 2131690504 to
        // 2131690511, skipping the numbers held by their declared neighbours.
        setup_abort_content = 2131690504;
        setup_abort_title = 2131690505;
        setup_check_connection_content = 2131690507;
        setup_check_connection_title = 2131690508;
        setup_connect_device_wireless_title = 2131690511;
        sign_in_email_not_verified_content = 2131690518;
        sign_in_email_not_verified_title = 2131690519;
        sign_in_email_verify_expired_content = 2131690520;
        sign_in_email_verify_expired_title = 2131690521;
        sign_up = 2131690525;
        sign_up_failed_content = 2131690526;
        sign_up_failed_title = 2131690527;
        signin_error_login_fail = 2131690529;
        // skip receives 2131690534. skip_qrcode, declared as 2131690535, holds the next number.
        skip = 2131690534;
        successful_title = 2131690552;
        timezone_succeed = 2131690571;
        turn_off_mobile_data = 2131690588;
        warning = 2131690620;
        wifiPassword = 2131690624;
        wifi_disconnect_content = 2131690629;
        wifi_disconnect_title = 2131690630;
        wifi_network = 2131690632;
        wifi_setting = 2131690635;
        wifi_setup_password_reminder = 2131690642;
        wireless_password = 2131690652;
        wps_setup = 2131690658;
        // The last assignment gives yes 2131690660, the largest number in the class, one above
        // wrongPassword's declared 2131690659.
        yes = 2131690660;
    }
}
