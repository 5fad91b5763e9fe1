/*
 * Handles the SSID input dialog opened by showSsidDialog. Each text edit re-runs updateSsidDialog,
 * so the right button tracks whether the input is empty. The left button dismisses without saving.
 * The right button saves a non-empty SSID through saveSsid, which writes to the owner's
 * targetBand, and then dismisses.
 */
package app.router.status;

import android.text.Editable;
import android.view.View;
import android.widget.AdapterView;
import android.widget.CompoundButton;
import android.widget.EditText;

import app.logging.Logger;
import app.ui.dialog.CustomDialog;

import com.drarano.mydlinkplus.R;

class SsidDialogListener implements CustomDialog.EditTextListener {
    final BaseRouterSettingFragment owner;

    SsidDialogListener(BaseRouterSettingFragment owner) {
        this.owner = owner;
    }

    @Override
    public void beforeTextChange(CharSequence s, int start, int count, int after) {
    }

    @Override
    public void afterTextChange(Editable s) {
        this.owner.updateSsidDialog(s.toString(), false);
    }

    @Override
    public void onViewClick(View v) {
        try {
            if (v.getId() == R.id.buttonL) {
                this.owner.ssidDialog.dismiss();
                return;
            }
            if (v.getId() == R.id.buttonR) {
                EditText mInputEdit = (EditText) this.owner.ssidDialog.findViewById(R.id.editInput);
                // Without the input view there is nothing to save, so the dialog simply closes.
                if (mInputEdit == null) {
                    this.owner.ssidDialog.dismiss();
                    return;
                }
                String inputSsid = mInputEdit.getText().toString();
                Logger.debug(this.owner.logTag, "onAlertBtnClick", "Trace:  get input SSID = " + inputSsid);
                // An empty input keeps the dialog open and saves nothing.
                if (this.owner.isEmptyInput(inputSsid)) {
                    return;
                }
                // Saving before dismissing means the band's hint text is already updated by the
                // time the dialog closes.
                this.owner.saveSsid(inputSsid);
                this.owner.ssidDialog.dismiss();
            }
        } catch (Exception e) {
            e.printStackTrace();
            Logger.error(this.owner.logTag, "onAlertBtnClick", e.getMessage());
        }
    }

    @Override
    public void onItemClick2(AdapterView<?> adapterView, View v, int position, long id) {
    }

    @Override
    public void onTextChange(CharSequence s, int start, int before, int count) {
    }

    @Override
    public void onCheckedChange(CompoundButton buttonView, boolean isChecked) {
    }
}
