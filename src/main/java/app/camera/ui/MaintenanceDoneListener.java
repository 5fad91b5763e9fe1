/*
 * Listens to views in the login screen's maintenance dialog. Only a click on the view whose id is
 * buttonDone cancels maintenanceDialog. Check changes and item clicks do nothing.
 */
package app.camera.ui;

import android.view.View;
import android.widget.AdapterView;
import android.widget.CompoundButton;

import app.ui.dialog.CustomDialog;

import com.drarano.mydlinkplus.R;

class MaintenanceDoneListener implements CustomDialog.ViewListener {
   final LoginFragment owner;

   MaintenanceDoneListener(LoginFragment owner) {
      this.owner = owner;
   }

   @Override
   public void onCheckedChange(CompoundButton button, boolean checked) {
   }

   @Override
   public void onItemClick2(AdapterView<?> parent, View view, int position, long id) {
   }

   @Override
   public void onViewClick(View view) {
      // Clicks on any other view in the dialog leave it open.
      if(view.getId() == R.id.buttonDone) {
         this.owner.maintenanceDialog.cancel();
      }

   }
}
