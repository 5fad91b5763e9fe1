/*
 * On click, stores the MAC of the DHCP client at the given position as the fragment's title, shows
 * the fragment's progress view and then closes the dialog.
 */
package app.router.status;

import android.app.Dialog;
import android.view.View;

import app.router.control.RouterSettings;

class MacSelectClickListener implements View.OnClickListener{

    final RouterDevicesFragment owner;
    final int position;
    final Dialog dialog;

    MacSelectClickListener(RouterDevicesFragment owner, int position, Dialog dialog) {
        this.owner = owner;
        this.position = position;
        this.dialog = dialog;
    }

    @Override
    public void onClick(View v) {

        owner.title = RouterSettings.getInstance().getDhcpClientField(RouterSettings.DhcpClientField.MAC, position);
        owner.showProgress();

        dialog.dismiss();
    }
}
