/*
 * Confirm and cancel handler for WifiSettingFragment's alertDialog. The second button clears
 * pendingFinish and closes the dialog. The first button clears the tab listener, resets state,
 * refreshes the list and closes the dialog, then leaves the screen only if pendingFinish is set.
 */
package app.camera.ui;

import android.view.View;
import android.widget.AdapterView;
import android.widget.CompoundButton;

import app.ui.base.BottomBarFragment;
import app.ui.dialog.CustomDialog;

class DialogActionListener implements CustomDialog.ViewListener
{
    final WifiSettingFragment owner;
    
    DialogActionListener(final WifiSettingFragment owner) {
        this.owner = owner;
    }
    
    @Override
    public void onViewClick(final View view) {
        if ((int)view.getTag() == CustomDialog.secondViewId) {
            this.owner.pendingFinish = false;
            this.owner.alertDialog.dismiss();
        }
        else if ((int)view.getTag() == CustomDialog.firstViewId) {
            this.owner.setTabListener((BottomBarFragment.BottomBarConfig) null);
            this.owner.resetState();
            this.owner.refreshList();
            this.owner.alertDialog.dismiss();
            // pendingFinish is read after resetState and refreshList have run, so its value here
            // is whatever those calls left behind.
            if (this.owner.pendingFinish) {
                this.owner.goBack();
            }
        }
    }
    
    @Override
    public void onItemClick2(final AdapterView<?> adapterView, final View view, final int position, final long id) {
    }
    
    @Override
    public void onCheckedChange(final CompoundButton compoundButton, final boolean isChecked) {
    }
}
