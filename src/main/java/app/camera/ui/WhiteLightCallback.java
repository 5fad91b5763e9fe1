/*
 * Stores the light mode reported by WhiteLightController in deviceSettings.brightness and posts it
 * to the live view's actionHandler as a WHITELIGHT event, with the mode as the what value.
 */
package app.camera.ui;

import app.obtevel.control.WhiteLightController;
import app.camera.model.PlayerEvent;

class WhiteLightCallback implements WhiteLightController.LightModeCallback
{
    final LiveViewFragment detailFragment;
    
    WhiteLightCallback(LiveViewFragment fragment)
    {
        detailFragment = fragment;
    }
    
    @Override
    public void onLightMode(int value)
    {
        detailFragment.deviceSettings.brightness = value;
        detailFragment.actionHandler.sendMessage(detailFragment.actionHandler.obtainMessage(value, PlayerEvent.WHITELIGHT));        
    }
    
}
