/*
 * Handles the push settings timeout alert: a press on the buttonDone view cancels the dialog and
 * leaves the fragment open, unlike the error alert. The checkbox and list callbacks and any other
 * view are ignored.
 */
package app.about;

import android.view.View;
import android.widget.AdapterView;
import android.widget.CompoundButton;

import app.ui.dialog.CustomDialog;

import com.drarano.mydlinkplus.R;

class PushTimeoutDialogListener implements CustomDialog.ViewListener {
    final PushNotificationFragment pushFragment;

    PushTimeoutDialogListener(PushNotificationFragment pushnotificationfragment) {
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
        switch (view.getId()) {
        case R.id.buttonDone: 
            pushFragment.timeoutDialog.cancel();
            return;
        }
    }
}
