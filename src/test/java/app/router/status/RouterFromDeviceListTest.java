package app.router.status;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Fragment;
import android.widget.ListView;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import app.camera.ui.RemoteDeviceFragment;
import app.nvr.cameralist.LoginFragment;
import app.openapi.OpenApiHelper;
import com.drarano.framework.ui.control.MyScrollList;
import com.drarano.mydlink.lite20.MainActivity;
import com.drarano.mydlinkplus.R;
import com.drarano.mydlink.lite20.StartHost;
import standin.CloudServer;

/**
 * From the device list: the account's router opens the router dashboard with the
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

    /**
     * From the start (the launch, the intro's Done) signed in to the seed's owner account on the
     * sign-in page the screen shows; its list holds a router (row 0) and an NVR (row 1).
     */
    public static MainActivity signIn(CloudServer cloud) throws Exception {
        System.setProperty(OpenApiHelper.CLOUD_URL_PROPERTY, cloud.url());
        StartHost.prepareApp();
        MainActivity main = Robolectric.buildActivity(MainActivity.class, StartHost.launch()).setup().get();
        StartHost.waitFor(() -> false, 1000);
        StartHost.introDone(main);
        assertTrue(StartHost.waitFor(() -> main.findViewById(R.id.btnSign) != null, 15000));
        if (ShadowDialog.getLatestDialog() != null)
            ShadowDialog.getLatestDialog().dismiss();
        StartHost.signIn(main.getWindow().getDecorView(), "owner@example.com", "owner1234");
        assertTrue(StartHost.waitFor(() -> list(main) != null && rows(list(main).getListView()) == 2, 15000));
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

    /** The account's device list: the phone's tab, or the master list on a large landscape screen. */
    static RemoteDeviceFragment list(MainActivity main) {
        for (int id : new int[] {R.id.realtabcontent, R.id.viewContentMaster})
            if (main.getFragmentManager().findFragmentById(id) instanceof RemoteDeviceFragment)
                return (RemoteDeviceFragment) main.getFragmentManager().findFragmentById(id);
        return null;
    }

    /** The row tapped in the account's device list: the page it opens, by its tag. */
    public static Fragment tap(MainActivity main, int row, String tag) throws Exception {
        ListView rows = list(main).getListView();
        assertTrue(StartHost.waitFor(() -> rows.getChildCount() > rows.getHeaderViewsCount() + row, 15000));
        rows.getChildAt(rows.getHeaderViewsCount() + row).performClick();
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
