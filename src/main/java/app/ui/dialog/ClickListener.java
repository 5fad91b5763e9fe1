/*
 * Relays clicks on a dialog button to the listener's onViewClick; the click is ignored when no
 * listener was given.
 */
package app.ui.dialog;

import android.view.View;

class ClickListener implements View.OnClickListener {
    final CustomDialog dialog;
    final CustomDialog.ViewListener listener;

    ClickListener(CustomDialog dialog, final CustomDialog.ViewListener listener) {
        this.dialog = dialog;
        this.listener = listener;
    }

    @Override
    public void onClick(View v) {
        if (this.listener != null) {
            this.listener.onViewClick(v);
        }
    }
}
