/*
 * Listener for the resend e-mail dialog. Any view click closes the owner's resendEmailDialog
 * whatever the view's tag, and item and checkbox callbacks do nothing.
 */
package app.about;

import android.view.View;
import android.widget.AdapterView;
import android.widget.CompoundButton;

import app.ui.dialog.CustomDialog;

class DismissDialogListener
        implements CustomDialog.ViewListener
{
    DismissDialogListener(MyProfileFragment host)
    {
        owner = host;
    }

    @Override
    public void onViewClick(View view)
    {
        owner.resendEmailDialog.dismiss();
    }

    @Override
    public void onItemClick(AdapterView<?> adapterView, View view, int position, long id) { }

    @Override
    public void onCheckedChange(CompoundButton compoundButton, boolean isChecked) { }

    final MyProfileFragment owner;
}
