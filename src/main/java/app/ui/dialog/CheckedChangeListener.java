/*
 * Forwards checkbox changes to a CustomDialog.ViewListener and does nothing when the listener is
 * null.
 */
package app.ui.dialog;

import android.widget.CompoundButton;

class CheckedChangeListener implements CompoundButton.OnCheckedChangeListener {
    final CustomDialog dialog;
    final CustomDialog.ViewListener listener;

    CheckedChangeListener(CustomDialog dialog, final CustomDialog.ViewListener listener) {
        this.dialog = dialog;
        this.listener = listener;
    }

    @Override
    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
        if (this.listener != null) {
            // The default onCheckedChange calls onCheckedChanged, so a listener may override
            // either method.
            this.listener.onCheckedChange(buttonView, isChecked);
        }
    }
}
