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
import app.router.device.RouterDevice;
import app.tunnel.TunnelManager;
import app.tunnel2.TunnelWorker;
import app.ui.base.BaseFragment;

/**
 * Landscape settings screen covering both Wi-Fi bands plus the notification and remote access
 * rows.
 */
public class RouterSettingFragment extends BaseRouterSettingFragment {
	RelativeLayout remoteAccessLayer;
	RelativeLayout notificationLayer;
	private String logTag = "RTSettingFgmtLand";

	@Override
	protected BaseFragment.BarStyle getHostActivity() {
		// The stored object is cast to RouterDevice, so any other type throws. With no device the
		// title is empty.
		DeviceInfo device = (RouterDevice) getData("id_current_device");
		BarStyle bar = new BarStyle();
		if (device != null)
			bar.title = device.getName();
		else
			bar.title = "";
		return bar;
	}

	@Override
	public void applyBarStyle(BarStyle bar) {
		// Without an activity there is no context to inflate the bar.
		if (getActivity() == null)
			return;
		View customView = LayoutInflater.from(getActivity()).inflate(R.layout.actionbar_router_setting, null);
		ViewGroup titleLayer = getTitleLayout();
		ImageButton btnStatus = (ImageButton) customView.findViewById(R.id.btnStatus);
		ImageButton btnSetting = (ImageButton) customView.findViewById(R.id.btnSetting);
		TextView title = (TextView) customView.findViewById(R.id.barTitle);
		btnStatus.setOnClickListener(new StatusClickListener(this));
		// The settings button is shown selected since this is the settings screen; the status
		// button leads back.
		btnSetting.setSelected(true);
		if (bar != null) {
			title.setText(bar.title);
			// A value of 0 means the default color. Any other value is used directly as a color,
			// for the title text here and for the bar background below.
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
		// Old views are removed so repeated calls do not stack bars.
		titleLayer.removeAllViews();
		titleLayer.addView(customView);
		titleLayer.setVisibility(View.VISIBLE);
	}

	@Override
	protected int getLayoutId() {
		return R.layout.router_setting_landscape;
	}

	@Override
	protected void bindViews(View content) {
		settingContainer = (LinearLayout) content.findViewById(R.id.setting);
		lan2gTitle = (TextView) content.findViewById(R.id.lansettings);
		layerEnableWifi2g = (RelativeLayout) content.findViewById(R.id.rEnableWifi);
		layerWifiSsid2g = (RelativeLayout) content.findViewById(R.id.rWifiSsid);
		layerWifiSecurity2g = (RelativeLayout) content.findViewById(R.id.rWifiSecurity);
		layerWifiPassword2g = (RelativeLayout) content.findViewById(R.id.rWifiPassword);
		chkWifi2g = (CheckBox) content.findViewById(R.id.chkEnableWifi);
		wifiSsidHint2g = (TextView) content.findViewById(R.id.txtWifiSsidHint);
		wifiSecurityHint2g = (TextView) content.findViewById(R.id.txtWifiSecurityHint);

		settingContainer5g = (LinearLayout) content.findViewById(R.id.gSetting);
		lan5gTitle = (TextView) content.findViewById(R.id.lan5gsettings);
		layerEnableWifi5g = (RelativeLayout) content.findViewById(R.id.grEnableWifi);
		layerWifiSsid5g = (RelativeLayout) content.findViewById(R.id.grWifiSsid);
		layerWifiSecurity5g = (RelativeLayout) content.findViewById(R.id.grWifiSecurity);
		layerWifiPassword5g = (RelativeLayout) content.findViewById(R.id.grWifiPassword);
		chkWifi5g = (CheckBox) content.findViewById(R.id.gchkEnableWifi);
		wifiSsidHint5g = (TextView) content.findViewById(R.id.gtxtWifiSsidHint);
		wifiSecurityHint5g = (TextView) content.findViewById(R.id.gtxtWifiSecurityHint);

		remoteAccessLayer = (RelativeLayout) content.findViewById(R.id.rRemoteAccess);
		notificationLayer = (RelativeLayout) content.findViewById(R.id.rNotification);

		lan2gTitle.setText(getString(R.string.wifi_setting_2g));
		lan5gTitle.setText(getString(R.string.wifi_setting_5g));

		// The enable row and its checkbox get the same listener for the band.
		layerEnableWifi2g.setOnClickListener(new BandClickListener(RouterController.TYPE_WIRELESS));
		chkWifi2g.setOnClickListener(new BandClickListener(RouterController.TYPE_WIRELESS));
		layerWifiSsid2g.setOnClickListener(new WifiSsidClickListener(this));
		layerWifiSecurity2g.setOnClickListener(new WifiSecurityClickListener(this));
		layerWifiPassword2g.setOnClickListener(new WifiPasswordClickListener(this));
		layerEnableWifi5g.setOnClickListener(new BandClickListener(RouterController.TYPE_WIRELESS_5G));
		chkWifi5g.setOnClickListener(new BandClickListener(RouterController.TYPE_WIRELESS_5G));
		layerWifiSsid5g.setOnClickListener(new Wifi5gSsidClickListener(this));
		layerWifiSecurity5g.setOnClickListener(new Wifi5gSecurityClickListener(this));
		layerWifiPassword5g.setOnClickListener(new Wifi5gPasswordClickListener(this));
		notificationLayer.setOnClickListener(new NotifySettingClickListener(this));
		remoteAccessLayer.setOnClickListener(new WanClickListener(this));
		// Runs after every row is bound, since it enables or disables them.
		refreshConnectionState();
	}

	@Override
    protected void onBandSelected(int type) {
        super.onBandSelected(type);
    }

	// Wi-Fi details can only be edited over a local connection to the router
	@Override
	protected void refreshConnectionState() {
		TunnelManager manager = (TunnelManager) getData("id_tunnel_ctrl");
		DeviceInfo device = (RouterDevice) getData("id_current_device");

		try {
			TunnelWorker worker = null;
			if ((manager != null) && (device != null)) {
				worker = manager.getConnection(device.getId());
			}

			// Only a LOCAL tunnel enables the rows. No manager, no device, no worker or any other
			// state disables them.
			if ((device != null) && (worker != null)
					&& (worker.getState() == TunnelWorker.TunnelState.LOCAL)) {
				layerWifiSsid2g.setEnabled(true);
				layerWifiSecurity2g.setEnabled(true);
				layerWifiPassword2g.setEnabled(true);
				layerWifiSsid5g.setEnabled(true);
				layerWifiSecurity5g.setEnabled(true);
				layerWifiPassword5g.setEnabled(true);
			} else {
				layerWifiSsid2g.setEnabled(false);
				layerWifiSecurity2g.setEnabled(false);
				layerWifiPassword2g.setEnabled(false);
				layerWifiSsid5g.setEnabled(false);
				layerWifiSecurity5g.setEnabled(false);
				layerWifiPassword5g.setEnabled(false);
			}
		} catch (Exception e) {
			e.printStackTrace();
			Logger.error(logTag, "checkConnectStatus", e.getMessage());
			layerWifiSsid2g.setEnabled(false);
			layerWifiSecurity2g.setEnabled(false);
			layerWifiPassword2g.setEnabled(false);
			layerWifiSsid5g.setEnabled(false);
			layerWifiSecurity5g.setEnabled(false);
			layerWifiPassword5g.setEnabled(false);
			notificationLayer.setEnabled(false);
			remoteAccessLayer.setEnabled(false);
		}
	}

	@Override
	protected void refreshLanInfo() {
		@SuppressWarnings("unchecked")
        List<Object> devicefeatures = (List<Object>) getData("id_device_features");
		// devicefeatures must not be null. A band's container is only made visible when the band
		// is listed.
		if (devicefeatures.contains(RouterController.TYPE_WIRELESS)) {
			Logger.debug(logTag, "updateLanInfo", "Trace: 2.4GHz support");
			settingContainer.setVisibility(android.view.View.VISIBLE);
			String wl = RouterSettings.getInstance().getWireless24gField(RouterSettings.Wireless24gField.WIRELESS_STA);
			// Only "1" means the band is on; any other value unchecks it.
			if (wl.equals("1"))
				chkWifi2g.setChecked(true);
			else
				chkWifi2g.setChecked(false);
			
			// Per band, the SSID, security and password are refreshed in that order.
			updateSsid(RouterController.TYPE_WIRELESS);
			updateSecurity(RouterController.TYPE_WIRELESS);
			updatePassword(RouterController.TYPE_WIRELESS);
		}
		
		if (devicefeatures.contains(RouterController.TYPE_WIRELESS_5G)) {
			Logger.debug(logTag, "updateLanInfo", "Trace: 5GHz support");
			settingContainer5g.setVisibility(android.view.View.VISIBLE);
			String wl_5g = RouterSettings.getInstance().getWireless5gField(RouterSettings.Wireless5gField.WIRELESS_STA);
			if (wl_5g.equals("1"))
				chkWifi5g.setChecked(true);
			else
				chkWifi5g.setChecked(false);

			updateSsid(RouterController.TYPE_WIRELESS_5G);
			updateSecurity(RouterController.TYPE_WIRELESS_5G);
			updatePassword(RouterController.TYPE_WIRELESS_5G);
		}
	}
}
