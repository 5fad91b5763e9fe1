/*
 * On a click, stores the owner's tempWhat code in pendingAction, then calls setTabListener with
 * the owner's savedDeviceInfo, in that order.
 */
package com.drarano.mydlink.cloudnvr;

import android.view.View;

class ThirdModeClickListener implements View.OnClickListener
{
    final CloudEventTriggerSetting owner;

    ThirdModeClickListener(CloudEventTriggerSetting outer) {
        owner = outer;
    }

    @Override
    public  void onClick(View v)
    {
        owner.pendingAction = owner.tempWhat;
        owner.setTabListener(owner.savedDeviceInfo);
    }
}
