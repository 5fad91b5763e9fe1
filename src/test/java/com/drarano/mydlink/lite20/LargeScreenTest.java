package com.drarano.mydlink.lite20;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Fragment;
import android.widget.EditText;
import android.widget.ListView;

import app.camera.ui.LoginLandFragment;
import app.camera.ui.MasterDetailFragment;
import app.camera.ui.RemoteCameraLiveViewTest;
import app.camera.ui.RemoteDeviceFragment;
import app.camera.ui.ShadowFrameTextureView;
import app.camera.ui.StartPageFragment;

import com.drarano.mydlink.playback.PlaybackMainLandFragment;
import com.drarano.mydlinkplus.R;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import standin.CameraStandIn;

/** The large-screen branches from the start, on an xlarge landscape screen: each screen change plays the slide animations. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w1280dp-h800dp-xlarge-land-mdpi", shadows = {ShadowFrameTextureView.class})
public class LargeScreenTest {
    MainActivity main;

    @Before
    public void setUp() throws Exception {
        StartHost.standIns();
        StartHost.prepareApp();
    }

    /** LaunchActivity, MainActivity, then Done on the intro: the master/detail screen asks for the account. */
    LoginLandFragment signInPage() throws Exception {
        LaunchActivity launch = Robolectric.buildActivity(LaunchActivity.class).setup().get();
        assertTrue(StartHost.waitFor(() -> shadowOf(launch).peekNextStartedActivity() != null, 30000));
        main = Robolectric.buildActivity(MainActivity.class, shadowOf(launch).getNextStartedActivity()).setup().get();
        main.getFragmentManager().findFragmentById(R.id.container).getView().findViewById(R.id.btnOK).performClick();
        assertTrue(StartHost.waitFor(() -> main.getFragmentManager().findFragmentById(R.id.container) instanceof LoginLandFragment, 15000));
        StartHost.dialogWith(main.getString(R.string.push_notification_title)).dismiss();
        return (LoginLandFragment) main.getFragmentManager().findFragmentById(R.id.container);
    }

    /** Signs in with the seed account and waits for its two devices in the master list. */
    ListView signIn(LoginLandFragment login) throws Exception {
        ((EditText) login.getView().findViewById(R.id.edtAccount)).setText("demo@example.com");
        ((EditText) login.getView().findViewById(R.id.edtPassword)).setText("demo1234");
        login.getView().findViewById(R.id.btnSign).performClick();
        assertTrue(StartHost.waitFor(() -> main.getFragmentManager().findFragmentById(R.id.container) instanceof MasterDetailFragment
                && main.getFragmentManager().findFragmentById(R.id.viewContentMaster) instanceof RemoteDeviceFragment
                && rows().getCount() - rows().getHeaderViewsCount() == 2, 15000));
        return rows();
    }

    ListView rows() {
        return ((RemoteDeviceFragment) main.getFragmentManager().findFragmentById(R.id.viewContentMaster)).getListView();
    }

    @Test
    public void introSignInThenTheMasterListBesideTheStartPage() throws Exception {
        LoginLandFragment login = signInPage();
        login.getView().findViewById(R.id.btnSign).performClick();
        assertEquals(RuntimeEnvironment.getApplication().getString(R.string.invalid_email),
                String.valueOf(((EditText) login.getView().findViewById(R.id.edtAccount)).getError()));

        signIn(login);
        assertTrue(main.getFragmentManager().findFragmentById(R.id.viewContentSlave) instanceof StartPageFragment);
    }

    @Test
    public void cameraOpensLiveViewBesideTheListAndItsLandscapePlayback() throws Exception {
        CameraStandIn camera = RemoteCameraLiveViewTest.seedCamera();
        try {
            ListView rows = signIn(signInPage());
            rows.getChildAt(rows.getHeaderViewsCount()).performClick();
            assertTrue(RemoteCameraLiveViewTest.awaitPlayer(main));
            Fragment live = main.getFragmentManager().findFragmentById(R.id.viewContentSlave);
            assertEquals("CamLiveview", live.getTag());

            live.getView().findViewById(R.id.barRightImage2).performClick();
            assertTrue(StartHost.waitFor(() -> main.getFragmentManager().findFragmentById(R.id.viewContentSlave) instanceof PlaybackMainLandFragment, 5000));
            ListView dates = main.getFragmentManager().findFragmentById(R.id.viewContentSlave).getView().findViewById(R.id.camera_playback_list);
            assertTrue(StartHost.waitFor(() -> dates.getCount() - dates.getHeaderViewsCount() == camera.sdcard.size(), 15000));
        } finally {
            System.clearProperty("mydlink.camera.ports");
            camera.stop();
        }
    }
}
