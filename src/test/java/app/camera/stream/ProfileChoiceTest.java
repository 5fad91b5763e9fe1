package app.camera.stream;

import static org.junit.Assert.assertEquals;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import android.content.Context;

import app.camera.model.PlaybackState;
import app.camera.model.PlayerSession;
import app.rentefen.model.DeviceInfo.Resolution;
import app.rentefen.model.ProfileInfo;

/**
 * The stream profile is chosen by resolution band (240/480/720/1080): H.264 first in quad view,
 * the chosen resolution in single view; the stream URL is built from it and sets the parser type.
 */
@RunWith(RobolectricTestRunner.class)
public class ProfileChoiceTest {

    static ProfileInfo profile(String type, String res, String url) {
        ProfileInfo p = new ProfileInfo();
        p.setProfileType(type);
        p.setProfileRes(res);
        p.setProfileUrl(url);
        return p;
    }

    private PlaybackState camera(List<ProfileInfo> profiles) {
        PlaybackState cam = new PlaybackState();
        cam.setLocal(true);
        cam.setMac("B0C554000001");
        cam.setNotLegacyModel(true);
        cam.setProfileInfoList(profiles);
        return cam;
    }

    private String streamUrl(PlaybackState cam) {
        Context ctx = RuntimeEnvironment.getApplication();
        CameraStreamManager manager = new CameraStreamManager(ctx, cam, false, null);
        return manager.new ConnectThread(cam, "127.0.0.1", 80, 443, 8080).getStreamUrl("");
    }

    @Test
    public void quadViewPrefersTheLowestH264() {
        List<ProfileInfo> list = new ArrayList<ProfileInfo>();
        list.add(profile("MJPEG", "320x240", "/video/mjpg.cgi"));
        list.add(profile("H264", "640x480", "/video/ACVS-H264.mpt"));
        list.add(profile("H264", "1280x720", "/video/ACVS-H264.cgi?profileid=3"));
        PlaybackState cam = camera(list);
        PlayerSession.getInstance(RuntimeEnvironment.getApplication()).setViewMode(PlayerSession.ViewMode.Quad);

        assertEquals("http://127.0.0.1:8080/video/ACVS-H264.cgi", streamUrl(cam));
        assertEquals(Resolution.P480, cam.getResolution());
        assertEquals(640, cam.getVideoWidth());
        assertEquals(10, cam.getCodecType());
    }

    @Test
    public void singleViewFollowsTheChosenResolution() {
        List<ProfileInfo> list = new ArrayList<ProfileInfo>();
        list.add(profile("MJPEG", "320x240", "/video/mjpg.cgi"));
        list.add(profile("H264", "1280x720", "/video/h264.cgi"));
        list.add(profile("MJPEG", "1920x1080", "/video/mjpg.cgi?profileid=4"));
        PlaybackState cam = camera(list);
        PlayerSession.getInstance(RuntimeEnvironment.getApplication()).setViewMode(PlayerSession.ViewMode.Live);
        cam.setResolution(Resolution.P240);

        assertEquals("http://127.0.0.1:8080/video/mjpg.cgi", streamUrl(cam));
        assertEquals(1, cam.getCodecType());

        cam.setResolution(Resolution.P1080);
        assertEquals("http://127.0.0.1:8080/video/mjpg.cgi?profileid=4", streamUrl(cam));
        assertEquals(1080, cam.getVideoHeight());
    }
}
