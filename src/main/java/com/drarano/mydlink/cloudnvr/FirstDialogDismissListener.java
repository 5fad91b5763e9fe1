/*
 * Dialog listener that ignores item and checkbox events and dismisses the owner's retryDialog on
 * any view click. It holds only the CloudEventTriggerSetting it was built with.
 */
package com.drarano.mydlink.cloudnvr;

import android.view.View;
import android.widget.AdapterView;
import android.widget.CompoundButton;

import app.ui.dialog.CustomDialog;

class FirstDialogDismissListener implements CustomDialog.BasicViewListener
{
    final CloudEventTriggerSetting owner;

    FirstDialogDismissListener(CloudEventTriggerSetting outer) {
        owner = outer;
    }

    @Override
    public void onItemClick2(AdapterView<?> parent, View view, int position, long id) {}
    @Override
    public void onCheckedChange(CompoundButton buttonView, boolean isChecked) {}
    @Override
    public void onViewClick(View v)
    {
        owner.retryDialog.dismiss();
    }
}
