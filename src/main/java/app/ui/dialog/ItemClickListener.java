/*
 * Relays list item clicks through onItemClick2, whose default chain reaches onItemClick and then
 * onListItemClick, so a listener may override whichever one it needs.
 */
package app.ui.dialog;

import android.view.View;
import android.widget.AdapterView;

class ItemClickListener implements AdapterView.OnItemClickListener {
    final CustomDialog dialog;
    final CustomDialog.ViewListener listener;

    ItemClickListener(CustomDialog dialog, final CustomDialog.ViewListener listener) {
        this.dialog = dialog;
        this.listener = listener;
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        if (this.listener != null) {
            this.listener.onItemClick2(parent, view, position, id);
        }
    }
}
