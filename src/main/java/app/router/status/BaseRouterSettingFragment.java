/*
 * Shows and edits the settings of the two wireless bands, TYPE_WIRELESS and TYPE_WIRELESS_5G,
 * reading and writing them through the shared RouterSettings singleton. onViewCreated binds the
 * views and listeners and enables or disables rows from the tunnel state. onResume then fills in
 * the LAN address and, for each band, the enable switch, SSID and security text. The SSID,
 * security and password dialogs record their band in targetBand, and the save methods their
 * listeners call later write to whichever band that field names. After a password is accepted, the
 * chosen security index for each band is cached in savedSecurity2g or savedSecurity5g.
 */
package app.router.status;

import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import app.logging.Logger;
import app.rentefen.model.DeviceInfo;
import app.router.control.RouterController;
import app.router.control.RouterSettings;
import app.tunnel.TunnelManager;
import app.tunnel2.TunnelWorker;
import app.ui.base.BottomBarFragment;
import app.ui.dialog.CustomDialog;

import com.drarano.mydlink.lite20.LiteUtils;
import com.drarano.mydlinkplus.R;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class BaseRouterSettingFragment extends BottomBarFragment {
    TextView txtLanIpHint;
    LinearLayout setting;
    RelativeLayout rEnableWifi;
    TextView lansettings;
    RelativeLayout rWifiSsid;
    RelativeLayout rWifiSecurity;
    RelativeLayout rWifiPassword;
    CheckBox chkEnableWifi;
    TextView txtWifiSsidHint;
    TextView txtWifiSecurityHint;
    LinearLayout gSetting;
    TextView lan5gsettings;
    RelativeLayout grEnableWifi;
    RelativeLayout grWifiSsid;
    RelativeLayout grWifiSecurity;
    RelativeLayout grWifiPassword;
    CheckBox gchkEnableWifi;
    TextView gtxtWifiSsidHint;
    TextView gtxtWifiSecurityHint;
    String logTag = "";
    CustomDialog ssidDialog;
    CustomDialog securityDialog;
    CustomDialog passwordDialog;
    final int securityNone = 0;
    final int securityWep = 1;
    final int securityWpa = 2;
    final String optionLabelA = "";
    final String optionLabelB = "";
    final String optionLabelC = "";
    final String optionLabelD = "";
    /**
     * Row texts for the security list dialog, one for each index from 0 to 2. The same index picks
     * the password rules in isPasswordInvalid and the code written by applySecurityChoice. Row 0's
     * text is replaced by a string resource when the rows are built.
     */
    String[] securityLabels = {optionLabelA, optionLabelB, optionLabelC};
    /**
     * Band of the last SSID, security or password dialog that was opened. The save and apply
     * methods and the dialog listeners all read it, so it must be set before any of them run.
     */
    int targetBand;
    /**
     * Security index chosen for TYPE_WIRELESS once a password is accepted. -1 means no choice yet,
     * and updateSecurityChecks then falls back to the stored authentication code.
     */
    int savedSecurity2g = -1;
    /**
     * Same as savedSecurity2g, but for TYPE_WIRELESS_5G.
     */
    int savedSecurity5g = -1;
    int pendingSecurity = -1;
    /**
     * Rows of the security dialog, built once on first use and then changed in place. Each row
     * maps "text" to its label and the empty-string key to the radio drawable id.
     */
    ArrayList<HashMap<String, Object>> securityOptions;

    /**
     * Click handler shared by a band's enable row and its CheckBox. It picks the CheckBox for its
     * band (the 5G box, or the first box for any other value) and reapplies that band's state.
     */
    public class BandClickListener implements View.OnClickListener {
        int band;

        public BandClickListener(int band) {
            this.band = band;
        }

        @Override
        public void onClick(View v) {
            CheckBox enableCheck;
            if (this.band == RouterController.TYPE_WIRELESS_5G.intValue()) {
                enableCheck = gchkEnableWifi;
            } else {
                enableCheck = chkEnableWifi;
            }
            if (enableCheck != null) {
                // A CheckBox has already toggled itself before onClick runs, so only a click on
                // the surrounding row flips it by hand. Flipping on both would make the row and
                // the box cancel each other out.
                if (!(v instanceof CheckBox)) {
                    if (enableCheck.isChecked()) {
                        enableCheck.setChecked(false);
                    } else {
                        enableCheck.setChecked(true);
                    }
                }
                // Reads the new checked state, so it must run after the toggle above.
                onWifiEnableToggled(this.band);
            }
        }
    }

    /**
     * Shows or hides only the password row of targetBand; any other band value changes nothing.
     */
    protected void setBandSettingsVisible(boolean visible) {
        int visibility;
        if (visible) {
            visibility = View.VISIBLE;
        } else {
            visibility = View.GONE;
        }
        if (this.targetBand == RouterController.TYPE_WIRELESS.intValue()) {
            rWifiPassword.setVisibility(visibility);
        } else if (this.targetBand == RouterController.TYPE_WIRELESS_5G.intValue()) {
            grWifiPassword.setVisibility(visibility);
        }
    }

    /**
     * Writes WIRELESS_STA as "1" when the band's box is checked and "0" otherwise, and shows or
     * hides the SSID, security and password rows to match. refreshAll calls it after setting the
     * box from the stored value, so that call writes the same value back.
     */
    protected void onWifiEnableToggled(int band) {
        if (band == RouterController.TYPE_WIRELESS.intValue()) {
            if (chkEnableWifi.isChecked()) {
                RouterSettings.getInstance().setWireless24gField(RouterSettings.Wireless24gField.WIRELESS_STA, "1");
                rWifiSsid.setVisibility(View.VISIBLE);
                rWifiSecurity.setVisibility(View.VISIBLE);
                rWifiPassword.setVisibility(View.VISIBLE);
            } else {
                RouterSettings.getInstance().setWireless24gField(RouterSettings.Wireless24gField.WIRELESS_STA, "0");
                rWifiSsid.setVisibility(View.GONE);
                rWifiSecurity.setVisibility(View.GONE);
                rWifiPassword.setVisibility(View.GONE);
            }
        } else if (band == RouterController.TYPE_WIRELESS_5G.intValue()) {
            if (gchkEnableWifi.isChecked()) {
                RouterSettings.getInstance().setWireless5gField(RouterSettings.Wireless5gField.WIRELESS_STA, "1");
                grWifiSsid.setVisibility(View.VISIBLE);
                grWifiSecurity.setVisibility(View.VISIBLE);
                grWifiPassword.setVisibility(View.VISIBLE);
                return;
            }
            RouterSettings.getInstance().setWireless5gField(RouterSettings.Wireless5gField.WIRELESS_STA, "0");
            grWifiSsid.setVisibility(View.GONE);
            grWifiSecurity.setVisibility(View.GONE);
            grWifiPassword.setVisibility(View.GONE);
        }
    }

    /**
     * Label for a dialog index: 0 uses the localized "none" string, 1 and 2 use fixed labels, and
     * any other index gets the fallback label.
     */
    protected String securityLabelForIndex(int index) {
        switch (index) {
            case 0:
                return getString(R.string.wifiSecurityNone);
            case 1:
                return optionLabelB;
            case 2:
                return optionLabelC;
            default:
                return optionLabelD;
        }
    }

    /**
     * Index 1 gets a fixed hint that matches the 5-or-13 length rule in isPasswordInvalid. Every
     * other index, 0 included, falls through to the shared resource hint.
     */
    protected String securityHintForIndex(int index) {
        switch (index) {
            case 1:
                return "(5 or 13 ASCII)";
            case 2:
            default:
                return getString(R.string.securityType246Hint);
        }
    }

    /**
     * Opens the SSID input dialog prefilled with the band's stored SSID. For any band other than
     * the two known ones, the prefill stays empty.
     */
    protected void showSsidDialog(int band) {
        this.targetBand = band;
        String clickedSSID = "";
        if (band == RouterController.TYPE_WIRELESS.intValue()) {
            clickedSSID = RouterSettings.getInstance().getWireless24gField(RouterSettings.Wireless24gField.SSID);
        } else if (band == RouterController.TYPE_WIRELESS_5G.intValue()) {
            clickedSSID = RouterSettings.getInstance().getWireless5gField(RouterSettings.Wireless5gField.SSID);
        }
        // The dialog must exist before updateSsidDialog runs, because that method looks up the
        // dialog's input and right button to prefill the text and set the button's enabled state.
        this.ssidDialog = LiteUtils.showTwoButtonInputDialog(getActivity(), getString(R.string.cancel), getString(R.string.doneSet), getString(R.string.wifiSsid), getString(R.string.enter_network_info), new SsidDialogListener(this));
        updateSsidDialog(clickedSSID, true);
        // Not cancelable, so the dialog closes only through its own buttons.
        this.ssidDialog.setCancelable(false);
        this.ssidDialog.show();
    }

    /**
     * Opens the security list dialog for band, with the radio marks set from that band's cached or
     * stored choice.
     */
    protected void showSecurityDialog(int band) {
        this.targetBand = band;
        // The rows are built once and reused for both bands; updateSecurityChecks then moves the
        // selected mark to suit the current band.
        if (this.securityOptions == null) {
            this.securityOptions = new ArrayList();
            for (int i = 0; i < this.securityLabels.length; i++) {
                HashMap<String, Object> row = new HashMap<>();
                row.put("text", this.securityLabels[i]);
                if (i == 0) {
                    row.put("text", getString(R.string.wifiSecurityNone));
                    row.put("", Integer.valueOf(R.drawable.radio_button_selected));
                } else {
                    row.put("", Integer.valueOf(R.drawable.radio_button_unselected));
                }
                this.securityOptions.add(row);
            }
        }
        updateSecurityChecks(band);
        // The adapter binds "text" to textView1 and the drawable under the empty-string key to
        // imageView1, so these keys must match the ones put in the rows.
        RouterListItemAdapter mListAdapter = new RouterListItemAdapter(getActivity(), this.securityOptions, R.layout.custom_list_dialog_baseitem, new String[]{"text", ""}, new int[]{R.id.textView1, R.id.imageView1});
        this.securityDialog = LiteUtils.showListDialog(getActivity(), getString(R.string.close), getString(R.string.wifiSecurity), mListAdapter, new RouterAlertListener(this));
        this.securityDialog.setCancelable(false);
        this.securityDialog.show();
    }

    /**
     * Marks at most one row as selected: the band's cached index if it is 0 or more, otherwise the
     * index derived from the stored F_AUTHENTICATION code. Does nothing before the rows exist.
     * Example: with no cached choice and a stored code of "4", the index is 2, so only row 2 gets
     * radio_button_selected.
     */
    protected void updateSecurityChecks(int band) {
        if (this.securityOptions == null) {
            return;
        }
        int securityChecked = -1;
        if (band == RouterController.TYPE_WIRELESS.intValue()) {
            securityChecked = this.savedSecurity2g;
            if (securityChecked < 0) {
                String tempF_AUTHENTICATION = RouterSettings.getInstance().getWireless24gField(RouterSettings.Wireless24gField.F_AUTHENTICATION);
                securityChecked = securityIndexOf(tempF_AUTHENTICATION);
            }
        } else if (band == RouterController.TYPE_WIRELESS_5G.intValue()) {
            securityChecked = this.savedSecurity5g;
            if (securityChecked < 0) {
                String tempF_AUTHENTICATION2 = RouterSettings.getInstance().getWireless5gField(RouterSettings.Wireless5gField.F_AUTHENTICATION);
                securityChecked = securityIndexOf(tempF_AUTHENTICATION2);
            }
        }
        for (int i = 0; i < this.securityOptions.size(); i++) {
            HashMap<String, Object> row = this.securityOptions.get(i);
            if (securityChecked == i) {
                row.put("", Integer.valueOf(R.drawable.radio_button_selected));
            } else {
                row.put("", Integer.valueOf(R.drawable.radio_button_unselected));
            }
        }
    }

    // Maps the dialog index to the router's authentication code.
    protected void applySecurityChoice(int index) {
        String valueF_AUTHENTICATION = "";
        // Example: index 2 writes "6", which securityIndexOf maps back to 2; index 1 writes "1",
        // which maps back to 1.
        switch (index) {
            case 0:
                valueF_AUTHENTICATION = String.valueOf(0);
                break;
            case 1:
                valueF_AUTHENTICATION = String.valueOf(1);
                break;
            case 2:
                valueF_AUTHENTICATION = String.valueOf(6);
                break;
        }
        // Both the hint label and the stored code go only to the band in targetBand.
        if (this.targetBand == RouterController.TYPE_WIRELESS.intValue()) {
            this.txtWifiSecurityHint.setText(securityLabelForIndex(index));
            RouterSettings.getInstance().setWireless24gField(RouterSettings.Wireless24gField.F_AUTHENTICATION, valueF_AUTHENTICATION);
        } else if (this.targetBand == RouterController.TYPE_WIRELESS_5G.intValue()) {
            this.gtxtWifiSecurityHint.setText(securityLabelForIndex(index));
            RouterSettings.getInstance().setWireless5gField(RouterSettings.Wireless5gField.F_AUTHENTICATION, valueF_AUTHENTICATION);
        }
    }

    /**
     * Like updateSecurityChecks, but with the index passed in. The rows are changed in place, so
     * the next dialog built from them shows the new mark.
     */
    protected void updateSecurityRadios(int index) {
        if (this.securityOptions == null) {
            return;
        }
        for (int i = 0; i < this.securityOptions.size(); i++) {
            HashMap<String, Object> row = this.securityOptions.get(i);
            if (index == i) {
                row.put("", Integer.valueOf(R.drawable.radio_button_selected));
            } else {
                row.put("", Integer.valueOf(R.drawable.radio_button_unselected));
            }
        }
    }

    /**
     * Copies the band's stored SSID into its hint text. Called on resume and after an SSID is
     * saved.
     */
    protected void refreshSsidText(int band) {
        if (band == RouterController.TYPE_WIRELESS.intValue()) {
            String getSSID = RouterSettings.getInstance().getWireless24gField(RouterSettings.Wireless24gField.SSID);
            this.txtWifiSsidHint.setText(getSSID);
        } else if (band == RouterController.TYPE_WIRELESS_5G.intValue()) {
            String getSSID2 = RouterSettings.getInstance().getWireless5gField(RouterSettings.Wireless5gField.SSID);
            this.gtxtWifiSsidHint.setText(getSSID2);
        }
    }

    /**
     * Shows the label for the band's stored authentication code via securityLabelForCode, which
     * throws NumberFormatException if the code is not an integer.
     */
    protected void refreshSecurityText(int band) {
        if (band == RouterController.TYPE_WIRELESS.intValue()) {
            String tempF_AUTHENTICATION = RouterSettings.getInstance().getWireless24gField(RouterSettings.Wireless24gField.F_AUTHENTICATION);
            String displayText = securityLabelForCode(tempF_AUTHENTICATION);
            this.txtWifiSecurityHint.setText(displayText);
        } else if (band == RouterController.TYPE_WIRELESS_5G.intValue()) {
            String tempF_AUTHENTICATION2 = RouterSettings.getInstance().getWireless5gField(RouterSettings.Wireless5gField.F_AUTHENTICATION);
            String displayText2 = securityLabelForCode(tempF_AUTHENTICATION2);
            this.gtxtWifiSecurityHint.setText(displayText2);
        }
    }

    @Override
    protected int getLayoutId() {
        return R.layout.router_lan;
    }

    @Override
    protected BottomBarFragment.BottomBarConfig getBottomBarConfig() {
        return null;
    }

    @Override
    public void onResume() {
        super.onResume();
        // Refills every field from RouterSettings each time the fragment resumes, so values
        // changed while it was away are shown.
        refreshAll();
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // The views must be bound before onResume runs refreshAll, because refreshAll uses them.
        bindViews(view);
    }

    /**
     * Enables the SSID, security and password rows of both bands only when the current device has
     * a tunnel connection in the LOCAL state. A missing tunnel manager, device or connection, or
     * any exception, disables all six rows.
     */
    protected void updateConnectivityState() {
        TunnelManager tunnelMgr = (TunnelManager) getData("id_tunnel_ctrl");
        DeviceInfo deviceInfo = (DeviceInfo) getData("id_current_device");
        TunnelWorker tunnelWorker = null;
        try {
            if (tunnelMgr != null && deviceInfo != null) {
                tunnelWorker = tunnelMgr.getConnection(Integer.valueOf(deviceInfo.getDeviceId()));
            }
            if (deviceInfo == null || tunnelWorker == null || tunnelWorker.getState() != TunnelWorker.TunnelState.LOCAL) {
                this.rWifiSsid.setEnabled(false);
                this.rWifiSecurity.setEnabled(false);
                this.rWifiPassword.setEnabled(false);
                this.grWifiSsid.setEnabled(false);
                this.grWifiSecurity.setEnabled(false);
                this.grWifiPassword.setEnabled(false);
                return;
            }
            this.rWifiSsid.setEnabled(true);
            this.rWifiSecurity.setEnabled(true);
            this.rWifiPassword.setEnabled(true);
            this.grWifiSsid.setEnabled(true);
            this.grWifiSecurity.setEnabled(true);
            this.grWifiPassword.setEnabled(true);
        } catch (Exception e) {
            e.printStackTrace();
            Logger.error(this.logTag, "checkConnectStatus", e.getMessage());
            this.rWifiSsid.setEnabled(false);
            this.rWifiSecurity.setEnabled(false);
            this.rWifiPassword.setEnabled(false);
            this.grWifiSsid.setEnabled(false);
            this.grWifiSecurity.setEnabled(false);
            this.grWifiPassword.setEnabled(false);
        }
    }

    /**
     * Fills in the LAN address. Then, for each band listed in the id_device_features data, it
     * makes the band's section visible, sets the enable box from WIRELESS_STA ("1" means checked),
     * applies row visibility and refreshes the SSID and security text. The feature list and the
     * stored fields are used without null checks, so they must be present.
     */
    protected void refreshAll() {
        List deviceFeature = (List) getData("id_device_features");
        String lanAddress = RouterSettings.getInstance().getNetworkField(RouterSettings.NetworkField.LAN_NETWROK_ADDRESS);
        this.txtLanIpHint.setText(lanAddress);
        if (deviceFeature.contains(RouterController.TYPE_WIRELESS)) {
            this.setting.setVisibility(View.VISIBLE);
            String isEnabled = RouterSettings.getInstance().getWireless24gField(RouterSettings.Wireless24gField.WIRELESS_STA);
            if (isEnabled.equals("1")) {
                this.chkEnableWifi.setChecked(true);
            } else {
                this.chkEnableWifi.setChecked(false);
            }
            // Called directly because setChecked does not go through the click listeners.
            onWifiEnableToggled(RouterController.TYPE_WIRELESS.intValue());
            refreshSsidText(RouterController.TYPE_WIRELESS.intValue());
            refreshSecurityText(RouterController.TYPE_WIRELESS.intValue());
        }
        if (deviceFeature.contains(RouterController.TYPE_WIRELESS_5G)) {
            this.gSetting.setVisibility(View.VISIBLE);
            String isEnabled2 = RouterSettings.getInstance().getWireless5gField(RouterSettings.Wireless5gField.WIRELESS_STA);
            if (isEnabled2.equals("1")) {
                this.gchkEnableWifi.setChecked(true);
            } else {
                this.gchkEnableWifi.setChecked(false);
            }
            onWifiEnableToggled(RouterController.TYPE_WIRELESS_5G.intValue());
            refreshSsidText(RouterController.TYPE_WIRELESS_5G.intValue());
            refreshSecurityText(RouterController.TYPE_WIRELESS_5G.intValue());
        }
    }

    /**
     * Looks up every row, box and text view of both band sections, sets the section titles and
     * attaches the click listeners, then sets row enablement from the connection state.
     */
    protected void bindViews(View view) {
        this.txtLanIpHint = (TextView) view.findViewById(R.id.txtLanIpHint);
        this.setting = (LinearLayout) view.findViewById(R.id.setting);
        this.lansettings = (TextView) view.findViewById(R.id.lansettings);
        this.rEnableWifi = (RelativeLayout) view.findViewById(R.id.rEnableWifi);
        this.rWifiSsid = (RelativeLayout) view.findViewById(R.id.rWifiSsid);
        this.rWifiSecurity = (RelativeLayout) view.findViewById(R.id.rWifiSecurity);
        this.rWifiPassword = (RelativeLayout) view.findViewById(R.id.rWifiPassword);
        this.chkEnableWifi = (CheckBox) view.findViewById(R.id.chkEnableWifi);
        this.txtWifiSsidHint = (TextView) view.findViewById(R.id.txtWifiSsidHint);
        this.txtWifiSecurityHint = (TextView) view.findViewById(R.id.txtWifiSecurityHint);
        this.gSetting = (LinearLayout) view.findViewById(R.id.gSetting);
        this.lan5gsettings = (TextView) view.findViewById(R.id.lan5gsettings);
        this.grEnableWifi = (RelativeLayout) view.findViewById(R.id.grEnableWifi);
        this.grWifiSsid = (RelativeLayout) view.findViewById(R.id.grWifiSsid);
        this.grWifiSecurity = (RelativeLayout) view.findViewById(R.id.grWifiSecurity);
        this.grWifiPassword = (RelativeLayout) view.findViewById(R.id.grWifiPassword);
        this.gchkEnableWifi = (CheckBox) view.findViewById(R.id.gchkEnableWifi);
        this.gtxtWifiSsidHint = (TextView) view.findViewById(R.id.gtxtWifiSsidHint);
        this.gtxtWifiSecurityHint = (TextView) view.findViewById(R.id.gtxtWifiSecurityHint);
        this.lansettings.setText(getString(R.string.wifi_setting_2g));
        this.lan5gsettings.setText(getString(R.string.wifi_setting_5g));
        // A band's row and its box share the same handler type, which tells the two apart by view
        // class.
        this.rEnableWifi.setOnClickListener(new BandClickListener(RouterController.TYPE_WIRELESS.intValue()));
        this.chkEnableWifi.setOnClickListener(new BandClickListener(RouterController.TYPE_WIRELESS.intValue()));
        this.rWifiSsid.setOnClickListener(new FirstOptionClickListener(this));
        this.rWifiSecurity.setOnClickListener(new FirstOptionSetListener(this));
        this.rWifiPassword.setOnClickListener(new FirstOptionAuthListener(this));
        this.grEnableWifi.setOnClickListener(new BandClickListener(RouterController.TYPE_WIRELESS_5G.intValue()));
        this.gchkEnableWifi.setOnClickListener(new BandClickListener(RouterController.TYPE_WIRELESS_5G.intValue()));
        this.grWifiSsid.setOnClickListener(new SecondOptionClickListener(this));
        this.grWifiSecurity.setOnClickListener(new SecondOptionSetListener(this));
        this.grWifiPassword.setOnClickListener(new SecondOptionAuthListener(this));
        updateConnectivityState();
    }

    /**
     * Maps a stored authentication code to a dialog index: "1" gives 1; "2", "4" or "6" give 2;
     * any other integer gives 0. A non-integer string throws NumberFormatException.
     */
    protected int securityIndexOf(String authVal) {
        switch (Integer.valueOf(authVal).intValue()) {
            case 1:
                return 1;
            case 2:
            case 4:
            case 6:
                return 2;
            default:
                return 0;
        }
    }

    /**
     * True only for a zero-length string; a null argument throws.
     */
    protected boolean isEmptyInput(String password) {
        return password.length() == 0;
    }

    /**
     * Stores a password for targetBand according to its type. Type 1 writes a length flag and the
     * key to F_WEP_LEN and F_WEP, type 2 writes F_WPS_PSK, and any other type stores nothing.
     */
    protected void savePassword(int securityType, String typedPwd) {
        String tempF_WEP_LEN;
        if (this.targetBand == RouterController.TYPE_WIRELESS.intValue()) {
            if (securityType == 1) {
                // A 5-character key stores length flag "0". Anything else stores "1"; in practice
                // that is a 13-character key, since validation allows only 5 or 13.
                if (typedPwd.length() == 5) {
                    tempF_WEP_LEN = String.valueOf(0);
                } else {
                    tempF_WEP_LEN = String.valueOf(1);
                }
                RouterSettings.getInstance().setWireless24gField(RouterSettings.Wireless24gField.F_WEP_LEN, tempF_WEP_LEN);
                RouterSettings.getInstance().setWireless24gField(RouterSettings.Wireless24gField.F_WEP, typedPwd);
                return;
            }
            if (securityType == 2) {
                RouterSettings.getInstance().setWireless24gField(RouterSettings.Wireless24gField.F_WPS_PSK, typedPwd);
            }
        } else if (this.targetBand == RouterController.TYPE_WIRELESS_5G.intValue()) {
            if (securityType == 1) {
                if (typedPwd.length() == 5) {
                    tempF_WEP_LEN = String.valueOf(0);
                } else {
                    tempF_WEP_LEN = String.valueOf(1);
                }
                RouterSettings.getInstance().setWireless5gField(RouterSettings.Wireless5gField.F_WEP_LEN, tempF_WEP_LEN);
                RouterSettings.getInstance().setWireless5gField(RouterSettings.Wireless5gField.F_WEP, typedPwd);
                return;
            }
            if (securityType == 2) {
                RouterSettings.getInstance().setWireless5gField(RouterSettings.Wireless5gField.F_WPS_PSK, typedPwd);
            }
        }
    }

    /**
     * Turns a stored authentication code into a display label. Code 4 and unknown values share the
     * fallback label, and a non-integer code throws NumberFormatException.
     */
    protected String securityLabelForCode(String authVal) {
        switch (Integer.valueOf(authVal).intValue()) {
            case 0:
                return getString(R.string.wifiSecurityNone);
            case 1:
                return optionLabelB;
            case 2:
                return optionLabelC;
            case 4:
                return optionLabelD;
            case 6:
                return optionLabelA;
            default:
                return optionLabelD;
        }
    }

    /**
     * Writes the SSID to the band in targetBand and refreshes that band's hint. For any other band
     * value only the refresh runs, and it changes nothing.
     */
    protected void saveSsid(String ssid) {
        if (this.targetBand == RouterController.TYPE_WIRELESS.intValue()) {
            RouterSettings.getInstance().setWireless24gField(RouterSettings.Wireless24gField.SSID, ssid);
        } else if (this.targetBand == RouterController.TYPE_WIRELESS_5G.intValue()) {
            RouterSettings.getInstance().setWireless5gField(RouterSettings.Wireless5gField.SSID, ssid);
        }
        refreshSsidText(this.targetBand);
    }

    /**
     * Opens the password dialog for band and security type. Type 0 sets targetBand but opens no
     * dialog.
     */
    protected void showPasswordDialog(int band, int securityType) {
        this.targetBand = band;
        if (securityType == 0) {
            return;
        }
        String hintTxt = securityHintForIndex(securityType);
        this.passwordDialog = LiteUtils.showPasswordDialog(getActivity(), getString(R.string.doneSet), getString(R.string.wifiPassword), hintTxt, new WifiPasswordListener(this, securityType));
        // The reset call sets the hint and disables Done, because an empty input fails the length
        // rules of both type 1 and type 2.
        updatePasswordDialog(securityType, "", true);
        this.passwordDialog.show();
    }

    /**
     * Enables btnDone only when the password passes isPasswordInvalid, and on reset also sets the
     * input hint for the type. Called when the dialog opens and after every edit. A missing dialog
     * or view is skipped, and exceptions are logged rather than thrown.
     */
    protected void updatePasswordDialog(int securityType, String password, boolean isReset) {
        try {
            if (this.passwordDialog != null) {
                EditText mInputEdit = (EditText) this.passwordDialog.findViewById(R.id.editInput);
                Logger.debug(this.logTag, "checkPassword", "Trace: Password changed");
                if (mInputEdit != null) {
                    Button mBtn = (Button) this.passwordDialog.findViewById(R.id.btnDone);
                    if (mBtn != null) {
                        if (isPasswordInvalid(securityType, password)) {
                            mBtn.setEnabled(false);
                        } else {
                            mBtn.setEnabled(true);
                        }
                    }
                    if (isReset) {
                        mInputEdit.setHint(securityHintForIndex(securityType));
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
            Logger.error(this.logTag, "checkPassword", e.getMessage());
        }
    }

    /**
     * Enables the right button only for a non-null, non-empty SSID. On reset it also puts the SSID
     * in the input with the cursor at its end. Must be called after ssidDialog is created;
     * exceptions, such as one from a null dialog, are logged and swallowed.
     */
    protected void updateSsidDialog(String ssid, boolean isReset) {
        try {
            EditText mInputEdit = (EditText) this.ssidDialog.findViewById(R.id.editInput);
            Logger.debug(this.logTag, "checkSSID", "Trace: SSID change = " + ssid);
            if (mInputEdit != null) {
                Button mBtn = (Button) this.ssidDialog.findViewById(R.id.buttonR);
                if (mBtn != null) {
                    if (ssid != null && ssid.length() != 0) {
                        mBtn.setEnabled(true);
                    } else {
                        mBtn.setEnabled(false);
                    }
                }
                if (isReset) {
                    mInputEdit.setText(ssid);
                    mInputEdit.setSelection(ssid.length());
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
            Logger.error(this.logTag, "checkSSID", e.getMessage());
        }
    }

    /**
     * Type 1 accepts only 5 or 13 characters, type 2 accepts only 8 to 63 characters inclusive,
     * and any other type accepts anything. Example: a 7-character type 2 password is invalid,
     * while a 63-character one is valid.
     */
    protected boolean isPasswordInvalid(int securityType, String password) {
        if (securityType == 1) {
            if (password.length() == 5 || password.length() == 13) {
                return false;
            }
            return true;
        }
        if (securityType == 2 && (password.length() < 8 || password.length() > 63)) {
            return true;
        }
        return false;
    }

    @Override
    protected boolean isHeaderVisible() {
        return false;
    }

    /**
     * The click callbacks from here to the end are empty, so these events do nothing in this
     * class.
     */
    @Override
    protected void onLeftClicked() {
    }

    @Override
    protected void onRightClicked() {
    }

    @Override
    protected void onOkClicked() {
    }

    @Override
    protected void onLeftBarClick() {
    }

    @Override
    protected void onRightBarClick() {
    }
}
