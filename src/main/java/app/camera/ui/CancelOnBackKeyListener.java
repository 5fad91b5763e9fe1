/*
 * Key listener for the wifi settings fragment's alert dialog: the back key clears the fragment's
 * pendingFinish flag and dismisses alertDialog.
 */
package app.camera.ui;

import android.content.DialogInterface;
import android.view.KeyEvent;

class CancelOnBackKeyListener implements DialogInterface.OnKeyListener {
    final WifiSettingFragment outer;

    CancelOnBackKeyListener(WifiSettingFragment wifiSettingFragment) {
        this.outer = wifiSettingFragment;
    }

    @Override
    public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
        // The back key clears pendingFinish and closes the dialog.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            this.outer.pendingFinish = false;
            this.outer.alertDialog.dismiss();
        }
        // Returning true for every key, not only back, marks every key event as consumed, so the
        // dialog's own key handling never runs.
        return true;
    }
}
