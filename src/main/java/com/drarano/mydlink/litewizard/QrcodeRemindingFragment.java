/*
 * Runs the wizard step that asks whether to set up the camera by scanning its QR code. The left
 * button switches to manual model selection, and the right one launches the ZXing scanner when the
 * device has a camera. The page registers itself with the host BaseActivity in onCreateView and
 * unregisters in onDestroy, so the scan result arrives in onBaseActivityResult. That method
 * validates the code, turns away models meant for other apps, stores the parsed settings and looks
 * up a matching camera entry. A match leads to the power-on page, and failures show the dialogs
 * built by createDialogs.
 */
package com.drarano.mydlink.litewizard;

import android.app.Activity;
import android.app.Fragment;
import android.content.Intent;
import android.hardware.Camera;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import app.analytics.ActivityUtil;
import app.logging.Logger;
import app.ui.base.BaseActivity;
import app.ui.base.BottomBarFragment.BottomBarConfig;
import app.ui.base.BottomBarFragment.BottomBarStyle;
import app.ui.dialog.CustomDialog;
import app.ui.base.BaseFragment.BarStyle;
import com.drarano.mydlink.litewizard.CameraSelection.CameraEntry;
import com.drarano.mydlink.litewizard.WizardDefs.QrCodeSettings;
import com.drarano.mydlink.litewizard.WizardDefs.SelectDeviceData;
import com.google.zxing.integration.android.IntentIntegrator;
import com.google.zxing.integration.android.IntentResult;

import java.util.ArrayList;
import java.util.HashMap;

public class QrcodeRemindingFragment extends WizardBaseExFragment implements BaseActivity.ActivityResultListener {

	/**
	 * Kept so that onDestroy removes the listener from the same activity it was added to.
	 */
	private Activity hostActivity = null;
	final String pageName = "Wizard_QrcodeReminding";

	final int requestCodeCamera = 2001;
	final int requestCodeBluetooth = 1002;
	final int requestCodeWifi = 1003;
	final int requestCodeDownload = 1004;

	// search model
	CameraEntry matchedModel = null;
	String model = "";
	String vendor = "";
	QrCodeSettings qrCodeSettings = null;

	CameraSelection wizardData = null;

	CustomDialog cameraLockedDialog = null;
	CustomDialog recognizeFailDialog = null;
	CustomDialog unsupportedModelDialog = null;
	CustomDialog diffAppDialog = null;

	/**
	 * Picks the first camera entry whose key equals vendor ignoring case and for which sameRegion
	 * accepts vendor and model. It leaves null when no entry fits. wizardData must already be set,
	 * as onCreateView does.
	 */
	private void findMatchingModel() {
		matchedModel = null;
		for (int i = 0; i < wizardData.cameras.size(); i++) {
			CameraEntry car = wizardData.cameras.get(i);
			if (car.key.compareToIgnoreCase(vendor) != 0)
				continue;

			if (car.sameRegion(vendor, model)) {
				matchedModel = car;
				break;
			}
		}
	}

	/**
	 * Sets the operating mode to manual so later pages, such as the Bluetooth page, take the
	 * manual route. It then opens model selection with ARG_MODE 2.
	 */
	final void goManualPage() {
		Logger.debug("Wizard_QrcodeReminding", "goManualPage", " click Manual to Wizard_SelectDeviceModel");
		wizardNavigator.setStep(6);
		setData("OP_MODE", "manual");
		Bundle args = new Bundle();
		args.putInt(WizardDefs.ARG_MODE, 2);
		Fragment fm = new SelectModelFragment();
		fm.setArguments(args);
		replaceFragment(fm, "Wizard_SelectDeviceModel");
	}

	/**
	 * The two retry dialogs share a title and both offer Manual and Retry, but they differ in
	 * description and listener. One is for codes that fail to parse, and the other is for models
	 * with no matching entry.
	 */
	private void createDialogs() {
		BaseActivity bActivity = null;
		try {
			bActivity = (BaseActivity) getActivity();
		} catch (Exception e) {
			e.printStackTrace();
			return;
		}
		// Camera failed dialog
		cameraLockedDialog = WizUtils.startRequest(bActivity,
				getString(LiteWizardStrings.alert_button_ok),
				"Camera failed", //$NON-NLS-1$
				getString(LiteWizardStrings.POP_QR_CAM_LOCKED),
				new ProgressCancelListener(this));

		recognizeFailDialog = WizUtils.startRequest(bActivity,
				getString(LiteWizardStrings.manual),
				getString(LiteWizardStrings.retry),
				getString(LiteWizardStrings.reqnize_fail),
				getString(LiteWizardStrings.reqnize_fail_desc),
				new WizardNavClickListener(this));

		unsupportedModelDialog = WizUtils.startRequest(bActivity,
				getString(LiteWizardStrings.manual),
				getString(LiteWizardStrings.retry),
				getString(LiteWizardStrings.reqnize_fail),
				getString(LiteWizardStrings.device_not_in_supporting_list),
				new WizardNavClickListener2(this));
	}

