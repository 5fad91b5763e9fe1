/*
 * Handles the rename dialog's two buttons. Cancel just closes it. Confirm reads the typed name,
 * hides the keyboard and closes the dialog. If the name differs from the current one, it shows a
 * saving wait view and asks the camera controller to rename, with RenameCallback reporting the
 * result.
 */
package app.camera.ui;

import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.CompoundButton;
import android.widget.EditText;

import app.res.drawable.StringResources;
import app.ui.dialog.CustomDialog;
import app.ui.dialog.CustomDialog.ViewListener;
import com.drarano.mydlink.common.WaitViewManager;

class RenameClickListener implements ViewListener {

    final EditText input;
    final CameraSettingsFragment owner;

    RenameClickListener(CameraSettingsFragment owner, EditText input)
    {
        this.owner = owner;
        this.input = input;
    }
    @Override
    public void onViewClick(View v) {

        // The buttons are told apart by an Integer tag, so every view passed here must carry one.
        if (((Integer) v.getTag()).intValue() == CustomDialog.secondViewId) {
            this.owner.editNameDialog.dismiss();
        }
        else if (((Integer) v.getTag()).intValue() == CustomDialog.firstViewId) {
            // A blank or all-space name leaves the dialog open and sends nothing. The stored name
            // is the untrimmed text, so input such as " Cam " keeps its spaces.
            if (this.input.getText().toString().trim().length() <= 0) {
                return;
            }

            owner.cameraName = this.input.getText().toString();
            final InputMethodManager mgr = (InputMethodManager) this.owner.getActivity().getSystemService("input_method");
            mgr.hideSoftInputFromWindow(this.input.getWindowToken(), 0);
            this.owner.editNameDialog.dismiss();
            // cameraName is already updated at this point, but an unchanged name sends no request
            // and shows no wait view.
            if (this.owner.deviceInfo.getDeviceName().equals(this.owner.cameraName)) {
                return;
            }
            WaitViewManager.showWaitViewWithTimeoutListener(this.owner.getActivity(), true, this.owner.getString(StringResources.saving),
                WaitViewManager.DEFAULT_TIMEOUT, new DeviceWaitTimeoutListener(this));
            this.owner.cameraController.setCameraName(this.owner.cameraName, new RenameCallback(this));
        }
    }
    
    @Override
    public void onItemClick2(AdapterView<?> parent, View view, int position, long id) {

    }

    @Override
    public void onCheckedChange(CompoundButton buttonView, boolean isChecked) {
    }
}
