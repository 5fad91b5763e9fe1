/*
 * Large-screen router settings page that lists 2.4 GHz and 5 GHz Wi-Fi controls plus rows for
 * notifications and remote access, reusing the editing logic of BaseRouterSettingFragment.
 * getHostActivity supplies the current device name as the bar title, and applyBarStyle draws a
 * custom action bar whose status button pops back to the status screen. bindViews wires each row
 * to a small listener class in this package that calls back into this fragment;
 * updateConnectivityState then enables the Wi-Fi editing rows only over a local tunnel. refreshAll
 * shows and fills each band section only when the device feature list names it.
 */
package app.router.status;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.drarano.mydlinkplus.R;

import java.util.List;

import app.logging.Logger;
import app.rentefen.model.DeviceInfo;
import app.router.control.RouterController;
import app.router.control.RouterSettings;
import app.tunnel.TunnelManager;
import app.tunnel2.TunnelWorker;
import app.ui.base.BaseFragment;

public class RouterSettingFragment extends BaseRouterSettingFragment {
	RelativeLayout remoteAccessLayer;
	RelativeLayout notificationLayer;
	private String logTag = "RTSettingFgmtLand";

	@Override
	protected BaseFragment.BarStyle getHostActivity() {
		// The current device comes from shared fragment data under id_current_device; without one,
		// the title is empty.
		DeviceInfo device = (DeviceInfo) getData("id_current_device");
		BarStyle bar = new BarStyle();
		if (device != null)
			bar.title = device.getName();
		else
			bar.title = "";
		return bar;
	}

	@Override
	public void applyBarStyle(BarStyle bar) {
		if (getActivity() == null)
			return;
		// Inflated with no parent so that it can be added to the title layout below.
		View customView = LayoutInflater.from(getActivity()).inflate(R.layout.actionbar_router_setting, null);
		ViewGroup titleLayer = getTitleLayout();
		ImageButton btnStatus = (ImageButton) customView.findViewById(R.id.btnStatus);
		ImageButton btnSetting = (ImageButton) customView.findViewById(R.id.btnSetting);
		TextView title = (TextView) customView.findViewById(R.id.barTitle);
		btnStatus.setOnClickListener(new StatusClickListener(this));
		// Marks the settings button as the active one of the two bar buttons.
		btnSetting.setSelected(true);
		// A null bar keeps the layout's own title text and colours. Within a bar, zero in
		// leftImageRes or rightImageRes means the resource colour is used; any other value is
		// applied as a colour, which is how RouterNotificationFragment fills them.
		if (bar != null) {
			title.setText(bar.title);
			if (bar.leftImageRes == 0)
				title.setTextColor(getResources().getColor(
						R.color.actionbar_text_color));
			else
				title.setTextColor(bar.leftImageRes);
			if (bar.rightImageRes == 0)
				customView.setBackgroundColor(getResources().getColor(
						R.color.actionbar_background_color));
			else
				customView.setBackgroundColor(bar.rightImageRes);
		}
		// Clearing first keeps repeated calls from stacking several bars in the title layout.
		titleLayer.removeAllViews();
		titleLayer.addView(customView);
		titleLayer.setVisibility(View.VISIBLE);
	}

	@Override
	protected int getLayoutId() {
		return R.layout.router_setting_landscape;
	}

	/**
	 * Fills the inherited fields from this page's landscape layout, then adds the notification and
	 * remote access rows.
	 */
	@Override
	protected void bindViews(View content) {
		setting = (LinearLayout) content.findViewById(R.id.setting);
		lansettings = (TextView) content.findViewById(R.id.lansettings);
		rEnableWifi = (RelativeLayout) content.findViewById(R.id.rEnableWifi);
		rWifiSsid = (RelativeLayout) content.findViewById(R.id.rWifiSsid);
		rWifiSecurity = (RelativeLayout) content.findViewById(R.id.rWifiSecurity);
		rWifiPassword = (RelativeLayout) content.findViewById(R.id.rWifiPassword);
		chkEnableWifi = (CheckBox) content.findViewById(R.id.chkEnableWifi);
		txtWifiSsidHint = (TextView) content.findViewById(R.id.txtWifiSsidHint);
		txtWifiSecurityHint = (TextView) content.findViewById(R.id.txtWifiSecurityHint);

		gSetting = (LinearLayout) content.findViewById(R.id.gSetting);
		lan5gsettings = (TextView) content.findViewById(R.id.lan5gsettings);
		grEnableWifi = (RelativeLayout) content.findViewById(R.id.grEnableWifi);
		grWifiSsid = (RelativeLayout) content.findViewById(R.id.grWifiSsid);
		grWifiSecurity = (RelativeLayout) content.findViewById(R.id.grWifiSecurity);
		grWifiPassword = (RelativeLayout) content.findViewById(R.id.grWifiPassword);
		gchkEnableWifi = (CheckBox) content.findViewById(R.id.gchkEnableWifi);
		gtxtWifiSsidHint = (TextView) content.findViewById(R.id.gtxtWifiSsidHint);
		gtxtWifiSecurityHint = (TextView) content.findViewById(R.id.gtxtWifiSecurityHint);

		remoteAccessLayer = (RelativeLayout) content.findViewById(R.id.rRemoteAccess);
		notificationLayer = (RelativeLayout) content.findViewById(R.id.rNotification);

		lansettings.setText(getString(R.string.wifi_setting_2g));
		lan5gsettings.setText(getString(R.string.wifi_setting_5g));

		// The enable row and its checkbox both use BandClickListener with the same band type, one
		// pair per band.
		rEnableWifi.setOnClickListener(new BandClickListener(RouterController.TYPE_WIRELESS));
		chkEnableWifi.setOnClickListener(new BandClickListener(RouterController.TYPE_WIRELESS));
		rWifiSsid.setOnClickListener(new WifiSsidClickListener(this));
		rWifiSecurity.setOnClickListener(new WifiSecurityClickListener(this));
		rWifiPassword.setOnClickListener(new WifiPasswordClickListener(this));
		grEnableWifi.setOnClickListener(new BandClickListener(RouterController.TYPE_WIRELESS_5G));
		gchkEnableWifi.setOnClickListener(new BandClickListener(RouterController.TYPE_WIRELESS_5G));
		grWifiSsid.setOnClickListener(new Wifi5gSsidClickListener(this));
		grWifiSecurity.setOnClickListener(new Wifi5gSecurityClickListener(this));
		grWifiPassword.setOnClickListener(new Wifi5gPasswordClickListener(this));
		notificationLayer.setOnClickListener(new NotifySettingClickListener(this));
		remoteAccessLayer.setOnClickListener(new WanClickListener(this));
		// Runs last because it toggles rows that must already be bound.
		updateConnectivityState();
	}

