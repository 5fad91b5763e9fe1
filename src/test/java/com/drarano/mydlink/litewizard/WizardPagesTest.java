package com.drarano.mydlink.litewizard;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Fragment;
import android.content.Intent;
import android.os.Looper;
import android.view.View;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import app.openapi.OpenApiHelper;
import app.dcp.device.DcpController;
import com.drarano.mydlinkplus.R;

import standin.BleDeviceStandIn;
import standin.CameraStandIn;

/**
 * The setup wizard's first pages as the no-device screen opens them: the QR page reads a scanned
 * code, matches it against the camera catalog and opens the power-on page; the power-on page
 * picks the first link method the model offers.
 */
@RunWith(RobolectricTestRunner.class)
public class WizardPagesTest {

    CameraStandIn camera;

    @Before
    public void setUp() throws Exception {
        java.net.DatagramSocket socket = new java.net.DatagramSocket(0);
        int phonePort = socket.getLocalPort();
        socket.close();
        camera = new CameraStandIn().start(0, phonePort, 0);
        System.setProperty("mydlink.dcp.host", "127.0.0.1");
        System.setProperty("mydlink.dcp.port", String.valueOf(camera.getDcpPort()));
        System.setProperty("mydlink.dcp.listen", String.valueOf(phonePort));
        DcpController.setCommandTimeout(3000);
    }

    @After
    public void tearDown() throws Exception {
        if (mainController != null)
            mainController.pause().stop().destroy();
        // The bind controller keeps the first activity it is handed for the app's life: each test
        // starts with a fresh app.
        java.lang.reflect.Field bind = BindDeviceController.class.getDeclaredField("instance");
        bind.setAccessible(true);
        bind.set(null, null);
        System.clearProperty(OpenApiHelper.CLOUD_URL_PROPERTY);
        System.clearProperty("mydlink.dcp.host");
        System.clearProperty("mydlink.dcp.port");
        System.clearProperty("mydlink.dcp.listen");
        DcpController.getInstance(RuntimeEnvironment.getApplication()).stop();
        camera.stop();
    }

    /**
     * The phone has a camera and a QR scanner app: the page's scan button starts the scanner, which
     * hands the code it read back to the page's activity.
     */
    static void scan(QrcodeRemindingFragment page, String text) {
        org.robolectric.shadows.ShadowCamera.addCameraInfo(0, new android.hardware.Camera.CameraInfo());
        Intent scanner = new Intent("com.google.zxing.client.android.SCAN");
        scanner.addCategory(Intent.CATEGORY_DEFAULT);
        android.content.pm.ResolveInfo app = new android.content.pm.ResolveInfo();
        app.activityInfo = new android.content.pm.ActivityInfo();
        app.activityInfo.packageName = "com.google.zxing.client.android";
        app.activityInfo.name = "com.google.zxing.client.android.CaptureActivity";
        shadowOf(page.getActivity().getPackageManager()).addResolveInfoForIntent(scanner, app);

        page.getView().findViewById(R.id.btnRight).performClick();
        answerScan(page, text);
    }

    /** The scanner the page has started hands the code it read back to the page's activity. */
    static void answerScan(Fragment page, String text) {
        org.robolectric.shadows.ShadowActivity.IntentForResult started = shadowOf(page.getActivity()).getNextStartedActivityForResult();
        assertEquals("com.google.zxing.client.android.SCAN", started.intent.getAction());
        Intent result = new Intent();
        result.putExtra("SCAN_RESULT", text);
        shadowOf(page.getActivity()).receiveResult(started.intent, Activity.RESULT_OK, result);
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** A scanned code of a catalog model opens power-on with the code's fields kept. */
    @Test
    public void qrCodeOfCatalogModelOpensPowerOn() throws Exception {
        scan(qrPage(), "dcs-8000lh,A2,12345678,CODE42,DCS-8000LH-ABCD");

        WizardDefs.QrCodeSettings qr = (WizardDefs.QrCodeSettings) main.getDataManager().getValue("QRCODE_SETTINGS");
        assertEquals("DCS-8000LH", qr.modelName);
        assertEquals("A2", qr.hwVersion);
        assertEquals("12345678", qr.setupCode);
        assertEquals("DCS-8000LH-ABCD", qr.extraCode);
        WizardDefs.SelectDeviceData selected = (WizardDefs.SelectDeviceData) main.getDataManager().getValue("SelectDeviceData");
        // Hardware A2 is served by the catalog's A1 entry: only the letter has to agree.
        assertEquals("A1", selected.deviceEntry.model);
        assertTrue(String.valueOf(current()), current() instanceof PowerOnFragment);
    }

    /** From the QR page: Manual, the model picked from the list, power-on's OK; the page that opens. */
    Fragment manual(String model) {
        tapBottom(R.id.btnLeft);
        tapRow(((SelectModelFragment) current()).getListView(), model);
        assertTrue(String.valueOf(current()), current() instanceof PowerOnFragment);
        tapBottom(R.id.btnOK);
        return current();
    }

    void await(java.util.concurrent.Callable<Boolean> condition) throws Exception {
        long end = System.currentTimeMillis() + 60000;
        for (int i = 0; i < 1500 || System.currentTimeMillis() < end; i++) {
            shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(50));
            if (condition.call())
                return;
            Thread.sleep(10);
        }
        throw new AssertionError("timed out");
    }

    /** The phone's Wi-Fi, as Robolectric's Wi-Fi shadow reports it: on a router's network and band. */
    void phoneOnWifi(String ssid, int frequency) throws Exception {
        phoneOnWifi(ssid, frequency, "10.1.1.20");
    }

