/*
 * Key listener for the temperature fragment's dialog: the back key clears resetPending and
 * dismisses the dialog. It returns true for every key, so no key event reaches the dialog's own
 * handling.
 */
package app.camera.ui;

import android.content.DialogInterface;
import android.view.KeyEvent;

class DialogBackKeyListener implements DialogInterface.OnKeyListener
{
  final TemperatureDetectionFragment owner;

  DialogBackKeyListener( TemperatureDetectionFragment outer )
  {
    owner = outer;
  }


  @Override
  public boolean onKey( DialogInterface dialogInterface, int keyCode, KeyEvent keyEvent )
  {
    if( keyCode == KeyEvent.KEYCODE_BACK )
    {
      owner.resetPending = false;
      owner.dialog.dismiss();
    }
    return true;
  }
}
