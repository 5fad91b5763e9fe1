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
        // Key code 4 is the Back key. Returning true consumes every key, not only Back.
        if (keyCode == 4) {
            this.owner.backPressed = false;
            this.owner.dialog.dismiss();
        }
        return true;
    }
}
