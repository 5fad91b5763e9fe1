/*
 * Shows three router notification switches, for user login info, wireless warnings and firmware
 * upgrades, and writes each toggle straight into the shared RouterSettings log fields as "1" or
 * "0". Views are bound and filled from those fields once the view is created, and filled again
 * whenever the fragment returns from a pause. Each switch has one listener class, which is
 * attached to both its row and its checkbox. Turning any switch on while no SMTP e-mail address is
 * stored pushes EmailSettingFragment so that an address can be entered.
 */
package app.router.status;

import android.os.Bundle;
import android.view.View;
import android.widget.CheckBox;
import android.widget.RelativeLayout;

import com.drarano.mydlink.lite20.LiteUtils;
import com.drarano.mydlinkplus.R;

import app.router.control.RouterSettings;
import app.ui.base.BottomBarFragment;

public class RouterNotificationFragment extends BottomBarFragment {

	RelativeLayout titleLayer3;
	RelativeLayout connectedLayer, failLayer, firmwareLayer, notificationLayer;
	CheckBox connectedCheck, failCheck, firmwareCheck;
    /**
     * Set in onPause so that onResume refreshes only when returning to this screen; the first
     * resume relies on the refresh done in bindViews.
     */
    boolean resume = false;

    @Override
    public void onPause() {
        super.onPause();
        resume = true;
    }

    @Override
    public void onResume() {
        super.onResume();
        if (resume == true) {
            resume = false;
            refresh();
        }
    }

	@Override
	public void onViewCreated(View view, Bundle savedInstanceState) {
		super.onViewCreated(view, savedInstanceState);
		bindViews(getContentView());
		initNotificationClick();
	}

	/**
	 * A row click arrives with the row as the view, so the checkbox is flipped by hand; a click on
	 * the checkbox itself has already toggled it. The resulting state is then written to
	 * LOG_FWUPGRADE.
	 */
	public class FirmwareClickListener implements View.OnClickListener {
		@Override
		public void onClick(View view) {
			if (firmwareCheck == null)
				return;
			if (!(view instanceof CheckBox)) {
				if (firmwareCheck.isChecked()) {
					firmwareCheck.setChecked(false);
				} else {
					firmwareCheck.setChecked(true);
				}
			}
			if (firmwareCheck.isChecked())
				RouterSettings.getInstance().setLogField(
						RouterSettings.LogField.LOG_FWUPGRADE, "1");
			else
				RouterSettings.getInstance().setLogField(
						RouterSettings.LogField.LOG_FWUPGRADE, "0");

			// Ask for an e-mail address when a notification is enabled but none is set
			if (firmwareCheck.isChecked() && RouterSettings.getInstance().getEmailField(RouterSettings.EmailField.SMTP_EMAIL_ADDR).equals("")) {
				EmailSettingFragment f = new EmailSettingFragment();
				replaceFragment(f, "RTEmailSettingFgmt");
			}
		}
	}

	/**
	 * Same flow as FirmwareClickListener, driving the connected checkbox and LOG_USERLOGINFO.
	 */
	public class LoginInfoClickListener implements View.OnClickListener {
		@Override
		public void onClick(View view) {
			if (connectedCheck == null)
				return;
			if (!(view instanceof CheckBox)) {
				if (connectedCheck.isChecked()) {
					connectedCheck.setChecked(false);
				} else {
					connectedCheck.setChecked(true);
				}
			}
			if (connectedCheck.isChecked())
				RouterSettings.getInstance().setLogField(
						RouterSettings.LogField.LOG_USERLOGINFO, "1");
			else
				RouterSettings.getInstance().setLogField(
						RouterSettings.LogField.LOG_USERLOGINFO, "0");

			if (connectedCheck.isChecked() && RouterSettings.getInstance().getEmailField(RouterSettings.EmailField.SMTP_EMAIL_ADDR).equals("")) {
				EmailSettingFragment f = new EmailSettingFragment();
				replaceFragment(f, "RTEmailSettingFgmt");
			}
		}
	}

	/**
	 * Same flow again, for the fail checkbox and LOG_WIRELESSWARN.
	 */
	public class WirelessWarnClickListener implements View.OnClickListener {
		@Override
		public void onClick(View view) {
			if (failCheck == null)
				return;
			if (!(view instanceof CheckBox)) {
				if (failCheck.isChecked()) {
					failCheck.setChecked(false);
				} else {
					failCheck.setChecked(true);
				}
			}
			if (failCheck.isChecked())
				RouterSettings.getInstance().setLogField(
						RouterSettings.LogField.LOG_WIRELESSWARN, "1");
			else
				RouterSettings.getInstance().setLogField(
						RouterSettings.LogField.LOG_WIRELESSWARN, "0");

			if (failCheck.isChecked() && RouterSettings.getInstance().getEmailField(RouterSettings.EmailField.SMTP_EMAIL_ADDR).equals("")) {
				EmailSettingFragment f = new EmailSettingFragment();
				replaceFragment(f, "RTEmailSettingFgmt");
			}
		}
	}

