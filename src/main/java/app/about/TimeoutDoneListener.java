/*
 * Dialog callback for the profile-info timeout dialog. Only a click on the view whose id is
 * buttonDone closes it, and the other callbacks do nothing.
 */
package app.about;

import android.view.View;
import android.widget.AdapterView;
import android.widget.CompoundButton;

import com.drarano.mydlinkplus.R;

import app.ui.dialog.CustomDialog;

class TimeoutDoneListener implements CustomDialog.ViewListener {

    final MyProfileInfoFragment owner;

    TimeoutDoneListener(MyProfileInfoFragment owner)
    {
        this.owner = owner;
    }

    @Override
    public void onViewClick(View v) {
        if (v.getId() == R.id.buttonDone) {
            // Other views in the dialog are ignored. cancel rather than dismiss also runs any
            // cancel listener the dialog has.
            owner.timeoutDialog.cancel();
        }
    }

    @Override
    public void onItemClick2(AdapterView<?> parent, View view, int position, long id) {

    }

    @Override
    public void onCheckedChange(CompoundButton buttonView, boolean isChecked) {

    }
}
