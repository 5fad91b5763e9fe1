package app.camera.stream;

import android.content.ComponentName;
import android.content.ServiceConnection;
import android.os.IBinder;

import com.drarano.mydlink.service.AudioService;

/** Hands the bound AudioService to its player controller, and takes it back when it goes. */
class AudioServiceConnection implements ServiceConnection {

    AudioServiceConnection(PlayerController playerController) {
        owner = playerController;
    }

    final PlayerController owner;

    @Override
    public void onServiceConnected(ComponentName name, IBinder service) {
        owner.audioService = service instanceof AudioService.AudioBinder ? ((AudioService.AudioBinder) service).getService() : null;
    }

    @Override
    public void onServiceDisconnected(ComponentName name) {
        owner.audioService = null;
    }
}
