/*
 * Delivers an extender-mode result to CameraSettingsFragment. It clears extenderPending, stores
 * the reported name, and posts the result code as the message's what, with
 * PlayerEvent.EXTENDERMODE, to the owner's actionHandler.
 */
package app.camera.ui;

import app.obtevel.control.ExtenderModeController;
import app.camera.model.PlayerEvent;

class ExtenderModeCallback implements ExtenderModeController.ExtenderModeListener
{
    final CameraSettingsFragment owner;
    
    ExtenderModeCallback(final CameraSettingsFragment owner) {
        this.owner = owner;
    }
    
    @Override
    public void onModeResult(final int what, final String extenderName) {
        this.owner.extenderPending = false;
        this.owner.extenderName = extenderName;
        this.owner.actionHandler.sendMessage(this.owner.actionHandler.obtainMessage(what, (Object)PlayerEvent.EXTENDERMODE));
    }
}
