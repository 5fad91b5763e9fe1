/*
 * On a click, stores the owner's soundWhat code in pendingAction, then calls setTabListener with
 * the owner's savedDeviceInfo, in that order.
 */
package com.drarano.mydlink.cloudnvr;

import android.view.View;

class SecondModeClickListener implements View.OnClickListener
{
    final CloudEventTriggerSetting owner;

    SecondModeClickListener(CloudEventTriggerSetting outer) {
        owner = outer;
    }

    @Override
    public  void onClick(View v)
    {
        owner.pendingAction = owner.soundWhat;
        owner.setTabListener(owner.savedDeviceInfo);
    }
}
