/*
 * Handles the reset confirmation dialog: the second button only closes it, and the first closes it
 * and the loading dialog and then calls doReset.
 */
package app.router.status;

import android.view.View;
import android.widget.AdapterView;
import android.widget.CompoundButton;

import app.ui.dialog.CustomDialog;

class SpeedRefreshDialogListener implements CustomDialog.ViewListener {
    final RouterStatusFragment2 fragment;

    SpeedRefreshDialogListener(RouterStatusFragment2 fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onViewClick(View view) {
        if (((Integer)view.getTag()).intValue() == CustomDialog.secondViewId) {
            this.fragment.resetDialog.dismiss();
        }

        // This check is separate from the first one rather than an else branch, so a tag that
        // equals both ids would dismiss the dialog and then also reset.
        if (((Integer)view.getTag()).intValue() == CustomDialog.firstViewId) {
            this.fragment.resetDialog.dismiss();
            this.fragment.dismissLoadingDialog();
            this.fragment.doReset();
        }

    }

    @Override
    public void onItemClick2(AdapterView<?> parent, View view, int position, long id) {
    }

    @Override
    public void onCheckedChange(CompoundButton button, boolean checked) {
    }
}
