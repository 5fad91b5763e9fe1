package app.camera.ui;

import android.content.DialogInterface;
import android.view.KeyEvent;

class BackKeyListener implements DialogInterface.OnKeyListener
{
    final LiveViewFragment owner;
    
    BackKeyListener(final LiveViewFragment owner) {
        this.owner = owner;
    }
    
    @Override
    public boolean onKey(final DialogInterface dialog, final int keyCode, final KeyEvent event) {
        // The Back key leaves the screen just as the dialog's second button
        // does, and all keys are consumed.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            this.owner.reconnectDialog.dismiss();
            this.owner.savingState = true;
            this.owner.goBack();
        }
        return true;
    }
}
