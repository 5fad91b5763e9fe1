/*
 * Builds a playback state from a device configuration by plain getter-to-setter copying, with no
 * checks or conversions on the copied values apart from the derived resolution text.
 */
package app.router.data;

import app.camera.model.PlaybackState;
import app.rentefen.client.DeviceConfig;

/*
        Copies a DeviceConfig field by field into a new PlaybackState.
 */
public class RouterInfoConverter {

    /**
     * A null deviceConfig throws at the first getter; otherwise each call returns a fresh
     * PlaybackState.
     */
    public static PlaybackState convert(DeviceConfig deviceConfig) {
        PlaybackState playbackState = new PlaybackState();
        playbackState.setIndex(deviceConfig.getIndex());
        playbackState.setIndex(deviceConfig.getIndex());
        playbackState.setModel(deviceConfig.getModel());
        playbackState.setPort(deviceConfig.getPort());
        playbackState.setInterval(deviceConfig.getInterval());
        playbackState.setStateInfo(deviceConfig.getStateInfo());
        playbackState.setQuality(deviceConfig.getQuality());
        playbackState.setAttempts(deviceConfig.getAttempts());
        playbackState.setSerial(deviceConfig.getSerial());
        playbackState.setAlias(deviceConfig.getAlias());
        // The device kind is filled from the vendor field, the one copy here between differently
        // named properties.
        playbackState.setDeviceKind(deviceConfig.getVendor());
        playbackState.setOffset(deviceConfig.getOffset());
        playbackState.setOnline(deviceConfig.isOnline());
        playbackState.setBitrate(deviceConfig.getBitrate());
        playbackState.setWidth(deviceConfig.getWidth());
        playbackState.setHeight(deviceConfig.getHeight());
        playbackState.setHardwareVersion(deviceConfig.getHardwareVersion());
        playbackState.setChannelNo(deviceConfig.getChannelNo());
        playbackState.setChannelNo(Integer.valueOf(deviceConfig.getChannelNo()));
        playbackState.setZoom(deviceConfig.getZoom());
        playbackState.setStatus(deviceConfig.getStatus());
        playbackState.setDescription(deviceConfig.getDescription());
        playbackState.setFirmwareVersion(deviceConfig.getFirmwareVersion());
        playbackState.setLocation(deviceConfig.getLocation());
        // Resolution text puts height first, so height 720 and width 1280 give "720 x 1280".
        playbackState.setResolution(String.format("%d x %d", deviceConfig.getHeight(),deviceConfig.getWidth()));

        return playbackState;
    }
}
