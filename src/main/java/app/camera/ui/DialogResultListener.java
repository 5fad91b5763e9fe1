/*
 * Handles CamRemoveDeviceFragment's remove dialog: the dialog is dismissed on every click, and
 * only the first button starts the removal.
 */
package app.camera.ui;

import android.view.View;
import android.widget.AdapterView;
import android.widget.CompoundButton;

import app.ui.dialog.CustomDialog;

class DialogResultListener implements CustomDialog.ViewListener {
    final CamRemoveDeviceFragment owner;

    DialogResultListener(CamRemoveDeviceFragment owner) {
        this.owner = owner;
    }

    @Override
    public void onItemClick2(AdapterView<?> parent, View view, int position, long id) {
    }

    @Override
    public void onCheckedChange(CompoundButton buttonView, boolean isChecked) {
    }

    @Override
    public void onViewClick(View view) {
        owner.removeDialog.dismiss();
        // For the first button, the device id is sent as a string with code 1005 to removeCamera
        // and the returned task is kept in pendingTask. If that call throws, the trace is printed
        // and the loading view is not shown.
        if (((Integer)view.getTag()).intValue() != CustomDialog.secondViewId) {
            if (((Integer)view.getTag()).intValue() == CustomDialog.firstViewId) {
                try {
                    String cameraId = String.valueOf(owner.device.getDeviceId());
                    owner.pendingTask = owner.observer.removeCamera(cameraId, Integer.valueOf(1005));
                    owner.showLoading(true);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }
    }
}
