/*
 * Side menu screen. initViews sets this fragment as the click listener on every row and decides
 * row visibility from the sign-in state, a stored flag, an account blacklist in config and boolean
 * resources. onClick records the tap and then, on large screens, passes a key string to the
 * listener through notifyMenuCallback. On other screens it replaces this fragment with the target
 * page. Cloud recording first builds a DeviceSession from shared data and stores it before either
 * path reads it. The left bar button uses the MenuEntry argument, read in buildActionBarConfig, to
 * choose between the local and the remote device list.
 */
package app.about;

import android.app.Fragment;
import android.content.SharedPreferences;
import android.content.res.Resources;
import android.os.Bundle;
import android.os.Messenger;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import app.analytics.GaTracker;
import app.camera.ui.LocalDeviceFragment;
import app.camera.ui.RemoteDeviceFragment;
import app.logging.Logger;
import app.offline.model.ContentRecord;
import app.offline.model.ErrorInfo;
import app.offline.model.FolderList;
import app.openapi.OpenApiHelper;
import app.tunnel.TunnelManager;
import app.ui.base.BaseFragment;
import app.ui.base.BottomBarFragment;
import com.drarano.mydlink.cloudnvr.PageRouterFragment;
import com.drarano.mydlink.cnvr.model.DeviceSession;
import com.drarano.mydlink.lite20.AppBroadcasts;
import com.drarano.mydlink.lite20.LiteUtils;
import com.drarano.mydlink.lite20.a.LiteConfig;
import com.drarano.mydlinkplus.R;

import java.util.ArrayList;
import java.util.List;

public class MenuFragment extends BottomBarFragment implements View.OnClickListener {
    private final String logTag = "MenuList";
    private View rootView;
    private LinearLayout myAppLayout;
    private LinearLayout localRecordingLayout;
    private LinearLayout cloudRecordingLayout;
    private LinearLayout notificationLayout;
    private LinearLayout settingsLayout;
    private LinearLayout newsLayout;
    private LinearLayout newFeaturesLayout;
    private LinearLayout howtouseLayout;
    private LinearLayout faqLayout;
    private LinearLayout myProfileLayout;
    private LinearLayout aboutLayout;

    /**
     * Overwritten from the MenuEntry argument when the action bar is built, and compared with the
     * two tab ids below when the left bar button is pressed.
     */
    private String menuEntry = "";
    private final String localTabId = "TabLocal";
    private final String remoteTabId = "TabRemote";

    /**
     * Both fields are set afresh by each web page menu click, so a later click overwrites them.
     */
    private Bundle webArgs;
    private Fragment webFragment;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        rootView = super.onCreateView(inflater, container, savedInstanceState);
        initViews();

