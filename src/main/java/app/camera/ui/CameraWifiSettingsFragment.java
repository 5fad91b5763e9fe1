/*
 * Form for entering a camera's Wi-Fi network: SSID, security mode, cipher type and password, shown
 * as list rows whose set depends on the chosen security mode. getListAdapter creates the adapter,
 * attaches WifiPopupListener and calls buildItems. That listener stores the typed SSID and
 * password and opens selection popups for security and cipher, whose buttons go to shared click
 * listeners. onOkClicked checks the entries and encodes them into a NuspResponse in one of two
 * formats, chosen by camera model. It then hands the result to WirelessController and returns to
 * the previous screen.
 */
package app.camera.ui;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.ListAdapter;

import app.obtevel.control.WirelessController;
import app.camera.model.AppSettings;
import app.camera.model.DeviceSettings;
import app.camera.model.PlaybackState;
import app.rentefen.model.CameraModel;
import app.rentefen.model.NuspResponse;
import app.res.drawable.DrawableRes;
import app.res.drawable.LayoutRes;
import app.res.drawable.StringResources;
import app.res.drawable.ViewIds;
import app.ui.base.BaseActivity;
import app.ui.base.BaseFragment;
import app.ui.base.BottomBarFragment;
import app.ui.base.ScrollListFragment;
import app.ui.dialog.CustomDialog;
import com.drarano.framework.ui.control.AdapterItem;
import com.drarano.framework.ui.control.ItemEventListener;
import com.drarano.mydlink.common.ItemAdapter;
import com.drarano.mydlink.common.ListItemModel;

import java.util.ArrayList;
import java.util.List;

public class CameraWifiSettingsFragment extends ScrollListFragment
{
    /**
     * Last popup opened by WifiPopupListener; onDestroy dismisses it if it is still showing.
     */
    CustomDialog popupDialog;
    private AppSettings cameraData;
    private PlaybackState cameraSettings;
    private DeviceSettings cameraConfig;
    private ItemAdapter listAdapter;
    private List<AdapterItem> itemList;
    private String ssid;
    private String password = "";
    /**
     * Index into securityOptions: 0 none, 1 WEP, 2 WPA-PSK, 3 WPA2-PSK. It starts at none.
     */
    int securityIndex = 0;
    /**
     * Index into cipherOptions: 0 TKIP, 1 AES. It defaults to AES and only matters when
     * securityIndex is 2 or more.
     */
    int cipherIndex = 1;
    private String[] securityOptions;
    private String[] cipherOptions;
    /**
     * One listener instance is shared by all four security buttons, and the other by both cipher
     * buttons.
     */
    private View.OnClickListener securityClickListener = new PresetButtonsListener(this);
    private View.OnClickListener cipherClickListener = new TwoButtonDialogListener(this);

    public CameraWifiSettingsFragment() {
        this.itemList = null;
        this.ssid = "";
    }

