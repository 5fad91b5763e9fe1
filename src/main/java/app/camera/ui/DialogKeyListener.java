/*
 * Back on the reconnect dialog dismisses it; a listener built with toClose true also sets
 * savingState and finishes the live view.
 */
package app.camera.ui;

import android.content.DialogInterface;
import android.view.KeyEvent;

class DialogKeyListener implements DialogInterface.OnKeyListener {
    final LiveViewFragment self;
    final boolean close;

    DialogKeyListener(LiveViewFragment lv, boolean toClose) {
        self = lv;
        close = toClose;
    }

    @Override
    public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            self.reconnectDialog.dismiss();
            if (close) {
                self.savingState = true;
                self.finishLiveView();
            }
        }
        // Returning true consumes every key, so the dialog's own handling never runs.
        return true;
    }
}