        return rootView;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
    }

    @Override
    protected BaseFragment.BarStyle buildActionBarConfig() {
        // getArguments must be non-null here. If MenuEntry is absent, menuEntry becomes null and
        // the left bar click would throw on equals.
        menuEntry = getArguments().getString("MenuEntry");
        Resources res = getResources();
        String title = res.getString(R.string.mydlink_lite);
        // The title is settled in order: the resource string, then the plus flag, then the package
        // name check, so the package check wins when both apply.
        Object isPlusApp = this.getData("id_IsPlusApp");
        // instanceof alone already rules out null.
        if(isPlusApp != null && isPlusApp instanceof Boolean){
            if(((Boolean) isPlusApp).booleanValue() == true){
                title = "camview+";
            }
        }
        if (getActivity().getPackageName().equalsIgnoreCase("com.drarano.mydlinkbaby")){
            title = getString(R.string.baby_appname) ;
        }

        BaseFragment.BarStyle ac = new BaseFragment.BarStyle();
        ac.title = title;

        ac.leftImageRes = getResources().getColor(R.color.actionbar_text_color);
        ac.rightImageRes = getResources().getColor(R.color.actionbar_background_color);

        ac.leftButtonRes = R.drawable.devicelist_app_menu_button_focus ;
        ac.rightButtonRes = 0 ;

        return ac;
    }

    /**
     * 判断GooglePlayService是否支持的状态标记
     */
    private boolean isGooglePlayServicesSupported() {
        // The flag defaults to false when it was never stored, which keeps the notification row
        // hidden.
        SharedPreferences settingPereference = getActivity().getSharedPreferences("dlink_lite20", getActivity().MODE_PRIVATE);
        return settingPereference.getBoolean("isGooglePlayServiceSupported", false);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.menu_list;
    }

    @Override
    protected BottomBarConfig getBottomBarConfig() {
        return null ;
    }

    @Override
    protected boolean isHeaderVisible() {
        return false;
    }

    @Override
    protected void onLeftClicked() { }

    @Override
    protected void onRightClicked() { }

    @Override
    protected void onOkClicked() { }


    /**
     * Does nothing when no listener is set or the result is null.
     */
    void notifyMenuCallback(String result) {
        if ((listener != null) && (result != null)) {
            listener.onDataReceived(MenuFragment.this, result);
        }
    }

    @Override
    public void handleBack() {
            super.handleBack();
    }

    @Override
    protected void onLeftBarClick() {
        Logger.log(logTag, "onActionBarLeftButtonClick", "MenuEntry=" + menuEntry);
        // Any MenuEntry other than TabLocal, including an empty value, takes the remote branch.
        if(menuEntry.equals(localTabId)){
            if(LiteUtils.isLargeScreen(getActivity())){
                // On large screens the device list is added with slide animations and the listener
                // is told which list opened. Smaller screens simply go back.
                addFragmentWithAnim(new LocalDeviceFragment(),
                        "FgmtLocalDevice",
                        R.anim.slide_right_in , R.anim.slide_right_out, R.anim.slide_left_in, R.anim.slide_left_out);
                if (listener != null) {
                    listener.onDataReceived(MenuFragment.this, "key_toLocalDevice");
                }
            }else{
                goBack();
            }
        }else{
            if(LiteUtils.isLargeScreen(getActivity())){
                addFragmentWithAnim(new RemoteDeviceFragment(),
                        "FgmtRemoteDevice",
                        R.anim.slide_right_in , R.anim.slide_right_out, R.anim.slide_left_in, R.anim.slide_left_out);
                if (listener != null) {
                    listener.onDataReceived(MenuFragment.this, "key_toRemoteDevice");
                }
            }else{
                goBack();
            }
        }
    }

    @Override
    protected void onRightBarClick() {
    }

    @Override
    public void onClick(View v) {
        // Tracking runs before navigation for every row, but only four ids produce an event.
        this.trackMenuClick(v.getId());
        switch(v.getId()){
            case R.id.menu_myprofile_id:
                if(LiteUtils.isLargeScreen(getActivity())){
                    notifyMenuCallback("key_toMyprofile");
                }else{
                    replaceFragment(new MyProfileFragment(),
                            "MyProfile");
                }
                break;
            case R.id.menu_myapp_id:
                if(LiteUtils.isLargeScreen(getActivity())){
                    notifyMenuCallback("key_toMyApps");
                }else{
                    replaceFragment(new AppsFragment(),
                            "MyApps");
                }
                break;
            case R.id.menu_cloud_recording:
                //进入CloudNvr
                prepareCloudNvr();
                if(LiteUtils.isLargeScreen(getActivity())){
                    notifyMenuCallback("key_toCloudNvr");
                }else{
                    replaceFragment(new PageRouterFragment(),"FragmentGateway");
                }
                break;
            case R.id.menu_local_recording:
                onLocalRecordingClick();
                break;
            case R.id.push_notification_layout:
                if(LiteUtils.isLargeScreen(getActivity())){
                    notifyMenuCallback("key_toNotification");
                }else{
                    replaceFragment(new PushNotificationFragment(),
                            "Notification");
                }
                break;
            case R.id.menu_settings_id:
                if(LiteUtils.isLargeScreen(getActivity())){
                    notifyMenuCallback("key_toSettings");
                }else{
                    replaceFragment(new SettingsFragment(),
                            "Settings");
                }
                break;
            case R.id.menu_news_id:
                if(LiteUtils.isLargeScreen(getActivity())){
                    notifyMenuCallback("key_toNews");
                }else{
                    replaceFragment(new NewsFragment(),
                            "News");
                }
                break;
            case R.id.menu_new_features_id:
                if(LiteUtils.isLargeScreen(getActivity())){
                    notifyMenuCallback("key_toFeatures");
                }else{
                    webArgs = new Bundle();
                    webArgs.putString("WebKey", "WebNewFeatures");

                    webFragment = new WebPageFragment2();
                    webFragment.setArguments(webArgs);
                    replaceFragment(webFragment,
                            "WebPage");
                }
                break;
            case R.id.menu_howtouse_id:
                if(LiteUtils.isLargeScreen(getActivity())){
                    notifyMenuCallback("key_toHowtouse");
                }else{
                    webArgs = new Bundle();
                    webArgs.putString("WebKey", "WebHowToUse");

                    webFragment = new WebPageFragment2();
                    webFragment.setArguments(webArgs);
                    replaceFragment(webFragment,
                            "WebPage");
                }
                break;
            case R.id.menu_faq_id:
                if(LiteUtils.isLargeScreen(getActivity())){
                    notifyMenuCallback("key_toFAQ");
                }else{
                    webArgs = new Bundle();
                    webArgs.putString("WebKey", "WebFAQ");

                    webFragment = new WebPageFragment2();
                    webFragment.setArguments(webArgs);
                    replaceFragment(webFragment,
                            "WebPage");
                }
                break;
            case R.id.menu_about_id:
                Resources resources = getResources();
                // Two resource switches pick the about page variant, and the china one is checked
                // first. The return statements end the click just as break would.
                if(resources.getBoolean(R.bool.use_china_about)){
                    if(LiteUtils.isLargeScreen(getActivity())){
                        notifyMenuCallback("key_toAboutChina");
                    }else{
                        replaceFragment(new ChinaAboutFragment(),
                                "About");
                    }
                    return;
                }else if(resources.getBoolean(R.bool.use_mobilcom_about)){
                    if(LiteUtils.isLargeScreen(getActivity())){
                        notifyMenuCallback("key_toAboutMobileCom");
                    }else{
                        replaceFragment(new MobilcomAboutFragment(),
                                "About");
                    }
                    return;
                }
                if(LiteUtils.isLargeScreen(getActivity())){
                    notifyMenuCallback("key_toAbout");
                }else{
                    replaceFragment(new AboutFragment(),
                            "About");
                }
                break;
            default:
                break ;
        }
    }

    private void onLocalRecordingClick() {
    }

    void initViews(){
        // Every id must exist in the menu_list layout as a LinearLayout, otherwise the casts or
        // the listener calls below fail.
        myAppLayout = (LinearLayout)rootView.findViewById(R.id.menu_myapp_id);
        localRecordingLayout = (LinearLayout)rootView.findViewById(R.id.menu_local_recording);
        cloudRecordingLayout = (LinearLayout)rootView.findViewById(R.id.menu_cloud_recording);
        notificationLayout = (LinearLayout)rootView.findViewById(R.id.push_notification_layout);
        settingsLayout = (LinearLayout)rootView.findViewById(R.id.menu_settings_id);
        newsLayout = (LinearLayout)rootView.findViewById(R.id.menu_news_id);
        newFeaturesLayout = (LinearLayout)rootView.findViewById(R.id.menu_new_features_id);
        howtouseLayout = (LinearLayout)rootView.findViewById(R.id.menu_howtouse_id);
        faqLayout = (LinearLayout)rootView.findViewById(R.id.menu_faq_id);
        myProfileLayout = (LinearLayout)rootView.findViewById(R.id.menu_myprofile_id);
        aboutLayout = (LinearLayout)rootView.findViewById(R.id.menu_about_id);

        myAppLayout.setOnClickListener(this);
        localRecordingLayout.setOnClickListener(this);
        cloudRecordingLayout.setOnClickListener(this);
        notificationLayout.setOnClickListener(this);
        settingsLayout.setOnClickListener(this);
        newsLayout.setOnClickListener(this);
        newFeaturesLayout.setOnClickListener(this);
        howtouseLayout.setOnClickListener(this);
        faqLayout.setOnClickListener(this);
        myProfileLayout.setOnClickListener(this);
        aboutLayout.setOnClickListener(this);
        // Local recording is hidden for accounts listed in the recorder blacklist
        boolean isRecorderCondition = true;
        // Any exception, such as missing user info or a non-string entry, is caught and leaves
        // isRecorderCondition true, so the row stays visible.
        try{
            Object obj = LiteConfig.getValue("Config.RecorderBlacklist.2Router");
            Object openApi = getData("id_openapi_ctrl");
            if(openApi != null && obj != null){
                String mAcountId = ((OpenApiHelper)openApi).getUserInfo().getAccountId();
                if(ArrayList.class.isInstance(obj)){
                    ArrayList<String> recorderBlacklist = (ArrayList<String>)obj;
                    for(String caseAcountId:recorderBlacklist){
                        // Account ids are compared ignoring case, and the first match ends the
                        // scan.
                        if(mAcountId.equalsIgnoreCase(caseAcountId)){
                            isRecorderCondition = false;
                            break;
                        }
                    }
                }
            }
        }catch (Exception ex){
            ex.printStackTrace();
        }

        // The rows below only set notification visibility when the flag is true, so an unsupported
        // device keeps the row hidden in both branches.
        if(!isGooglePlayServicesSupported()){
            notificationLayout.setVisibility(View.GONE);
        }


        // Signed out, these rows are hidden. Settings, cloud recording and the help rows keep
        // their layout visibility.
        if(!AppBroadcasts.isRemoteSigned()){
            Logger.log(logTag, "initViews", "isRemoteSigned=false");
            //没登录的时候，屏蔽以下操作
            myAppLayout.setVisibility(View.GONE);
            localRecordingLayout.setVisibility(View.GONE);
            if(isGooglePlayServicesSupported()){
                notificationLayout.setVisibility(View.GONE);
            }
            newsLayout.setVisibility(View.GONE);
            myProfileLayout.setVisibility(View.GONE);
        }else{
            Logger.log(logTag, "initViews", "isRemoteSigned=true");
            myAppLayout.setVisibility(View.VISIBLE);
            // The row is made visible and then immediately set again by the blacklist check, so
            // isRecorderCondition decides its final state.
            localRecordingLayout.setVisibility(View.VISIBLE);
            if(isRecorderCondition){
                localRecordingLayout.setVisibility(View.VISIBLE);
            }else{
                localRecordingLayout.setVisibility(View.GONE);
            }
            cloudRecordingLayout.setVisibility(View.VISIBLE);
            if(isGooglePlayServicesSupported()){
                notificationLayout.setVisibility(View.VISIBLE);
            }
            newsLayout.setVisibility(View.VISIBLE);
            myProfileLayout.setVisibility(View.VISIBLE);
        }

        // Resource switches run last and can only hide rows, so they override whatever the sign-in
        // branch made visible.
        Resources resources = getResources();
        if(!resources.getBoolean(R.bool.menu_app_enabled)){
            myAppLayout.setVisibility(View.GONE);
        }
        // compareToIgnoreCase returning 0 is a case-insensitive equality test on the package name.
        if(getActivity().getPackageName().compareToIgnoreCase("com.drarano.mydlinkbaby") == 0){
            myAppLayout.setVisibility(View.GONE);
        }

        if(!resources.getBoolean(R.bool.menu_cloud_recording_enabled)){
            cloudRecordingLayout.setVisibility(View.GONE);
        }

        if(!resources.getBoolean(R.bool.menu_local_recording_enabled)){
            localRecordingLayout.setVisibility(View.GONE);
        }

        if(!resources.getBoolean(R.bool.menu_notification_enabled)){
            notificationLayout.setVisibility(View.GONE);
        }

        if(!resources.getBoolean(R.bool.menu_settings_enabled)){
            settingsLayout.setVisibility(View.GONE);
        }

        if(!resources.getBoolean(R.bool.menu_new_feacture_enabled)){
            newFeaturesLayout.setVisibility(View.GONE);
        }

        if(!resources.getBoolean(R.bool.menu_news_enabled)){
            newsLayout.setVisibility(View.GONE);
        }

        if(!resources.getBoolean(R.bool.menu_howtouse_enabled)){
            howtouseLayout.setVisibility(View.GONE);
        }

        if(!resources.getBoolean(R.bool.menu_faq_enabled)){
            faqLayout.setVisibility(View.GONE);
        }

        if(!resources.getBoolean(R.bool.menu_myprofile_enabled)){
            myProfileLayout.setVisibility(View.GONE);
        }

        if(!resources.getBoolean(R.bool.menu_about_enabled)){
            aboutLayout.setVisibility(View.GONE);
        }
    }

    /**
     * Only news, FAQ, how-to-use and new features send an event, each with a count of 1, and other
     * ids are ignored.
     */
    void trackMenuClick(int id) {
        if (id == R.id.menu_news_id) {
            GaTracker.getInstance(getActivity()).trackEvent("News", "Enter_News", "Enter_News", 1L);
        } else if (id == R.id.menu_faq_id) {
            GaTracker.getInstance(getActivity()).trackEvent("FAQ", "Enter_FAQ", "Enter_FAQ", 1L);
        } else if (id == R.id.menu_howtouse_id) {
            GaTracker.getInstance(getActivity()).trackEvent("How_To_Use", "Enter_How_To_Use", "Enter_How_To_Use", 1L);
        } else if (id == R.id.menu_new_features_id) {
            GaTracker.getInstance(getActivity()).trackEvent("New_Features", "Enter_New_Features", "Enter_New_Features", 1L);
        }
    }

    /**
     * Builds the session data the cloud recording pages read and stores it.
     */
    private void prepareCloudNvr(){

        DeviceSession deviceSession = new DeviceSession();
        Object openApi = getData("id_openapi_ctrl");
        if(openApi instanceof OpenApiHelper){
            deviceSession.setDeviceType((OpenApiHelper)openApi);
        }
        // Missing shared values become empty containers, so the pairing loop simply runs zero
        // times.
        List<ContentRecord> cloudDevices = (ArrayList<ContentRecord>) getData("id_getDeviceInfo");
        List<ErrorInfo> errorInfolist = (ArrayList<ErrorInfo>) getData("id_getDeviceList");
        FolderList userConfig = (FolderList) getData("id_userServiceInfo");
        if (cloudDevices == null)
            cloudDevices = new ArrayList<ContentRecord>();
        if (errorInfolist == null)
            errorInfolist = new ArrayList<ErrorInfo>();
        if (userConfig == null)
            userConfig = new FolderList();

        // Pairs each device record with every error info whose device id equals the record's.
        // One record can yield several items, and records without a match are left out. A null
        // title throws.
        List<DeviceSession.ConnectionItem> connections = new ArrayList<DeviceSession.ConnectionItem>();
        // Example: records with ids A and B and infos with ids A, A and C give two items for A and
        // none for B.
        for(ContentRecord cloudDevice: cloudDevices){
            for(ErrorInfo deviceInfo: errorInfolist){
                if(cloudDevice.getDeviceId().equals(deviceInfo.getDeviceId())){
                    DeviceSession.ConnectionItem item = new DeviceSession.ConnectionItem();
                    item.status = cloudDevice;
                    // Each item keeps the device record as its status and takes its name from the
                    // matching info's MAC.
                    item.name = deviceInfo.getMac();
                    connections.add(item);
                }
            }
        }

        deviceSession.connections = connections;
        deviceSession.config = userConfig;
        // Large screens open the tablet pages.
        deviceSession.online = LiteUtils.isLargeScreen(getActivity());

        // The optional objects below are attached only when present in shared data, and otherwise
        // the session keeps its own defaults.
        Object tunnelManager = getData("id_tunnel_ctrl");
        if(tunnelManager != null){
            deviceSession.setTunnelClient((TunnelManager)tunnelManager);
        }

        Object msger = this.getData("id_gemessenger");
        if(msger != null){
            deviceSession.setMessenger((Messenger)msger);
        }

        // The same two lists are read again raw, so unlike the loop inputs, a null value leaves
        // these session fields unset.
        Object service = this.getData("id_getDeviceList");
        if(service != null){
            deviceSession.setServices((List<ErrorInfo>)service);
        }

        Object feature = this.getData("id_getDeviceInfo");
        if(feature != null){
            deviceSession.setFeatures((List<ContentRecord>)feature);
        }
        // The session is stored under the key that the cloud recording pages read, together with
        // the page index the router should open.
        this.setData("CloudNVRDataDef", deviceSession);
        this.setData(PageRouterFragment.PAGE_INDEX_KEY, 1002);
    }
}
