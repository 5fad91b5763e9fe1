/*
 * Closes the SettingsFragment time-out alert when its Done button is pressed, by cancelling the
 * fragment's alertDialog; the checked-change and item-click callbacks do nothing.
 */
package app.about;

import android.view.View;
import android.widget.AdapterView;
import android.widget.CompoundButton;

import app.ui.dialog.CustomDialog;

import com.drarano.mydlinkplus.R;

class DialogClickListener
        implements CustomDialog.ViewListener
{
    /**
     * The fragment that owns the alert dialog to close; it is set once, in the constructor.
     */
    final SettingsFragment settingsFragment;

    @Override
    public void onCheckedChange(CompoundButton buttonView, boolean isChecked)
    {

    }

    DialogClickListener(SettingsFragment settingsFragment)
    {
        this.settingsFragment = settingsFragment;
    }

    @Override
    public void onViewClick(View button)
    {
        switch(button.getId())
        {
            case R.id.buttonDone:
                settingsFragment.alertDialog.cancel();
                break;
        }
    }

    @Override
    public void onItemClick2(AdapterView<?> parent, View view, int position,
                             long id)
    {

    }
}
