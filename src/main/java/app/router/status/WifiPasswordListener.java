/*
 * Drives the password dialog for one security type. Each edit re-checks the input through
 * updatePasswordDialog, and a click validates and stores the password. On success it saves the
 * password for the owner's targetBand and caches the type as that band's security choice. It then
 * marks the matching radio row, writes the authentication code and label, shows the password row
 * and closes the dialog.
 */
package app.router.status;

import android.text.Editable;
import android.view.View;
import android.widget.AdapterView;
import android.widget.CompoundButton;
import android.widget.EditText;

import app.logging.Logger;
import app.router.control.RouterController;
import app.ui.dialog.CustomDialog;

import com.drarano.mydlinkplus.R;

class WifiPasswordListener implements CustomDialog.EditTextListener {
    final BaseRouterSettingFragment owner;
    final int securityType;

    WifiPasswordListener(BaseRouterSettingFragment owner, int securityType) {
        this.owner = owner;
        this.securityType = securityType;
    }

    @Override
    public void beforeTextChange(CharSequence s, int start, int count, int after) {
    }

    @Override
    public void afterTextChange(Editable s) {
        owner.updatePasswordDialog(this.securityType, s.toString(), false);
    }

    @Override
    public void onViewClick(View v) {
        // The click handler checks no view id, so any click routed here is treated as Done.
        try {
            EditText mInputEdit = (EditText) this.owner.passwordDialog.findViewById(R.id.editInput);
            if (mInputEdit == null) {
                this.owner.passwordDialog.dismiss();
                return;
            }
            String inputPwd = mInputEdit.getText().toString();
            Logger.debug(this.owner.logTag, "onAlertBtnClick", "Trace: get input password, length = " + inputPwd.length());
            // An invalid length keeps the dialog open; in that case Done has normally already been
            // disabled by updatePasswordDialog.
            if (this.owner.isPasswordInvalid(this.securityType, inputPwd)) {
                return;
            }
            // The password is stored before the security code, both for the band in targetBand.
            // For a band other than the two known ones, nothing is stored or cached and the
            // security code is left unchanged.
            this.owner.savePassword(this.securityType, inputPwd);
            if (this.owner.targetBand == RouterController.TYPE_WIRELESS.intValue()) {
                // Caching the type makes later security dialogs for this band show it as selected,
                // instead of deriving the choice again from the stored code.
                this.owner.savedSecurity2g = this.securityType;
                this.owner.updateSecurityRadios(this.owner.savedSecurity2g);
                this.owner.applySecurityChoice(this.owner.savedSecurity2g);
            } else if (this.owner.targetBand == RouterController.TYPE_WIRELESS_5G.intValue()) {
                this.owner.savedSecurity5g = this.securityType;
                this.owner.updateSecurityRadios(this.owner.savedSecurity5g);
                this.owner.applySecurityChoice(this.owner.savedSecurity5g);
            }
            this.owner.setBandSettingsVisible(true);
            this.owner.passwordDialog.dismiss();
        } catch (Exception e) {
            e.printStackTrace();
            Logger.error(this.owner.logTag, "onAlertBtnClick", e.getMessage());
        }
    }

    @Override
    public void onItemClick2(AdapterView<?> adapterView, View v, int position, long id) {
    }

    @Override
    public void onTextChange(CharSequence s, int start, int before, int count) {
    }

    @Override
    public void onCheckedChange(CompoundButton buttonView, boolean isChecked) {
    }
}
