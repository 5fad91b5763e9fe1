/*
 * Playback progress for one device: extends DeviceInfo with an int position and length, a second
 * reference to the inherited camera info, and a slot for a stream state listener.
 */
package app.camera.model;

import app.camera.stream.CameraStreamManager;
import app.rentefen.model.DeviceInfo;

public class PlaybackState extends DeviceInfo {
    private int position = 0;
    private int length = 0;
    /**
     * Set from the inherited cameraInfo after the DeviceInfo constructor has run, so it holds
     * whatever cameraInfo was at that moment; a later reassignment of cameraInfo does not update
     * buffer.
     */
    public DeviceInfo.CameraDeviceInfo buffer = cameraInfo;
    private CameraStreamManager.StateListener streamCallback;

    public int getPosition() {
        return this.position;
    }

    public DeviceInfo.CameraDeviceInfo getBuffer() {
        return this.buffer;
    }

    public int getLength() {
        return this.length;
    }

    public void setPosition(int position) {
        this.position = position;
    }

    public void setLength(int length) {
        this.length = length;
    }

    public void setStreamCallback(CameraStreamManager.StateListener streamCallback) {
        this.streamCallback = streamCallback;
    }
}
