/*
 * Opens the camera firmware screen from camera settings, or returns to it when one is already in
 * the back stack.
 */
package app.camera.ui;

import android.view.View;

import app.ui.base.BaseActivity;

class FirmwareClickListener implements View.OnClickListener
{
    final CameraSettingsFragment owner;
    
    FirmwareClickListener(CameraSettingsFragment fragment)
    {
        owner = fragment;
    }
    
    @Override
    public void onClick(View v)
    {
        BaseActivity mainActivity = (BaseActivity) owner.getActivity();
        // Popping back to "CamFirmware" avoids stacking a second copy; otherwise a new screen is
        // built from the owner's cameraData under the same tag.
        if(mainActivity.findFragmentInStack( "CamFirmware" ) != null )
        {
            owner.popToFragment("CamFirmware");
        }else 
        {
            owner.replaceFragment(new FirmwareFragment(owner.cameraData), "CamFirmware");            
        }
    }
}
