/*
 * Opens the owning connect thread's audio stream on a background thread, trying up to five times
 * with a 100 ms pause after each null result. On success it stores the stream on the owner and
 * tells the owner that audio is connected.
 */
package app.camera.stream;

import java.io.InputStream;

import app.camera.model.PlayerEvent;
import app.logging.Logger;
import app.tunnel.error.TunnelTimeoutException;

class AudioConnectThread extends Thread {

    AudioConnectThread(CameraStreamManager.ConnectThread connectThread) {
        owner = connectThread;
    }
    
    final CameraStreamManager.ConnectThread owner;

    @Override
    public void run() {
        try {
            int retryCount = 5;
            while (retryCount > 0) {
                InputStream is = owner.openStream();
                Logger.info(CameraStreamManager.TAG3, "connectAudio", "audioStream == null? "
                        + (is == null));
                // The owner's field is written even when the result is null, so each failed
                // attempt leaves it null.
                owner.audioStream = is;
                if (owner.audioStream != null) {
                    owner.onAudioConnected();
                    return;
                } else {
                    --retryCount;
                    Logger.debug(CameraStreamManager.TAG3, "connectAudio",
                            "Trace: retry audio stream, count = " + retryCount);
                    // Five null results mean five sleeps, about 500 ms in all, before the loop
                    // gives up and the owner's audio state is only logged.
                    sleep(100);
                }
            }

            boolean audioState = owner.hasAudio();
            Logger.info(CameraStreamManager.TAG3, "connectAudio", "audioState = " + audioState);
        } catch (TunnelTimeoutException err) {
            owner.notifyState(PlayerEvent.VERIFY_FAIL);
        } catch (Exception err) {
            Logger.info(CameraStreamManager.TAG3, "connectAudio", "audio connect failed: " + err);
        }
    }
}