	/**
	 * Stores the scanned model name from vendor and the hardware version from model, together with
	 * the matched entry, under the key that the Bluetooth page also reads.
	 */
	private void saveSelectedDevice() {
		SelectDeviceData deviceData = new SelectDeviceData();
		deviceData.modelName = vendor;
		deviceData.hwVersion = model;
		deviceData.deviceEntry = matchedModel;
		setData("SelectDeviceData", deviceData);
	}

	// life cycle

	@Override
	protected int getContentLayoutId() {
		return LiteWizardLayouts.qrcode_reminding;
	}

	@Override
	protected BarStyle getHostActivity() {
		getPageData().title = getResources().getString(LiteWizardStrings.qr_setup);
		return getPageData();
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		// step ui flag
		initialStep = 4;
		finalStep = 5;

		hostActivity = getActivity();
		if (hostActivity != null) {
			((BaseActivity) hostActivity).addActivityResultListener(this);
		}

		// Falls back to an empty CameraSelection so that wizardData is never null when a scan
		// result is matched.
		Object obDef = getData("WizardLIBDataDef");
		if (obDef != null && (obDef instanceof CameraSelection))
			wizardData = (CameraSelection) obDef;
		if (wizardData == null)
			wizardData = new CameraSelection();

		createDialogs();
		return super.onCreateView(inflater, container, savedInstanceState);
	}

	@Override
	public void onDestroy() {
		if (hostActivity != null) {
			((BaseActivity) hostActivity).removeActivityResultListener(this);
		}
		super.onDestroy();
	}

	// button

	@Override
	protected BottomBarConfig getBottomBarConfig() {
		getSession().style = BottomBarStyle.BOTTOMBAR_BUTTON_LR;
		getSession().cancelText = getResources().getString(LiteWizardStrings.no);
		getSession().applyText = getResources().getString(LiteWizardStrings.yes);
		return getSession();
	}

	@Override
	protected void onLeftClicked() {
		goManualPage();
	}

	@Override
	protected void onRightClicked() {
		Logger.debug(pageName, "onBottomBarRightButtonClick", " check camera number");
		// FromQRCode is recorded and progress moves to finalStep before the scanner opens, so both
		// stay set even if the scan is later cancelled.
		if (Camera.getNumberOfCameras() > 0) {
			Logger.debug(pageName, "onBottomBarRightButtonClick",
					" launch scan qr code activity");
			updateProgress(finalStep);
			setData("FromQRCode", true);

			// launch the QR code scanner
			IntentIntegrator intent = new IntentIntegrator(getActivity());
			intent.initiateScan(IntentIntegrator.QR_CODE_TYPES);
		} else {
			Logger.debug(pageName, "onBottomBarRightButtonClick", " camera number == 0");
			cameraLockedDialog.show();
		}
	}

	// check unsupported models

	private boolean checkUnsupportedModel(String SSID) {
		// Checks the scanned model against two lists kept by the data manager, the first before
		// the second. Each map holds a "models" list and an "android" prompt. List entries are
		// upper-cased before comparing, and the caller passes an upper-cased name, so "ab-1" in a
		// list matches a scanned "Ab-1". The first hit stops the search and returns true. A
		// missing second map, no hit or any exception during lookup returns false, so the normal
		// flow continues.
		String appName = null;
		String promot = null;

		try {
			// check mydlink
			Object od = getDataManager().getValue("id_unsupported_mydlink");
			if (od != null) {
				@SuppressWarnings("unchecked")
				HashMap<String, Object> map = (HashMap<String, Object>) od;
				if (map != null) {
					@SuppressWarnings("unchecked")
					ArrayList<String> models = (ArrayList<String>) map.get("models");
					String promot_android_mydlink = (String) map.get("android");
					for (String s : models) {
						if (s.toUpperCase().equals(SSID)) {
							appName = "[mydlink]";
							promot = promot_android_mydlink;
							break;
						}
					}
				}
			}

			// check myhome
			if (appName == null) {
				Object oh = getDataManager().getValue("id_unsupported_myhome");
				if (oh == null)
					return false;
				@SuppressWarnings("unchecked")
				HashMap<String, Object> map = (HashMap<String, Object>) oh;
				if (map == null)
					return false;
				@SuppressWarnings("unchecked")
				ArrayList<String> models = (ArrayList<String>) map.get("models");
				String promot_android_myhome = (String) map.get("android");
				for (String s : models) {
					if (s.toUpperCase().equals(SSID)) {
						appName = "[mydlink Home]";
						promot = promot_android_myhome;
						break;
					}
				}
				if (appName == null)
					return false;
			}
		} catch (Exception e1) {
			e1.printStackTrace();
			return false;
		}

		// show dialog notify user that this model should be set up with
		// another app
		try {
			// A failure while showing the dialog is only logged. The model still counts as
			// handled, so the scan result is not used.
			showDiffAppDialog(appName, promot);
		} catch (Exception e) {
			e.printStackTrace();
		}
		return true;

	}

