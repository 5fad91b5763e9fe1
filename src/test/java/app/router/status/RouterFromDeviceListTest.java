package app.router.status;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Fragment;

import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.Arrays;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import app.camera.ui.RemoteDeviceFragment;
import app.nvr.cameralist.LoginFragment;
import app.openapi.EventListener2;
import app.openapi.OpenApiHelper;
import com.drarano.framework.ui.control.MyScrollList;
import com.drarano.framework.ui.control.AdapterItem;
import com.drarano.mydlink.lite20.MainActivity;
import com.drarano.mydlink.lite20.StartHost;
import com.drarano.mydlink.lite20.a.LiteConfig;
import standin.CloudServer;

/**
 * J57 and J63 from the device list: the account's router opens the router dashboard with the
 * sections its device table entry lists, and its NVR opens the NVR sign-in.
 */
@RunWith(RobolectricTestRunner.class)
@org.robolectric.annotation.Config(shadows = {StartHost.FrameworkTabHost.class, StartHost.FrameworkTabSpec.class, StartHost.LoadingWebView.class})
public class RouterFromDeviceListTest {
    CloudServer cloud;
    MainActivity main;

    @Before
    public void setUp() throws Exception {
        StartHost.standIns();
        cloud = new CloudServer("src/test/resources/cloud-seed-router.json", 0);
        System.setProperty(OpenApiHelper.CLOUD_URL_PROPERTY, cloud.url());
        StartHost.prepareApp();
    }

    /** The app started and signed in to the seed's owner account, whose list holds a router (row 0) and an NVR (row 1). */
    public static MainActivity signIn(CloudServer cloud) throws Exception {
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

    /** The remote device list built by hand and its item event called, for RouterScreensTest. */
    public static Fragment tap(MainActivity main, int row, String tag) throws Exception {
        RemoteDeviceFragment remote = new RemoteDeviceFragment();
        main.addFragment(remote, "FgmtRemoteDevice");
        assertTrue(StartHost.waitFor(() -> rows(remote.getListView()) == 2, 15000));
        remote.onItemEvent(AdapterItem.ItemEvent.EVENT_ITEM_CLICK, row, null);
        assertTrue(StartHost.waitFor(() -> main.getFragmentManager().findFragmentByTag(tag) != null, 5000));
        return main.getFragmentManager().findFragmentByTag(tag);
    }

    /** From the start, signed in to the owner account: its NVR's row (the router is row 0) opens the NVR sign-in. */
    @Test
    public void theAccountsNvrOpensTheNvrSignIn() throws Exception {
        main = app.camera.ui.RemoteCameraLiveViewTest.startAndSignIn("owner@example.com", "owner1234");
        app.camera.ui.RemoteCameraLiveViewTest.tapRow(main, 1);
        assertTrue(StartHost.waitFor(() -> main.getFragmentManager().findFragmentByTag("NvrLoginFgmt") instanceof LoginFragment, 5000));
    }
}
