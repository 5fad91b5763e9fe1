/*
 * Handles keys for the timezone fragment's dialog. Back clears the owner's reloadPending flag and
 * dismisses the dialog.
 */
package app.camera.ui;

import android.content.DialogInterface;
import android.view.KeyEvent;

class BackKeyDismissListener3 implements DialogInterface.OnKeyListener {
   final CamTimezoneFragment owner;

   BackKeyDismissListener3(CamTimezoneFragment owner) {
      this.owner = owner;
   }

   @Override
   public boolean onKey(DialogInterface dialogInterface, int keyCode, KeyEvent event) {
      if(keyCode == KeyEvent.KEYCODE_BACK) {
         this.owner.reloadPending = false;
         this.owner.dialog.dismiss();
      }

      // Returning true for every key, not only back, marks each key event as consumed, so the
      // dialog's own key handling never runs.
      return true;
   }
}
