/*
 * Holds named int identifiers as public static final fields of one final class, with no methods
 * and no instance state. Two kinds of field sit side by side in the listing. Fields given a value
 * on their own declaration are compile-time constants, which javac copies into every class that
 * reads them. Fields declared blank get their value once, in the static block at the end, when the
 * class is first initialized. Which kind a field is decides whether it can be a switch case label
 * and whether changing it here means recompiling its callers.
 */
package app.res.drawable;

/**
 * The class is final, so no subclass can be declared, and every member is static, so callers read
 * ids as ViewIds.name without an instance. Reading one of the inline constants does not by itself
 * initialize this class. Reading any blank field does, and that runs the static block.
 */
public final class ViewIds {
    /**
     * The values are not dense. AdapterHeight is 2131296257 and the next id, a, is 2131296271, a
     * gap of 14. Code must not step from one id to the next by adding one.
     */
    public static final int AdapterHeight = 2131296257;
    public static final int a = 2131296271;
    public static final int ab = 2131296272;
    /**
     * action0 through add form an unbroken run, 2131296278 up to 2131296300, one value per name.
     * admin then jumps to 2131296306, so any consecutive run lasts only as far as the values show
     * it.
     */
    public static final int action0 = 2131296278;
    public static final int action_bar = 2131296279;
    public static final int action_bar_activity_content = 2131296280;
    public static final int action_bar_container = 2131296281;
    public static final int action_bar_root = 2131296282;
    public static final int action_bar_spinner = 2131296283;
    public static final int action_bar_subtitle = 2131296284;
    public static final int action_bar_title = 2131296285;
    public static final int action_container = 2131296286;
    public static final int action_context_bar = 2131296287;
    public static final int action_divider = 2131296288;
    public static final int action_image = 2131296289;
    public static final int action_menu_divider = 2131296290;
    public static final int action_menu_presenter = 2131296291;
    public static final int action_mode_bar = 2131296292;
    public static final int action_mode_bar_stub = 2131296293;
    public static final int action_mode_close_button = 2131296294;
    public static final int action_settings = 2131296295;
    public static final int action_text = 2131296296;
    public static final int actionbarTitle = 2131296297;
    public static final int actions = 2131296298;
    public static final int activity_chooser_view_content = 2131296299;
    public static final int add = 2131296300;
    public static final int admin = 2131296306;
    public static final int alertTitle = 2131296307;
    /**
     * alltime and apps are blank finals, set to 2131296308 and 2131296315 in the static block.
     * They are not constant expressions, so a switch over an id cannot use them as case labels.
     * async, just below with 2131296316, can.
     */
    public static final int alltime;
    public static final int apps;
    public static final int async = 2131296316;
    /**
     * The two kinds interleave by value. barBackBtn is assigned 2131296318 later, yet
     * barLeftButton is already the constant 2131296319. A field's kind says nothing about its
     * value. Moving a field from one kind to the other changes only how callers bind to it.
     */
    public static final int barBackBtn;
    public static final int barLeftButton = 2131296319;
    public static final int barLeftImage = 2131296320;
    public static final int barMenu;
    public static final int barRightButton = 2131296322;
    public static final int barRightImage = 2131296323;
    /**
     * barRightImage1 to barRightImage4 get the consecutive values 2131296324 to 2131296327 in the
     * static block. barRightImagePlus holds 2131296328 inline, so the five form one numeric run
     * even though only the last can label a switch case.
     */
    public static final int barRightImage1;
    public static final int barRightImage2;
    public static final int barRightImage3;
    public static final int barRightImage4;
    public static final int barRightImagePlus = 2131296328;
    public static final int barRightImageRemove;
    public static final int barRightImageUpgrade;
    public static final int barTitle;
    public static final int baseContent = 2131296333;
    public static final int baseExpandLayout = 2131296334;
    public static final int baseListLayout = 2131296336;
    public static final int blocking = 2131296348;
    public static final int bottomLayout = 2131296352;
    public static final int bottomLayout_BtnLR = 2131296353;
    public static final int bottomLayout_Custom = 2131296354;
    public static final int bottomLayout_OnlyOK = 2131296355;
    /**
     * brightessPanel is blank and set to 2131296357. Every caller must use the name exactly as
     * spelled here, because a similar name elsewhere, such as imgBrightness, is a separate field
     * with its own value.
     */
    public static final int brightessPanel;
    /**
     * The five btnFisheye ids are blank, set to 2131296369 through 2131296373. btnLeft, the
     * constant 2131296375, sits between them and the blank btnLogin at 2131296376.
     */
    public static final int btnFisheye1o;
    public static final int btnFisheye1o3r;
    public static final int btnFisheye1r;
    public static final int btnFisheye2p;
    public static final int btnFisheye4r;
    public static final int btnLeft = 2131296375;
    public static final int btnLogin;
    /**
     * btnNightmodeAuto, Off and On take 2131296378, 2131296379 and 2131296380 in that order. The
     * three btnWhitelight ids further down repeat the Auto, Off, On pattern with 2131296410 to
     * 2131296412. All six are blank, so none can label a switch case.
     */
    public static final int btnNightmodeAuto;
    public static final int btnNightmodeOff;
    public static final int btnNightmodeOn;
    public static final int btnOK = 2131296381;
    /**
     * The eight btnPtz direction ids, btnPtzHome and the two btnPtzmode ids all come from the
     * static block. They run from 2131296384 for btnPtzDown up to 2131296394 for
     * btnPtzmodeGesture, so a handler that tells them apart must use if tests rather than case
     * labels.
     */
    public static final int btnPtzDown;
    public static final int btnPtzDownleft;
    public static final int btnPtzDownright;
    public static final int btnPtzHome;
    public static final int btnPtzLeft;
    public static final int btnPtzRight;
    public static final int btnPtzUp;
    public static final int btnPtzUpleft;
    public static final int btnPtzUpright;
    public static final int btnPtzmodeArrow;
    public static final int btnPtzmodeGesture;
    /**
     * The resolution ids follow the text order of their names, not the number in each name.
     * btnResolution1080 gets 2131296396, which is lower than btnResolution240 at 2131296397.
     * Mapping a resolution to its button must therefore go through these names, not through
     * sorting or arithmetic on the ids.
     */
    public static final int btnResolution1080;
    public static final int btnResolution240;
    public static final int btnResolution480;
    public static final int btnResolution720;
    public static final int btnRight = 2131296400;
    public static final int btnSnapshot = 2131296405;
    public static final int btnStream = 2131296407;
    public static final int btnWhitelightAuto;
    public static final int btnWhitelightOff;
    public static final int btnWhitelightOn;
    /**
     * button1 to button4 are blank, 2131296415 to 2131296418. buttonL and buttonR below are
     * constants, 2131296423 and 2131296425, with the constant buttonPanel between them at
     * 2131296424.
     */
    public static final int button1;
    public static final int button2;
    public static final int button3;
    public static final int button4;
    public static final int buttonCamera;
    public static final int buttonCelcius;
    public static final int buttonDone;
    public static final int buttonFahrenheit;
    public static final int buttonL = 2131296423;
    public static final int buttonPanel = 2131296424;
    public static final int buttonR = 2131296425;
    public static final int buttonReset;
    public static final int buttons = 2131296428;
    /**
     * camPlayer1 to camPlayer4 get 2131296429 to 2131296432 from the static block. The same
     * numbered pattern recurs for layoutPlayer1 to layoutPlayer4, while the unnumbered
     * layoutPlayer is an inline constant.
     */
    public static final int camPlayer1;
    public static final int camPlayer2;
    public static final int camPlayer3;
    public static final int camPlayer4;
    /**
     * Most camera_playback ids are blank. A few are constants, such as camera_playback_capacity at
     * 2131296435 and camera_playback_imgBack at 2131296439. A switch over this group can use only
     * those constant ones as case labels.
     */
    public static final int camera_playback_bottom_settings;
    public static final int camera_playback_capacity = 2131296435;
    public static final int camera_playback_delete;
    public static final int camera_playback_delete_imgview;
    public static final int camera_playback_imgArrowBack;
    public static final int camera_playback_imgBack = 2131296439;
    public static final int camera_playback_imgCalender;
    public static final int camera_playback_imgDelete;
    public static final int camera_playback_imgIcon = 2131296442;
    public static final int camera_playback_imgRefresh;
    public static final int camera_playback_imgSetting;
    public static final int camera_playback_list;
    public static final int camera_playback_listview_layout;
    /**
     * camera_playback_lnrBack and camera_playback_lnrStatus are consecutive constants, 2131296447
     * and 2131296448. They sit between the blank camera_playback_listview_layout at 2131296446 and
     * camera_playback_no_video at 2131296449.
     */
    public static final int camera_playback_lnrBack = 2131296447;
    public static final int camera_playback_lnrStatus = 2131296448;
    public static final int camera_playback_no_video;
    public static final int camera_playback_no_video_title;
    public static final int camera_playback_refresh_btn;
    public static final int camera_playback_settings;
    public static final int camera_playback_txtBack = 2131296453;
    public static final int camera_playbackbuttons_layout;
    public static final int camera_playbacklist_layout = 2131296455;
    public static final int camera_playbackstatus_layout = 2131296456;
    public static final int camera_record_notification = 2131296457;
    public static final int camera_top_title;
    public static final int cancel_action = 2131296462;
    public static final int checkbox = 2131296473;
    public static final int chronometer = 2131296477;
    public static final int container = 2131296488;
    public static final int contentPanel = 2131296489;
    public static final int custom = 2131296497;
    /**
     * customMessage and customTitle are blank, 2131296498 and 2131296500. The constant customPanel
     * lies between them at 2131296499, so even a run of three adjacent values can mix both kinds.
     */
    public static final int customMessage;
    public static final int customPanel = 2131296499;
    public static final int customTitle;
    public static final int decor_content_parent = 2131296508;
    public static final int default_activity_button = 2131296509;
    public static final int dismissbtn;
    public static final int divider;
    /**
     * editInput and the four edt password ids are blank. edit_query, a constant at 2131296550,
     * falls numerically between editInput at 2131296546 and edtConfirmPassword at 2131296553.
     */
    public static final int editInput;
    public static final int edit_query = 2131296550;
    public static final int edtConfirmPassword;
    public static final int edtCurrentPassword;
    public static final int edtNewPassword;
    public static final int edtPassword;
    public static final int end_padder = 2131296580;
    public static final int expand_activities_button = 2131296589;
    public static final int expanded_menu = 2131296590;
    public static final int features;
    public static final int firmware_upgrade_desc;
    public static final int forever = 2131296596;
    public static final int gridview;
    public static final int headerLayout = 2131296620;
    public static final int home = 2131296626;
    public static final int icon = 2131296629;
    public static final int icon_group = 2131296630;
    /**
     * image, imageView1, imageViewBg and imageViewEdit are constants: 2131296633, and 2131296641
     * to 2131296643. imageView itself is blank at 2131296640. Names that look alike can differ in
     * kind, so check the declaration before using one in a switch.
     */
    public static final int image = 2131296633;
    public static final int imageInfo;
    public static final int imageView;
    public static final int imageView1 = 2131296641;
    public static final int imageViewBg = 2131296642;
    public static final int imageViewEdit = 2131296643;
    public static final int imageViewLeft;
    public static final int imageViewRight;
    public static final int imageViewRight2;
    public static final int imageViewRight3;
    /**
     * Listing order and value order agree here, but plain name order does not. The three
     * imgObtevel ids, blank at 2131296653 to 2131296655, come before imgBrightessMax at
     * 2131296656. Sorting the names is no guide to the values.
     */
    public static final int imgObtevelMotionDetection;
    public static final int imgObtevelSoundDetection;
    public static final int imgObtevelTempDetection;
    /**
     * imgBrightessMax and imgBrightessMin, 2131296656 and 2131296657, differ by one letter from
     * imgBrightness at 2131296658. The three are separate ids, so using one in place of another
     * compiles and silently refers to a different value.
     */
    public static final int imgBrightessMax;
    public static final int imgBrightessMin;
    public static final int imgBrightness;
    public static final int imgDevice = 2131296666;
    public static final int imgFisheye;
    public static final int imgFullScreen;
    public static final int imgInfo;
    public static final int imgLeft = 2131296674;
    /**
     * The imgLullaby group mixes kinds. imgLullabyNext and imgLullabyPrevious are constants,
     * 2131296678 and 2131296680. imgLullaby, imgLullabyLoop, imgLullabyPlay and imgLullabyTimer
     * are blank, set to 2131296676, 2131296677, 2131296679 and 2131296681.
     */
    public static final int imgLullaby;
    public static final int imgLullabyLoop;
    public static final int imgLullabyNext = 2131296678;
    public static final int imgLullabyPlay;
    public static final int imgLullabyPrevious = 2131296680;
    public static final int imgLullabyTimer;
    public static final int imgNext;
    public static final int imgNightMode;
    public static final int imgPrevious;
    public static final int imgPrivacyMode = 2131296688;
    public static final int imgPtzMode;
    public static final int imgPtzPreset;
    public static final int imgReconnect;
    public static final int imgRegister;
    public static final int imgResolution;
    public static final int imgRight = 2131296694;
    public static final int imgSdMusicList;
    public static final int imgSearchLayout = 2131296697;
    public static final int imgSelect;
    public static final int imgSnapshot;
    public static final int imgSound;
    public static final int imgSpeaker;
    public static final int imgStatus = 2131296704;
    public static final int imgSysMusicList;
    public static final int imgTalkie;
    public static final int imgTips;
    public static final int imgVideoRecord;
    public static final int imgVolumeOff;
    public static final int imgVolumeOn;
    public static final int imgWhiteLight;
    public static final int info = 2131296716;
    public static final int italic = 2131296729;
    public static final int keyboardRelativeLayout = 2131296734;
    /**
     * layoutObtevelStatus is blank at 2131296739. It comes just before the constant
     * layoutBrightess at 2131296741, again ahead of names that would sort before it.
     */
    public static final int layoutObtevelStatus;
    public static final int layoutBrightess = 2131296741;
    public static final int layoutCam;
    public static final int layoutDetail = 2131296746;
    public static final int layoutDots;
    /**
     * layoutDummy1 to layoutDummy4 receive the consecutive blank values 2131296748 to 2131296751.
     * Code indexing them by number still has to name each field, since the ids start at an
     * arbitrary base.
     */
    public static final int layoutDummy1;
    public static final int layoutDummy2;
    public static final int layoutDummy3;
    public static final int layoutDummy4;
    public static final int layoutFishEye;
    public static final int layoutFlash;
    public static final int layoutFrame = 2131296755;
    /**
     * The five layoutHide ids are blank, 2131296756 to 2131296760. layoutIndicator follows
     * straight on as the constant 2131296761.
     */
    public static final int layoutHideBrightess;
    public static final int layoutHideCommon;
    public static final int layoutHideLullaby;
    public static final int layoutHidePtzPresetList;
    public static final int layoutHideSpeaker;
    public static final int layoutIndicator = 2131296761;
    public static final int layoutInfo;
    public static final int layoutLullabyPlayer = 2131296763;
    public static final int layoutMaster = 2131296764;
    public static final int layoutMasterHeader = 2131296765;
    public static final int layoutMessage;
    public static final int layoutMotionDetection;
    public static final int layoutMultiviewPanel;
    public static final int layoutMyLittleTrick;
    public static final int layoutName = 2131296770;
    public static final int layoutNext = 2131296771;
    public static final int layoutNightMode;
    public static final int layoutPanel;
    public static final int layoutPlayer = 2131296774;
    /**
     * layoutPlayer1 to layoutPlayer4 are blank, 2131296775 to 2131296778, and follow the constant
     * layoutPlayer at 2131296774 without a gap.
     */
    public static final int layoutPlayer1;
    public static final int layoutPlayer2;
    public static final int layoutPlayer3;
    public static final int layoutPlayer4;
    public static final int layoutPrevious = 2131296779;
    public static final int layoutPtzArrow;
    public static final int layoutPtzMode;
    public static final int layoutResolution;
    public static final int layoutSdMusicList = 2131296784;
    public static final int layoutSection = 2131296785;
    public static final int layoutSeparator = 2131296787;
    public static final int layoutSlaveHeader = 2131296788;
    public static final int layoutSoundDetection;
    public static final int layoutSubToolbar;
    public static final int layoutSysMusicList = 2131296791;
    public static final int layoutTempDetection;
    public static final int layoutTimer;
    public static final int layoutToolbar;
    public static final int layoutTutorial;
    public static final int layoutViews = 2131296798;
    public static final int layoutVolume = 2131296799;
    public static final int layoutWhiteLight;
    /**
     * layout_audio, layout_detail_percent and layout_ip are consecutive constants, 2131296801 to
     * 2131296803. Any of them can be a case label.
     */
    public static final int layout_audio = 2131296801;
    public static final int layout_detail_percent = 2131296802;
    public static final int layout_ip = 2131296803;
    public static final int line1 = 2131296809;
    public static final int line3 = 2131296811;
    public static final int linear_privacy_mode;
    public static final int list;
    public static final int listMode = 2131296816;
    public static final int listPtzPreset;
    public static final int list_item = 2131296819;
    public static final int list_text_ip = 2131296820;
    public static final int list_text_nick_name;
    public static final int list_text_number;
    /**
     * liveview_brightess and liveview_brightness are separate constants, 2131296825 and
     * 2131296826. Both can label cases in one switch, and swapping one for the other still
     * compiles but refers to another id.
     */
    public static final int liveview_brightess = 2131296825;
    public static final int liveview_brightness = 2131296826;
    public static final int liveview_common = 2131296827;
    public static final int liveview_lullaby = 2131296828;
    public static final int liveview_panel = 2131296829;
    public static final int liveview_ptz_preset_list = 2131296830;
    public static final int liveview_speaker = 2131296831;
    /**
     * The four lnr ids are blank: 2131296836, then 2131296838 to 2131296840. The skipped
     * 2131296837 belongs to no field in this class.
     */
    public static final int lnrDetail;
    public static final int lnrSDFormat;
    public static final int lnrSDFull;
    public static final int lnrSettings;
    public static final int loading_progress_text = 2131296844;
    public static final int lstCameras;
    public static final int lullabyPanel;
    public static final int media_actions = 2131296857;
    public static final int menuImage;
    public static final int menuLabel;
    public static final int menuNew = 2131296860;
    public static final int message = 2131296879;
    public static final int motionView;
    public static final int multiply = 2131296889;
    public static final int multiview_panel = 2131296890;
    public static final int myListView = 2131296895;
    public static final int myScrollLayout = 2131296896;
    public static final int mydlinkCamPlayer;
    public static final int mydlink_ipcam_list_item_status;
    public static final int mydlink_ipcam_list_item_thumb;
    public static final int next;
    public static final int no_camera_img = 2131296916;
    public static final int none = 2131296922;
    public static final int normal = 2131296923;
    public static final int notification_background = 2131296925;
    public static final int notification_main_column = 2131296926;
    public static final int notification_main_column_container = 2131296927;
    public static final int notification_title_layout = 2131296929;
    public static final int nulltextview = 2131296930;
    public static final int nvr_sign = 2131296934;
    public static final int parentPanel = 2131296939;
    /**
     * pickerFrom and pickerTo are blank, 2131296942 and 2131296943. The similarly named textFrom
     * and textTo are constants, 2131297165 and 2131297178.
     */
    public static final int pickerFrom;
    public static final int pickerTo;
    public static final int play;
    /**
     * Among the playback ids, only playback_continue_layout, playback_date_layout, playback_linear
     * and playback_stop_layout are constants, at 2131296949, 2131296950, 2131296954 and
     * 2131296956. Each other playback field is blank.
     */
    public static final int playback_calendar_layout;
    public static final int playback_continue_check;
    public static final int playback_continue_layout = 2131296949;
    public static final int playback_date_layout = 2131296950;
    public static final int playback_date_txtSubtitle;
    public static final int playback_item_check;
    public static final int playback_item_title;
    public static final int playback_linear = 2131296954;
    public static final int playback_no_video;
    public static final int playback_stop_layout = 2131296956;
    public static final int playback_stop_recording_check;
    public static final int playback_video_baby_event_icon;
    public static final int playback_video_check;
    public static final int playback_video_format;
    public static final int playback_video_loading;
    public static final int playback_video_thumbnail;
    public static final int playback_video_title;
    /**
     * playbar, playcontroller, playlayout, playtime and playview are blank, at 2131296964,
     * 2131296966, 2131296969, 2131296970 and 2131296971. The gaps show that related names need not
     * get adjacent values.
     */
    public static final int playbar;
    public static final int playcontroller;
    public static final int playlayout;
    public static final int playtime;
    public static final int playview;
    public static final int previous;
    public static final int progUpgrade = 2131296982;
    public static final int progressBar;
    public static final int progress_circular = 2131296987;
    public static final int progress_horizontal = 2131296988;
    /**
     * The six ptz position ids are blank, 2131296990 to 2131296995. radio, further down, jumps to
     * 2131297035, 40 above ptz_position_white.
     */
    public static final int ptzPoint;
    public static final int ptzPositionViewer;
    public static final int ptz_position_bg;
    public static final int ptz_position_border;
    public static final int ptz_position_red;
    public static final int ptz_position_white;
    public static final int radio = 2131297035;
    public static final int realtabcontent = 2131297044;
    public static final int relative_privacy_mode = 2131297050;
    public static final int remove_device_botdesc;
    public static final int remove_device_topdesc = 2131297058;
    public static final int right_aera = 2131297065;
    public static final int right_icon = 2131297067;
    public static final int right_side = 2131297069;
    /**
     * screen through search_voice_btn form fourteen consecutive constants, 2131297093 to
     * 2131297106. Any of them can be a case label.
     */
    public static final int screen = 2131297093;
    public static final int scrollIndicatorDown = 2131297094;
    public static final int scrollIndicatorUp = 2131297095;
    public static final int scrollView = 2131297096;
    public static final int search_badge = 2131297097;
    public static final int search_bar = 2131297098;
    public static final int search_button = 2131297099;
    public static final int search_close_btn = 2131297100;
    public static final int search_edit_frame = 2131297101;
    public static final int search_go_btn = 2131297102;
    public static final int search_mag_icon = 2131297103;
    public static final int search_plate = 2131297104;
    public static final int search_src_text = 2131297105;
    public static final int search_voice_btn = 2131297106;
    /**
     * seekbarBrightess and seekbarVolume are blank, 2131297110 and 2131297111.
     * select_dialog_listview, two further on at 2131297113, is a constant.
     */
    public static final int seekbarBrightess;
    public static final int seekbarVolume;
    public static final int select_dialog_listview = 2131297113;
    public static final int shortcut = 2131297124;
    public static final int sliderSensitivity;
    public static final int soundView;
    public static final int spacer = 2131297134;
    public static final int speakerPanel;
    public static final int spinner;
    public static final int spinnerBrightness;
    public static final int spinnerSpeaker;
    public static final int split_action_bar = 2131297141;
    /**
     * src_atop, src_in and src_over are consecutive constants, 2131297142 to 2131297144.
     */
    public static final int src_atop = 2131297142;
    public static final int src_in = 2131297143;
    public static final int src_over = 2131297144;
    public static final int status_bar_latest_event_content = 2131297149;
    public static final int subInfoLayout = 2131297152;
    public static final int submenuarrow = 2131297154;
    public static final int submit_area = 2131297155;
    public static final int tabMode = 2131297157;
    public static final int tag_master = 2131297159;
    public static final int text = 2131297160;
    public static final int text2 = 2131297162;
    /**
     * The text ids mix kinds. textFrom, textPrivacyMode, textSensitivity, the two textSpacer ids
     * and textTo are constants. textObtevelTemp, textDetail and the rest are blank, starting at
     * 2131297163 and 2131297164.
     */
    public static final int textObtevelTemp;
    public static final int textDetail;
    public static final int textFrom = 2131297165;
    public static final int textLowerBound;
    public static final int textMessage;
    public static final int textName;
    public static final int textPercentage;
    public static final int textPrivacyMode = 2131297171;
    public static final int textSection;
    public static final int textSensitivity = 2131297173;
    public static final int textSpacerNoButtons = 2131297174;
    public static final int textSpacerNoTitle = 2131297175;
    public static final int textTips;
    public static final int textTitle;
    public static final int textTo = 2131297178;
    public static final int textUpperBound;
    public static final int textView1;
    public static final int time = 2131297195;
    public static final int title = 2131297204;
    public static final int titleDividerNoCustom = 2131297207;
    public static final int titleLayout = 2131297208;
    public static final int title_template = 2131297210;
    public static final int titlebar;
    public static final int topPanel = 2131297213;
    /**
     * Most txt ids are blank. The constants among them are txtDetail, txtDeviceName,
     * txtDeviceNumber, txtHeader, txtIpPort, txtPercent, txtPlanTitle, txtRightPercent, txtSec and
     * txtSiginfoTitle, for example txtDeviceName at 2131297264 and txtDeviceNumber at 2131297265.
     */
    public static final int txtAudio;
    public static final int txtBitRate;
    public static final int txtCapDetail;
    public static final int txtCapTitle;
    public static final int txtClear;
    public static final int txtCountDown;
    public static final int txtDate;
    public static final int txtDetail = 2131297256;
    public static final int txtDetailFortmat;
    public static final int txtDetailFull;
    public static final int txtDevModel;
    public static final int txtDevModelTitle;
    public static final int txtDevName;
    public static final int txtDevNameTitle;
    public static final int txtDeviceName = 2131297264;
    public static final int txtDeviceNumber = 2131297265;
    public static final int txtFirmwareTitle;
    public static final int txtFirmwareVersion;
    public static final int txtFrameRate;
    public static final int txtHeader = 2131297276;
    public static final int txtIpPort = 2131297278;
    public static final int txtModel;
    public static final int txtMydlinkNo;
    public static final int txtMydlinkNoTitle;
    public static final int txtPercent = 2131297306;
    public static final int txtPlanTitle = 2131297308;
    public static final int txtResolution;
    public static final int txtRightPercent = 2131297323;
    public static final int txtSec = 2131297324;
    public static final int txtSiginfoTitle = 2131297328;
    public static final int txtTime;
    public static final int txtTimeout;
    public static final int txtTitle;
    public static final int txtTitleFormat;
    public static final int txtTitleFull;
    public static final int txtType;
    public static final int uniform = 2131297369;
    public static final int up = 2131297371;
    /**
     * videoShow, viewContentMaster and viewContentSlave are constants, 2131297375, 2131297382 and
     * 2131297383. videoView and viewPager are blank, 2131297377 and 2131297384.
     */
    public static final int videoShow = 2131297375;
    public static final int videoView;
    public static final int viewContentMaster = 2131297382;
    public static final int viewContentSlave = 2131297383;
    public static final int viewPager;
    public static final int view_video_rec_layout;
    public static final int view_video_rec_time;
    public static final int view_video_rec_title;
    /**
     * wrap_content, 2131297416, is the largest value declared in this class and is a constant.
     */
    public static final int wrap_content = 2131297416;

