/*
 * Stores each view mode reported by ViewModeController in the live view's deviceSettings.channel
 * and posts it to actionHandler as a VIEWMODE message, with the mode as the message's what value.
 */
package app.camera.ui;

import app.obtevel.control.ViewModeController;
import app.camera.model.PlayerEvent;

/**
 * store view mode and notify handler
 */
class ViewModeSyncCallback implements ViewModeController.ViewModeListener
{
    final LiveViewFragment detailFragment;
    
    ViewModeSyncCallback(LiveViewFragment fragment)
    {
        detailFragment = fragment;
    }
    
    @Override
    public void onModeSet(int value)
    {
        detailFragment.deviceSettings.channel = value;
        detailFragment.actionHandler.sendMessage(detailFragment.actionHandler.obtainMessage(value, PlayerEvent.VIEWMODE));
    }
}
