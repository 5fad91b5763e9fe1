package com.drarano.mydlink.litewizard;

import android.view.View;
import android.widget.AdapterView;
import android.widget.CompoundButton;

import app.ui.dialog.CustomDialog;

/**
 * Any click cancels the host's failDialog. Item and check events are ignored.
 */
class WizardCancelClickListener implements CustomDialog.ViewListener
{
    final BleSelectWifiFragment host;

    WizardCancelClickListener(BleSelectWifiFragment paramBleSelectWifiFragment)
    {
        this.host = paramBleSelectWifiFragment;
    }

    @Override
    public void onItemClick2(AdapterView<?> paramAdapterView, View paramView, int paramInt, long paramLong)
    {
    }

    @Override
    public void onCheckedChange(CompoundButton paramCompoundButton, boolean paramBoolean)
    {
    }

    @Override
    public void onViewClick(View paramView)
    {
        this.host.failDialog.cancel();
    }
}