	@Override
    protected void showSecurityDialog(int type) {
        super.showSecurityDialog(type);
    }

	// Wi-Fi details can only be edited over a local connection to the router
	@Override
	protected void updateConnectivityState() {
		// Both lookups may return null; any missing piece leads to the disabled branch.
		TunnelManager manager = (TunnelManager) getData("id_tunnel_ctrl");
		DeviceInfo device = (DeviceInfo) getData("id_current_device");

		try {
			TunnelWorker worker = null;
			if ((manager != null) && (device != null)) {
				worker = manager.getConnection(device.getId());
			}

			// Only a worker in state LOCAL enables the six SSID, security and password rows; a
			// missing manager, device or worker disables them.
			if ((device != null) && (worker != null)
					&& (worker.getState() == TunnelWorker.TunnelState.LOCAL)) {
				rWifiSsid.setEnabled(true);
				rWifiSecurity.setEnabled(true);
				rWifiPassword.setEnabled(true);
				grWifiSsid.setEnabled(true);
				grWifiSecurity.setEnabled(true);
				grWifiPassword.setEnabled(true);
			} else {
				rWifiSsid.setEnabled(false);
				rWifiSecurity.setEnabled(false);
				rWifiPassword.setEnabled(false);
				grWifiSsid.setEnabled(false);
				grWifiSecurity.setEnabled(false);
				grWifiPassword.setEnabled(false);
			}
		} catch (Exception e) {
			e.printStackTrace();
			Logger.error(logTag, "checkConnectStatus", e.getMessage());
			rWifiSsid.setEnabled(false);
			rWifiSecurity.setEnabled(false);
			rWifiPassword.setEnabled(false);
			grWifiSsid.setEnabled(false);
			grWifiSecurity.setEnabled(false);
			grWifiPassword.setEnabled(false);
			notificationLayer.setEnabled(false);
			remoteAccessLayer.setEnabled(false);
		}
	}

	@Override
	protected void refreshAll() {
		// The feature list comes from shared data under id_device_features and is read without a
		// null check, so it must be present before refreshAll runs.
		@SuppressWarnings("unchecked")
        List<Object> devicefeatures = (List<Object>) getData("id_device_features");
		// A band missing from the list leaves its section's visibility as the layout set it. For a
		// band that is present, WIRELESS_STA equal to "1" checks the enable box, and any other
		// value clears it.
		if (devicefeatures.contains(RouterController.TYPE_WIRELESS)) {
			Logger.debug(logTag, "updateLanInfo", "Trace: 2.4GHz support");
			setting.setVisibility(android.view.View.VISIBLE);
			String wl = RouterSettings.getInstance().getWireless24gField(RouterSettings.Wireless24gField.WIRELESS_STA);
			if (wl.equals("1"))
				chkEnableWifi.setChecked(true);
			else
				chkEnableWifi.setChecked(false);
			
			refreshSsidText(RouterController.TYPE_WIRELESS);
			refreshSecurityText(RouterController.TYPE_WIRELESS);
			// Called last, once the checkbox and both texts reflect the stored settings.
			onWifiEnableToggled(RouterController.TYPE_WIRELESS);
		}
		
		if (devicefeatures.contains(RouterController.TYPE_WIRELESS_5G)) {
			Logger.debug(logTag, "updateLanInfo", "Trace: 5GHz support");
			gSetting.setVisibility(android.view.View.VISIBLE);
			String wl_5g = RouterSettings.getInstance().getWireless5gField(RouterSettings.Wireless5gField.WIRELESS_STA);
			if (wl_5g.equals("1"))
				gchkEnableWifi.setChecked(true);
			else
				gchkEnableWifi.setChecked(false);

			refreshSsidText(RouterController.TYPE_WIRELESS_5G);
			refreshSecurityText(RouterController.TYPE_WIRELESS_5G);
			onWifiEnableToggled(RouterController.TYPE_WIRELESS_5G);
		}
	}
}
