/*
 * Handles the mail server selection dialog: any button click dismisses it, and picking a row
 * stores its position in mSelected_server, updates the list, resets the fields and closes the
 * dialog.
 */
package app.router.status;

import android.view.View;
import android.widget.AdapterView;
import android.widget.CompoundButton;
import android.widget.ListView;

import app.ui.dialog.CustomDialog;

class ServerSelectListener implements CustomDialog.ViewListener {
    final EmailSettingFragment fragment;

    ServerSelectListener(EmailSettingFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onViewClick(View view) {
        this.fragment.mServerSelectDialog.dismiss();
    }

    @Override
    public void onItemClick2(AdapterView<?> parent, View view, int position, long id) {
        ListView listView = (ListView)parent;
        // The position is stored before updateServiceList and resetFields run.
        this.fragment.mSelected_server = position;
        this.fragment.updateServiceList(listView, position);
        this.fragment.resetFields();
        this.fragment.mServerSelectDialog.dismiss();
    }

    @Override
    public void onCheckedChange(CompoundButton button, boolean checked) {
    }
}
