package app.camera.stream;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.ComponentName;
import android.graphics.SurfaceTexture;
import android.os.Looper;
import android.view.TextureView;

import com.drarano.media.ui.MediaView;
import com.drarano.mydlink.recordLib.RecordService;

import java.io.File;
import java.time.Duration;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.Callable;
import java.util.concurrent.atomic.AtomicBoolean;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import app.camera.model.PlaybackState;
import app.analytics.ActivityUtil;
import app.camera.ui.LiveViewScreensTest;
import app.camera.ui.RemoteCameraLiveViewTest;
import app.camera.ui.ShadowMuxedFiles;
import com.drarano.mydlink.lite20.a.LiteConfig;
import app.rentefen.model.DeviceInfo;
import standin.CameraStandIn;

/**
 * J20: while the camera streams H.264, recording as live view starts and stops it (the media
 * view's frames through RecordService, the player controller's audio file and recording settings)
 * ends in an MP4 clip.
 */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = {ShadowMuxedFiles.Muxer.class, ShadowMuxedFiles.Extractor.class})
public class RecordClipTest {
    private CameraStandIn camera;

    @Before
    public void setUp() throws Exception {
        camera = new CameraStandIn().start(0, 0, 0);
        streamH264AndSound(camera);
    }

    /** The camera offers one profile: H.264 video at 320x240 with G.711 sound. */
    public static void streamH264AndSound(CameraStandIn camera) {
        Map<String, String> streams = camera.cgi.get("/config/stream_info.cgi");
        streams.clear();
        streams.put("vprofilenum", "1");
        streams.put("vprofile1", "H.264");
        streams.put("vprofileurl1", "/video/ACVS-H264.cgi");
        streams.put("vprofileres1", "320x240");
        streams.put("aprofile11", "G.711");
    }

    @After
    public void tearDown() {
        camera.stop();
    }

    void await(Callable<Boolean> condition) throws Exception {
        for (int i = 0; i < 400 && !condition.call(); i++) {
            Thread.sleep(50);
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        }
        assertTrue(condition.call());
    }

    @Test
    public void recordingTheLiveStreamGivesAClip() throws Exception {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        // Robolectric binds no service by itself and gives a TextureView no surface
        shadowOf(activity.getApplication()).setComponentNameAndServiceForBindService(
                new ComponentName(activity, RecordService.class), Robolectric.setupService(RecordService.class).onBind(null));
        MediaView view = new MediaView(activity);
        ((TextureView) view.getChildAt(0)).setSurfaceTexture(new SurfaceTexture(0));

        // the account's camera through DeviceHelper's joins, found on the LAN at this address
        LiteConfig.getInstance().loadConfig(ActivityUtil.readAsset("cfg_devices.json", activity));
        PlaybackState cam = LiveViewScreensTest.cameraEntry(camera, "7", "", camera.mac.replace(":", ""));
        cam.setLocal(true);
        cam.setIp("127.0.0.1");
        cam.setHttpPort(camera.getHttpPort());
        cam.setLength(camera.getHttpPort());
        List<Integer> events = new CopyOnWriteArrayList<Integer>();
        view.setListener(new MediaView.MediaListener() {
            @Override
            public void onMediaEvent(int action, Object result) {
                events.add(action);
            }
        });
        PlayerController player = new PlayerController(activity, cam, false, null);
        player.setMediaView(view);
        player.startPlayback();
        await(() -> events.contains(1895));
        assertEquals(10, cam.getCodecType());

        File dir = new File(activity.getCacheDir(), "rec1");
        dir.mkdirs();
        AtomicBoolean done = new AtomicBoolean();
        view.setRecClipName("cam");
        view.setOnRecListener(() -> done.set(true));
        view.startRecording(dir.getPath());
        player.startRecording(dir.getPath());
        // two seconds of recording
        for (int i = 0; i < 20; i++) {
            Thread.sleep(100);
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        }
        view.stopRecording();
        player.stopRecording(2000);
        await(() -> done.get());
        player.stopPlayback(true, true);

        File[] clips = dir.getParentFile().listFiles((d, n) -> n.endsWith(".mp4"));
        assertEquals(1, clips.length);
        assertTrue(clips[0].getName().contains(view.getRecordName()));
        assertTrue(RemoteCameraLiveViewTest.holdsTheCamerasFrames(clips[0]));
    }
}