	@Override
	protected int getLayoutId() {
		if (LiteUtils.isLargeScreen(getActivity()))
			return R.layout.router_notification_setting_landscape;
		return R.layout.router_notification_setting;
	}

	@Override
	protected app.ui.base.BottomBarFragment.BottomBarConfig getBottomBarConfig() {
		return null;
	}

	@Override
	protected void onLeftClicked() {

	}

	@Override
	protected void onRightClicked() {

	}

	@Override
	protected void onLeftBarClick() {

	}

	@Override
	protected void onRightBarClick() {

	}

	@Override
	protected void onOkClicked() {

	}

	@Override
	protected boolean isHeaderVisible() {
		return false;
	}

	@Override
	protected app.ui.base.BaseFragment.BarStyle getHostActivity() {
		// On other screens null is returned, and bindViews keeps the in-layout title row instead.
		if (LiteUtils.isLargeScreen(getActivity())) {
	        BarStyle bar = new BarStyle();
	        bar.title = "";
	        // These image fields carry color values. applyBarStyle in RouterSettingFragment reads
	        // them as title text and background colors.
	        bar.leftImageRes = getResources().getColor(R.color.actionbar_text_color);
	        bar.rightImageRes = getResources().getColor(R.color.actionbar_background_color);
	        return bar;
		}
		return null;
	}

	private void bindViews(View content) {
		titleLayer3 = (RelativeLayout) content.findViewById(R.id.rTitle);
		connectedLayer = (RelativeLayout) content
				.findViewById(R.id.router_device_connected_layout);
		failLayer = (RelativeLayout) content
				.findViewById(R.id.router_failed_connect_layout);
		firmwareLayer = (RelativeLayout) content
				.findViewById(R.id.router_firmware_available_layout);
		notificationLayer = (RelativeLayout) content
				.findViewById(R.id.router_view_notification);
		connectedCheck = (CheckBox) content
				.findViewById(R.id.router_device_connected);
		failCheck = (CheckBox) content.findViewById(R.id.router_failed_connect);
		firmwareCheck = (CheckBox) content
				.findViewById(R.id.router_firmware_available);
		// On large screens the in-layout title row is hidden; on others it is tinted with the
		// action bar background colour.
		if (LiteUtils.isLargeScreen(getActivity()))
			titleLayer3.setVisibility(View.GONE);
			
		else	
			titleLayer3.setBackgroundColor(getResources().getColor(R.color.actionbar_background_color));
		// The row and the checkbox each get their own listener instance; the listener tells them
		// apart by checking whether the clicked view is a CheckBox.
		connectedLayer.setOnClickListener(new LoginInfoClickListener());
		failLayer.setOnClickListener(new WirelessWarnClickListener());
		firmwareLayer.setOnClickListener(new FirmwareClickListener());
		connectedCheck.setOnClickListener(new LoginInfoClickListener());
		failCheck.setOnClickListener(new WirelessWarnClickListener());
		firmwareCheck.setOnClickListener(new FirmwareClickListener());
		// Fills the checkboxes from stored settings as soon as they exist; refresh needs every
		// checkbox to be bound first.
		refresh();
	}

	private void initNotificationClick() {
		notificationLayer.setOnClickListener(new EmailSettingsClickListener(this));
	}

	/**
	 * Any value other than "1" leaves its box unchecked. setChecked does not fire click listeners,
	 * so refreshing never writes back to RouterSettings.
	 */
	protected void refresh() {
		String userLoginInfo = RouterSettings.getInstance().getLogField(RouterSettings.LogField.LOG_USERLOGINFO);
		if (userLoginInfo.equals("1")) {
			connectedCheck.setChecked(true);
		} else {
			connectedCheck.setChecked(false);
		}

		String wirelessWarn = RouterSettings.getInstance().getLogField(RouterSettings.LogField.LOG_WIRELESSWARN);
		if (wirelessWarn.equals("1")) {
			failCheck.setChecked(true);
        } else {
        	failCheck.setChecked(false);
        }

		String fwupgrade = RouterSettings.getInstance().getLogField(RouterSettings.LogField.LOG_FWUPGRADE);
        if (fwupgrade.equals("1")) {
        	firmwareCheck.setChecked(true);
        } else {
        	firmwareCheck.setChecked(false);
        }
	}
}
