/*
 * Opens the camera settings screen from the firmware fragment. If a "CamSettings" entry is already
 * in the back stack, it pops back to that entry instead of adding a second settings fragment.
 */
package app.camera.ui;

import android.view.View;

import app.ui.base.BaseActivity;

class CamSettingsClickListener implements View.OnClickListener {
   final FirmwareFragment owner;

   CamSettingsClickListener(FirmwareFragment owner) {
      this.owner = owner;
   }

   @Override
   public void onClick(View view) {
      if(((BaseActivity)this.owner.getActivity()).findFragmentInStack("CamSettings") != null) {
         this.owner.popToFragment("CamSettings");
      } else {
         this.owner.replaceFragment(new CameraSettingsFragment(), "CamSettings");
      }

   }
}
