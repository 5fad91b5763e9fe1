/*
 * Receives audio player events for a player controller. It logs the start and error codes and
 * copies the decoded stream's sample rate, channels and bits per sample into the controller's
 * audio format. While the controller is recording, it also appends each PCM byte buffer to the
 * controller's buffered output stream.
 */
package app.camera.stream;

import java.nio.ByteBuffer;
import java.nio.ShortBuffer;

import app.audio.AudioPlayer;
import app.logging.Logger;

class AudioListener implements AudioPlayer.Listener {

    AudioListener(PlayerController playerController) {
        owner = playerController;
    }

    final PlayerController owner;

    @Override
    public void onEvent(int code, Object data) {
        if (code == 201501) {
            Logger.info(PlayerController.TAG, "OnAudioListener", "Trace: AUDIO_START_PLAY");
        } else if (code == 201502) {
            Logger.error(PlayerController.TAG, "OnAudioListener", "Trace: AUDIO_ERROR");
        } else if (code == 201504) {
            Logger.info(PlayerController.TAG, "OnAudioListener", "Trace: AUDIO_GET_HEADER_INFO");
            AudioPlayer.AudioConfig audioConfig = (AudioPlayer.AudioConfig) data;
            // A null config leaves the controller's audio format as it was.
            if (audioConfig != null) {
                owner.audioFormat.sampleRate = audioConfig.sampleRate;
                owner.audioFormat.channels = audioConfig.channels;
                owner.audioFormat.bitsPerSample = audioConfig.bitsPerSample;
                Logger.info(PlayerController.TAG, "OnAudioListener", "Trace: " + "sample rate = "
                        + audioConfig.sampleRate + ", " + "channel = " + audioConfig.channels + ", "
                        + "bit rate = " + audioConfig.bitsPerSample);
            }
        } else if (code == 201503) {
            if (data instanceof ByteBuffer) {
                ByteBuffer byteBuffer = (ByteBuffer) data;

                // The backing array is read from index 0 up to the buffer's position, so position,
                // not limit, gives the byte count; a buffer at position 320 writes 320 bytes.
                byte[] pcmData = byteBuffer.array();
                int length = byteBuffer.position();

                Logger.info(PlayerController.TAG, "OnAudioListener",
                        "Trace: AUDIO_GET_PLAY_BUFFER byte length = " + length);
                if (owner.recording && owner.bufferedStream != null) {
                    try {
                        owner.bufferedStream.write(pcmData, 0, length);
                    } catch (Exception err) {
                        // A failed write is not rethrown into the player; cleanup is handed to the
                        // controller's closeStreams.
                        owner.closeStreams();
                    }
                }
            } else if (data instanceof ShortBuffer) {
                // Short-sample buffers are only logged; nothing is recorded from them.
                ShortBuffer shortBuffer = (ShortBuffer) data;

                short[] pcmData = shortBuffer.array();
                int length = shortBuffer.position();
                Logger.info(PlayerController.TAG, "OnAudioListener",
                        "Trace: AUDIO_GET_PLAY_BUFFER short length = " + length);
            }
        }
    }

}
