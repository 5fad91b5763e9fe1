/*
 * Maps a tapped row position to fragment.cameras. Taps on offline cameras do nothing; for an
 * online camera it first makes that device RouterManager's current router and then calls
 * openCamera.
 */
package app.nvr.cameralist;

import app.rentefen.client.DeviceConfig;
import app.router.data.RouterManager;

class CameraSelectListener implements ItemSelectListener {
    final CameraListFragment fragment;

    CameraSelectListener(CameraListFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void select(int position) {
        DeviceConfig device = fragment.cameras.get(position);
        if (device.isOnline()) {
            RouterManager.getInstance().setCurrentRouter(device);
            fragment.openCamera(device);
        }

    }

}
