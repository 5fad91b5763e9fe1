/*
 * Maps connection manager state changes onto a player controller. A camera connect shows the video
 * stream and an audio connect starts playback. Every other event goes to the controller's frame
 * listener.
 */
package app.camera.stream;

import app.camera.model.PlaybackState;
import app.camera.model.PlayerEvent;
import app.logging.Logger;
import app.rentefen.model.DeviceInfo;

class ConnMgrListener implements CameraStreamManager.StateListener {

    ConnMgrListener(PlayerController p) {
        owner = p;
    }

    final PlayerController owner;

    @Override
    public void onStateChanged(PlayerEvent event, PlaybackState state) {

        if (event == PlayerEvent.CONNECT_SUCCESS) {
            // A connect success from any other device kind is ignored without logging.
            if (state.getDeviceKind() == DeviceInfo.DeviceKind.CAMERA_DEVICE) {
                Logger.info(PlayerController.TAG, "mConnMgrListener", "CONNECT_SUCCESS");
                // Active stays false until AUDIO_CONNECTED arrives.
                owner.active = false;
                owner.audioPlayer.setPaused(false);
                owner.showStream(owner.session.getVideoStream());
            }
        } else if (event == PlayerEvent.AUDIO_CONNECTED) {
            Logger.info(PlayerController.TAG, "mConnMgrListener", "AUDIO_CONNECTED");
            owner.active = true;
            owner.startAudioPlay();

        } else if (event == PlayerEvent.CONNECT_FAIL) {
            Logger.info(PlayerController.TAG, "mConnMgrListener", "CONNECT_FAIL");
            // A connect failure is reported as a tunnel establish timeout; with no listener set,
            // this event and any unknown event are dropped.
            if (owner.listener != null) {
                owner.listener.onFrame(PlayerEvent.Tunnel_Establish_Time_Out);
            }

        } else {
            Logger.info(PlayerController.TAG, "mConnMgrListener", "unknown msg");
            if (owner.listener != null) {
                owner.listener.onFrame(event);
            }
        }
    }

}
