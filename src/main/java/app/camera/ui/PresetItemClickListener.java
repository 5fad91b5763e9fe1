/*
 * Handles a tap on a PTZ preset row. The adapter's selection is cleared and then set to the tapped
 * row, and the list marks that row checked. A PTZ_ACTION message is then posted to the fragment's
 * action handler, and the stream controller is asked to move there, with a PtzStateListener for
 * the result.
 */
package app.camera.ui;

import android.view.View;
import android.widget.AdapterView;

import app.camera.model.PlayerEvent;
import app.obtevel.control.CameraController;
import app.rentefen.model.ProfileEntry;
import com.drarano.mydlink.fragment.view.PtzPresetAdapter;

import java.util.List;

class PresetItemClickListener implements AdapterView.OnItemClickListener {
    final LiveViewFragment fragment;
    final PtzPresetAdapter presenter;
    final List items;

    PresetItemClickListener(LiveViewFragment fragment, PtzPresetAdapter presenter, List items) {
        this.fragment = fragment;
        this.presenter = presenter;
        this.items = items;
    }

    @Override
    public void onItemClick(AdapterView<?> adapterView, View view, int position, long id) {
        this.presenter.clearSelection();
        this.presenter.setSelectedPosition(position);
        this.fragment.ptzPresetList.setItemChecked(position, true);
        // items must hold a ProfileEntry at each position. Its width and height go into the
        // message, with what 64, as arg1 and arg2, and into moveTo.
        int width = ((ProfileEntry) this.items.get(position)).getWidth();
        int height = ((ProfileEntry) this.items.get(position)).getHeight();
        this.fragment.actionHandler.sendMessage(this.fragment.actionHandler.obtainMessage(64, width, height, PlayerEvent.PTZ_ACTION));
        CameraController streamController = this.fragment.streamController;
        PtzStateListener ptzStateListener = new PtzStateListener(this);
        streamController.moveTo(width, height, ptzStateListener);
    }
}
