/*
 * On a click, stores the owner's motionWhat code in pendingAction, then calls setTabListener with
 * the owner's savedDeviceInfo, in that order.
 */
package com.drarano.mydlink.cloudnvr;

import android.view.View;

class FirstModeClickListener implements View.OnClickListener
{
    final CloudEventTriggerSetting owner;

    FirstModeClickListener(CloudEventTriggerSetting outer) {
        owner = outer;
    }

    @Override
    public  void onClick(View v)
    {
        owner.pendingAction = owner.motionWhat;
        owner.setTabListener(owner.savedDeviceInfo);
    }
}
