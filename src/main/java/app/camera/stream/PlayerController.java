/*
 * Connects a camera stream session, an audio player, a bound audio service and a media view for
 * one camera, and records the played audio to disk. The constructor builds a CameraStreamManager
 * and an AudioPlayer whose source comes from buildAudioDevice, and setDevice rebuilds both from a
 * new device. For camera devices, startPlayback binds AudioService and starts a WorkerThread.
 * stopPlayback stops audio and video and, when asked, also stops the session and unbinds the
 * service. Recording runs startRecording, which opens audio.raw in a directory, then
 * stopRecording, which closes it and converts it to audio.wav. The conversion reads audioFormat
 * and stores the recording figures in RegistryFile.
 */
package app.camera.stream;

import android.content.Context;
import android.content.Intent;
import android.util.Log;

import app.analytics.RegistryFile;
import app.audio.AudioPlayer;
import app.audio.info.AudioInfo;
import app.camera.model.PlaybackState;
import app.camera.model.PlayerEvent;
import app.logging.Logger;
import app.rentefen.model.CameraModel;
import app.rentefen.model.DeviceInfo;
import app.rentefen.model.ProfileInfo;
import app.tunnel.TunnelManager;
import app.tunnel2.TunnelWorker;

import com.drarano.Decoder.Video.DecoderFactory;
import com.drarano.media.ui.MediaConfig;
import com.drarano.media.ui.MediaView;
import com.drarano.mydlink.common.CameraUtils;
import com.drarano.mydlink.recordLib.AudioEncoder;
import com.drarano.mydlink.service.AudioService;

import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;

public class PlayerController {
    static String TAG = "PlayerController";
    private Context context;
    protected CameraStreamManager session;
    private MediaView mediaView;
    AudioService audioService;
    /**
     * bindService and unbindService get this same instance, because Android unbinds a connection
     * by the object that was bound.
     */
    private final AudioServiceConnection audioConnection = new AudioServiceConnection(this);
    /**
     * Set by startPlayback and cleared by stopPlayback, so unbindService runs only after a
     * successful bind.
     */
    private boolean audioBound = false;
    private boolean enabled = false;
    public boolean active = false;
    boolean recording = false;
    private String recordDir = "";
    private String rawPath = "";
    /**
     * Owns the open audio.raw file. bufferedStream wraps it, and both stay null when no recording
     * is open.
     */
    private FileOutputStream rawStream = null;
    BufferedOutputStream bufferedStream = null;
    /**
     * getAudioFormat returns this same object. convertToWave reads its rate, channels and bits for
     * the WAV encoder and for the stored figures.
     */
    AudioPlayer.AudioConfig audioFormat = new AudioPlayer.AudioConfig();
    /**
     * Set by stopRecording just before conversion and saved as the REC TIME value.
     */
    private long recordTime = 0;
    private boolean audioSupported = false;
    private PlaybackState device;
    private CameraStreamManager.StateListener statusListener = new ConnMgrListener(this);
    AudioPlayer audioPlayer;

    private AudioPlayer.Listener audioListener = new AudioListener(this);

    public PlayerController(Context context, PlaybackState device, boolean enabled, TunnelManager tunnel) {
        this.context = context;
        this.device = device;
        this.enabled = enabled;

        // The manager reports its state to statusListener. startPlayback registers the same
        // listener again.
        session = new CameraStreamManager(context, this.device, enabled, tunnel);
        session.setStateListener(statusListener);

        audioPlayer = new AudioPlayer(buildAudioDevice(device));
        audioPlayer.setListener(audioListener);
        audioPlayer.setLoop(true);
        // Looked up per device by its MAC address.
        audioSupported = CameraUtils.isBabyAudioEnabled(context, device.getMac());
    }//PlayerController

