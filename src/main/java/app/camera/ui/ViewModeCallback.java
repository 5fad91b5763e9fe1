/*
 * Stores the view mode reported by ViewModeController in the live view's deviceSettings.channel,
 * sets unusedFlag2, and posts a VIEWMODE message carrying the mode.
 */
package app.camera.ui;

import app.obtevel.control.ViewModeController;
import app.camera.model.PlayerEvent;

/**
 * set view mode
 */
class ViewModeCallback implements ViewModeController.ViewModeListener
{
    final LiveViewFragment detailFragment;
    
    ViewModeCallback(LiveViewFragment fragment)
    {
        detailFragment = fragment;
    }
    
    @Override
    public void onModeSet(int value)
    {
        // Because unusedFlag2 is set just before the check, the post depends on unusedFlag alone;
        // when it is false, the mode is only stored.
        detailFragment.unusedFlag2 = true;
        detailFragment.deviceSettings.channel = value;
        //only notify the handler once both flags are set
        if (detailFragment.unusedFlag && detailFragment.unusedFlag2) {
            detailFragment.actionHandler.sendMessage(detailFragment.actionHandler.obtainMessage(detailFragment.deviceSettings.channel, PlayerEvent.VIEWMODE));            
        }
    }
}
