/*
 * Dialog listener for WizardFlow's bind-failed dialog: a click on any of its views cancels that
 * dialog and sends the wizard to the FinishSetupCancel screen, while item and checkbox callbacks
 * do nothing.
 */
package com.drarano.mydlink.litewizard;

import android.view.View;
import android.widget.AdapterView;
import android.widget.CompoundButton;

import app.ui.dialog.CustomDialog;

class WizardBindFailCancelListener implements CustomDialog.ViewListener
{
    final WizardFlow host;

    WizardBindFailCancelListener(WizardFlow host)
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
        this.host.bindFailedDialog.cancel();
        // navigate also stops cloud events to the flow and stops the DCP device link before
        // routing by name.
        this.host.navigate("FinishSetupCancel");
    }
}
