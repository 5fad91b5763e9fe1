/*
 * Sends the device-type page back to setup step 1, first setting the wizard navigator to step 10.
 */
package com.drarano.mydlink.litewizard;

import android.view.View;

class BackButtonListener implements View.OnClickListener
{
  final SelectDeviceTypeFragment owner;
  
  BackButtonListener(SelectDeviceTypeFragment owner)
  {
    this.owner = owner;
  }
  
  @Override
  public void onClick(View v)
  {
    this.owner.wizardNavigator.setStep(10);
    this.owner.goToSetupStep(1);
  }
}
