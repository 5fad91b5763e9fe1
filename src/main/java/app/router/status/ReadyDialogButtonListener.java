/*
 * Handles the confirm dialog for removing the email setting: the second button only dismisses it,
 * and the first clears the settings, dismisses the dialog and returns to the previous screen.
 */
package app.router.status;

import android.view.View;
import android.widget.AdapterView;
import android.widget.CompoundButton;

import app.ui.dialog.CustomDialog;

class ReadyDialogButtonListener implements CustomDialog.ViewListener {
    final EmailSettingFragment fragment;

    ReadyDialogButtonListener(EmailSettingFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onViewClick(View view) {
        if (((Integer)view.getTag()).intValue() == CustomDialog.secondViewId) {
            this.fragment.mRemoveDialog.dismiss();
        } else if (((Integer)view.getTag()).intValue() == CustomDialog.firstViewId) {
            // clearSettings runs while the fragment is still shown, before goBack leaves it.
            this.fragment.clearSettings();
            this.fragment.mRemoveDialog.dismiss();
            this.fragment.goBack();
        }

    }

    @Override
    public void onItemClick2(AdapterView<?> parent, View view, int position, long id) {
    }

    @Override
    public void onCheckedChange(CompoundButton button, boolean checked) {
    }
}
