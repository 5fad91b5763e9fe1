/*
 * Receives the sound detection sensitivity. A value of -1 is logged as unknown and calls
 * setDialogShown(false, null) on the owner. Any other value is posted to the owner's
 * triggerHandler with what set to soundWhat and the boxed value as obj, so it is handled on that
 * handler's thread.
 */
package com.drarano.mydlink.cloudnvr;

import android.os.Message;

import app.obtevel.control.SoundDetectionController;
import app.logging.Logger;

class SoundDetectionCallback implements SoundDetectionController.SensitivityCallback
{
    final CloudEventTriggerSetting owner;

    SoundDetectionCallback(CloudEventTriggerSetting outer) {
        owner = outer;
    }

    @Override
    public void onSensitivity(int value)
    {
        if (value == -1)
        {
            Logger.info("CloudEventTriggerSetting", "getSoundDetectionSwitch", "unknown");
            owner.setDialogShown(false, null);
        }
        else
        {
            Message msg = owner.triggerHandler.obtainMessage(owner.soundWhat, value);
            msg.sendToTarget();
        }
    }
}
