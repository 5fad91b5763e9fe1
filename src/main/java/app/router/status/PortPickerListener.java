/*
 * Listener for the WAN port picker dialog. Picking a list row stores the chosen HTTP port in the
 * shared RouterSettings instance, refreshes the owner's summary and selection, then closes the
 * dialog. A plain view click only dismisses the dialog, and checkbox changes are ignored.
 */
package app.router.status;

import android.view.View;
import android.widget.AdapterView;
import android.widget.CompoundButton;
import android.widget.ListView;

import app.logging.Logger;
import app.router.control.RouterSettings;
import app.router.control.RouterSettings.AdminField;
import app.ui.dialog.CustomDialog;

class PortPickerListener implements CustomDialog.ViewListener {
    final RouterWanFragment owner;
    PortPickerListener(RouterWanFragment tgt) {
        owner = tgt;
    }

    @Override
    public void onViewClick(View v) {
        if (owner.dialog != null) {
            owner.dialog.dismiss();
        }
    }

    @Override
    public void onCheckedChange(CompoundButton buttonView, boolean isChecked) {
    }

    @Override
    public void onItemClick2(AdapterView<?> parent, View view, int position, long id) {
        try {
            ListView lv = (ListView) parent;
            // Positions outside the ports array fall back to the first port. For example, with
            // three ports, position 5 stores ports[0] instead of throwing.
            if (position < owner.ports.length) {
                RouterSettings.getInstance().setAdminField(AdminField.WEB_SERVER_WAN_PORT_HTTP, owner.ports[position]);
            } else {
                RouterSettings.getInstance().setAdminField(AdminField.WEB_SERVER_WAN_PORT_HTTP, owner.ports[0]);
            }
            // The setting is written before the summary refresh and the row selection, so both run
            // after the change.
            owner.refreshPortSummary();
            owner.selectPort(lv, position);
            owner.dialog.dismiss();
        } catch (Exception e) {
            e.printStackTrace();
            Logger.error(owner.logTag, "onAlertItemSelected", e.getMessage());
        }
    }
}
