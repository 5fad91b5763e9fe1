/*
 * Switches the AP input page's password field between shown and masked text as the checkbox
 * changes.
 */
package com.drarano.mydlink.litewizard;

import android.text.Editable;
import android.text.InputType;
import android.text.Selection;
import android.widget.CompoundButton;

class PasswordVisibilityListener implements CompoundButton.OnCheckedChangeListener {
    final ApInputPage owner;

    PasswordVisibilityListener(ApInputPage page) {
        this.owner = page;
    }

    public void onCheckedChanged(CompoundButton button, boolean isChecked) {
        // Checked uses the visible password variation, which shows the characters; unchecked uses
        // the password variation, which masks them.
        if (isChecked) {
            this.owner.passwordInput.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_VISIBLE_PASSWORD);
            Editable text = this.owner.passwordInput.getText();
            // After each type change the cursor is put at the end of the text, so typing continues
            // after the existing characters.
            Selection.setSelection(text, text.length());
        } else {
            this.owner.passwordInput.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD);
            Editable text = this.owner.passwordInput.getText();
            Selection.setSelection(text, text.length());
        }

    }
}
