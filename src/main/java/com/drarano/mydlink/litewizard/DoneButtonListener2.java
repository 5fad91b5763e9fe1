/*
 * Cancels the owner's wifiDisconnectDialog only when the clicked view's id is ViewIds.buttonDone.
 * It matches by view id rather than by the CustomDialog tag, and it ignores every other click,
 * item and checkbox event.
 */
package com.drarano.mydlink.litewizard;

import android.view.View;
import android.widget.AdapterView;
import android.widget.CompoundButton;

import app.ui.dialog.CustomDialog;

class DoneButtonListener2 implements CustomDialog.ViewListener {
    final WizardBaseExFragment owner;

    DoneButtonListener2(WizardBaseExFragment owner) {
        this.owner = owner;
    }

    @Override
    public void onViewClick(View view) {
        if (view.getId() == ViewIds.buttonDone) {
            owner.wifiDisconnectDialog.cancel();
        }
    }

    @Override
    public void onItemClick2(AdapterView<?> parent, View view, int position, long id) {
    }

    @Override
    public void onCheckedChange(CompoundButton toggle, boolean isChecked) {
    }
}