    void phoneOnWifi(String ssid, int frequency, String address) throws Exception {
        for (android.content.Context c : new android.content.Context[]{main, RuntimeEnvironment.getApplication()}) {
            android.net.wifi.WifiManager wifi = (android.net.wifi.WifiManager) c.getSystemService(android.content.Context.WIFI_SERVICE);
            wifi.setWifiEnabled(true);
            android.net.wifi.WifiInfo info = org.robolectric.shadows.ShadowWifiInfo.newInstance();
            shadowOf(info).setSSID(ssid);
            shadowOf(info).setNetworkId(1);
            shadowOf(info).setLinkSpeed(72);
            shadowOf(info).setFrequency(frequency);
            shadowOf(info).setInetAddress(java.net.InetAddress.getByName(address));
            shadowOf(wifi).setConnectionInfo(info);
            shadowOf(wifi).setScanResults(new ArrayList<android.net.wifi.ScanResult>(Arrays.asList(
                    org.robolectric.shadows.ShadowScanResult.newInstance(ssid, "00:11:22:33:44:55", "[WPA2-PSK-CCMP][ESS]", -40, frequency))));
        }
    }

    static Object field(Object owner, String name) throws Exception {
        java.lang.reflect.Field f = owner.getClass().getDeclaredField(name);
        f.setAccessible(true);
        return f.get(owner);
    }

    Fragment current() {
        return main.getFragmentManager().findFragmentById(ViewIds.container);
    }

    /** A BLE camera next to the phone, whose radio the Bluetooth shadows carry; Bluetooth is off. */
    BleDeviceStandIn bleCameraNearby(int phoneFrequency) throws Exception {
        camera.cipherKey = "";
        camera.model = "DCS-8300LH";
        android.app.Application application = RuntimeEnvironment.getApplication();
        shadowOf(application).grantPermissions(android.Manifest.permission.ACCESS_FINE_LOCATION);
        shadowOf(application.getPackageManager()).setSystemFeature(android.content.pm.PackageManager.FEATURE_BLUETOOTH_LE, true);
        shadowOf((android.location.LocationManager) application.getSystemService(android.content.Context.LOCATION_SERVICE))
                .setProviderEnabled(android.location.LocationManager.GPS_PROVIDER, true);
        shadowOf(android.bluetooth.BluetoothAdapter.getDefaultAdapter()).setEnabled(false);
        phoneOnWifi("HomeNet", phoneFrequency);

        final BleDeviceStandIn ble = new BleDeviceStandIn("DCS-8300LH", camera.mac)
                .addNetwork("Office", "3", "3", 60, "office-key")
                .addNetwork("HomeNet", "4", "2", 80, "router-key")
                .addNetwork("Guest", "0", "0", 30, "");
        shadowOf(ble.device()).setName(ble.name);
        shadowOf(ble.device()).setGattConnectionInterceptor(gatt -> {
            org.robolectric.shadows.ShadowBluetoothGatt link = shadowOf(gatt);
            link.addDiscoverableService(ble.service());
            link.setGattCallback(ble.link(gatt, link.getGattCallback()));
        });
        return ble;
    }

