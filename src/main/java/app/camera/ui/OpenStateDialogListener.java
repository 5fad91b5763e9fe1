/*
 * The right button stores openState true both in the mydlink_fcm shared preferences and through
 * AppBroadcasts before dismissing the dialog. The left button only dismisses it, and nothing here
 * sets the value back to false.
 */
package app.camera.ui;

import android.view.View;
import android.widget.AdapterView;
import android.widget.CompoundButton;

import app.ui.dialog.CustomDialog;
import com.drarano.mydlink.lite20.AppBroadcasts;
import com.drarano.mydlinkplus.R;

/**
 * Handles the push notification dialog buttons; the right button turns the open state on.
 * Checks the account afterwards
 */
class OpenStateDialogListener implements CustomDialog.ViewListener {
    final LoginFragment outer;

    OpenStateDialogListener(LoginFragment parent) {
        this.outer = parent;
    }

    @Override
    public void onViewClick(View e) {
        if (e.getId() == R.id.buttonL) {
            this.outer.pushNotificationDialog.dismiss();
        } else if (e.getId() == R.id.buttonR) {
            // commit writes synchronously, so the stored flag is in place before the broadcast
            // state changes and the account check runs.
            this.outer.getActivity().getSharedPreferences("mydlink_fcm", 0).edit().putBoolean("openState", true).commit();
            AppBroadcasts.setOpenState(true);
            this.outer.pushNotificationDialog.dismiss();
        }
        // checkAccount runs after any click in the dialog, including clicks on views other than
        // the two buttons, which leave the dialog open.
        this.outer.checkAccount();
    }

    @Override
    public void onCheckedChange(CompoundButton button, boolean isChecked) {
    }

    @Override
    public void onItemClick2(AdapterView<?> adapterView, View view, int position, long id) {
    }
}