    /**
     * The buffered stream is flushed and closed before the raw one, so its pending bytes reach the
     * file first. Each stream is then nulled, so calling this again does nothing and
     * startRecording can open new ones. Any exception is logged and stops the rest of the steps.
     */
    final void closeStreams() {
        try {
            if (bufferedStream != null) {
                bufferedStream.flush();
                bufferedStream.close();
                bufferedStream = null;
            }
            if (rawStream != null) {
                rawStream.flush();
                rawStream.close();
                rawStream = null;
            }
        } catch (Exception ex) {
            Log.i("tag", "closeBosFos Exception");
            ex.printStackTrace();
        }
    }//closeStreams

    /**
     * The source is rebuilt from the current device before the session's audio stream is attached,
     * and audio paused by mute() plays again. When device is null, nothing happens.
     */
    public void startAudioPlay() {
        Logger.log("PlayerController", "startAudioPlay", "start");
        if (device != null) {
            audioPlayer.setPaused(false);
            audioPlayer.setSource(buildAudioDevice(device));

            InputStream audioStream = session.getAudioStream();
            audioPlayer.play(audioStream);
        }
    }//startAudioPlay

    public void stopAudio() {
        if (audioService != null) {
            // Does not stop the player. It asks the bound service to start silence, and does
            // nothing until audioService has been set.
            audioService.startSilence();
        }
    }//stopAudio

    public void stopPlayback(boolean stopCamera, boolean mode){
        if(audioPlayer != null){
            audioPlayer.stop();
        }

        if(mediaView != null){
            mediaView.stopVideo();
        }

        // device is read without a null check, so it must be set here. Only camera devices with
        // stopCamera true stop their session and release the service binding.
        if(device.getDeviceKind() == DeviceInfo.DeviceKind.CAMERA_DEVICE && stopCamera){
            resetSession(mode);
            if (audioBound) {
                context.unbindService(audioConnection);
                audioBound = false;
                // Clearing the reference makes stopAudio a no-op after unbinding.
                audioService = null;
            }
        }
    }//stopPlayback

    public void setDevice(PlaybackState device) {
        this.device = device;
        // The session and the audio source are both updated, so they refer to the same device.
        session.setCamera(device);
        audioPlayer.setSource(buildAudioDevice(device));
    }//setDevice

    public AudioPlayer.AudioConfig getAudioFormat() {
        return audioFormat;
    }//getAudioFormat

    public ProfileInfo getDeviceInfo() {
        return (device.getProfileInfo());
    }//getDeviceInfo

    public void startPlayback() {
        if (device != null) {
            // Null devices, unknown kinds and non-camera kinds all leave playback untouched.
            if (device.getDeviceKind() != DeviceInfo.DeviceKind.UNKNOWN_DEVICE) {
                if (device.getDeviceKind() == DeviceInfo.DeviceKind.CAMERA_DEVICE) {
                    session.setStateListener(statusListener);
                    audioPlayer.setPaused(false);
                    // BIND_AUTO_CREATE creates the service if it is not running. The result is
                    // ORed in, so a failed bind never clears an earlier successful one.
                    audioBound |= context.bindService(new Intent(context, AudioService.class), audioConnection, Context.BIND_AUTO_CREATE);
                    new WorkerThread(this).start();
                }
            }
        }
    }//startPlayback

    //--frame listeners----------------------------------------------------------
    Listener listener;

    public interface Listener {
        public void onFrame(PlayerEvent event);
    }

    public void setListener(Listener listener) {
        this.listener = listener;
    }

    //----------------------------------------------
    public void setEnabled(boolean enabled) {
        this.enabled = enabled;
    }//setEnabled

    //----------------------------------------------
    private void resetSession(boolean kill_service) {
        // The mode is cleared before stopping, and kill_service passes straight to the session.
        session.setMode(null);
        session.stop(kill_service);
    }//resetSession

    public void setMediaView(MediaView view) {
        this.mediaView = view;
    }//setMediaView

    public void stopView(boolean stopCamera, boolean useCache) {
        stopAudio();
        if (mediaView != null)
            mediaView.stopVideo();
    }//stopView

    public void mute() {
        audioPlayer.setPaused(true);
    }//mute

