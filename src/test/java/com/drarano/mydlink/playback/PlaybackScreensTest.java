package com.drarano.mydlink.playback;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Fragment;
import android.os.Looper;
import android.widget.ListView;

import java.util.concurrent.Callable;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import app.camera.model.AppSettings;
import app.camera.model.PlaybackState;
import app.camera.stream.SessionRegistry;
import app.camera.ui.CameraSettingsScreensTest;
import app.http.client.ConnectionConfig;
import app.obtevel.control.CameraController;
import app.rentefen.model.CameraModel;
import app.tunnel.config.TunnelConfig;
import standin.CameraStandIn;
import standin.SdCardStandIn;

/** The SD-card playback screens against the camera stand-in's card. */
@RunWith(RobolectricTestRunner.class)
public class PlaybackScreensTest {
    static final String KEY = "B0C554123456";
    CameraStandIn camera;
    SdCardStandIn card;
    CameraSettingsScreensTest.HostActivity activity;

    @Before
    public void setUp() throws Exception {
        org.robolectric.shadows.ShadowLog.stream = System.out; System.setProperty("key_i", "1"); System.setProperty("key_d", "1"); System.setProperty("key_e", "1"); System.setProperty("key_v", "1");
        camera = new CameraStandIn().start(0, 0, 0);
        card = new SdCardStandIn(camera).start(0);
        activity = Robolectric.buildActivity(CameraSettingsScreensTest.HostActivity.class).setup().get();
        PlaybackState device = new PlaybackState();
        device.setDeviceId(KEY);
        device.setSessionKey(KEY);
        device.setPassword(camera.password);
        AppSettings data = new AppSettings();
        data.setPlayback(device);
        TunnelConfig tunnel = new TunnelConfig();
        tunnel.setToken(camera.password);
        data.setTunnelConfig(tunnel);
        activity.getDataManager().setValue("id_camera_data", data);
        ConnectionConfig config = new ConnectionConfig();
        config.httpPort = card.getPort();
        config.protocol = ConnectionConfig.Protocol.ONLY_HTTP;
        config.password = camera.password;
        SessionRegistry.getInstance().putSession(KEY, new CameraController(config, CameraModel.NIPCA));
    }

    @After
    public void tearDown() {
        card.stop();
        camera.stop();
    }

    void await(Callable<Boolean> condition) throws Exception {
        for (int i = 0; i < 1500; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            if (condition.call())
                return;
            Thread.sleep(10);
        }
        throw new AssertionError("timed out");
    }

    Fragment top() {
        return activity.getFragmentManager().findFragmentById(app.res.drawable.ViewIds.container);
    }

    /** J44: dates, then a date's hours, then an hour's clips, as the card holds them. */
    @Test
    public void browsesDatesHoursAndClips() throws Exception {
        final PlaybackMainFragment main = new PlaybackMainFragment();
        activity.addFragment(main, "PlaybackMainpage");
        await(() -> main.listView.getAdapter() != null && main.listView.getAdapter().getCount() == 2);
        String newest = camera.sdcard.lastKey();
        assertEquals(newest.substring(0, 4) + "-" + newest.substring(4, 6) + "-" + newest.substring(6), main.dateItems.get(0).majorPart
                + "-" + main.dateItems.get(0).minorPart + "-" + main.dateItems.get(0).patchPart);
        main.listView.performItemClick(null, 0, 0);
        await(() -> top() instanceof PlaybackTimeFragment && ((PlaybackTimeFragment) top()).timeItems.size() == 2);
        final PlaybackTimeFragment hours = (PlaybackTimeFragment) top();
        hours.timeList.performItemClick(null, 0, 0);
        await(() -> top() instanceof PlaybackClipListFragment && ((PlaybackClipListFragment) top()).clipList2.size() == 2);
    }
}
