package com.drarano.mydlink.service;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Context;

import app.offline.model.DownloadTask;
import app.openapi.OpenApiHelper;
import app.rentefen.model.EventInfo;
import app.ui.base.BaseActivity;

import com.drarano.mydlink.lite20.AppBroadcasts;
import com.drarano.mydlink.lite20.StartHost;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.List;

/** J3: the firmware poller asks the cloud (op 1006) and reports the device's upgrade state. */
@RunWith(RobolectricTestRunner.class)
public class PollerServicesTest {
    Context context;
    AppBroadcasts registry;

    @Before
    public void setUp() throws Exception {
        StartHost.standIns();
        context = RuntimeEnvironment.getApplication();
        AppBroadcasts.initContext(context);
        registry = new AppBroadcasts();
        registry.setValue("id_openapi_ctrl", StartHost.signedIn(context));
    }

    @Test
    public void j3_firmwarePollerReportsTheUpgradeOfTheDevice() throws Exception {
        EventInfo device = new EventInfo();
        device.setChannel(30001);
        device.setName("30001");
        device.setUrl("1.00");
        ArrayList<EventInfo> upgrading = new ArrayList<EventInfo>();
        upgrading.add(device);
        registry.setValue("id_upfw_devs", upgrading);

        FWService service = ((FWService.FWBinder) Robolectric.setupService(FWService.class).onBind(null)).getService();
        service.setRegistry(registry);
        final List<Object> reports = new ArrayList<Object>();
        service.setUpgradeListener(new BaseActivity.ResultListener() {
            @Override
            public void onStatusChanged(int status, int requestCode) {
                reports.add(status);
            }

            @Override
            public void onDataChanged(Object data) {
                reports.add(data);
            }
        });
        service.startUpgrade(0, device);

        assertTrue(StartHost.waitFor(() -> !reports.isEmpty(), 15000));
        DownloadTask state = (DownloadTask) reports.get(0);
        assertEquals("30001", state.getFileName());
        assertEquals("done", state.getChecksum());
    }
}
