/*
 * Key listener for a dialog of a MotionDetectionFragment. On Back it sets the owner's backPressed
 * field to false and dismisses the dialog stored in the owner's dialog field; the dialog argument
 * passed in is not used.
 */
package app.camera.ui;

import android.content.DialogInterface;
import android.view.KeyEvent;

class BackKeyDismissListener implements DialogInterface.OnKeyListener
{
    final MotionDetectionFragment owner;
    
    BackKeyDismissListener(final MotionDetectionFragment owner) {
        this.owner = owner;
    }
    
    @Override
    public boolean onKey(final DialogInterface dialog, final int keyCode, final KeyEvent event) {
        // Returning true consumes every key, not only Back.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            this.owner.backPressed = false;
            this.owner.dialog.dismiss();
        }
        return true;
    }
}
