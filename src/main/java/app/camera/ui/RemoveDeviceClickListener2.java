/*
 * Opens the remove-device screen from camera settings, or returns to it when one is already in the
 * back stack.
 */
package app.camera.ui;

import android.view.View;

import app.ui.base.BaseActivity;

class RemoveDeviceClickListener2 implements View.OnClickListener
{
    final CameraSettingsFragment owner;
    
    RemoveDeviceClickListener2(CameraSettingsFragment fragment)
    {
        owner = fragment;
    }
    
    @Override
    public void onClick(View v)
    {
        BaseActivity mainActivity = (BaseActivity) owner.getActivity();
        // The lookup only finds an earlier screen because the same "CamRemoveDevice" tag is used
        // when the screen is created below.
        if(mainActivity.findFragmentInStack( "CamRemoveDevice" ) != null )
        {
            owner.popToFragment("CamRemoveDevice");
        }else 
        {
            owner.replaceFragment(new CamRemoveDeviceFragment(), "CamRemoveDevice");
        }
    }
}