    public void setVolume(boolean mute) {
        audioPlayer.setMuted(mute);
    }//setVolume

    /**
     * Takes the buffered info for local devices and the camera info otherwise. It copies the
     * thirteen video fields into a new CameraDeviceInfo, so the result is a separate object from
     * both sources.
     */
    public static DeviceInfo.CameraDeviceInfo copyInfo(PlaybackState pb) {
        DeviceInfo.CameraDeviceInfo x = new DeviceInfo().new CameraDeviceInfo();
        DeviceInfo.CameraDeviceInfo src;
        if(pb.isLocal()){
            src = pb.getBuffer();
        }else{
            src = pb.getCameraInfo();
        }
        x.videoCodec = src.videoCodec;
        x.resolution = src.resolution;
        x.frameRate = src.frameRate;
        x.quality = src.quality;
        x.bitRate = src.bitRate;
        x.brightness = src.brightness;
        x.contrast = src.contrast;
        x.saturation = src.saturation;
        x.sharpness = src.sharpness;
        x.hue = src.hue;
        x.mirror = src.mirror;
        x.flip = src.flip;
        x.nightMode = src.nightMode;

        return x;
    }

    public void showStream(InputStream stream) {
        // Nothing is shown unless the stream, view, device and its profile are all present.
        if (stream == null) {
            return;
        }
        if (mediaView != null && device != null) {
            ProfileInfo model = device.getProfileInfo();
            if (model != null) {
                MediaConfig covar = new MediaConfig();
                // Only a profile type exactly equal to "H264" selects H264. Every other value, in
                // any case, selects MJPEG.
                if (model.getProfileType().equals("H264")) {
                    covar.setCodec(DecoderFactory.CodecType.H264);
                } else {
                    covar.setCodec(DecoderFactory.CodecType.MJPEG);
                }
                covar.setStreamType(MediaConfig.StreamType.STREAMING);

                covar.setContrast(device.getVideoHeight());
                covar.setBrightness(device.getVideoWidth());
                covar.setBufferSize(device.getCodecType());

                // Relay connections get empty credentials. Other connection types send "admin"
                // with the device password.
                if (device.getConnType() == TunnelWorker.TunnelConnType.TUNNEL_CONN_TYPE_RELAY) {
                    covar.setName("");
                    covar.setPath("");
                } else {
                    covar.setName("admin");
                    covar.setPath(device.getPassword());
                }

                // For example, width 1280 and height 720 give "1280 x 720".
                device.setResolutionText(String.format("%d x %d", device.getVideoWidth(), device.getVideoHeight()));
                mediaView.setConfig(covar);
                mediaView.setStreams(stream, null);
            }
        }
    }//showStream

    /**
     * Ends recording like stopRecording, but leaves recordTime unchanged and does not convert the
     * raw file.
     */
    public void stopCapture() {
        recording = false;
        if (audioPlayer != null) {
            audioPlayer.setFastForward(recording);
        }
        closeStreams();
    }//stopCapture

