/*
 * Handles the two buttons of CamTimezoneFragment's dialog, telling them apart by the Integer tag
 * on the clicked view. The second button clears reloadPending and closes the dialog. The first
 * clears the tab listener, reverts the selection and closes the dialog, then leaves the screen if
 * a reload was pending.
 */
package app.camera.ui;

import android.view.View;
import android.widget.AdapterView;
import android.widget.CompoundButton;

import app.ui.base.BottomBarFragment;
import app.ui.dialog.CustomDialog;

class DialogActionListener2 implements CustomDialog.ViewListener {

    final CamTimezoneFragment owner;

    DialogActionListener2(CamTimezoneFragment owner) {
        this.owner = owner;
    }

    @Override
    public void onViewClick(View v) {
        // Every clicked view must carry an Integer tag, because a null tag fails when it is
        // unboxed for the comparison.
        if ((Integer) v.getTag() == CustomDialog.secondViewId) {
            owner.reloadPending = false;
            owner.dialog.dismiss();
        } else if ((Integer) v.getTag() == CustomDialog.firstViewId) {
            owner.setTabListener((BottomBarFragment.BottomBarConfig) null);
            owner.revertSelection();
            owner.dialog.dismiss();
            // reloadPending is read only after dismiss, so the value set elsewhere in the fragment
            // decides whether goBack runs.
            if (owner.reloadPending) {
                owner.goBack();
            }
        }
    }

    @Override
    public void onItemClick2(AdapterView<?> parent, View view, int position, long id) {

    }

    @Override
    public void onCheckedChange(CompoundButton buttonView, boolean isChecked) {

    }
}
