/*
 * Handles the AP mode choice on the device type page. It sets the navigator to step 11, then opens
 * the setup step page at step 2.
 */
package com.drarano.mydlink.litewizard;

import android.view.View;

class ApModeClickListener implements View.OnClickListener {
    final SelectDeviceTypeFragment owner;

    ApModeClickListener(SelectDeviceTypeFragment fragD) {
        super();
        owner = fragD;
    }

    @Override
    public void onClick(View v)
    {
        owner.wizardNavigator.setStep(11);
        owner.goToSetupStep(2);
    }
}
