package com.drarano.mydlink.litewizard;

import android.content.Intent;
import android.net.Uri;
import android.view.View;
import android.widget.AdapterView;
import android.widget.CompoundButton;

import app.ui.dialog.CustomDialog;

class WizardLinkClickListener2 implements CustomDialog.ViewListener
{
    final QrcodeRemindingFragment host;
    final String url;

    WizardLinkClickListener2(QrcodeRemindingFragment paramQrcodeRemindingFragment, String paramString)
    {
        this.host = paramQrcodeRemindingFragment;
        this.url = paramString;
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
        // Both buttons dismiss diffAppDialog and store "WizardDeviceList". Only the right button
        // also opens url.
        if (paramView.getId() == ViewIds.buttonL)
        {
            this.host.diffAppDialog.dismiss();
            this.host.putData("WizardDeviceList", (Object) null);
        }
        else if (paramView.getId() == ViewIds.buttonR) {
            // If the URL can't be opened, the exception is only printed. The dialog is already
            // gone and the device-list entry is already stored.
            try
            {
                this.host.diffAppDialog.dismiss();
                this.host.putData("WizardDeviceList", (Object) null);
                Intent localIntent = new Intent("android.intent.action.VIEW", Uri.parse(this.url));
                this.host.startActivity(localIntent);
            }
            catch (Exception localException)
            {
                localException.printStackTrace();
            }
        }
    }
}
