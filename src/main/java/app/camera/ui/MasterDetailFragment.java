/*
 * Hosts a two-pane layout whose list pane is either the remote or the local device list and whose
 * detail pane starts on a prompt page. The list fragments, the side menu and the news screen
 * report user actions through onDataReceived as string keys, and each key shows the matching
 * detail screen by tag, usually after popping the detail back stack to this fragment. onCreateView
 * settles isRemoteMode from the arguments or from AppBroadcasts before handing off to the base
 * class, and createMasterFragment reads it to pick the list fragment. Detail and list tags are
 * declared in getSlaveTags and getMasterTags.
 */
package app.camera.ui;

import android.app.Fragment;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.drarano.mydlink.lite20.AppBroadcasts;
import com.drarano.mydlinkplus.R;
import com.drarano.mydlink.cloudnvr.PageRouterFragment;

import app.about.AboutFragment;
import app.about.AppsFragment;
import app.about.ChinaAboutFragment;
import app.about.MenuFragment;
import app.about.MobilcomAboutFragment;
import app.about.MyProfileFragment;
import app.about.NewsFragment;
import app.about.PushNotificationFragment;
import app.about.SettingsFragment;
import app.about.WebPageFragment2;
import app.camera.model.AppSettings;
import app.logging.Logger;
import app.nvr.cameralist.LoginFragment;
import app.router.data.NvrInfoConstants;
import app.router.data.RouterState;
import app.ui.base.BaseMasterDetailFragment;

import java.util.ArrayList;
import java.util.List;

public class MasterDetailFragment extends BaseMasterDetailFragment
{
    /**
     * Log tag for onCreateView's mode line and for exceptions caught in onDataReceived.
     */
    private final String TAG = "FgmtMasterDetailEx";
    /**
     * Replaced with a fresh Bundle each time a web page is shown; it carries one "WebKey" entry
     * that selects the page.
     */
    private Bundle webArguments;
    /**
     * True selects the remote device list. It starts true, is set again in onCreateView, and is
     * cleared when the remote list reports key_getDeviceListFail.
     */
    boolean isRemoteMode = true;
    /**
     * Both references are set only when a fragment of that type sends data to onDataReceived, so
     * the getters below return null until then.
     */
    LocalDeviceFragment menuFragment;
    RemoteDeviceFragment deviceFragment;
    
    @Override
    protected Fragment createMasterFragment() {
        if(isRemoteMode)
            return new RemoteDeviceFragment();
        return new LocalDeviceFragment();
    }
    
    @Override
    protected Fragment createSlaveFragment() {
        // The detail pane opens on a prompt page tagged "FgmtStart", the same tag used whenever
        // onDataReceived resets the detail pane.
        return new StartPageFragment(R.string.setting_default_prompt);
    }
    
    @Override
    protected View createSlaveHeaderView() {
        // Neither pane gets a header view.
        return null;
    }
    
    @Override
    protected View createMasterHeaderView() {
        return null;
    }
    
    @Override
    protected String getSlaveTag() {
        return "FgmtStart";
    }
    
    /**
     * Builds a new list on each call. Several entries, such as "CamFirmware", "CamRemoveDevice"
     * and "CamLiveview", are the same strings passed to showSlaveFragment here and to
     * findFragmentInStack in the click listeners, so a rename has to be made in every place.
     */
    @Override
    protected List<String> getSlaveTags()
    {
        List<String> list = new ArrayList<String>();
        list.add("CamMenu");
        list.add("CamSettings");
        list.add("CamSoundDetection");
        list.add("CamMotionDetection");
        list.add("CamTempDetection");
        list.add("CamSoundDetectLevel");
        list.add("CamMotionActiveArea");
        list.add("CamTemperature");
        list.add("CamTimezone");
        list.add("CamWiFiWarning");
        list.add("CamWiFiSetting");
        list.add("CamWifiManual");
        list.add("CamWifiReminding");
        list.add("CamMultiviewPager");
        list.add("CamFirmware");
        list.add("CamRemoveDevice");
        list.add("CamChangePassword");

        list.add("PlaybackMainpage");
        list.add("PlaybackMainpageLand");
        list.add("PlaybackTimeList");
        list.add("PlaybackClipList");
        list.add("PlaybackVideopage");
        list.add("PlaybackSetting");

        list.add("NvrLoginFgmt");
        list.add("NvrListFgmt");
        list.add("CamLiveview");

        list.add("RTStatusFgmt");
        list.add("RTWanFgmt");
        list.add("RTLanFgmt");
        list.add("RTListFgmt");
        list.add("RTEmailSettingFgmt");
        list.add("RTNotifySettingFgmt");
        list.add("RTStatusFgmtLand");
        list.add("RTSettingFgmtLand");
        
        list.add("ChangeEmail");
        list.add("ChangePassword");
        list.add("MyProfileInfo");
        list.add("SelectCountry");
        list.add("DeleteAccountDesc");
        list.add("FgmtJoinToMydlink");
        return list;
    }

