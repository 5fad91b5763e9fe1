package app.about;

import android.view.View;
import android.widget.AdapterView;
import android.widget.CompoundButton;

import app.ui.dialog.CustomDialog;

/**
 * Handles the verify-email dialog buttons. Each clicked view's tag must be an Integer.
 */
class ConfirmDialogListener
        implements CustomDialog.ViewListener
{
    ConfirmDialogListener(MyProfileFragment host)
    {
        owner = host;
    }

    @Override
    public void onViewClick(View view)
    {
        // Order: close the verify dialog, ask for the e-mail again, then show the resend dialog. A null
        // tag throws on unboxing.
        if ((Integer) view.getTag() == CustomDialog.firstViewId)
        {
            owner.verifyEmailDialog.dismiss();
            owner.requestProfile();
            owner.resendEmailDialog.show();
        }
        else if ((Integer) view.getTag() == CustomDialog.secondViewId)
        {
            owner.verifyEmailDialog.dismiss();
        }
    }

    @Override
    public void onItemClick(AdapterView<?> adapterView, View view, int position, long id) { }

    @Override
    public void onCheckedChange(CompoundButton compoundButton, boolean isChecked) { }

    final MyProfileFragment owner;
}