    /**
     * Rebuilds every row from the current ssid, password and both indexes, so it must run after
     * onCreateView has created the option arrays it indexes.
     */
    private void buildItems() {
        this.itemList.clear();
        final boolean showDebug = this.cameraData.isShowDebug();
        // offset added to every item view type
        int typeOffset = showDebug ? 1 : 0;
        if (showDebug) {
            this.getListView().setDivider(null);
            this.getListView().setDividerHeight(0);
        }
        final ListItemModel data = new ListItemModel();
        data.setTitle(this.getString(StringResources.enter_network_info));
        data.setEnabled(false);
        final AdapterItem adapterItem = new AdapterItem(typeOffset + 0, data);
        // Tags 0 to 4 are the ids that WifiPopupListener receives: 1 SSID, 2 security, 3 cipher, 4
        // password. Row 0 is a disabled heading.
        adapterItem.setTag((Object)0);
        this.itemList.add(adapterItem);
        final ListItemModel data2 = new ListItemModel();
        data2.setTitle(this.getString(StringResources.camera_extender_mode_wireless_network));
        data2.setInputText(this.ssid);
        data2.setHint(this.getString(StringResources.SSID));
        // SSID input is capped at 32 characters, and the password below at 64.
        data2.setMaxLength(32);
        final AdapterItem adapterItem2 = new AdapterItem(typeOffset + 6, data2);
        adapterItem2.setTag((Object)1);
        this.itemList.add(adapterItem2);
        final ListItemModel data3 = new ListItemModel();
        data3.setTitle(this.getString(StringResources.security_mode));
        data3.setDetail(this.securityOptions[this.securityIndex].toString());
        data3.setRightIconRes(DrawableRes.online_setup_down_button);
        final AdapterItem adapterItem3 = new AdapterItem(typeOffset + 4, data3);
        adapterItem3.setTag((Object)2);
        this.itemList.add(adapterItem3);
        // The cipher row appears only for WPA-PSK and WPA2-PSK, and the password row below for any
        // mode except none. Example: WEP (1) gives rows 0, 1, 2 and 4; WPA2-PSK (3) gives rows 0
        // to 4; none gives rows 0 to 2.
        if (this.securityIndex >= 2) {
            final ListItemModel data4 = new ListItemModel();
            data4.setTitle(this.getString(StringResources.cipher_type));
            data4.setDetail(this.cipherOptions[this.cipherIndex].toString());
            data4.setRightIconRes(DrawableRes.online_setup_down_button);
            final AdapterItem adapterItem4 = new AdapterItem(typeOffset + 4, data4);
            adapterItem4.setTag((Object)3);
            this.itemList.add(adapterItem4);
        }
        if (this.securityIndex >= 1) {
            final ListItemModel data5 = new ListItemModel();
            data5.setTitle(this.getString(StringResources.wifiPassword));
            data5.setInputText(this.password);
            data5.setHint(this.getString(StringResources.password));
            data5.setPassword(true);
            data5.setMaxLength(64);
            final AdapterItem adapterItem5 = new AdapterItem(typeOffset + 6, data5);
            adapterItem5.setTag((Object)4);
            this.itemList.add(adapterItem5);
        }
    }

    /**
     * Rebuilds the rows and passes the refilled list to the adapter so the list shows the current
     * selections.
     */
    final void refreshItems() {
        this.buildItems();
        this.listAdapter.setItems(this.itemList);
    }

    @Override
    protected ScrollListFragment.RefreshTexts getRefreshTexts() {
        return null;
    }

    @Override
    public View onCreateView(final LayoutInflater layoutInflater, final ViewGroup viewGroup, final Bundle bundle) {
        // The option arrays are filled before super.onCreateView; buildItems indexes them, so they
        // must exist before its first call from getListAdapter.
        this.cameraData = (AppSettings)this.getData("id_camera_data");
        this.cameraSettings = this.cameraData.getPlayback();
        this.cameraConfig = this.cameraData.getDeviceConfig();
        (this.securityOptions = new String[4])[0] = this.getString(StringResources.none);
        this.securityOptions[1] = this.getString(StringResources.wep);
        this.securityOptions[2] = this.getString(StringResources.wpa_psk);
        this.securityOptions[3] = this.getString(StringResources.wpa2_psk);
        (this.cipherOptions = new String[2])[0] = this.getString(StringResources.tkip);
        this.cipherOptions[1] = this.getString(StringResources.aes);
        return super.onCreateView(layoutInflater, viewGroup, bundle);
    }

    @Override
    public void onDestroy() {
        // An open popup is dismissed before the fragment is destroyed so it does not outlive this
        // screen.
        if (this.popupDialog != null && this.popupDialog.isShowing()) {
            this.popupDialog.dismiss();
        }
        super.onDestroy();
    }

    @Override
    public void onPullRefresh() {
    }