    /**
     * Tags for the list pane, returned as a new list on each call.
     */
    @Override
    protected List<String> getMasterTags()
    {
        List<String> list = new ArrayList<String>();
        list.add("FgmtLocalDevice");
        list.add("FgmtRemoteDevice");
        list.add("MenuList");
        return list;
    }
    
    public LocalDeviceFragment getMenuFragment(){
        return menuFragment;
    }
    
    public RemoteDeviceFragment getDeviceFragment(){
        return deviceFragment;
    }
    
    /**
     * Dispatches first on the sender's type, then on the data string. Data is cast to String, so a
     * non-String value throws ClassCastException and a null one throws NullPointerException on
     * equals; both land in the catch block, are logged, and nothing is shown. Keys a sender type
     * does not handle are ignored.
     */
    @Override
    public void onDataReceived(Fragment fragment, Object data)
    {
        try {
            // Local list keys. Most call popToSelf before showing the new screen, so the detail
            // back stack is popped back to this fragment first.
            if (fragment instanceof LocalDeviceFragment) {
                menuFragment = (LocalDeviceFragment)fragment;
                String datastr = (String)data;
                // When the scan finishes, the no-device screen is shown without popping the detail
                // stack first.
                if(datastr.equals("key_dcpScanFinish")){
                    showSlaveFragment(new NoDeviceFragment(), "FgmtNoDevice");
                }else if(datastr.equals("key_gotoLogin")){
                    // Login is added through addFragmentWithAnim with slide-up and slide-down
                    // animation resources instead of going through showSlaveFragment.
                    addFragmentWithAnim(new LoginLandFragment(),
                    "FgmtLoginLand",
                        R.anim.slide_up_in, 
                        R.anim.slide_up_out,
                        R.anim.slide_down_in,
                        R.anim.slide_down_out);
                }else if(datastr.equals("key_changeToMenuList")){
                    // Both key_changeToMenuList and key_toLandStart clear the detail stack and put
                    // a new prompt page back under "FgmtStart", passing false to
                    // replaceSlaveFragment.
                    popToSelf();
                    replaceSlaveFragment(new StartPageFragment(R.string.setting_default_prompt), false, "FgmtStart");
                }else if(datastr.equals("key_toLandStart")){
                    popToSelf();
                    replaceSlaveFragment(new StartPageFragment(R.string.setting_default_prompt), false, "FgmtStart");
                }else if(datastr.equals("key_showCamView")){
                    // The live view needs the current camera settings; when AppBroadcasts has
                    // none, the key is dropped and the detail stack is left as it is. The new
                    // LiveViewFragment is registered with AppBroadcasts before it is shown.
                    AppSettings deviceData = AppBroadcasts.getCurrentSettings();
                    if (deviceData != null) {
                        LiveViewFragment tmpDeviceView = new LiveViewFragment(deviceData);
                        AppBroadcasts.setLiveView(tmpDeviceView);
                        popToSelf();
                        showSlaveFragment(tmpDeviceView, "CamLiveview");
                    }
                }else if(datastr.equals("key_toJoinAccount")){
                    popToSelf();
                    showSlaveFragment(new JoinToMydlinkFragment(), "FgmtJoinToMydlink");
                }else if(datastr.equals("key_clearDetailBackStack")){
                    popToSelf();
                }
            } else if (fragment instanceof RemoteDeviceFragment) {
                 // Remote list keys; key_showCamView, key_changeToMenuList, key_toLandStart and
                 // key_clearDetailBackStack behave as in the local branch.
                 deviceFragment = (RemoteDeviceFragment)fragment;
                String datastr = (String)data;
                if(datastr.equals("key_getDeviceListFail")){
                    addFragmentWithAnim(new LoginLandFragment(),
                    "FgmtLoginLand",
                        R.anim.slide_up_in, 
                        R.anim.slide_up_out,
                        R.anim.slide_down_in,
                        R.anim.slide_down_out);
                   // After login is shown for a failed device list fetch, remote mode is switched
                   // off, so a later createMasterFragment call returns the local list.
                   isRemoteMode = false;
                }else if(datastr.equals("key_showCamView")){
                    AppSettings deviceData = AppBroadcasts.getCurrentSettings();
                    if (deviceData != null) {
                        LiveViewFragment tmpDeviceView = new LiveViewFragment(deviceData);
                        AppBroadcasts.setLiveView(tmpDeviceView);
                        popToSelf();
                        showSlaveFragment(tmpDeviceView, "CamLiveview");
                    }
                }else if(datastr.equals("key_showCamFirmware")){
                    // Uses the same "CamFirmware" tag as FirmwareClickListener, and is skipped
                    // when there are no current settings.
                    AppSettings deviceData = AppBroadcasts.getCurrentSettings();
                    if (deviceData != null) {
                        FirmwareFragment fgmtFirmware = new FirmwareFragment(deviceData);
                        popToSelf();
                        showSlaveFragment(fgmtFirmware, "CamFirmware");
                    }
                }else if(datastr.equals("key_changeToMenuList")){
                    popToSelf();
                    replaceSlaveFragment(new StartPageFragment(R.string.setting_default_prompt), false, "FgmtStart");
                }else if(datastr.equals("key_toLandStart")){
                    popToSelf();
                    replaceSlaveFragment(new StartPageFragment(R.string.setting_default_prompt), false, "FgmtStart");
                }else if(datastr.equals("key_showNVRView")){
                    // The current router is stored under NvrInfoConstants.nvrInfoKey with setData
                    // before the NVR login screen is shown; with no current router nothing
                    // happens.
                    RouterState current_router = AppBroadcasts.getCurrentRouter();
                    if (current_router != null) {
                        this.setData(NvrInfoConstants.nvrInfoKey, current_router);
                        LoginFragment login = new LoginFragment();
                        popToSelf();
                        showSlaveFragment(login, "NvrLoginFgmt");
                    }
                }else if(datastr.equals("key_clearDetailBackStack")){
                    popToSelf();
                }else if(datastr.equals("key_toCommingSoon")){
                    // Shows the web page whose WebKey is "WebCommingSoon", after popping the
                    // detail stack.
                    popToSelf();
                    webArguments = new Bundle();
                    webArguments.putString("WebKey", "WebCommingSoon");
                	Fragment fragment_WebPage = new WebPageFragment2();
                    fragment_WebPage.setArguments(webArguments);
                    showSlaveFragment(fragment_WebPage, "WebPage");
                }
            } else if (fragment instanceof MenuFragment) {
                String datastr = (String)data;
                if (datastr.equals("key_toLocalDevice")
                    || datastr.equals("key_toRemoteDevice")) {
                    popToSelf();
                    replaceSlaveFragment(new StartPageFragment(R.string.setting_default_prompt), false, "FgmtStart");
                }else if (datastr.equals("key_toMyApps")) {
                    popToSelf();
                    showSlaveFragment(new AppsFragment(), "MyApps");
                }else if (datastr.equals("key_toCloudNvr")) {
                    popToSelf();
                    showSlaveFragment(new PageRouterFragment(), "FragmentGateway");
                }else if (datastr.equals("key_toNotification")) {
                    popToSelf();
                    showSlaveFragment(new PushNotificationFragment(), "Notification");
                }else if (datastr.equals("key_toSettings")) {
                    popToSelf();
                    showSlaveFragment(new SettingsFragment(), "Settings");
                }else if (datastr.equals("key_toNews")) {
                    popToSelf();
                    showSlaveFragment(new NewsFragment(), "News");
                } else if (datastr.equals("key_toMyprofile")) {
                    popToSelf();
                    showSlaveFragment(new MyProfileFragment(), "MyProfile");
                }else if (datastr.equals("key_toAbout")) {
                    popToSelf();
                    showSlaveFragment(new AboutFragment(), "About");
                }else if (datastr.equals("key_toAboutChina")) {
                    popToSelf();
                    showSlaveFragment(new ChinaAboutFragment(), "About");
                }else if (datastr.equals("key_toAboutMobileCom")) {
                    popToSelf();
                    showSlaveFragment(new MobilcomAboutFragment(), "About");
                }else if (datastr.equals("key_toFeatures")) {
                    // The web page keys differ only in the WebKey value put in webArguments, and
                    // each page is shown under the same "WebPage" tag.
                    popToSelf();
                    webArguments = new Bundle();
                    webArguments.putString("WebKey", "WebNewFeatures");
                	Fragment fragment_WebPage = new WebPageFragment2();
                    fragment_WebPage.setArguments(webArguments);
                    showSlaveFragment(fragment_WebPage, "WebPage");
                }else if (datastr.equals("key_toHowtouse")) {
                    popToSelf();
                    webArguments = new Bundle();
                    webArguments.putString("WebKey", "WebHowToUse");
                	Fragment fragment_WebPage = new WebPageFragment2();
                    fragment_WebPage.setArguments(webArguments);
                    showSlaveFragment(fragment_WebPage, "WebPage");
                }else if (datastr.equals("key_toFAQ")) {
                    popToSelf();
                    webArguments = new Bundle();
                    webArguments.putString("WebKey", "WebFAQ");
                	Fragment fragment_WebPage = new WebPageFragment2();
                    fragment_WebPage.setArguments(webArguments);
                    showSlaveFragment(fragment_WebPage, "WebPage");
                }else if (datastr.equals("key_toTermsOfUse")) {
                    popToSelf();
                    webArguments = new Bundle();
                    webArguments.putString("WebKey", "WebTermsOfUse");
                	Fragment fragment_WebPage = new WebPageFragment2();
                    fragment_WebPage.setArguments(webArguments);
                    showSlaveFragment(fragment_WebPage, "WebPage");
                }else if (datastr.equals("key_toPrivacyPolicy")) {
                    popToSelf();
                    webArguments = new Bundle();
                    webArguments.putString("WebKey", "WebPrivacyPolicy");
                	Fragment fragment_WebPage = new WebPageFragment2();
                    fragment_WebPage.setArguments(webArguments);
                    showSlaveFragment(fragment_WebPage, "WebPage");
                }
            } else if(fragment instanceof NewsFragment){
		webArguments = new Bundle();
		webArguments.putString("WebKey", "WebNewsContent");
		Fragment fragment_WebPage = new WebPageFragment2();
		fragment_WebPage.setArguments(webArguments);
		showSlaveFragment(fragment_WebPage, "WebPage");
  	    }
        }
        catch (Exception e) {
               // Only the exception message is logged, on a second line; the stack trace is not
               // recorded.
               Logger.error(TAG, "onFragmentCallback", "onFragmentCallback exception, msg=");
     	       Logger.error(TAG, "onFragmentCallback", e.getMessage());
        }
    }
    
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
    {
        // The mode is settled before super.onCreateView runs. With arguments, "id_IsRemoteMode" is
        // read with a default of true. Without them, AppBroadcasts.getRemoteMode() decides: 1
        // gives true, 0 gives false, and any other value, say 2, gives true.
        Bundle ControlBundle = getArguments();
	if (ControlBundle != null) 
	{
            isRemoteMode = ControlBundle.getBoolean("id_IsRemoteMode", true);
        } 
	else if (ControlBundle == null)
	{
           if(AppBroadcasts.getRemoteMode() == 1)
               isRemoteMode = true;
           else if(AppBroadcasts.getRemoteMode() == 0)
               isRemoteMode = false;
           else
               isRemoteMode = true;
        }
        Logger.info(TAG, "onCreateView", "isRemoteMode="+isRemoteMode);
        
        return super.onCreateView(inflater, container, savedInstanceState);
    }
    
    /**
     * Both back hooks are empty, so this fragment takes no back action of its own.
     */
    @Override
    public void onGoBack() {
    }

    @Override
    public void onBackPressed() {
        return;
    }
}
