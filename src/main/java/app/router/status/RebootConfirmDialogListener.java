/*
 * Handles the dialog that confirms a save followed by a reboot: the second button closes it, and
 * the first closes it and any loading dialog, shows a rebooting countdown and then calls
 * doSaveReboot.
 */
package app.router.status;

import android.view.View;
import android.widget.AdapterView;
import android.widget.CompoundButton;

import app.ui.base.BaseActivity;
import app.ui.dialog.CustomDialog;

import com.drarano.mydlinkplus.R;

class RebootConfirmDialogListener implements CustomDialog.ViewListener {
    final RouterStatusFragment2 fragment;

    RebootConfirmDialogListener(RouterStatusFragment2 fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onViewClick(View view) {
        if (((Integer)view.getTag()).intValue() == CustomDialog.secondViewId) {
            this.fragment.rebootConfirmDialog.dismiss();
        } else if (((Integer)view.getTag()).intValue() == CustomDialog.firstViewId) {
            this.fragment.rebootConfirmDialog.dismiss();
            this.fragment.dismissLoadingDialog();
            // The countdown dialog is stored in selectionDialog with the value 90000 and a
            // RebootFailureCallback, whose timeout sends the fragment back. The dialog is shown
            // before doSaveReboot so that it is on screen while the request runs.
            this.fragment.selectionDialog = ((BaseActivity)this.fragment.getActivity()).createSectionByName(this.fragment.getString(R.string.rebooting), this.fragment.getString(R.string.seconds), 90000, new RebootFailureCallback(this));
            this.fragment.selectionDialog.show();
            this.fragment.doSaveReboot();
        }

    }

    @Override
    public void onItemClick2(AdapterView<?> parent, View view, int position, long id) {
    }

    @Override
    public void onCheckedChange(CompoundButton button, boolean checked) {
    }
}
