/*
 * Button handler for the LiveViewFragment reconnect dialog. Both handled buttons first dismiss
 * reconnectDialog. The second button then sets savingState and leaves the screen, while the first
 * retries through prepareConnection. Any other tag, list event or checkbox event does nothing.
 */
package app.camera.ui;

import android.view.View;
import android.widget.AdapterView;
import android.widget.CompoundButton;

import app.ui.dialog.CustomDialog;

class ConfirmDialogListener implements CustomDialog.ViewListener
{
    final LiveViewFragment owner;
    
    ConfirmDialogListener(final LiveViewFragment owner) {
        this.owner = owner;
    }
    
    @Override
    public void onViewClick(final View view) {
        // Each branch unboxes the view's tag, so views without an Integer tag throw.
        if ((int)view.getTag() == CustomDialog.secondViewId) {
            this.owner.reconnectDialog.dismiss();
            this.owner.savingState = true;
            this.owner.goBack();
        }
        else if ((int)view.getTag() == CustomDialog.firstViewId) {
            this.owner.reconnectDialog.dismiss();
            this.owner.prepareConnection();
        }
    }
    
    @Override
    public void onItemClick2(final AdapterView<?> adapterView, final View view, final int position, final long id) {
    }
    
    @Override
    public void onCheckedChange(final CompoundButton compoundButton, final boolean isChecked) {
    }
}
