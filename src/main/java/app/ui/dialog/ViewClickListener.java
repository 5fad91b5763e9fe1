/*
 * Relays clicks on plain views to onViewClick. It has no null check, so bindListeners creates it
 * only when a listener is given.
 */
package app.ui.dialog;

import android.view.View;

class ViewClickListener implements View.OnClickListener {
    final CustomDialog dialog;
    final CustomDialog.ViewListener listener;

    ViewClickListener(CustomDialog dialog, final CustomDialog.ViewListener listener) {
        this.dialog = dialog;
        this.listener = listener;
    }

    @Override
    public void onClick(View v) {
        this.listener.onViewClick(v);
    }
}
