/*
 * Shows the Bluetooth step of the camera wizard and checks the phone's Bluetooth adapter when Next
 * is tapped. onCreateView loads the operating mode, QR code settings and selected device from the
 * wizard's shared data, and onOkClicked uses the first two to pick the next page. When Bluetooth
 * is off, the page only asks the system to turn it on.
 */
package com.drarano.mydlink.litewizard;

import android.bluetooth.BluetoothAdapter;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import app.analytics.ActivityUtil;
import app.logging.Logger;
import app.ui.base.BottomBarFragment.BottomBarConfig;
import app.ui.base.BottomBarFragment.BottomBarStyle;
import app.ui.dialog.LoadingDialogHelper;
import app.ui.base.BaseFragment.BarStyle;
import com.drarano.mydlink.litewizard.WizardDefs.QrCodeSettings;
import com.drarano.mydlink.litewizard.WizardDefs.SelectDeviceData;

public class BluetoothTurnOnFragment extends WizardBaseExFragment implements LoadingDialogHelper.Callback {

	private View rootView = null;

	// qrcode settings
	private QrCodeSettings qrCodeSettings = null;
	private final String pageName = "Wizard_BLE_TurnOnBT";

	// mode support manual and qrcode
	private String opMode = "manual";

	// selected device data
	private SelectDeviceData deviceData = null;

	/**
	 * Each value is taken only when it is present and of the expected type. Otherwise the defaults
	 * stay: manual mode and null settings.
	 */
	private void loadSavedData() {
		String o = (String) getData("OP_MODE");
		if (o != null && (o instanceof String))
			opMode = o;

		Object qr = getData("QRCODE_SETTINGS");
		if (qr != null && (qr instanceof QrCodeSettings))
			qrCodeSettings = (QrCodeSettings) qr;

		Object oDevice = getData("SelectDeviceData");
		if (oDevice != null && (oDevice instanceof SelectDeviceData))
			deviceData = (SelectDeviceData) oDevice;
	}

	// life-cycle

	@Override
	protected int getContentLayoutId() {
		return LiteWizardLayouts.ble_turn_on_bt;
	}

	@Override
	public void onTimeout() {
		if (cameraFailedDialog != null)
			cameraFailedDialog.show();
	}

	@Override
	protected BarStyle getHostActivity() {
		getPageData().title = getResources().getString(LiteWizardStrings.camera_setup);
		return getPageData();
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		rootView = super.onCreateView(inflater, container, savedInstanceState);
		loadSavedData();
		wizardNavigator.setStep(21);
		return rootView;
	}

	// button

	@Override
	protected BottomBarConfig getBottomBarConfig() {
		getSession().style = BottomBarStyle.BOTTOMBAR_ONLY_OK;
		getSession().okText = getResources().getString(LiteWizardStrings.next);
		return getSession();
	}

	@Override
	protected void onOkClicked() {
		// check bt status

		BluetoothAdapter mBluetoothAdapter = BluetoothAdapter.getDefaultAdapter();
		if (mBluetoothAdapter == null) {
			wizardNavigator.logText("NOT_SUPPORT_BT");
			Logger.debug(pageName, "onBottomBarOKButtonClick", "not support bt");
			return;
		}

		// startActivity returns no result to this page, so the page stays where it is. A later tap
		// on Next repeats this check.
		if (!mBluetoothAdapter.isEnabled()) {

			Intent enableBtIntent = new Intent(BluetoothAdapter.ACTION_REQUEST_ENABLE);

			startActivity(enableBtIntent);
		}
		else {
			// go next page
			if (ActivityUtil.hasLocationPermission(getActivity()))
			{
				// QR mode is chosen only when settings were stored, the model name is not empty
				// and the mode matches ignoring case, so "QRCODE" also counts. Anything else,
				// including manual mode, goes to PIN entry.
				if (qrCodeSettings != null && !"".equals(qrCodeSettings.modelName) && opMode.compareToIgnoreCase("qrcode") == 0) {
					replaceFragment(new BleSelectWifiFragment(), "Wizard_BLE_SelectWifiQRC");
				}
				else {
					replaceFragment(new BleSetupFragment(), "Wizard_BLE_InputPIN");
				}
			}
			else if (locationDialog != null) {
				locationDialog.show();
			}
		}
	}

	@Override
	protected boolean isSplitLayoutEnabled() {
		return true;
	}
}
