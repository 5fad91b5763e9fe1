/*
 * Handles the no-internet dialog: the second button just closes it, and the first opens the system
 * airplane mode settings screen so the user can restore connectivity.
 */
package app.router.status;

import android.content.Intent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.CompoundButton;

import app.logging.Logger;
import app.ui.dialog.CustomDialog;

class NetworkStateDialogListener implements CustomDialog.ViewListener {
    final RouterStatusFragment2 fragment;

    NetworkStateDialogListener(RouterStatusFragment2 fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onViewClick(View view) {
        if (((Integer)view.getTag()).intValue() == CustomDialog.secondViewId) {
            this.fragment.noInternetDialog.dismiss();
        } else if (((Integer)view.getTag()).intValue() == CustomDialog.firstViewId) {
            Intent intent = new Intent("android.settings.AIRPLANE_MODE_SETTINGS");

            // If no activity can handle the settings intent, or getActivity returns null because
            // the fragment is detached, the exception is logged and the dialog stays open, because
            // dismiss is reached only after startActivity returns.
            try {
                this.fragment.getActivity().startActivity(intent);
                this.fragment.noInternetDialog.dismiss();
            } catch (Exception e) {
                e.printStackTrace();
                Logger.error(this.fragment.logTag, "verifyNetworkState", e.getMessage());
            }
        }

    }

    @Override
    public void onItemClick2(AdapterView<?> parent, View view, int position, long id) {
    }

    @Override
    public void onCheckedChange(CompoundButton button, boolean checked) {
    }
}
