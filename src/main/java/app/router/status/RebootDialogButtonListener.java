/*
 * Handles the reboot alert dialog: the second button closes it. The first closes it and the
 * loading dialog, then shows a rebooting countdown whose timeout leaves the screen through
 * RebootCompleteCallback. It then records an analytics event and calls doReset and doReboot in
 * that order.
 */
package app.router.status;

import android.view.View;
import android.widget.AdapterView;
import android.widget.CompoundButton;

import app.analytics.GaTracker;
import app.ui.base.BaseActivity;
import app.ui.dialog.CustomDialog;

import com.drarano.mydlinkplus.R;

class RebootDialogButtonListener implements CustomDialog.ViewListener {
    final RouterStatusFragment2 fragment;

    RebootDialogButtonListener(RouterStatusFragment2 fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onViewClick(View view) {
        if (((Integer)view.getTag()).intValue() == CustomDialog.secondViewId) {
            this.fragment.rebootAlertDialog.dismiss();
        } else if (((Integer)view.getTag()).intValue() == CustomDialog.firstViewId) {
            this.fragment.rebootAlertDialog.dismiss();
            this.fragment.dismissLoadingDialog();
            this.fragment.selectionDialog = ((BaseActivity)this.fragment.getActivity()).createSectionByName(this.fragment.getString(R.string.rebooting), this.fragment.getString(R.string.seconds), 90000, new RebootCompleteCallback(this));
            this.fragment.selectionDialog.show();
            String label;
            String hardwareVersion;
            // The analytics event is sent only when a current device is known. Its label is
            // "Reboot,<model>,<version>": for example, model X with version B1 gives
            // "Reboot,X,B1", and a null version becomes "A".
            if (this.fragment.currentDevice != null) {
                label = "Reboot," + this.fragment.currentDevice.getModelName() + ",";
                hardwareVersion = this.fragment.currentDevice.getVersion();
                label = label + (hardwareVersion != null ? hardwareVersion : "A");
                GaTracker.getInstance(this.fragment.getActivity()).trackEvent("Router_Setting", "Reboot", label, 1L);
            }

            // The reset and reboot calls run whether or not the event was tracked.
            this.fragment.doReset();
            this.fragment.doReboot();
        }

    }

    @Override
    public void onItemClick2(AdapterView<?> parent, View view, int position, long id) {
    }

    @Override
    public void onCheckedChange(CompoundButton button, boolean checked) {
    }
}