    // These ids are assigned at class initialization, so they are not compile-time constants.
    static {
        // Each blank final above must be definitely assigned exactly once in this block. Leaving a
        // new one out, or assigning it twice, is a compile error, so every blank id needs both a
        // declaration above and one line here.
        alltime = 2131296308;
        apps = 2131296315;
        barBackBtn = 2131296318;
        barMenu = 2131296321;
        barRightImage1 = 2131296324;
        barRightImage2 = 2131296325;
        barRightImage3 = 2131296326;
        barRightImage4 = 2131296327;
        barRightImageRemove = 2131296329;
        barRightImageUpgrade = 2131296330;
        barTitle = 2131296331;
        brightessPanel = 2131296357;
        // Assignments here follow declaration order, but order does not affect the result. Each
        // line stores an independent literal and reads no other field.
        btnFisheye1o = 2131296369;
        btnFisheye1o3r = 2131296370;
        btnFisheye1r = 2131296371;
        btnFisheye2p = 2131296372;
        btnFisheye4r = 2131296373;
        btnLogin = 2131296376;
        btnNightmodeAuto = 2131296378;
        btnNightmodeOff = 2131296379;
        btnNightmodeOn = 2131296380;
        btnPtzDown = 2131296384;
        btnPtzDownleft = 2131296385;
        btnPtzDownright = 2131296386;
        btnPtzHome = 2131296387;
        btnPtzLeft = 2131296388;
        btnPtzRight = 2131296389;
        btnPtzUp = 2131296390;
        btnPtzUpleft = 2131296391;
        btnPtzUpright = 2131296392;
        btnPtzmodeArrow = 2131296393;
        btnPtzmodeGesture = 2131296394;
        // The values assigned here confirm the text-ordered layout: 1080 gets 2131296396 and 240
        // gets 2131296397, then 480 and 720 follow.
        btnResolution1080 = 2131296396;
        btnResolution240 = 2131296397;
        btnResolution480 = 2131296398;
        btnResolution720 = 2131296399;
        btnWhitelightAuto = 2131296410;
        btnWhitelightOff = 2131296411;
        btnWhitelightOn = 2131296412;
        button1 = 2131296415;
        button2 = 2131296416;
        button3 = 2131296417;
        button4 = 2131296418;
        buttonCamera = 2131296419;
        buttonCelcius = 2131296420;
        buttonDone = 2131296421;
        buttonFahrenheit = 2131296422;
        buttonReset = 2131296426;
        // Changing a value in this block takes effect for callers that are already compiled,
        // because they read the field at run time. Changing an inline constant above needs its
        // callers recompiled, since they hold copies taken at compile time.
        camPlayer1 = 2131296429;
        camPlayer2 = 2131296430;
        camPlayer3 = 2131296431;
        camPlayer4 = 2131296432;
        camera_playback_bottom_settings = 2131296434;
        camera_playback_delete = 2131296436;
        camera_playback_delete_imgview = 2131296437;
        camera_playback_imgArrowBack = 2131296438;
        camera_playback_imgCalender = 2131296440;
        camera_playback_imgDelete = 2131296441;
        camera_playback_imgRefresh = 2131296443;
        camera_playback_imgSetting = 2131296444;
        camera_playback_list = 2131296445;
        camera_playback_listview_layout = 2131296446;
        camera_playback_no_video = 2131296449;
        camera_playback_no_video_title = 2131296450;
        camera_playback_refresh_btn = 2131296451;
        camera_playback_settings = 2131296452;
        camera_playbackbuttons_layout = 2131296454;
        camera_top_title = 2131296459;
        customMessage = 2131296498;
        customTitle = 2131296500;
        dismissbtn = 2131296534;
        divider = 2131296535;
        editInput = 2131296546;
        edtConfirmPassword = 2131296553;
        edtCurrentPassword = 2131296554;
        edtNewPassword = 2131296557;
        edtPassword = 2131296558;
        features = 2131296592;
        firmware_upgrade_desc = 2131296595;
        gridview = 2131296613;
        imageInfo = 2131296635;
        imageView = 2131296640;
        imageViewLeft = 2131296644;
        imageViewRight = 2131296645;
        imageViewRight2 = 2131296646;
        imageViewRight3 = 2131296647;
        // These three imgObtevel assignments, 2131296653 to 2131296655, sit just before
        // imgBrightessMax at 2131296656. The block mirrors the declarations, not an alphabetical
        // sort.
        imgObtevelMotionDetection = 2131296653;
        imgObtevelSoundDetection = 2131296654;
        imgObtevelTempDetection = 2131296655;
        imgBrightessMax = 2131296656;
        imgBrightessMin = 2131296657;
        imgBrightness = 2131296658;
        imgFisheye = 2131296671;
        imgFullScreen = 2131296672;
        imgInfo = 2131296673;
        imgLullaby = 2131296676;
        imgLullabyLoop = 2131296677;
        imgLullabyPlay = 2131296679;
        imgLullabyTimer = 2131296681;
        imgNext = 2131296682;
        imgNightMode = 2131296683;
        imgPrevious = 2131296687;
        imgPtzMode = 2131296689;
        imgPtzPreset = 2131296690;
        imgReconnect = 2131296691;
        imgRegister = 2131296692;
        imgResolution = 2131296693;
        imgSdMusicList = 2131296695;
        imgSelect = 2131296698;
        imgSnapshot = 2131296699;
        imgSound = 2131296700;
        imgSpeaker = 2131296701;
        imgSysMusicList = 2131296706;
        imgTalkie = 2131296707;
        imgTips = 2131296708;
        imgVideoRecord = 2131296712;
        imgVolumeOff = 2131296713;
        imgVolumeOn = 2131296714;
        imgWhiteLight = 2131296715;
        layoutObtevelStatus = 2131296739;
        layoutCam = 2131296742;
        layoutDots = 2131296747;
        // layoutDummy1 to layoutDummy4 get consecutive values here. layoutFishEye continues the
        // run at 2131296752.
        layoutDummy1 = 2131296748;
        layoutDummy2 = 2131296749;
        layoutDummy3 = 2131296750;
        layoutDummy4 = 2131296751;
        layoutFishEye = 2131296752;
        layoutFlash = 2131296753;
        layoutHideBrightess = 2131296756;
        layoutHideCommon = 2131296757;
        layoutHideLullaby = 2131296758;
        layoutHidePtzPresetList = 2131296759;
        layoutHideSpeaker = 2131296760;
        layoutInfo = 2131296762;
        layoutMessage = 2131296766;
        layoutMotionDetection = 2131296767;
        layoutMultiviewPanel = 2131296768;
        layoutMyLittleTrick = 2131296769;
        layoutNightMode = 2131296772;
        layoutPanel = 2131296773;
        layoutPlayer1 = 2131296775;
        layoutPlayer2 = 2131296776;
        layoutPlayer3 = 2131296777;
        layoutPlayer4 = 2131296778;
        layoutPtzArrow = 2131296780;
        layoutPtzMode = 2131296781;
        layoutResolution = 2131296783;
        layoutSoundDetection = 2131296789;
        layoutSubToolbar = 2131296790;
        layoutTempDetection = 2131296792;
        layoutTimer = 2131296793;
        layoutToolbar = 2131296794;
        layoutTutorial = 2131296797;
        layoutWhiteLight = 2131296800;
        linear_privacy_mode = 2131296814;
        list = 2131296815;
        listPtzPreset = 2131296817;
        list_text_nick_name = 2131296821;
        list_text_number = 2131296822;
        lnrDetail = 2131296836;
        lnrSDFormat = 2131296838;
        lnrSDFull = 2131296839;
        lnrSettings = 2131296840;
        lstCameras = 2131296851;
        lullabyPanel = 2131296852;
        menuImage = 2131296858;
        menuLabel = 2131296859;
        motionView = 2131296886;
        mydlinkCamPlayer = 2131296899;
        mydlink_ipcam_list_item_status = 2131296900;
        mydlink_ipcam_list_item_thumb = 2131296901;
        // next is set to 2131296912, while previous, set further down, gets 2131296977. The two
        // are not adjacent.
        next = 2131296912;
        pickerFrom = 2131296942;
        pickerTo = 2131296943;
        play = 2131296944;
        playback_calendar_layout = 2131296947;
        playback_continue_check = 2131296948;
        playback_date_txtSubtitle = 2131296951;
        playback_item_check = 2131296952;
        playback_item_title = 2131296953;
        playback_no_video = 2131296955;
        playback_stop_recording_check = 2131296957;
        playback_video_baby_event_icon = 2131296958;
        playback_video_check = 2131296959;
        playback_video_format = 2131296960;
        playback_video_loading = 2131296961;
        playback_video_thumbnail = 2131296962;
        playback_video_title = 2131296963;
        playbar = 2131296964;
        playcontroller = 2131296966;
        playlayout = 2131296969;
        playtime = 2131296970;
        playview = 2131296971;
        previous = 2131296977;
        progressBar = 2131296984;
        ptzPoint = 2131296990;
        ptzPositionViewer = 2131296991;
        ptz_position_bg = 2131296992;
        ptz_position_border = 2131296993;
        ptz_position_red = 2131296994;
        ptz_position_white = 2131296995;
        remove_device_botdesc = 2131297057;
        seekbarBrightess = 2131297110;
        seekbarVolume = 2131297111;
        sliderSensitivity = 2131297131;
        soundView = 2131297133;
        speakerPanel = 2131297135;
        spinner = 2131297136;
        spinnerBrightness = 2131297137;
        spinnerSpeaker = 2131297138;
        textObtevelTemp = 2131297163;
        textDetail = 2131297164;
        textLowerBound = 2131297167;
        textMessage = 2131297168;
        textName = 2131297169;
        textPercentage = 2131297170;
        textSection = 2131297172;
        textTips = 2131297176;
        textTitle = 2131297177;
        textUpperBound = 2131297179;
        textView1 = 2131297181;
        // titlebar gets 2131297211, which falls between the constants titleLayout at 2131297208
        // and topPanel at 2131297213.
        titlebar = 2131297211;
        txtAudio = 2131297226;
        txtBitRate = 2131297231;
        txtCapDetail = 2131297234;
        txtCapTitle = 2131297235;
        txtClear = 2131297239;
        txtCountDown = 2131297244;
        txtDate = 2131297251;
        txtDetailFortmat = 2131297257;
        txtDetailFull = 2131297258;
        txtDevModel = 2131297259;
        txtDevModelTitle = 2131297260;
        txtDevName = 2131297261;
        txtDevNameTitle = 2131297262;
        txtFirmwareTitle = 2131297273;
        txtFirmwareVersion = 2131297274;
        txtFrameRate = 2131297275;
        txtModel = 2131297284;
        txtMydlinkNo = 2131297289;
        txtMydlinkNoTitle = 2131297290;
        txtResolution = 2131297322;
        txtTime = 2131297340;
        txtTimeout = 2131297341;
        txtTitle = 2131297342;
        txtTitleFormat = 2131297343;
        txtTitleFull = 2131297344;
        txtType = 2131297348;
        videoView = 2131297377;
        viewPager = 2131297384;
        view_video_rec_layout = 2131297386;
        view_video_rec_time = 2131297387;
        // This is the last assignment. Once the block finishes, every blank field holds its value,
        // and none changes for the life of the loaded class.
        view_video_rec_title = 2131297388;
    }
}