    /**
     * Later setters overwrite earlier ones, so the result holds the display name, the local
     * password and, if parsing succeeds, the parsed sample rate and bits. If the rate parse
     * throws, the rate keeps getSampleRate and bits is never set.
     */
    public static AudioInfo buildAudioDevice(PlaybackState data) {
        AudioInfo x = new AudioInfo();
        x.setRate(data.getSampleRate());

        x.setCameraInfo(copyInfo(data));

        x.setDeviceName(data.getDeviceName());
        x.setModelName(data.getModelName());
        // The parse thread picks its parser by model and u-law, as AudioController picks the URL by model
        x.setModel(data.getCameraModel());
        // Every model except APPRO is marked u-law.
        x.setUlaw(data.getCameraModel() != CameraModel.APPRO);
        x.setFirmwareVersion(data.getFirmwareVersion());
        x.setState(DeviceInfo.DeviceStatus.STATE_NORMAL);
        x.setIpAddress(data.getIpAddress());
        x.setConnType(data.getConnType());
        x.setTunnel(data.isTunnel());
        x.setPort(data.getPort());
        x.setUserName(data.getUserName());
        x.setPassword(data.getPassword());
        x.setDeviceKind(DeviceInfo.DeviceKind.CAMERA_DEVICE);
        x.setAudioSetting(data.getAudioCodec());
        x.setAudioSetting(data.getAudioSampleRate());
        x.setDeviceName(data.getDisplayName());
        x.setAudioBits(data.getAudioBits());
        data.getLocalPassword();
        x.setPassword(data.getLocalPassword());
        try {
            x.setRate(Integer.valueOf(data.getAudioSampleRate()));
            x.setBits(Integer.valueOf(data.getAudioBits()));
        } catch (Exception ex) {
            ex.printStackTrace();
            Logger.logError(TAG, "getAudioDevice", "Exception: " + ex.getMessage());
        }
        return x;
    }//buildAudioDevice

    /**
     * Encodes the raw PCM file as WAV using audioFormat, deleting any old output first, then
     * stores time, rate, bit rate and channels under the "REC" section. The bit rate is channels
     * times rate times bits; for example 1 × 8000 × 16 gives 128000. A missing input file is only
     * logged.
     */
    public void convertToWave(String inPath, String outPath) {
        long fs = audioFormat.sampleRate;
        int cs = audioFormat.channels;
        int bs = audioFormat.bitsPerSample;
        try {
            Log.i(TAG, "convertFile in = " + inPath);
            Log.i(TAG, "convertFile out = " + outPath);
            File inFile = new File(inPath);
            if (inFile.exists()) {
                File outFile = new File(outPath);
                if (outFile.exists()) {
                    outFile.delete();
                }
                AudioEncoder wave = new AudioEncoder((int) fs, bs, cs);
                wave.writeWavFile(inFile, outFile);

                long REC_TIME = this.recordTime;
                long REC_SR = fs;
                long REC_BR = (cs * fs * bs);
                int REC_CH = cs;

                Logger.logInfo(TAG, "convertToWaveFile", "TIME=" + REC_TIME + ", SR=" + REC_SR + ", BR=" + REC_BR + ", CH=" + REC_CH);

                RegistryFile reg = new RegistryFile(context);
                reg.putValue("REC", "TIME", String.valueOf(recordTime));
                reg.putValue("REC", "SR", String.valueOf(fs));
                reg.putValue("REC", "BR", String.valueOf(REC_BR));
                reg.putValue("REC", "CH", String.valueOf(cs));
            } else {
                Log.i(TAG, "convertFile in " + inPath + " not exist");
            }
        } catch (Exception ex) {
            Log.i(TAG, "convertToWaveFile Exception");
            ex.printStackTrace();
        } finally {
            try {
                File inFile = new File(inPath);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }//convertToWave

    /**
     * The streams are created only when they are null, so a second call while a file is open keeps
     * writing that file even if path changes. FileOutputStream truncates an existing audio.raw. If
     * opening fails, the streams are closed and recording stays true.
     */
    public void startRecording(String path) {
        recording = true;
        if (audioPlayer != null) {
            audioPlayer.setFastForward(recording);
        }
        try {
            recordDir = path;
            rawPath = recordDir + "/audio.raw";
            if (rawStream == null) {
                rawStream = new FileOutputStream(rawPath);
            }
            if (bufferedStream == null) {
                bufferedStream = new BufferedOutputStream(rawStream);
            }
        } catch (Exception ex) {
            closeStreams();
        }
    }

    public void stopRecording(long time) {
        recording = false;
        if (audioPlayer != null) {
            audioPlayer.setFastForward(recording);
        }
        recordTime = time;
        // Closing before converting flushes every buffered byte into audio.raw before AudioEncoder
        // reads it.
        closeStreams();
        String path = recordDir + "/audio.wav";
        convertToWave(rawPath, path);
    }
}//PlayerController
