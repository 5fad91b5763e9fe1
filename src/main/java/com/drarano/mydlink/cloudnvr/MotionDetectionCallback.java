/*
 * Receives the motion detection value. A value of -1 is logged as unknown and calls
 * setDialogShown(false, null) on the owner. Any other value is posted to the owner's
 * triggerHandler with what set to motionWhat and the boxed value as obj, so it is handled on that
 * handler's thread.
 */
package com.drarano.mydlink.cloudnvr;

import android.os.Message;

import app.obtevel.control.MotionDetectionController;
import app.logging.Logger;

class MotionDetectionCallback implements MotionDetectionController.MotionValueCallback
{
    final CloudEventTriggerSetting owner;

    MotionDetectionCallback(CloudEventTriggerSetting outer) {
        owner = outer;
    }

    @Override
    public void onValue(int value)
    {
        if (value == -1)
        {
            Logger.info("CloudEventTriggerSetting", "getMotionDetectionSwitch", "unknown");
            owner.setDialogShown(false, null);
        }
        else
        {
            Message msg = owner.triggerHandler.obtainMessage(owner.motionWhat, value);
            msg.sendToTarget();
        }
    }
}
