package com.drarano.mydlink.playback;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import app.tunnel.config.TunnelConfig;
import standin.CameraStandIn;
import standin.SdCardStandIn;

@RunWith(RobolectricTestRunner.class)
public class PlaybackDownloadTest {
    CameraStandIn camera;
    SdCardStandIn card;
    String date;

    @Before
    public void setUp() throws Exception {
        camera = new CameraStandIn().start(0, 0, 0);
        card = new SdCardStandIn(camera).start(0);
        date = camera.sdcard.firstKey();
    }

    @After
    public void tearDown() {
        card.stop();
        camera.stop();
    }

    String clipUrl() {
        return "http://127.0.0.1:" + card.getPort() + "/config/sdcard_download.cgi?type=video&path=/" + date
                + "/07&file=" + date + "070512.mp4";
    }

    @Test
    public void wrongTokenGets401ThenTheRetryWithTheCameraPasswordWritesTheMp4() throws Exception {
        File file = new File(Files.createTempDirectory("pb").toFile(), "clip.mp4");
        final List<Integer> codes = new ArrayList<Integer>();
        TunnelConfig device = new TunnelConfig();
        device.setToken("wrong");
        DownloadTask task = new DownloadTask(device, clipUrl(), file.getPath());
        task.setListener(new PlaybackCallback() {
            public void onProgress(int code) { codes.add(code); }
            public void onDone() { }
        });
        task.doInBackground();
        assertEquals(Collections.singletonList(401), codes);
        assertTrue(!file.exists());

        device.setToken(camera.password);
        new DownloadTask(device, clipUrl(), file.getPath()).downloadWithCredentials();
        byte[] data = Files.readAllBytes(file.toPath());
        assertEquals("ftyp", new String(data, 4, 4, "ISO-8859-1"));
    }

    @Test
    public void datesSortNewestFirst() {
        List<VersionKey> dates = new ArrayList<VersionKey>();
        dates.add(new VersionKey("2026", "03", "09"));
        dates.add(new VersionKey("2026", "12", "01"));
        dates.add(new VersionKey("2025", "12", "31"));
        Collections.sort(dates);
        assertEquals("12", dates.get(0).minorPart);
        assertEquals("2025", dates.get(2).majorPart);
    }
}
