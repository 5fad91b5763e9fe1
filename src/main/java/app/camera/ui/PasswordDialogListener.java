/*
 * Handles the local device password dialog. The left button hides progress, clears the pending
 * state and returns an empty result. The right button, when a DCP controller exists, shows
 * progress, records the remember-password choice and hands the typed password to the fragment. The
 * input is read before the dialog is cancelled, and any other click only cancels it.
 */
package app.camera.ui;

import android.view.View;
import android.widget.AdapterView;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;

import com.drarano.mydlink.lite20.LiteUtils;
import com.drarano.mydlink.lite20.LocalListStore;
import com.drarano.mydlinkplus.R;

import app.ui.dialog.CustomDialog;

class PasswordDialogListener implements CustomDialog.ViewListener
{
  final LocalDeviceFragment owner;

  PasswordDialogListener( LocalDeviceFragment fgmt )
  {
    owner = fgmt;
  }


  @Override
  public void onViewClick( View view )
  {
    // The views are found and the text read before cancel(), since both buttons and any other
    // click dismiss the dialog.
    EditText passwordEdit = (EditText) owner.passwordDialog.findViewById( R.id.input_device_password );
    CheckBox rememberCheckBox = (CheckBox) owner.passwordDialog.findViewById( R.id.rememberPassword );
    String pwd = passwordEdit.getText().toString();
    owner.passwordDialog.cancel();
    if( view.getId() == R.id.buttonL )
    {
      owner.hideProgress();
      owner.clearPending();
      owner.returnResult( "" );
    }
    else if( view.getId() == R.id.buttonR && owner.dcpController != null )
    {
      if( pwd != null )
      {
        // On large screens the fragment's large-screen layout is applied before progress is shown.
        if( LiteUtils.isLargeScreen( owner.getActivity() ) )
          owner.applyLargeScreenLayout();

        // The progress dialog is shown only if it is not already active, so repeated submits do
        // not show it twice.
        if( owner.progressDialog != null && !owner.progressDialog.isActive() )
          owner.progressDialog.show();

        // Checked: the confirm flag for deviceKey is set to false and the password is saved under
        // the current device's MAC. Unchecked: the flag is set to true and nothing is saved.
        if( rememberCheckBox.isChecked() )
        {
          LocalListStore.setConfirmPassword( owner.getActivity(), owner.deviceKey, false );
          LocalListStore.saveLocalEntry( owner.getActivity(), owner.dcpController.getCurrentDevice().getMac(), pwd );
        }
        else
        {
          LocalListStore.setConfirmPassword( owner.getActivity(), owner.deviceKey, true );
        }
        // The password is passed on whichever way the remember box was set.
        owner.onPasswordSaved( pwd );
      }
    }
  }


  @Override
  public void onItemClick2( AdapterView<?> adapterView, View view, int position, long id ) { }


  @Override
  public void onCheckedChange( CompoundButton compoundButton, boolean isChecked ) { }
}
