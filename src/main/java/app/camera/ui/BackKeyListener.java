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
        // Key code 4 is the Back key. It leaves the screen just as the dialog's second button
        // does, and all keys are consumed.
        if (keyCode == 4) {
            this.owner.reconnectDialog.dismiss();
            this.owner.savingState = true;
            this.owner.goBack();
        }
        return true;
    }
}
