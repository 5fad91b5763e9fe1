/*
 * Listener for WizardFlow's connect-fail dialog, shown when binding times out or fails without a
 * result; any click cancels the dialog and leaves the wizard on its current screen with no retry.
 */
package com.drarano.mydlink.litewizard;

import android.view.View;
import android.widget.AdapterView;
import android.widget.CompoundButton;

import app.ui.dialog.CustomDialog;

class WizardConnectFailCancelListener implements CustomDialog.ViewListener
{
    final WizardFlow host;

    WizardConnectFailCancelListener(WizardFlow host)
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
        this.host.failConnectDialog.cancel();
    }
}
