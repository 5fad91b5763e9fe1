/*
 * Handles clicks on the bind-retry dialog that WizardFlow.showBindFailure builds; the dialog is
 * cancelled on every click, and only the view tagged thirdViewId goes on to rebind or give up.
 */
package com.drarano.mydlink.litewizard;

import android.view.View;
import android.widget.AdapterView;
import android.widget.CompoundButton;

import app.ui.dialog.CustomDialog;

class WizardBindRetryClickListener implements CustomDialog.ViewListener
{
    final WizardFlow host;

    WizardBindRetryClickListener(WizardFlow host)
    {
        this.host = host;
    }

    @Override
    public void onItemClick2(AdapterView<?> parent, View view, int position, long id)
    {
    }

    @Override
    public void onCheckedChange(CompoundButton buttonView, boolean isChecked)
    {
    }

    @Override
    public void onViewClick(View v)
    {
        this.host.bindRetryDialog.cancel();

        // The tag is read as an Integer, so each clickable view here must carry one, or the cast
        // or unboxing throws.
        if (((Integer) v.getTag()).intValue() == CustomDialog.thirdViewId)
        {

            // At 2 or more, the same limit at which showBindFailure labels the button OK, the
            // wizard leaves for the device list; otherwise bindDevice(false) raises retryCount and
            // binds again.
            if (this.host.retryCount >= 2)
                this.host.navigate("WizardDeviceList");
            else
                this.host.bindDevice(false);
        }
    }
}
