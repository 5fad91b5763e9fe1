/*
 * Edits the temperature detection range and unit stored in the camera's DeviceSettings. Here
 * notificationsEnabled holds the unit (true for Celsius), storageStatus the lower threshold and
 * recordingMode the upper one. The unit buttons convert both stored thresholds to the other scale
 * and refresh the two labels. Tapping either label opens a dialog with two number pickers, and its
 * confirm handler, TempPickerClickListener, writes the picked values back.
 */
package app.camera.ui;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.NumberPicker;
import android.widget.TextView;

import app.camera.model.AppSettings;
import app.camera.model.DeviceSettings;
import app.res.drawable.LayoutRes;
import app.res.drawable.StringResources;
import app.res.drawable.ViewIds;
import app.ui.base.BaseActivity;
import app.ui.base.BaseFragment.BarStyle;
import app.ui.base.BottomBarFragment;
import app.ui.dialog.CustomDialog;
import com.drarano.mydlink.common.CameraUtils;

public class TemperatureRangeFragment extends BottomBarFragment implements View.OnClickListener {
	private Button celsiusButton;
	private Button fahrenheitButton;
	private AppSettings cameraData;
	DeviceSettings settings;
	private TextView lowerBoundText;
	private TextView upperBoundText;
	CustomDialog dialog;

	@Override
	protected BottomBarConfig getBottomBarConfig() {
		return null;
	}

	@Override
	protected boolean isHeaderVisible() {
		return false;
	}

	@Override
	protected void onLeftBarClick() {

	}