    @Override
    public void onPause() {
        super.onPause();
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    @Override
    protected ListAdapter getListAdapter() {
        // The list and adapter are created once; each call re-attaches a new WifiPopupListener and
        // rebuilds the rows into the same list.
        if (this.listAdapter == null) {
            this.itemList = new ArrayList<AdapterItem>();
            this.listAdapter = new ItemAdapter(this.getActivity(), this.itemList);
        }
        this.listAdapter.setItemEventListener(new WifiPopupListener());
        this.buildItems();
        return this.listAdapter;
    }

    @Override
    protected boolean hasPullRefresh() {
        return false;
    }

    @Override
    protected BaseFragment.BarStyle getBarStyle() {
        final BaseFragment.BarStyle barStyle = new BaseFragment.BarStyle();
        barStyle.rightImageRes = this.cameraData.getSelectedIndex();
        barStyle.leftImageRes = this.cameraData.getAccentColor();
        barStyle.title = this.getString(StringResources.wifi_setting);
        return barStyle;
    }

    @Override
    protected BottomBarFragment.BottomBarConfig getBottomBarConfig() {
        final BottomBarFragment.BottomBarConfig bottomBarConfig = new BottomBarFragment.BottomBarConfig();
        bottomBarConfig.style = BottomBarFragment.BottomBarStyle.BOTTOMBAR_ONLY_OK;
        bottomBarConfig.okText = this.getString(StringResources.done);
        return bottomBarConfig;
    }

    @Override
    protected boolean isHeaderVisible() {
        return false;
    }

    @Override
    protected void onLeftBarClick() {
    }

    @Override
    protected void onLeftClicked() {
    }

    @Override
    protected void onOkClicked() {
        // Nothing happens for an empty SSID, or for an empty password when a security mode other
        // than none is chosen; the form stays open with no message.
        if (!this.ssid.equals("")) {
            if (this.securityIndex >= 1) {
                if (this.password.equals("")) {
                    return;
                }
            }
            final NuspResponse current = new NuspResponse();
            // ALPHA models get numeric codes through setChannel, with "1" through setErrorMessage:
            // none 0, WEP 1, WPA-PSK 3, WPA2-PSK 6. Other models get text: "infrastructure", plus
            // setOutputStream with none or WEP, or else setDevice with the WPA name and
            // setOutputStream with the cipher.
            if (this.cameraSettings.getCameraModel() == CameraModel.ALPHA) {
                current.setRawHeader(this.ssid);
                current.setInputStream(this.password);
                current.setErrorMessage("1");
                if (this.securityIndex == 0) {
                    current.setChannel("0");
                }
                if (this.securityIndex == 1) {
                    current.setChannel("1");
                }
                else if (this.securityIndex == 2) {
                    current.setChannel("3");
                }
                else if (this.securityIndex == 3) {
                    current.setChannel("6");
                }
                else if (this.securityIndex == 4) {
                    current.setChannel("8");
                }
            }
            else {
                current.setRawHeader(this.ssid);
                current.setInputStream(this.password);
                current.setErrorMessage("infrastructure");
                if (this.securityIndex == 0) {
                    current.setOutputStream("none");
                }
                else if (this.securityIndex == 1) {
                    current.setOutputStream("WEP");
                }
                else if (this.securityIndex >= 2) {
                    // Example: securityIndex 3 with cipherIndex 1 gives setDevice("WPA2-PSK") and
                    // setOutputStream("AES"); cipherIndex 0 would give TKIP instead.
                    if (this.securityIndex == 2) {
                        current.setDevice("WPA-PSK");
                    }
                    else if (this.securityIndex == 3 || this.securityIndex == 4) {
                        current.setDevice("WPA2-PSK");
                    }
                    if (this.cipherIndex == 0) {
                        current.setOutputStream("TKIP");
                    }
                    else {
                        current.setOutputStream("AES");
                    }
                }
            }
            // The built object is stored as the current value of the WirelessController singleton,
            // and then the screen closes.
            WirelessController.getInstance().setCurrent(current);
            this.cameraConfig.firmwareVersion = this.ssid;
            this.goBack();
        }
    }

    @Override
    protected void onRightBarClick() {
    }

    @Override
    protected void onRightClicked() {
    }

    class WifiPopupListener implements ItemEventListener
    {
        private WifiPopupListener() {
        }

        @Override
        public void onItemEvent(final AdapterItem.ItemEvent itemEvent, final int id, final Object data) {
            // Events for an id with no row, or for a row without data, are ignored.
            final AdapterItem itemById = CameraWifiSettingsFragment.this.listAdapter.getItemById(id);
            if (itemById == null) {
                return;
            }
            if ((ListItemModel)itemById.getData() == null) {
                return;
            }
            // ids match the row tags set in buildItems. Text events on rows 1 and 4 update ssid
            // and password, and taps on rows 2 and 3 open popups.
            if (id == 1) {
                if (itemEvent == AdapterItem.ItemEvent.EVENT_INPUT_TEXT) {
                    CameraWifiSettingsFragment.this.ssid = (String)data;
                }
            }
            else if (id == 2) {
                // The soft keyboard is hidden first (flag 2 is HIDE_NOT_ALWAYS) so it does not
                // cover the popup.
                final View currentFocus = CameraWifiSettingsFragment.this.getActivity().getCurrentFocus();
                if (currentFocus != null) {
                    ((InputMethodManager)CameraWifiSettingsFragment.this.getActivity().getSystemService("input_method")).hideSoftInputFromWindow(currentFocus.getWindowToken(), 2);
                }
                // popup_selection offers four buttons; the security mode popup uses all four,
                // labelled in securityOptions order.
                final View inflate = LayoutInflater.from(CameraWifiSettingsFragment.this.getActivity()).inflate(LayoutRes.popup_selection, null);
                final Button button = (Button)inflate.findViewById(ViewIds.button1);
                final Button button2 = (Button)inflate.findViewById(ViewIds.button2);
                final Button button3 = (Button)inflate.findViewById(ViewIds.button3);
                final Button button4 = (Button)inflate.findViewById(ViewIds.button4);
                button.setVisibility(0);
                button.setText(CameraWifiSettingsFragment.this.securityOptions[0].toString());
                button.setOnClickListener(CameraWifiSettingsFragment.this.securityClickListener);
                button2.setVisibility(0);
                button2.setText(CameraWifiSettingsFragment.this.securityOptions[1].toString());
                button2.setOnClickListener(CameraWifiSettingsFragment.this.securityClickListener);
                button3.setVisibility(0);
                button3.setText(CameraWifiSettingsFragment.this.securityOptions[2].toString());
                button3.setOnClickListener(CameraWifiSettingsFragment.this.securityClickListener);
                button4.setVisibility(0);
                button4.setText(CameraWifiSettingsFragment.this.securityOptions[3].toString());
                button4.setOnClickListener(CameraWifiSettingsFragment.this.securityClickListener);
                // The dialog is kept in popupDialog so onDestroy can dismiss it.
                CameraWifiSettingsFragment.this.popupDialog = ((BaseActivity)CameraWifiSettingsFragment.this.getActivity()).createItemFromView(inflate, CameraWifiSettingsFragment.this.getString(StringResources.security_mode), null, null, new EmptyViewListener(this), true);
                CameraWifiSettingsFragment.this.popupDialog.show();
            }
            else if (id == 3) {
                final View currentFocus2 = CameraWifiSettingsFragment.this.getActivity().getCurrentFocus();
                if (currentFocus2 != null) {
                    ((InputMethodManager)CameraWifiSettingsFragment.this.getActivity().getSystemService("input_method")).hideSoftInputFromWindow(currentFocus2.getWindowToken(), 2);
                }
                final View inflate2 = LayoutInflater.from(CameraWifiSettingsFragment.this.getActivity()).inflate(LayoutRes.popup_selection, null);
                final Button button5 = (Button)inflate2.findViewById(ViewIds.button1);
                final Button button6 = (Button)inflate2.findViewById(ViewIds.button2);
                final Button button7 = (Button)inflate2.findViewById(ViewIds.button3);
                final Button button8 = (Button)inflate2.findViewById(ViewIds.button4);
                button5.setVisibility(0);
                button5.setText(CameraWifiSettingsFragment.this.cipherOptions[0].toString());
                button5.setOnClickListener(CameraWifiSettingsFragment.this.cipherClickListener);
                button6.setVisibility(0);
                button6.setText(CameraWifiSettingsFragment.this.cipherOptions[1].toString());
                button6.setOnClickListener(CameraWifiSettingsFragment.this.cipherClickListener);
                // Cipher has two choices, so the third and fourth buttons are set GONE (8).
                button7.setVisibility(8);
                button8.setVisibility(8);
                // Same steps as the security popup, but with cipher labels, the cipher listener
                // and EmptyPopupListener for the dialog callbacks.
                CameraWifiSettingsFragment.this.popupDialog = ((BaseActivity)CameraWifiSettingsFragment.this.getActivity()).createItemFromView(inflate2, CameraWifiSettingsFragment.this.getString(StringResources.cipher_type), null, null, new EmptyPopupListener(this), true);
                CameraWifiSettingsFragment.this.popupDialog.show();
            }
            else if (id == 4) {
                if (itemEvent == AdapterItem.ItemEvent.EVENT_INPUT_TEXT) {
                    CameraWifiSettingsFragment.this.password = (String)data;
                }
            }
        }
    }
}
