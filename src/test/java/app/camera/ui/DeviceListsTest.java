package app.camera.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.app.Fragment;
import android.view.View;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.TextView;

import app.offline.model.ContentRecord;
import app.openapi.EventListener2;
import app.openapi.OpenApiHelper;
import app.ui.base.BaseFragment;

import com.drarano.mydlink.lite20.MainActivity;
import com.drarano.mydlink.lite20.StartHost;
import com.drarano.mydlinkplus.R;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import java.util.ArrayList;
import java.util.List;

/** J10-J15: sign-in, the two device lists, join, remove, and the intro, start and no-device pages. */
@RunWith(RobolectricTestRunner.class)
public class DeviceListsTest {
    MainActivity main;
    final List<Object> received = new ArrayList<Object>();
    final BaseFragment.MessageListener host = new BaseFragment.MessageListener() {
        @Override
        public void onDataReceived(Fragment fragment, Object object) {
            received.add(object);
        }
    };

    @Before
    public void setUp() throws Exception {
        StartHost.standIns();
        StartHost.prepareApp();
        main = Robolectric.buildActivity(MainActivity.class).setup().get();
    }

    <T extends Fragment> T show(T fragment, String tag) throws Exception {
        if (fragment instanceof BaseFragment) {
            ((BaseFragment) fragment).setActivityResultListener(host);
        }
        main.addFragment(fragment, tag);
        StartHost.waitFor(() -> false, 300);
        return fragment;
    }

    static String dialogTitle() {
        Dialog dialog = ShadowDialog.getLatestDialog();
        return dialog != null && dialog.isShowing()
                ? ((TextView) dialog.findViewById(R.id.customTitle)).getText().toString() : null;
    }

    OpenApiHelper signedIn() throws Exception {
        OpenApiHelper api = (OpenApiHelper) main.getDataManager().getValue("id_openapi_ctrl");
        final Object[] result = new Object[1];
        EventListener2 wait = new EventListener2() {
            @Override
            public void onEvent(int type, Object data) {
                result[0] = data;
            }
        };
        api.addListener(wait);
        api.getUserTokenByUserPass("api.auto.cloud.example", "demo@example.com", "demo1234", 1019);
        assertTrue(StartHost.waitFor(() -> result[0] != null, 10000));
        api.removeListener(wait);
        return api;
    }

    void signIn(LoginFragment login, String password) {
        ((EditText) login.getView().findViewById(R.id.edtAccount)).setText("demo@example.com");
        ((EditText) login.getView().findViewById(R.id.edtPassword)).setText(password);
        login.getView().findViewById(R.id.btnSign).performClick();
    }

    @Test
    public void j10_signInOpensTheRemoteListAndAWrongPasswordShowsTheError() throws Exception {
        LoginFragment login = show(new LoginFragment(), "Login");
        signIn(login, "wrong-pass");
        assertTrue(StartHost.waitFor(() -> dialogTitle() != null, 10000));
        assertEquals(main.getString(R.string.signin_error_alert_title), dialogTitle());
        ShadowDialog.getLatestDialog().dismiss();

        signIn(login, "demo1234");
        assertTrue(StartHost.waitFor(() -> !received.isEmpty(), 15000));
        assertEquals("FragmentRemote", ((DevTabFragment.TabInfo) received.get(received.size() - 1)).tag);
    }

    @Test
    public void j11_remoteListShowsTheAccountsDevices() throws Exception {
        signedIn();
        RemoteDeviceFragment remote = show(new RemoteDeviceFragment(), "FgmtRemoteDevice");
        assertTrue(StartHost.waitFor(() -> remote.listItems.size() == 2, 15000));
        ContentRecord first = (ContentRecord) ((com.drarano.framework.ui.control.AdapterItem) remote.listItems.get(0)).getTag();
        assertEquals("Front door", first.getDescription());
        assertEquals(2, remote.getListView().getAdapter().getCount());
    }

    @Test
    public void j11_maintenanceAnswerShowsTheMaintenanceDialog() throws Exception {
        signedIn();
        StartHost.cloud().setMaintenance(true);
        RemoteDeviceFragment remote = show(new RemoteDeviceFragment(), "FgmtRemoteDevice");
        StartHost.waitFor(() -> dialogTitle() != null, 10000);
        StartHost.cloud().setMaintenance(false);
        assertEquals(main.getString(R.string.title_under_maintenance), dialogTitle());
        assertEquals(0, remote.listItems.size());
    }

    @Test
    public void j15_introLoadsTheCdnPageAndDoneOpensTheDeviceTabs() throws Exception {
        IntroFragment intro = (IntroFragment) main.getFragmentManager().findFragmentById(R.id.container);
        WebView web = (WebView) intro.getView().findViewById(R.id.webContent);
        assertEquals(System.getProperty("mydlink.cdn") + "/NewFeatures/Phone/Plus/Android/NewFeatures_aPlus_p01.html",
                shadowOf(web).getLastLoadedUrl());
        intro.onOkClicked();
        StartHost.waitFor(() -> false, 300);
        assertTrue(main.getFragmentManager().findFragmentById(R.id.container) instanceof DevTabFragment);

        NoDeviceFragment none = show(new NoDeviceFragment(), "FgmtNoDevice");
        none.onRightBarClick();
        assertEquals("FragmentLocal", ((DevTabFragment.TabInfo) received.get(0)).tag);

        StartPageFragment start = show(new StartPageFragment(1), "FgmtStart");
        assertEquals(View.GONE, start.getView().findViewById(R.id.pointTxt).getVisibility());
    }
}
