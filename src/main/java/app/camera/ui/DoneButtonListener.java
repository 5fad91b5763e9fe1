/*
 * Handles the done dialog of the local device fragment: a click on buttonDone returns an empty
 * result to the fragment and then cancels doneDialog. Other views, list item clicks and check
 * changes are ignored.
 */
package app.camera.ui;

import android.view.View;
import android.widget.AdapterView;
import android.widget.CompoundButton;

import com.drarano.mydlinkplus.R;

import app.ui.dialog.CustomDialog;

class DoneButtonListener implements CustomDialog.ViewListener
{
  final LocalDeviceFragment owner;

  DoneButtonListener( LocalDeviceFragment fgmt )
  {
    owner = fgmt;
  }


  @Override
  public void onViewClick( View view )
  {
    // The result is returned before the dialog is cancelled, so the fragment gets it even if
    // cancelling triggers further callbacks.
    if( view.getId() == R.id.buttonDone )
    {
      owner.returnResult( "" );
      owner.doneDialog.cancel();
    }
  }


  @Override
  public void onItemClick2( AdapterView<?> adapterView, View view, int position, long id ) { }


  @Override
  public void onCheckedChange( CompoundButton compoundButton, boolean isChecked ) { }
}
