/*
 * Receives the temperature switch result. A value of -1 is logged as unknown and calls
 * setDialogShown(false, null) on the owner. Any other value is posted to the owner's
 * triggerHandler with what set to tempWhat and the boxed value as obj, so it is handled on that
 * handler's thread.
 */
package com.drarano.mydlink.cloudnvr;

import android.os.Message;

import app.obtevel.control.ThermalController;
import app.logging.Logger;

class TempDetectionCallback implements ThermalController.TempSwitchListener
{
    final CloudEventTriggerSetting owner;

    TempDetectionCallback(CloudEventTriggerSetting outer) {
        owner = outer;
    }

    @Override
    public void onSwitchResult(int value)
    {
        if (value == -1)
        {
            Logger.info("CloudEventTriggerSetting", "getTempDetectionSwitch", "unknown");
            owner.setDialogShown(false, null);
        }
        else
        {
            Message msg = owner.triggerHandler.obtainMessage(owner.tempWhat, value);
            msg.sendToTarget();
        }
    }
}
