/*
 * Handles the push settings error alert: a press on the view whose tag equals
 * CustomDialog.thirdViewId dismisses the dialog and sends the fragment back, so an error closes
 * the whole settings screen.
 */
package app.about;

import android.view.View;
import android.widget.AdapterView;
import android.widget.CompoundButton;

import app.ui.dialog.CustomDialog;

class PushErrorDialogListener implements CustomDialog.ViewListener {
    final PushNotificationFragment pushFragment;

    PushErrorDialogListener(PushNotificationFragment pushnotificationfragment) {
        pushFragment = pushnotificationfragment;
    }

    @Override
    public void onCheckedChange(CompoundButton compoundbutton, boolean isChecked) {
    }

    @Override
    public void onItemClick2(AdapterView<?> adapterview, View view, int position, long id) {
    }

    @Override
    public void onViewClick(View view) {
        // Buttons are matched by their Integer tag, not by view id.
        int tag = ((Integer)view.getTag()).intValue();
        if (tag == CustomDialog.thirdViewId) {
            pushFragment.errorDialog.dismiss();
            pushFragment.goBack();
        }
    }
}
