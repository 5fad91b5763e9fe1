/*
 * Runnable that acts only when AppBroadcasts reports no devices: it clears the fragment's stored
 * device list, resets the list, and sets MainActivity to no library type with an empty pending
 * action.
 */
package app.camera.ui;

import com.drarano.mydlink.lite20.AppBroadcasts;
import com.drarano.mydlink.lite20.LibType;
import com.drarano.mydlink.lite20.MainActivity;

class DeviceListResetTask implements Runnable {
    final LocalDeviceFragment fragment;
    DeviceListResetTask(LocalDeviceFragment theAudioRecord)
    {
        fragment = theAudioRecord;
    }

    @Override
    public void run() {
        AppBroadcasts.getDeviceCount();
        if(AppBroadcasts.getDeviceCount() == 0)
        {
            fragment.setData("id_dcp_dev_list", null);
            fragment.resetDeviceList();
            MainActivity.setLibType(LibType.Lib_None);
            MainActivity.setPendingAction("");
        }
    }
}