	@Override
	protected void onRightBarClick() {

	}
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
	public void onClick(final View v) {
		if (v.getId() == ViewIds.buttonCelcius) {
			// Converts only when the unit really changes, so a second tap on the selected button
			// does not convert again.
			if (!this.settings.notificationsEnabled) {
				this.settings.notificationsEnabled = true;
				this.celsiusButton.setSelected(true);
				this.fahrenheitButton.setSelected(false);
				// Values are rounded to whole degrees, so a round trip can drift. Example: 69 °F
				// becomes 20.56 and is stored as 21 °C; switching back gives 69.8, stored as 70
				// °F.
				this.settings.storageStatus = Math.round(CameraUtils.fahrenheitToCelsius(this.settings.storageStatus));
				this.settings.recordingMode = Math.round(CameraUtils.fahrenheitToCelsius(this.settings.recordingMode));
				this.showRange(this.settings.storageStatus, this.settings.recordingMode);
			}
		}
		else if (v.getId() == ViewIds.buttonFahrenheit) {
			if (this.settings.notificationsEnabled) {
				this.settings.notificationsEnabled = false;
				this.celsiusButton.setSelected(false);
				this.fahrenheitButton.setSelected(true);
				// Example: 20 °C becomes exactly 68 °F, and 45 °C becomes 113 °F, the top of the
				// Fahrenheit upper picker.
				this.settings.storageStatus = Math.round(CameraUtils.celsiusToFahrenheit(this.settings.storageStatus));
				this.settings.recordingMode = Math.round(CameraUtils.celsiusToFahrenheit(this.settings.recordingMode));
				this.showRange(this.settings.storageStatus, this.settings.recordingMode);
			}
		}
		else if (v.getId() == ViewIds.textLowerBound ||
				v.getId() == ViewIds.textUpperBound) {
			// A new picker dialog is inflated on each tap and replaces the dialog field.
			final View view = LayoutInflater.from(this.getActivity()).inflate(LayoutRes.popup_temperaturepicker, null);
			final NumberPicker tempPickerFromView = (NumberPicker) view.findViewById(ViewIds.pickerFrom);
			tempPickerFromView.setDescendantFocusability(393216);
			tempPickerFromView.setWrapSelectorWheel(false);
			// The Celsius ranges are 0 to 44 for the lower picker and 1 to 45 for the upper one;
			// Fahrenheit uses 32 to 112 and 33 to 113, so the lower picker never reaches the upper
			// picker's maximum.
			if (this.settings.notificationsEnabled) {
				tempPickerFromView.setMinValue(0);
				tempPickerFromView.setMaxValue(44);
				tempPickerFromView.setValue(this.settings.storageStatus);
			}
			else {
				tempPickerFromView.setMinValue(32);
				tempPickerFromView.setMaxValue(112);
				tempPickerFromView.setValue(this.settings.storageStatus);
			}
			final NumberPicker tempPickerToView = (NumberPicker) view.findViewById(ViewIds.pickerTo);
			tempPickerToView.setDescendantFocusability(393216);
			tempPickerToView.setWrapSelectorWheel(false);
			if (this.settings.notificationsEnabled == true) {
				tempPickerToView.setMinValue(1);
				tempPickerToView.setMaxValue(45);
				tempPickerToView.setValue(this.settings.recordingMode);
			}
			else {
				tempPickerToView.setMinValue(33);
				tempPickerToView.setMaxValue(113);
				tempPickerToView.setValue(this.settings.recordingMode);
			}
			// Both pickers go to the listener so its done button can read their values. The dialog
			// is kept in a field so onDestroy can close it.
			this.dialog = ((BaseActivity) this.getActivity()).createItemFromView(view, 
					getString(StringResources.set_temp_range_unit), 
					this.getString(StringResources.cancel), 
					this.getString(StringResources.done),
					new TempPickerClickListener(this, tempPickerFromView, tempPickerToView), 
					false);
			this.dialog.show();
		}
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		// Settings are read before the parent builds the view. The buttons and labels are then
		// found in the content view, with this fragment as their click listener.
		this.cameraData = (AppSettings) this.getData("id_camera_data");
		this.settings = this.cameraData.getDeviceConfig();
		final View v = super.onCreateView(inflater, container, savedInstanceState);
		this.celsiusButton = (Button) this.getContentView().findViewById(ViewIds.buttonCelcius);
		this.fahrenheitButton = (Button) this.getContentView().findViewById(ViewIds.buttonFahrenheit);
		this.lowerBoundText = (TextView) this.getContentView().findViewById(ViewIds.textLowerBound);
		this.upperBoundText = (TextView) this.getContentView().findViewById(ViewIds.textUpperBound);
		this.celsiusButton.setOnClickListener((View.OnClickListener) this);
		this.fahrenheitButton.setOnClickListener((View.OnClickListener) this);
		this.lowerBoundText.setOnClickListener((View.OnClickListener) this);
		this.upperBoundText.setOnClickListener((View.OnClickListener) this);
		// Button selection and labels start from the stored unit and thresholds.
		this.celsiusButton.setSelected(this.settings.notificationsEnabled);
		this.fahrenheitButton.setSelected(!this.settings.notificationsEnabled);
		this.showRange(this.settings.storageStatus, this.settings.recordingMode);
		return v;
	}
	
	@Override
	protected BarStyle getHostActivity() {
		BarStyle info = new BarStyle();
		info.rightImageRes = this.cameraData.getSelectedIndex();
		info.leftImageRes = this.cameraData.getAccentColor();
        info.title = this.getString(StringResources.set_temp_range_unit);
		return info;
	}
	
	@Override
	public void onDestroy() {
		// An open picker dialog is dismissed so it does not outlive the fragment.
		if (this.dialog != null && this.dialog.isShowing()) {
			this.dialog.dismiss();
		}
		super.onDestroy();
	}

	@Override
	protected int getLayoutId() {
		return LayoutRes.cam_temperature;
	}

	// lets the picker dialog listener reach the private showRange
	static void callShowRange(TemperatureRangeFragment fragment, int lower, int upper) {
		fragment.showRange(lower, upper);
	}

	private void showRange(final int lower, final int upper) {
		// The unit suffix comes from the current settings, not the arguments, so callers must
		// switch the unit before calling this.
		final String val1 = String.valueOf(lower) + " "
				+ (settings.notificationsEnabled ? this.getString(StringResources.celsius) : this.getString(StringResources.fahrenheit));
		final String val2 = String.valueOf(upper) + " "
				+ (settings.notificationsEnabled ? this.getString(StringResources.celsius) : this.getString(StringResources.fahrenheit));
		this.lowerBoundText.setText(val1);
		this.upperBoundText.setText(val2);
	}
}
