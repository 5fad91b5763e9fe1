/*
 * Handles button taps in the connect-failure dialog of a wizard fragment. The dialog is cancelled
 * first, and then the tapped button's tag picks the next action.
 */
package com.drarano.mydlink.litewizard;

import android.view.View;
import android.widget.AdapterView;
import android.widget.CompoundButton;
import android.widget.Toast;

import app.ui.dialog.CustomDialog;

class ConnectDialogListener implements CustomDialog.ViewListener {
    final WizardBaseExFragment owner;

    ConnectDialogListener(WizardBaseExFragment wizardBaseExFragment) {
        owner = wizardBaseExFragment;
    }

    @Override
    public void onItemClick2(AdapterView<?> parent, View view, int position, long id) {
    }

    @Override
    public void onViewClick(View v) {
        owner.connectFailDialogA.cancel();
        // Each button must carry an Integer tag. The second button opens the AP input page under
        // "Wizard_ApInput", and the first only shows a long toast.
        if (((Integer) v.getTag()).intValue() == CustomDialog.secondViewId) {
            owner.replaceFragment(new ApInputPage(), "Wizard_ApInput");
        } else if (((Integer) v.getTag()).intValue() == CustomDialog.firstViewId) {
            Toast.makeText(owner.getActivity().getBaseContext(), "do connect mobile and camera ssid again", Toast.LENGTH_LONG).show();
        }
    }

    @Override
    public void onCheckedChange(CompoundButton buttonView, boolean isChecked) {
    }
}
