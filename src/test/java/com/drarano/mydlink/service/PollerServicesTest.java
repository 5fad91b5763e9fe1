package com.drarano.mydlink.service;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Context;

import app.offline.model.ContentRecord;
import app.offline.model.DownloadTask;
import app.openapi.EventListener2;
import app.openapi.OpenApiUtils;
import app.openapi.OpenApiHelper;
import app.rentefen.model.EventInfo;
import app.rentefen.model.SessionInfo;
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

/** The firmware and Wi-Fi-change pollers ask the cloud about the devices they watch. */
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
    public void firmwarePollerReportsTheUpgradeOfTheDevice() throws Exception {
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

        // the cloud holds the upgrade: progress at the first poll, done at the next (10 s later)
        assertTrue(StartHost.waitFor(() -> reports.size() >= 2, 30000));
        DownloadTask state = (DownloadTask) reports.get(0);
        assertEquals("30001", state.getDeviceId());
        assertEquals("progressing", state.getStatus());
        assertEquals("done", ((DownloadTask) reports.get(1)).getStatus());
    }

    @Test
    public void wifiChangePollerAsksTheCloudForTheCamerasInfo() throws Exception {
        SessionInfo camera = new SessionInfo();
        camera.setSessionNo(30001);
        camera.setToken("B0:C5:54:00:00:01");
        camera.setAddress("");
        ArrayList<SessionInfo> changing = new ArrayList<SessionInfo>();
        changing.add(camera);
        registry.setValue("id_chlat_devs", changing);
        AppBroadcasts.getRegistryFile().putValue("LAT_TICKCOUNT", "30001", String.valueOf(System.currentTimeMillis()));
        AppBroadcasts.getRegistryFile().putValue("LAT_VALUE", "30001", "0");

        final List<ContentRecord> answered = new ArrayList<ContentRecord>();
        ((OpenApiHelper) registry.getValue("id_openapi_ctrl")).addListener(new EventListener2() {
            @Override
            public void onEvent(int type, Object data) {
                OpenApiUtils.ApiResult result = (OpenApiUtils.ApiResult) data;
                if (type == 1008 && result.getStatus() == 200) {
                    answered.addAll((List<ContentRecord>) result.getData());
                }
            }
        });
        LATService service = ((LATService.LATBinder) Robolectric.setupService(LATService.class).onBind(null)).getService();
        service.setLatListener(registry);
        service.startLatCheck(0, camera);

        assertTrue(StartHost.waitFor(() -> !answered.isEmpty(), 15000));
        assertEquals("30001", answered.get(0).getDeviceId());
    }
}
