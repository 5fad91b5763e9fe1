/*
 * Handles the temperature range picker dialog. Cancel closes it, while done shows the picked
 * values on the owner screen, writes them into the owner's settings and closes the dialog.
 */
package app.camera.ui;

import android.view.View;
import android.widget.AdapterView;
import android.widget.CompoundButton;
import android.widget.NumberPicker;

import app.ui.dialog.CustomDialog;
import app.ui.dialog.CustomDialog.ViewListener;

class TempPickerClickListener implements ViewListener {

    final TemperatureRangeFragment owner;
    final NumberPicker minPicker;
    final NumberPicker maxPicker;

    TempPickerClickListener(TemperatureRangeFragment owner, NumberPicker minPicker, NumberPicker maxPicker)
    {
        this.owner = owner;
        this.minPicker = minPicker;
        this.maxPicker = maxPicker;
    }
    
    @Override
    public void onViewClick(View v) {
        if (((Integer) v.getTag()).intValue() == CustomDialog.secondViewId) {
            // Cancel leaves the settings as they were.
            this.owner.dialog.dismiss();

        }
        else if (((Integer) v.getTag()).intValue() == CustomDialog.firstViewId) {
            TemperatureRangeFragment.callShowRange(this.owner, this.minPicker.getValue(), this.maxPicker.getValue());
            // storageStatus takes the lower picker and recordingMode the upper one; the detection
            // screen sends these fields as low_threshold and high_threshold.
            this.owner.settings.storageStatus = this.minPicker.getValue();
            this.owner.settings.recordingMode = this.maxPicker.getValue();
            this.owner.dialog.dismiss();
        }
    }
    @Override
    public void onItemClick2(AdapterView<?> parent, View view, int position, long id) {

    }
    
    @Override
    public void onCheckedChange(CompoundButton buttonView, boolean isChecked) {
    }

}
