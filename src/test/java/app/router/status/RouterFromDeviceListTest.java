package app.router.status;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Fragment;
import android.widget.EditText;
import android.widget.ListView;

import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.Arrays;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import app.camera.ui.ShadowFrameTextureView;

import app.camera.ui.RemoteDeviceFragment;
import app.nvr.cameralist.LoginFragment;
import app.nvr.cameralist.NvrScreensTest;
import app.tunnel.TunnelManager;
import app.openapi.EventListener2;
import app.openapi.OpenApiHelper;
import com.drarano.framework.ui.control.MyScrollList;
import com.drarano.framework.ui.control.AdapterItem;
import com.drarano.mydlink.lite20.MainActivity;
import com.drarano.mydlink.lite20.StartHost;
import com.drarano.mydlink.lite20.a.LiteConfig;
import com.drarano.mydlinkplus.R;
import standin.CloudServer;
import standin.NvrStandIn;

/**
 * J57 and J63 from the device list: the account's router opens the router dashboard with the
 * sections its device table entry lists, and its NVR opens the NVR sign-in.
 */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = ShadowFrameTextureView.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class RouterFromDeviceListTest {
    CloudServer cloud;
    MainActivity main;

    @Before
    public void setUp() throws Exception {
        StartHost.standIns();
        cloud = new CloudServer("src/test/resources/cloud-seed-router.json", 0);
        main = signIn(cloud);
    }

    /** The app started and signed in to the seed's owner account, whose list holds a router (row 0) and an NVR (row 1). */
    static MainActivity signIn(CloudServer cloud) throws Exception {
        System.setProperty(OpenApiHelper.CLOUD_URL_PROPERTY, cloud.url());
        StartHost.prepareApp();
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        LiteConfig.getInstance().loadConfig(new String(Files.readAllBytes(Paths.get("stubs/java/standin/cdn/384/cfg_devices.json")), "UTF-8"));
        OpenApiHelper api = (OpenApiHelper) main.getDataManager().getValue("id_openapi_ctrl");
        final Object[] result = new Object[1];
        api.addListener(new EventListener2() {
            @Override
            public void onEvent(int type, Object data) {
                result[0] = data;
            }
        });
        api.getUserTokenByUserPass("api.auto.cloud.example", "owner@example.com", "owner1234", 1019);
        assertTrue(StartHost.waitFor(() -> result[0] != null, 10000));
        return main;
    }

    @After
    public void tearDown() throws Exception {
        cloud.stop();
        StartHost.standIns();
    }

    static int rows(MyScrollList list) {
        return list == null || list.getAdapter() == null ? 0
                : list.getAdapter().getCount() - list.getHeaderViewsCount() - list.getFooterViewsCount();
    }

    Fragment tap(int row, String tag) throws Exception {
        return tap(main, row, tag);
    }

    /** The remote device list, as the remote tab shows it, and a tap on one of its rows. */
    static Fragment tap(MainActivity main, int row, String tag) throws Exception {
        RemoteDeviceFragment remote = new RemoteDeviceFragment();
        main.addFragment(remote, "FgmtRemoteDevice");
        assertTrue(StartHost.waitFor(() -> rows(remote.getListView()) == 2, 15000));
        remote.onItemEvent(AdapterItem.ItemEvent.EVENT_ITEM_CLICK, row, null);
        assertTrue(StartHost.waitFor(() -> main.getFragmentManager().findFragmentByTag(tag) != null, 5000));
        return main.getFragmentManager().findFragmentByTag(tag);
    }

    @Test
    public void theAccountsRouterOpensTheRouterDashboard() throws Exception {
        assertTrue(tap(0, "RTStatusFgmt") instanceof RouterStatusFragment2);
        assertEquals(Arrays.asList(1, 2, 3, 4), main.getDataManager().getValue("id_device_features"));
    }

    /** The NVR signs in, lists its cameras, and a tapped camera plays its own frames. */
    @Test
    public void theAccountsNvrSignsInAndPlaysACamera() throws Exception {
        NvrStandIn nvr = new NvrStandIn("1234");
        nvr.cameras.add(new NvrStandIn.Camera("Front door", "DCS-942L", 1, 1, false));
        nvr.cameras.add(new NvrStandIn.Camera("Garage", "DCS-5222L", 2, 2, true));
        nvr.cameras.get(1).width = 320;
        nvr.cameras.get(1).height = 240;
        nvr.start(5150);
        System.setProperty("mydlink.camera.ports", "5150,5150,5150,5150");
        try {
            Fragment login = tap(1, "NvrLoginFgmt");
            assertTrue(login instanceof LoginFragment);
            ((EditText) login.getView().findViewById(R.id.edtPassword)).setText("1234");
            login.getView().findViewById(R.id.btnLogin).performClick();
            assertTrue(StartHost.waitFor(() -> main.getFragmentManager().findFragmentByTag("NvrListFgmt") != null, 20000));
            ListView cameras = main.getFragmentManager().findFragmentByTag("NvrListFgmt").getView().findViewById(R.id.lstCameras);
            assertTrue(StartHost.waitFor(() -> cameras.getAdapter() != null && cameras.getAdapter().getCount() == 2, 20000));
            cameras.getAdapter().getView(1, null, cameras).performClick();
            assertTrue(StartHost.waitFor(() -> main.getFragmentManager().findFragmentByTag("CamLiveview") != null, 5000));
            NvrScreensTest.assertPlays(main, nvr.cameras.get(1));
        } finally {
            System.clearProperty("mydlink.camera.ports");
            TunnelManager.getInstance().reset();
            nvr.stop();
        }
    }
}
