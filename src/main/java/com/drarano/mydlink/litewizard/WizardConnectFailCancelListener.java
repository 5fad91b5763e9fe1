package com.drarano.mydlink.litewizard;

import android.view.View;
import android.widget.AdapterView;
import android.widget.CompoundButton;

import app.ui.dialog.CustomDialog;

/**
 * Only closes the connect-failure dialog. No navigation follows, so the user stays on the current
 * wizard step.
 */
class WizardConnectFailCancelListener implements CustomDialog.ViewListener
{
    final WizardFlow host;

    WizardConnectFailCancelListener(WizardFlow paramWizardFlow)
    {
        this.host = paramWizardFlow;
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
        this.host.failConnectDialog.cancel();
    }
}