    /** The radio: the camera's advertisement reaches the app's scans for its service. */
    void advertise(BleDeviceStandIn ble) {
        shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(200));
        android.bluetooth.BluetoothAdapter adapter = android.bluetooth.BluetoothAdapter.getDefaultAdapter();
        for (org.robolectric.shadows.ShadowBluetoothLeScanner.ScanParams scan : shadowOf(adapter.getBluetoothLeScanner()).getActiveScans())
            scan.scanCallback().onScanResult(android.bluetooth.le.ScanSettings.CALLBACK_TYPE_ALL_MATCHES,
                    ble.advertisement(scan.scanFilters().get(0).getServiceUuid()));
        shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofSeconds(16));
    }

    /**
     * The BLE camera found from its step page as the app opens it: Bluetooth is off, so the turn-on
     * page comes first, then the PIN page scans and lists the camera.
     */
    BleDeviceStandIn bleCameraListed(int phoneFrequency) throws Exception {
        qrPage();
        BleDeviceStandIn ble = bleCameraNearby(phoneFrequency);
        assertEquals(5, manual("DCS-8300LH").getArguments().getInt(WizardDefs.KEY_STEP));
        tapBottom(R.id.btnOK);
        assertTrue(String.valueOf(current()), current() instanceof BluetoothTurnOnFragment);
        shadowOf(android.bluetooth.BluetoothAdapter.getDefaultAdapter()).setEnabled(true);
        tapBottom(R.id.btnOK);
        BleSetupFragment pinPage = (BleSetupFragment) current();
        advertise(ble);
        assertEquals(Arrays.asList(ble.name), field(pinPage, "deviceNames"));
        return ble;
    }

    /** Picks HomeNet, the camera's second network, on a BLE network list and types its key. */
    <T extends WizardBaseListFragment> T pickRouter(T wifiPage, String keyDialogField) throws Exception {
        wifiPage.getListView().performItemClick(null, 2, 2);
        app.ui.dialog.CustomDialog keyDialog = (app.ui.dialog.CustomDialog) field(wifiPage, keyDialogField);
        ((android.widget.EditText) keyDialog.findViewById(ViewIds.editPassword)).setText("router-key");
        keyDialog.findViewByTag(app.ui.dialog.CustomDialog.firstViewId).performClick();
        return wifiPage;
    }

    /** Types the PIN on the PIN page and taps OK: the app connects and unlocks the camera with it. */
    BleSetupFragment typePin(String pin) {
        BleSetupFragment pinPage = (BleSetupFragment) current();
        assertNotNull(pinPage.pinEditText.getHint());
        pinPage.pinEditText.setText(pin);
        tapBottom(R.id.btnOK);
        return pinPage;
    }

    /**
     * BLE setup with a typed PIN. With the phone on 6 GHz, a band the camera does not join, the
     * camera's own network list is shown; the picked router and key go to the camera, which joins
     * it, and the app then finds the same camera over DCP and asks for its password.
     */
    @Test
    public void bleSetupJoinsTheCameraToThePickedRouter() throws Exception {
        BleDeviceStandIn ble = bleCameraListed(5955);
        typePin(ble.pin);
        await(() -> current() instanceof SelectWifiFragment2);
        pickRouter((SelectWifiFragment2) current(), "passwordDialog");
        tapBottom(R.id.btnOK);
        await(() -> current() instanceof SetDevicePasswordFragment);
        assertTrue(ble.joined);
        assertEquals("HomeNet", ble.wifiSsid);
        assertEquals(camera.mac, ((app.dcp.device.DeviceInfo) main.getDataManager().getValue("AttachDevice")).getMac());
    }

    /**
     * The user leaves the app while the network page waits to look for the camera on the router:
     * nothing moves on while it is away, and back in the app the wait goes on to the camera.
     */
    @Test
    public void bleSetupLeftWhileWaitingGoesOnOnReturn() throws Exception {
        BleDeviceStandIn ble = bleCameraListed(5955);
        typePin(ble.pin);
        await(() -> current() instanceof SelectWifiFragment2);
        final SelectWifiFragment2 page = pickRouter((SelectWifiFragment2) current(), "passwordDialog");
        tapBottom(R.id.btnOK);
        await(() -> ((android.os.Handler) field(page, "messageHandler")).hasMessages(2904));
        mainController.pause().saveInstanceState(new android.os.Bundle()).stop();
        passWhileAway(30);
        assertTrue(String.valueOf(current()), current() == page);
        mainController.restart().resume();
        await(() -> current() instanceof SetDevicePasswordFragment);
    }

    /** Lets the seconds pass on the main looper in small steps, with time for the stand-ins' threads to answer. */
    private static void passWhileAway(int seconds) throws InterruptedException {
        for (int i = 0; i < seconds * 10 / 3; i++) {
            shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(300));
            Thread.sleep(20);
        }
    }

    /** A wrong PIN: the camera refuses the key made with it and the app asks for the PIN again. */
    @Test
    public void bleWrongPinIsRefused() throws Exception {
        BleDeviceStandIn ble = bleCameraListed(5180);
        final BleSetupFragment pinPage = typePin("246811");
        await(() -> pinPage.pinErrorDialog.isShowing());
        assertFalse(ble.unlocked);
    }

    /**
     * The camera's list ends in an add-network row: it opens the manual Wi-Fi page, whose typed
     * router, security, cipher and key go to the camera over BLE the same way.
     */
    @Test
    public void bleAddNetworkRowSendsTheTypedRouter() throws Exception {
        BleDeviceStandIn ble = bleCameraListed(5955);
        typePin(ble.pin);
        await(() -> current() instanceof SelectWifiFragment2);
        ((SelectWifiFragment2) current()).getListView().performItemClick(null, 4, 4);
        tapBottom(R.id.btnOK);
        ConnectToWifiFragment page = (ConnectToWifiFragment) current();
        typeRouter(page.getView(), page.securityDialog);
        tapBottom(R.id.btnOK);
        await(() -> current() instanceof SetDevicePasswordFragment);
        assertEquals("router-key", ble.wifiKey);
        assertTrue(ble.joined);
    }

    /**
     * The camera has left its own network for the router, but the phone is still on the
     * camera's network. The not-found page's rescan waits until the phone is back on the router with
     * a new address, then finds the camera over DCP and asks for its password.
     */
    @Test
    public void rescanFindsTheCameraOnceThePhoneIsBackOnTheRouter() throws Exception {
        typedRouterSent(apInputFindsTheCamera());
        // the phone stays on the camera's network: the page's checks give up for the not-found page
        await(() -> current() instanceof WifiSetupFragment);
        tapBottom(R.id.btnLeft);
        shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofSeconds(8));
        assertTrue(current() instanceof WifiSetupFragment);

        phoneOnWifi("HomeNet", 2437, "10.2.2.30");
        await(() -> current() instanceof SetDevicePasswordFragment);
    }

    /**
     * The soft-AP path, typed: the phone leaves the router for the camera's own network named on
     * the page, finds the camera there over DCP and opens the router list for it.
     */
    SelectWifiFragment apInputFindsTheCamera() throws Exception {
        app.obtevel.control.WirelessController.getInstance().setNetworkList(new ArrayList<app.rentefen.model.NuspResponse>());
        // A camera out of the box: no cipher key and no admin password yet.
        camera.cipherKey = "";
        camera.password = "";
        qrPage();
        onWifiNetwork();
        phoneOnWifi("HomeNet", 2437, "10.2.2.30");
        manual("DCS-8000LH").getView().findViewById(ViewIds.device_type_ap_mode).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        tapBottom(R.id.btnOK);
        ApInputPage page = (ApInputPage) current();
        // the key shows in plain text just when "Show password" is ticked
        android.widget.CheckBox show = page.getView().findViewById(ViewIds.cb_show_password);
        assertEquals("Show password", show.getText().toString());
        android.widget.EditText key = page.getView().findViewById(ViewIds.et_pwd);
        assertEquals(show.isChecked(), !(key.getTransformationMethod() instanceof android.text.method.PasswordTransformationMethod));
        ((android.widget.EditText) page.getView().findViewById(ViewIds.et_ssid)).setText("DCS-8000LH-3456");
        assertNotNull(((android.widget.EditText) page.getView().findViewById(ViewIds.et_pwd)).getHint());
        ((android.widget.EditText) page.getView().findViewById(ViewIds.et_pwd)).setText("camera-key");
        tapBottom(R.id.btnOK);
        shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofSeconds(1));
        assertNull(main.getFragmentManager().findFragmentByTag("Wizard_SelectWifi"));

        // The phone has joined the camera's network.
        phoneOnWifi("DCS-8000LH-3456", 2437, "10.1.1.20");
        await(() -> current() instanceof SelectWifiFragment);
        assertEquals("10.1.1.20", main.getDataManager().getValue("DEVICE_APMODE_IP"));
        assertEquals(camera.mac, ((app.dcp.device.DeviceInfo) main.getDataManager().getValue("AttachDevice")).getMac());
        return (SelectWifiFragment) current();
    }

    /** The phone's network is up, as Robolectric's connectivity shadow reports it: on Wi-Fi. */
    void onWifiNetwork() {
        shadowOf((android.net.ConnectivityManager) main.getSystemService(android.content.Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(
                org.robolectric.shadows.ShadowNetworkInfo.newInstance(android.net.NetworkInfo.DetailedState.CONNECTED,
                        android.net.ConnectivityManager.TYPE_WIFI, 0, true, android.net.NetworkInfo.State.CONNECTED));
    }

    /** Types HomeNet, WPA2 and its key on a manual Wi-Fi page. */
    static void typeRouter(View root, android.app.AlertDialog securityDialog) {
        ((android.widget.EditText) root.findViewById(ViewIds.wifi_ssid)).setText("HomeNet");
        root.findViewById(R.id.wifi_Security_layout).performClick();
        shadowOf(securityDialog).clickOnItem(3);
        ((android.widget.EditText) root.findViewById(R.id.wifi_passowrd)).setText("router-key");
    }

    /**
     * The router list's add-network row: the router typed on the manual page goes to the camera,
     * which leaves its own network for it.
     */
    void typedRouterSent(SelectWifiFragment listPage) throws Exception {
        await(() -> listPage.wifiList != null && !listPage.wifiList.isEmpty());
        assertEquals("home", listPage.wifiList.get(0).getRawHeader());
        listPage.getListView().performItemClick(null, listPage.wifiList.size() + 1, listPage.wifiList.size() + 1);
        tapBottom(R.id.btnOK);
        ConnectToWifiFragment2 page = (ConnectToWifiFragment2) current();
        typeRouter(page.getView(), page.securityDialog);
        tapBottom(R.id.btnOK);
        await(() -> "HomeNet".equals(camera.cgi.get("/config/wireless.cgi").get("essid")));
    }

    /**
     * The router list shows the networks the camera sees; the router typed on the manual page
     * goes to the camera, which turns its own network off and joins it; the phone follows it to
     * the router, finds the camera there and asks for its password.
     */
    @Test
    public void apInputJoinsTheCameraToTheTypedRouter() throws Exception {
        typedRouterSent(apInputFindsTheCamera());
        phoneOnWifi("HomeNet", 2437, "10.2.2.31");
        await(() -> current() instanceof SetDevicePasswordFragment);
        assertEquals("off", camera.cgi.get("/config/wireless_ap.cgi").get("enable"));
    }

    /**
     * The user leaves the app to join the router in the phone's settings while the manual Wi-Fi
     * page waits to look for the camera there: nothing moves on while it is away, and back in the
     * app the page finds the camera.
     */
    @Test
    public void apInputLeftWhileWaitingGoesOnOnReturn() throws Exception {
        typedRouterSent(apInputFindsTheCamera());
        final ConnectToWifiFragment2 page = (ConnectToWifiFragment2) current();
        await(() -> ((android.os.Handler) field(page, "checkStatusHandler")).hasMessages(1));
        mainController.pause().saveInstanceState(new android.os.Bundle()).stop();
        phoneOnWifi("HomeNet", 2437, "10.2.2.31");
        passWhileAway(45);
        assertTrue(String.valueOf(current()), current() == page);
        mainController.restart().resume();
        await(() -> current() instanceof SetDevicePasswordFragment);
    }

    /**
     * The soft-AP path from a QR code: on the camera's network the code names, the step page finds
     * the camera over DCP, asks it for its address and opens the router list it sees.
     */
    @Test
    public void qrApStepFindsTheCameraAndListsItsRouters() throws Exception {
        app.obtevel.control.WirelessController.getInstance().setNetworkList(new ArrayList<app.rentefen.model.NuspResponse>());
        camera.cipherKey = "";
        camera.password = "";
        camera.firmware = "A1"; // the H field the step page matches against the catalog's hardware
        QrcodeRemindingFragment qrPage = qrPage();
        onWifiNetwork();
        phoneOnWifi("DCS-8000LH-3456", 2437, "10.1.1.20");
        scan(qrPage, "DCS-8000LH,A1," + camera.mac.replace(":", "") + ",CODE42,DCS-8000LH-3456");
        tapBottom(R.id.btnOK);
        current().getView().findViewById(ViewIds.device_type_ap_mode).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        tapBottom(R.id.btnOK);
        await(() -> current() instanceof SelectWifiFragment && ((SelectWifiFragment) current()).wifiList != null
                && !((SelectWifiFragment) current()).wifiList.isEmpty());
        assertEquals("home", ((SelectWifiFragment) current()).wifiList.get(0).getRawHeader());
    }

    /** A camera that sees no network: the no-network page, whose refresh lists one once in range. */
    @Test
    public void noNetworkPageRefreshListsTheRouterOnceInRange() throws Exception {
        camera.radio.networks.clear();
        apInputFindsTheCamera();
        await(() -> current() instanceof NoWifiNetworkFragment);
        camera.radio.networks.add(new String[]{"HomeNet", "70", "Infrastructure", "AES", "WPA2PSK"});
        tapBottom(ViewIds.barRightButton);
        await(() -> current() instanceof SelectWifiFragment);
        assertEquals("HomeNet", ((SelectWifiFragment) current()).wifiList.get(0).getRawHeader());
    }

    /** The no-network page's add-network row shows and opens the manual Wi-Fi page. */
    @Test
    public void noNetworkPageAddRowOpensTheManualPage() throws Exception {
        camera.radio.networks.clear();
        apInputFindsTheCamera();
        await(() -> current() instanceof NoWifiNetworkFragment);
        View row = current().getView().findViewById(ViewIds.add_wifi_layout);
        assertTrue(row.getHeight() > 0);
        row.performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(current() instanceof ConnectToWifiFragment2);
    }

    /**
     * A wrong Wi-Fi password: with the phone on 2.4 GHz the password page for the phone's own router
     * opens; the camera takes the key but cannot join, and after its minute of state polls the
     * page reports that the camera did not reach the router.
     */
    @Test
    public void wrongRouterPasswordEndsInTheConnectFailedDialog() throws Exception {
        BleDeviceStandIn ble = bleCameraListed(2437);
        typePin(ble.pin);
        await(() -> current() instanceof BleWifiPasswordFragment);
        final BleWifiPasswordFragment page = (BleWifiPasswordFragment) current();
        ((android.widget.EditText) page.getView().findViewById(ViewIds.editPassword)).setText("not-the-key");
        tapBottom(R.id.btnRight);
        shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofSeconds(61));
        await(() -> page.noDeviceDialog.isShowing());
        assertEquals("HomeNet", ble.wifiSsid);
        assertFalse(ble.joined);
    }

    /**
     * BLE setup with a QR code, from the start: the code names the camera's BLE name and setup code; the
     * Wi-Fi page finds that camera by name and unlocks it with the code; the camera joins the
     * phone's router with the key typed, and the app finds it over DCP and sets its password and
     * time zone.
     */
    @Test
    public void bleQrSetupFindsTheScannedCameraAndJoinsItToTheRouter() throws Exception {
        QrcodeRemindingFragment qrPage = qrPage();
        BleDeviceStandIn ble = bleCameraNearby(5180);
        ble.pin = "13572468";
        shadowOf(android.bluetooth.BluetoothAdapter.getDefaultAdapter()).setEnabled(true);
        scan(qrPage, "DCS-8300LH,A1," + ble.pin + ",CODE42," + ble.name);
        tapBottom(R.id.btnOK);
        assertEquals(5, current().getArguments().getInt(WizardDefs.KEY_STEP));
        tapBottom(R.id.btnOK);
        assertTrue(current() instanceof BleSelectWifiFragment);
        advertise(ble);
        // the model joins 5 GHz networks too: the key of the phone's own router is asked for
        await(() -> ble.unlocked && current() instanceof BleWifiPasswordFragment);
        ((android.widget.EditText) current().getView().findViewById(ViewIds.editPassword)).setText("router-key");
        tapBottom(R.id.btnRight);
        await(() -> current() instanceof SetDevicePasswordFragment);
        assertEquals("HomeNet", ble.wifiSsid);
        assertTrue(ble.joined);
        // the camera found after BLE takes its admin password over DCP and HTTPS, then the time zone
        final SetDevicePasswordFragment page = (SetDevicePasswordFragment) current();
        setDevicePassword(page);
        assertEquals("newpass99", camera.password);
        assertNotNull(camera.cgi.get("/config/datetime.cgi").get("timezone"));
    }

    /** The QR route's network list from the camera ends in an add-network row, which opens the manual Wi-Fi page. */
    @Test
    public void bleQrAddNetworkRowOpensTheManualPage() throws Exception {
        QrcodeRemindingFragment qrPage = qrPage();
        BleDeviceStandIn ble = bleCameraNearby(5955);
        shadowOf(android.bluetooth.BluetoothAdapter.getDefaultAdapter()).setEnabled(true);
        scan(qrPage, "DCS-8300LH,A1," + ble.pin + ",CODE42," + ble.name);
        tapBottom(R.id.btnOK);
        tapBottom(R.id.btnOK);
        final BleSelectWifiFragment page = (BleSelectWifiFragment) current();
        advertise(ble);
        // on 6 GHz, a band the camera does not join, the camera's three networks are listed
        await(() -> page.wifiList.size() == 4);
        page.getListView().performItemClick(null, 4, 4);
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(String.valueOf(current()), current() instanceof ConnectToWifiFragment);
    }

    com.drarano.mydlink.lite20.MainActivity main;
    org.robolectric.android.controller.ActivityController<com.drarano.mydlink.lite20.MainActivity> mainController;

    /**
     * From the start: LaunchActivity fetches the device table from the CDN stand-in and opens
     * MainActivity, whose intro's Done opens the device tabs; signed out, the remote tab asks for
     * the account.
     */
    app.camera.ui.LoginFragment startApp() throws Exception {
        com.drarano.mydlink.lite20.StartHost.standIns();
        com.drarano.mydlink.lite20.StartHost.prepareApp();
        org.robolectric.android.controller.ActivityController<com.drarano.mydlink.lite20.LaunchActivity> launch =
                Robolectric.buildActivity(com.drarano.mydlink.lite20.LaunchActivity.class).setup();
        await(() -> shadowOf(launch.get()).peekNextStartedActivity() != null);
        mainController = Robolectric.buildActivity(com.drarano.mydlink.lite20.MainActivity.class,
                shadowOf(launch.get()).getNextStartedActivity()).setup();
        main = mainController.get();
        shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofSeconds(1));
        com.drarano.mydlink.lite20.StartHost.introDone(main);
        await(() -> tab() instanceof app.camera.ui.LoginFragment);
        // the push opt-in the sign-in page asks first
        org.robolectric.shadows.ShadowDialog.getLatestDialog().dismiss();
        return (app.camera.ui.LoginFragment) tab();
    }

    /** The wizard's QR page, from the sign-in page's new-user link, the phone on the home router. */
    QrcodeRemindingFragment qrPage() throws Exception {
        app.camera.ui.LoginFragment login = startApp();
        phoneOnWifi("HomeNet", 2437);
        android.widget.TextView newUser = login.getView().findViewById(R.id.tv_taphere);
        ((android.text.Spanned) newUser.getText()).getSpans(0, newUser.length(), android.text.style.ClickableSpan.class)[0].onClick(newUser);
        shadowOf(Looper.getMainLooper()).idle();
        await(() -> current() instanceof QrcodeRemindingFragment);
        return (QrcodeRemindingFragment) current();
    }

    Fragment tab() {
        return main.getFragmentManager().findFragmentById(R.id.realtabcontent);
    }

    /** Taps a dialog's right button, or its only one. */
    static void tapDialog(app.ui.dialog.CustomDialog dialog) {
        View right = dialog.findViewByTag(app.ui.dialog.CustomDialog.firstViewId);
        (right != null ? right : dialog.findViewByTag(app.ui.dialog.CustomDialog.thirdViewId)).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Taps the dialog's button that reads this word. */
    static void press(app.ui.dialog.CustomDialog dialog, String word) {
        assertTrue(word, dialog.isShowing());
        ArrayList<View> found = new ArrayList<View>();
        dialog.getWindow().getDecorView().findViewsWithText(found, word, View.FIND_VIEWS_WITH_TEXT);
        for (View v : found)
            if (v instanceof android.widget.Button && word.contentEquals(((android.widget.Button) v).getText())) {
                v.performClick();
                shadowOf(Looper.getMainLooper()).idle();
                return;
            }
        throw new AssertionError("no button " + word);
    }

    void tapBottom(int buttonId) {
        current().getView().findViewById(buttonId).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** The MACs of the devices the cloud holds for this account, as the app's cloud client lists them. */
    java.util.List<String> accountDevices(String email, String password) throws Exception {
        OpenApiHelper api = new OpenApiHelper(RuntimeEnvironment.getApplication(), OpenApiHelper.ServerType.LITE_RETAIL);
        final Object[] got = new Object[2];
        api.addListener((id, data) -> {
            if (id == 1019) got[0] = data;
            if (id == 1007) got[1] = data;
        });
        api.getUserTokenByUserPass("api.auto.cloud.example", email, password, 1019);
        await(() -> got[0] != null);
        api.fetchDeviceList(1007);
        await(() -> got[1] != null);
        java.util.List<String> macs = new ArrayList<String>();
        for (Object device : (java.util.List<?>) ((app.openapi.OpenApiUtils.ApiResult) got[1]).getData())
            macs.add(((app.offline.model.ErrorInfo) device).getMac().replace(":", ""));
        return macs;
    }

    /**
     * From the QR page to the password page: the scanner reads the camera's code, power-on leads
     * to the type chooser, the Ethernet step's two pictures are paged through, and the camera is
     * found on the LAN.
     */
    SetDevicePasswordFragment qrEthernetRouteFindsTheCamera() throws Exception {
        await(() -> current() instanceof QrcodeRemindingFragment);
        // the camera's label: model, hardware, MAC, device code, its own network
        scan((QrcodeRemindingFragment) current(), "DCS-8000LH,A1," + camera.mac.replace(":", "") + ",CODE42,DCS-8000LH-3456");
        assertTrue(String.valueOf(current()), current() instanceof PowerOnFragment);
        tapBottom(R.id.btnOK);
        assertTrue(String.valueOf(current()), current() instanceof SelectDeviceTypeFragment);
        current().getView().findViewById(R.id.device_type_ethernet_port).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(String.valueOf(current()), current() instanceof SetupStepFragment);
        tapBottom(R.id.btnOK);
        assertTrue(current() instanceof SetupStepFragment);
        tapBottom(R.id.btnOK);
        await(() -> current() instanceof SetDevicePasswordFragment);
        return (SetDevicePasswordFragment) current();
    }

    /** The new admin password goes to the camera with the phone's time zone; OK on the success dialog. */
    void setDevicePassword(SetDevicePasswordFragment page) throws Exception {
        assertNotNull(page.passwordEditText.getHint());
        page.passwordEditText.setText("newpass99");
        tapBottom(R.id.btnOK);
        await(() -> page.timezoneSuccDialog.isShowing());
        tapDialog(page.timezoneSuccDialog);
    }

    /** An admin password with letters outside ASCII reaches the camera as typed. */
    @Test
    public void nonAsciiDevicePasswordReachesTheCamera() throws Exception {
        camera.cipherKey = "";
        qrPage();
        final SetDevicePasswordFragment page = qrEthernetRouteFindsTheCamera();
        page.passwordEditText.setText("p\u00e4sswort9");
        tapBottom(R.id.btnOK);
        await(() -> page.timezoneSuccDialog.isShowing());
        assertEquals("p\u00e4sswort9", camera.password);
    }

    /**
     * A new user, from the sign-in page's new-user link: the QR route to a camera on the LAN, its
     * password, then sign-up with OK on the confirmation; the camera ends up bound to the new
     * account.
     */
    @Test
    public void newUserQrRouteSignsUpAndBindsTheCamera() throws Exception {
        camera.cipherKey = "";
        qrPage();
        // the phone's time zone, London, is 24 in the family's time-zone table
        java.util.TimeZone zone = java.util.TimeZone.getDefault();
        java.util.TimeZone.setDefault(java.util.TimeZone.getTimeZone("Europe/London"));
        setDevicePassword(qrEthernetRouteFindsTheCamera());
        java.util.TimeZone.setDefault(zone);
        assertEquals("24", camera.cgi.get("/config/datetime.cgi").get("timezone"));
        await(() -> current() instanceof GdprEnableAccountFragment);
        GdprEnableAccountFragment signUp = (GdprEnableAccountFragment) current();
        View root = signUp.getView();
        ((android.widget.EditText) root.findViewById(ViewIds.input_nick_name)).setText("Robin");
        ((android.widget.EditText) root.findViewById(ViewIds.input_email)).setText("robin@example.com");
        ((android.widget.EditText) root.findViewById(ViewIds.input_password)).setText("secret99");
        // its Show shows the password, its Hide masks it again
        assertEquals("secret99", app.about.AccountTestBase.tapShowHide(root.findViewById(ViewIds.input_password)));
        assertFalse(app.about.AccountTestBase.tapShowHide(root.findViewById(ViewIds.input_password)).contains("secret99"));
        root.findViewById(ViewIds.imgCheckTosPolicy).performClick();
        root.findViewById(ViewIds.btnSignUp).performClick();
        assertTrue(signUp.verificationDialog.isShowing());
        tapDialog(signUp.verificationDialog);
        // bound, the wizard asks the new user to verify the e-mail address
        final WizardFlow flow = WizardFlow.getInstance(main);
        await(() -> flow.resendEmailDialog != null && flow.resendEmailDialog.isShowing()
                || flow.emailStatusDialog != null && flow.emailStatusDialog.isShowing());
        assertEquals(Arrays.asList(camera.mac.replace(":", "")), accountDevices("robin@example.com", "secret99"));
        // OK: the wizard ends
        if (flow.resendEmailDialog != null && flow.resendEmailDialog.isShowing())
            flow.resendEmailDialog.findViewByTag(app.ui.dialog.CustomDialog.secondViewId).performClick();
        else
            tapDialog(flow.emailStatusDialog);
        assertFalse(flow.resendEmailDialog != null && flow.resendEmailDialog.isShowing());
    }

    /**
     * A signed-in user whose camera is not yet on the LAN: the local tab finds nothing and shows the
     * no-device page, whose add-camera button starts the QR route; the camera, once plugged in, is
     * found, takes its password and, after the user agrees to bind it, is bound to the account.
     */
    @Test
    @org.robolectric.annotation.Config(shadows = {com.drarano.mydlink.lite20.StartHost.FrameworkTabHost.class,
            com.drarano.mydlink.lite20.StartHost.FrameworkTabSpec.class})
    public void signedInUserAddsACameraFromTheNoDevicePage() throws Exception {
        SetDevicePasswordFragment page = bindQuestionOfSignedInUser();
        // No, then Don't skip on the skip question: the bind question again, whose Yes binds
        press(page.accountBindDialog, "No");
        press(page.skipAccountBindDialog, "Don't skip");
        press(page.accountBindDialog, "Yes");
        await(() -> current() instanceof SetupCompletedFragment);
        assertTrue(accountDevices("demo@example.com", "demo1234").contains(camera.mac.replace(":", "")));
    }

    /** Skip on the skip question leaves the wizard for the device list with the camera unbound. */
    @Test
    @org.robolectric.annotation.Config(shadows = {com.drarano.mydlink.lite20.StartHost.FrameworkTabHost.class,
            com.drarano.mydlink.lite20.StartHost.FrameworkTabSpec.class})
    public void skippingTheBindQuestionLeavesTheCameraUnbound() throws Exception {
        SetDevicePasswordFragment page = bindQuestionOfSignedInUser();
        press(page.accountBindDialog, "No");
        press(page.skipAccountBindDialog, "Skip");
        await(() -> current() instanceof app.camera.ui.DevTabFragment);
        assertFalse(page.accountBindDialog.isShowing());
        assertFalse(accountDevices("demo@example.com", "demo1234").contains(camera.mac.replace(":", "")));
    }

    /** A camera another account holds: Yes on the bind question gets the cloud's 425 and the bind-failed dialog. */
    @Test
    @org.robolectric.annotation.Config(shadows = {com.drarano.mydlink.lite20.StartHost.FrameworkTabHost.class,
            com.drarano.mydlink.lite20.StartHost.FrameworkTabSpec.class})
    public void bindingABoundCameraShowsBindFailed() throws Exception {
        camera.mac = "00:18:E7:00:00:01";
        press(bindQuestionOfSignedInUser().accountBindDialog, "Yes");
        final WizardFlow flow = WizardFlow.getInstance(main);
        await(() -> flow.bindFailedDialog != null && flow.bindFailedDialog.isShowing());
    }

    SetDevicePasswordFragment bindQuestionOfSignedInUser() throws Exception {
        camera.cipherKey = "";
        String cameraPort = System.getProperty("mydlink.dcp.port");
        java.net.DatagramSocket off = new java.net.DatagramSocket(0);
        System.setProperty("mydlink.dcp.port", String.valueOf(off.getLocalPort())); // the camera is still off
        app.camera.ui.LoginFragment login = startApp();
        phoneOnWifi("HomeNet", 2437);
        com.drarano.mydlink.lite20.StartHost.signIn(login.getView(), "demo@example.com", "demo1234");
        await(() -> tab() instanceof app.camera.ui.RemoteDeviceFragment);

        ((android.widget.TabHost) current().getView().findViewById(android.R.id.tabhost)).getTabWidget().getChildTabViewAt(0).performClick();
        await(() -> tab() instanceof app.camera.ui.NoDeviceFragment);
        off.close();
        System.setProperty("mydlink.dcp.port", cameraPort);
        tab().getView().findViewById(R.id.add_camera_btn).performClick();
        shadowOf(Looper.getMainLooper()).idle();

        SetDevicePasswordFragment page = qrEthernetRouteFindsTheCamera();
        setDevicePassword(page);
        await(() -> page.accountBindDialog.isShowing());
        assertTrue(main.getString(LiteWizardStrings.account_binding_title).endsWith("?"));
        return page;
    }

    /**
     * From the new-user link: on the QR page's two dialogs Retry starts the scanner again and
     * Manual opens the model list; the manual AP route's page labels its show-password box.
     */
    @Test
    public void qrDialogsRetryScansAgainAndManualOpensTheModelList() throws Exception {
        QrcodeRemindingFragment page = qrPage();
        scan(page, "DCS-8000LH,A1,12345678");
        assertNull(main.getDataManager().getValue("QRCODE_SETTINGS"));
        press(page.recognizeFailDialog, "Retry");
        answerScan(page, "DCS-8000LH,B1,12345678,CODE42,DCS-8000LH-ABCD");
        press(page.unsupportedModelDialog, "Retry");
        answerScan(page, "DCS-8000LH,A1,12345678");
        press(page.recognizeFailDialog, "Manual");
        assertTrue(String.valueOf(current()), current() instanceof SelectModelFragment);
        main.onBackPressed();
        shadowOf(Looper.getMainLooper()).idle();

        page = (QrcodeRemindingFragment) current();
        scan(page, "DCS-8000LH,B1,12345678,CODE42,DCS-8000LH-ABCD");
        press(page.unsupportedModelDialog, "Manual");
        assertTrue(String.valueOf(current()), current() instanceof SelectModelFragment);
    }

    /** Taps the row of a wizard list whose "modelname" is this text. */
    void tapRow(android.widget.ListView list, String name) {
        for (int i = 0; i < list.getCount(); i++) {
            Object item = list.getItemAtPosition(i);
            if (item instanceof HashMap && name.equals(((HashMap<?, ?>) item).get("modelname"))) {
                list.performItemClick(null, i, i);
                shadowOf(Looper.getMainLooper()).idle();
                return;
            }
        }
        throw new AssertionError(name + " not listed");
    }

    /**
     * A new user without the QR code: the model list, a model with two hardware versions, its WPS
     * step (router with a WPS button), the camera's password, then the wizard's sign-in of a
     * verified account, which binds the camera to it.
     */
    @Test
    public void newUserManualWpsRouteSignsInAndBindsTheCamera() throws Exception {
        camera.cipherKey = "";
        camera.model = "DCS-930L";
        qrPage();
        tapBottom(R.id.btnLeft);

        tapRow(((SelectModelFragment) current()).getListView(), "DCS-930L");
        SelectHwVerFragment versions = (SelectHwVerFragment) current();
        android.widget.ListView list = versions.getView().findViewById(ViewIds.hwverlist);
        assertEquals(2, list.getCount() - list.getHeaderViewsCount());
        list.performItemClick(null, list.getHeaderViewsCount(), list.getHeaderViewsCount());
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("A1", ((WizardDefs.SelectDeviceData) main.getDataManager().getValue("SelectDeviceData")).hwVersion);
        tapBottom(R.id.btnOK);

        assertTrue(String.valueOf(current()), current() instanceof WpsConnectionFragment);
        tapBottom(R.id.btnRight);
        assertEquals(4, current().getArguments().getInt(WizardDefs.KEY_STEP));
        tapBottom(R.id.btnOK);
        tapBottom(R.id.btnOK);
        await(() -> current() instanceof SetDevicePasswordFragment);
        setDevicePassword((SetDevicePasswordFragment) current());

        await(() -> current() instanceof GdprEnableAccountFragment);
        current().getView().findViewById(ViewIds.btnSignIn).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertNull(((SignInAccountFragment) current()).alertDialog);
        View signIn = current().getView();
        ((android.widget.EditText) signIn.findViewById(ViewIds.edtEmail)).setText("demo@example.com");
        ((android.widget.EditText) signIn.findViewById(ViewIds.edtPassword)).setText("demo1234");
        assertEquals("demo1234", app.about.AccountTestBase.tapShowHide(signIn.findViewById(ViewIds.edtPassword)));
        signIn.findViewById(ViewIds.btnLogin).performClick();
        await(() -> current() instanceof SetupCompletedFragment);
        assertTrue(accountDevices("demo@example.com", "demo1234").contains(camera.mac.replace(":", "")));
    }

    /**
     * The user leaves the app on the wizard's sign-in page (to look up the password) and comes
     * back: signing in still gets the cloud's answer and binds the camera.
     */
    @Test
    public void signInAfterLeavingTheAppAndComingBackBindsTheCamera() throws Exception {
        camera.cipherKey = "";
        qrPage();
        setDevicePassword(qrEthernetRouteFindsTheCamera());
        await(() -> current() instanceof GdprEnableAccountFragment);
        current().getView().findViewById(ViewIds.btnSignIn).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        mainController.pause().resume();
        View signIn = current().getView();
        ((android.widget.EditText) signIn.findViewById(ViewIds.edtEmail)).setText("demo@example.com");
        ((android.widget.EditText) signIn.findViewById(ViewIds.edtPassword)).setText("demo1234");
        signIn.findViewById(ViewIds.btnLogin).performClick();
        await(() -> current() instanceof SetupCompletedFragment);
        assertTrue(accountDevices("demo@example.com", "demo1234").contains(camera.mac.replace(":", "")));
    }

    /**
     * A verified account that has not yet agreed to the terms: signing in opens the terms page,
     * whose Accept tells the cloud and closes the page, back on the device tabs.
     */
    @Test
    public void termsPageAcceptClosesThePage() throws Exception {
        app.camera.ui.LoginFragment login = startApp();
        phoneOnWifi("HomeNet", 2437);
        com.drarano.mydlink.lite20.StartHost.signIn(login.getView(), "fresh@example.com", "fresh1234");
        await(() -> current() instanceof WebPageFragment);
        tapBottom(R.id.btnRight);
        await(() -> current() instanceof app.camera.ui.DevTabFragment);
        // the next sign-in's record says the terms are agreed: no terms page again
        await(() -> signIn("fresh@example.com", "fresh1234").getTermsAccepted() != 0);
    }

    /** The account record the cloud hands the app's client at sign-in. */
    app.openapi.ScheduleRecord signIn(String email, String password) throws Exception {
        OpenApiHelper api = new OpenApiHelper(RuntimeEnvironment.getApplication(), OpenApiHelper.ServerType.LITE_RETAIL);
        final Object[] got = new Object[1];
        api.addListener((id, data) -> { if (id == 1019) got[0] = data; });
        api.getUserTokenByUserPass("api.auto.cloud.example", email, password, 1019);
        await(() -> got[0] != null);
        return (app.openapi.ScheduleRecord) ((app.openapi.OpenApiUtils.ApiResult) got[0]).getData();
    }
}
