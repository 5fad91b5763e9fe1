/*
 * Dialog callback for the profile screen's save-failure dialog. Clicking any view dismisses it,
 * and the list-item and checked-change callbacks do nothing.
 */
package app.about;

import android.view.View;
import android.widget.AdapterView;
import android.widget.CompoundButton;

import app.ui.dialog.CustomDialog;

class DismissSaveFailListener implements CustomDialog.ViewListener {

    final MyProfileFragment owner;

    DismissSaveFailListener(MyProfileFragment owner)
    {
        this.owner = owner;
    }


    @Override
    public void onViewClick(View view) {
        // The clicked view is not checked, so every button in the dialog closes it.
        owner.saveFailDialog.dismiss();
    }

    @Override
    public void onItemClick2(AdapterView<?> parent, View view, int position, long id) {

    }

    @Override
    public void onCheckedChange(CompoundButton buttonView, boolean isChecked) {

    }
}
