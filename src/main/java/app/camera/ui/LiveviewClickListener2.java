/*
 * Click handler that pops the firmware fragment's stack back to "CamLiveview", with no check that
 * the entry exists.
 */
package app.camera.ui;

import android.view.View;

class LiveviewClickListener2 implements View.OnClickListener {
   final FirmwareFragment owner;

   LiveviewClickListener2(FirmwareFragment owner) {
      this.owner = owner;
   }

   @Override
   public void onClick(View view) {
      this.owner.popToFragment("CamLiveview");
   }
}
