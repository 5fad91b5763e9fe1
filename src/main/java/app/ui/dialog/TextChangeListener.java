/*
 * Relays text edits only when the listener is an EditTextListener. A plain ViewListener gets none
 * of the three text callbacks, even if it overrides their defaults.
 */
package app.ui.dialog;

import android.text.Editable;
import android.text.TextWatcher;

class TextChangeListener implements TextWatcher {
    final CustomDialog dialog;
    final CustomDialog.ViewListener listener;

    TextChangeListener(CustomDialog dialog, final CustomDialog.ViewListener listener) {
        this.dialog = dialog;
        this.listener = listener;
    }

    @Override
    public void afterTextChanged(Editable s) {
        if (this.listener != null && (this.listener instanceof CustomDialog.EditTextListener)) {
            ((CustomDialog.EditTextListener) this.listener).afterTextChange(s);
        }
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start,
            int count, int after) {
        // This follows the TextWatcher order: count characters from start are about to be replaced
        // by after new ones.
        if (this.listener != null && (this.listener instanceof CustomDialog.EditTextListener)) {
            ((CustomDialog.EditTextListener) this.listener).beforeTextChange(s, start, count, after);
        }
    }

    @Override
    public void onTextChanged(CharSequence s, int start,
            int before, int count) {
        // Here before old characters at start were replaced by count new ones; typing one letter
        // after "ab" gives start 2, before 0, count 1.
        if (this.listener != null && (this.listener instanceof CustomDialog.EditTextListener)) {
            ((CustomDialog.EditTextListener) this.listener).onTextChange(s, start, before, count);
        }
    }

}
