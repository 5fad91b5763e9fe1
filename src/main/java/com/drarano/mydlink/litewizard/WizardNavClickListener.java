/*
 * Handles the QR recognition-failure dialog on the reminding fragment: the dialog is cancelled on
 * any click, and the clicked view's tag then picks between scanning again and the manual model
 * page.
 */
package com.drarano.mydlink.litewizard;

import android.view.View;
import android.widget.AdapterView;
import android.widget.CompoundButton;

import app.ui.dialog.CustomDialog;

class WizardNavClickListener
        implements CustomDialog.ViewListener
{
    final QrcodeRemindingFragment host;

    WizardNavClickListener(QrcodeRemindingFragment host)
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
        this.host.recognizeFailDialog.cancel();
        // Each clickable view must carry an Integer tag, or the cast or unboxing throws; tags
        // other than the first and second view ids only cancel.
        if (((Integer) v.getTag()).intValue() == CustomDialog.firstViewId) {
            // The right button (Retry) scans again. The left (Manual) opens
            // the manual model list.
            this.host.onRightClicked();
        } else if (((Integer) v.getTag()).intValue() == CustomDialog.secondViewId) {
            this.host.goManualPage();
        }
    }
}