	/**
	 * Replaces the "[name]" placeholder in the title with the app label, so a template "Use
	 * [name]" becomes "Use [Label]". msg is handed to the dialog's click listener.
	 */
	void showDiffAppDialog(String app_name, String msg) {

		String title = getString(LiteWizardStrings.diff_app_require);
		if (title.contains("[name]"))
			title = title.replace("[name]", app_name);

		// create download dialog
		diffAppDialog = ((BaseActivity) getActivity()).createItemWithSubtitle(
				getString(LiteWizardStrings.alert_button_cancel),
				getString(LiteWizardStrings.UI_BTN_DOWNLOAD),
				getString(LiteWizardStrings.problem_find_device_title),
				title, new WizardLinkClickListener2(this, msg), false);

		diffAppDialog.setOnKeyListener(new WizardKeyBlockListener2(this));

		if (diffAppDialog != null)
			diffAppDialog.show();
	}

	// parse qr code

	@Override
	public void onBaseActivityResult(int requestCode, int resultCode, Intent data) {
		// parseActivityResult returns null for request codes that are not the scanner's, so
		// results meant for other listeners are ignored here.
		IntentResult result = IntentIntegrator.parseActivityResult(requestCode, resultCode, data);
		if (result == null)
			return;

		String content = result.getContents();
		Logger.debug(pageName, "onBaseActivityResult", " scan result =" + content);

		if (content != null) {
			// A valid code has 5 or 6 comma-separated fields: model, hardware version, setup code,
			// device code, extra code and an optional sixth. String.split drops trailing empty
			// fields, so "M,H,S,D,E," still counts as 5, while "M,H,S,D" fails.
			String codeArray[] = content.split(",");
			boolean formatCorrect = ((codeArray.length == 6) || (codeArray.length == 5));
			if (!formatCorrect) {
				Logger.debug(pageName, "onBaseActivityResult", " qr code format INcorrect");
				recognizeFailDialog.show();
				return;
			}

			// check unsupported models
			if (checkUnsupportedModel(codeArray[0].toUpperCase()))
				return;

			Logger.debug(pageName, "onBaseActivityResult", " (qr code format correct) and parse data");

			// create qrcode setting
			qrCodeSettings = new QrCodeSettings();
			qrCodeSettings.modelName = codeArray[0].toUpperCase();
			qrCodeSettings.hwVersion = codeArray[1];
			qrCodeSettings.setupCode = codeArray[2];
			qrCodeSettings.deviceCode = codeArray[3];
			qrCodeSettings.extraCode = codeArray[4];
			qrCodeSettings.decodedDeviceCode = ActivityUtil.decode(qrCodeSettings.deviceCode);
			// With 5 fields, optionalCode keeps its default.
			if (codeArray.length == 6)
				qrCodeSettings.optionalCode = codeArray[5];

			setData("QRCODE_SETTINGS", qrCodeSettings);

			// find the matching model and hw version
			vendor = codeArray[0].toUpperCase();
			model = codeArray[1];

			// The mode and settings are stored before the model lookup, so they remain even when
			// the unsupported-model dialog is shown.
			setData("OP_MODE", "qrcode");

			findMatchingModel();
			if (matchedModel == null) {
				Logger.debug(pageName, "onBaseActivityResult", " not support model");
				unsupportedModelDialog.show();
				return;
			}

			// save qrcode result and go next page
			Logger.debug(pageName, "onBaseActivityResult", " toNextPage Wizard_PowerOn");
			saveSelectedDevice();
			replaceFragment(new PowerOnFragment(), "Wizard_PowerOn");

		} else {
			// The scanner returns null content when the scan is cancelled, and nothing further
			// happens.
			Logger.error(pageName, "onBaseActivityResult", " qr code null");
		}
	}

	@Override
	protected boolean isSplitLayoutEnabled() {
		return true;
	}
}
