/*
 * Handles the buttons and list of the security-type dialog opened by BaseRouterSettingFragment,
 * writing the choice back into that fragment's fields. Picking an item closes the dialog. Position
 * 0 is committed at once for the fragment's target band, and any other position is handed on to
 * the password dialog. The button only closes the dialog, and the text and check callbacks do
 * nothing.
 */
package app.router.status;

import android.text.Editable;
import android.view.View;
import android.widget.AdapterView;
import android.widget.CompoundButton;

import app.logging.Logger;
import app.router.control.RouterController;
import app.ui.dialog.CustomDialog;

class RouterAlertListener implements CustomDialog.EditTextListener
{
   /**
    * Owned by the caller. Every callback reads and writes this fragment's fields directly, so it
    * must outlive the dialog.
    */
   final BaseRouterSettingFragment fragment;
   
   RouterAlertListener(BaseRouterSettingFragment fragment)
   {
      this.fragment = fragment;
   }
   
   @Override
   public void afterTextChange(Editable editable)
   {
   }
   
   @Override
   public void beforeTextChange(CharSequence text, int start, int count, int after)
   {
   }
   
   @Override
   public void onCheckedChange(CompoundButton buttonView, boolean isChecked)
   {
   }
   
   @Override
   public void onItemClick2(AdapterView<?> parent, View view, int position, long id)
   {
      try
      {
         // Stored before the dialog closes so the password dialog and later steps see the chosen
         // type.
         this.fragment.pendingSecurity = position;
         this.fragment.securityDialog.dismiss();
         if (position != 0) {
            this.fragment.showPasswordDialog(this.fragment.targetBand, this.fragment.pendingSecurity);
         } else {
            // Only the 2.4 GHz and 5 GHz bands keep a saved value. Any other targetBand skips both
            // and still updates the radios and applies the choice.
            if (this.fragment.targetBand == RouterController.TYPE_WIRELESS.intValue()) {
               this.fragment.savedSecurity2g = position;
            } else if (this.fragment.targetBand == RouterController.TYPE_WIRELESS_5G.intValue()) {
               this.fragment.savedSecurity5g = position;
            }
            this.fragment.updateSecurityRadios(position);
            this.fragment.applySecurityChoice(position);
            this.fragment.setBandSettingsVisible(false);
         }
      }
      catch (Exception e)
      {
         // Failures are logged under the fragment's tag and never reach the dialog.
         e.printStackTrace();
         Logger.error(this.fragment.logTag, "onAlertItemSelected", e.getMessage());
      }
   }
   
   @Override
   public void onTextChange(CharSequence text, int start, int before, int count) {}
   
   @Override
   public void onViewClick(View view)
   {
      try
      {
         this.fragment.securityDialog.dismiss();
      }
      catch (Exception e)
      {
         e.printStackTrace();
         Logger.error(this.fragment.logTag, "onAlertBtnClick", e.getMessage());
      }
   }
}
