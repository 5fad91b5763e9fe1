package app.dialog;

import android.content.DialogInterface;
import android.view.KeyEvent;

// Consumes the search and back keys so they cannot close the loading dialog.
class KeyEventBlocker implements DialogInterface.OnKeyListener {
    final LoadingDialog dialog;

    KeyEventBlocker(LoadingDialog dialog) {
        this.dialog = dialog;
    }

    @Override public boolean
    onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
        // Returning true consumes these keys, so back and search never reach the dialog's own
        // handling.
        if ( keyCode == KeyEvent.KEYCODE_SEARCH || keyCode == KeyEvent.KEYCODE_BACK ){
            return true;

        } else
            return false;
    }
}
