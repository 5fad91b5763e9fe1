/*
 * Dialog listener that cancels the owning wizard page's locationDialog on any view click,
 * whichever view was tapped; list-item and checkbox events are ignored.
 */
package com.drarano.mydlink.litewizard;

import android.view.View;
import android.widget.AdapterView;
import android.widget.CompoundButton;

import app.ui.dialog.CustomDialog;

class CancelButtonListener implements CustomDialog.ViewListener {
    final WizardBaseExFragment owner;

    CancelButtonListener(WizardBaseExFragment owner) {
        this.owner = owner;
    }

    @Override
    public void onViewClick(View view) {
        owner.locationDialog.cancel();
    }

    @Override
    public void onItemClick2(AdapterView<?> parent, View view, int position, long id) {
    }

    @Override
    public void onCheckedChange(CompoundButton toggle, boolean isChecked) {
    }
}
