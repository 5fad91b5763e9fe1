package com.drarano.mydlink.lite20;

import android.app.Fragment;
import android.content.Context;

import app.analytics.RegistryFile;
import app.camera.model.AppSettings;
import app.router.data.RouterState;
import app.ui.base.DataManager;
import app.wifi.WifiUtils;

import com.drarano.mydlinkplus.R;

/**
 * App-wide state that screens and services share: the registry file of the firmware and Wi-Fi
 * pollers, the settings of the selected device, sign-in and wizard state, and the news item picked
 * from the list. MainActivity creates the instance as its DataManager and calls initContext.
 */
public class AppBroadcasts extends DataManager {
    /** Action of the broadcast that carries a push message to MainActivity's receiver. */
    public static final String ACTION_PUSH_MESSAGE = "com.drarano.mydlink.lite20.mpnrsp";

    private static Context appContext;
    private static RegistryFile registryFile;

    private static AppSettings deviceSettings;
    private static Fragment liveView;
    private static RouterState currentRouter;
    private static String selectedId = "";

    // 1 signed in, 0 not signed in, -1 disconnected
    private static int loginState = 0;
    private static int remoteMode = -1;
    private static int wizardState = 0;
    private static int deviceCount = 0;
    private static boolean firstLaunch = true;
    private static boolean maintenance = false;
    private static boolean enabled = true;
    private static boolean openState = false;
    private static boolean openSound = false;
    private static boolean pushEnabled = false;

    private static String newsTitle = "";
    private static String newsLink = "";

    public static void initContext(Context context) {
        appContext = context.getApplicationContext() != null ? context.getApplicationContext() : context;
        if (registryFile == null) {
            registryFile = new RegistryFile(appContext);
        }
    }

    public static RegistryFile getStore() {
        return registryFile;
    }

    public static RegistryFile getRegistryFile() {
        return registryFile;
    }

    public static boolean isPlusApp() {
        String name = appContext != null ? appContext.getPackageName() : R.class.getPackage().getName();
        return name.equalsIgnoreCase("com.drarano.mydlinkplus");
    }

    public static String getLocalMac() {
        String mac = appContext != null ? WifiUtils.getMacAddress2(appContext) : null;
        return mac != null ? mac.replace(":", "") : "";
    }

    public static AppSettings getCurrentSettings() {
        return deviceSettings;
    }

    public static AppSettings getDeviceSettings() {
        return deviceSettings;
    }

    public static void setDeviceSettings(AppSettings settings) {
        deviceSettings = settings;
    }

    public static void setLiveView(Fragment fragment) {
        liveView = fragment;
    }

    public static RouterState getCurrentRouter() {
        return currentRouter;
    }

    public static void setCurrentRouter(RouterState router) {
        currentRouter = router;
    }

    public static String getSelectedId() {
        return selectedId;
    }

    public static void setSelectedId(String id) {
        selectedId = id;
    }

    public static int getLoginState() {
        return loginState;
    }

    public static void setLoginState(int state) {
        loginState = state;
    }

    public static void setState(int state) {
        loginState = state;
    }

    public static boolean isRemoteSigned() {
        return loginState == 1;
    }

    public static int getRemoteMode() {
        return remoteMode;
    }

    public static int getWizardMode() {
        return wizardState;
    }

    public static void setWizardState(int state) {
        wizardState = state;
    }

    public static int getDeviceCount() {
        return deviceCount;
    }

    public static void setFirstLaunch(boolean first) {
        firstLaunch = first;
    }

    public static void setMaintenance(boolean on) {
        maintenance = on;
    }

    public static void setEnabled(boolean on) {
        enabled = on;
    }

    public static void setOpenState(boolean open) {
        openState = open;
    }

    public static void setOpenSound(boolean open) {
        openSound = open;
    }

    public static void setPushEnabled(boolean on) {
        pushEnabled = on;
    }

    public static String getNewsTitle() {
        return newsTitle;
    }

    public static void setNewsTitle(String title) {
        newsTitle = title;
    }

    public static String getNewsUrl() {
        return newsLink;
    }

    public static void setNewsLink(String url) {
        newsLink = url;
    }
}
