package com.drarano.mydlink.litewizard;

import android.view.View;
import android.widget.AdapterView;
import android.widget.CompoundButton;

import app.ui.dialog.CustomDialog;

class WizardBindFailCancelListener implements CustomDialog.ViewListener
{
    final WizardFlow host;

    WizardBindFailCancelListener(WizardFlow paramWizardFlow)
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
        // Ends setup through navigate, which also detaches WizardFlow from the cloud client and
        // stops device linking.
        this.host.bindFailedDialog.cancel();
        this.host.navigate("FinishSetupCancel");
    }
}
