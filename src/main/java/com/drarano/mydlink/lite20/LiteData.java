/*
 * Holds app-wide state for the lite screens in static fields: session and main-screen flags, the
 * current device, the account session, one lazily created CloudClient, user name and email, a
 * selected index, a flag, the last message and the current fragment. It extends DataMgr, so
 * instances also inherit file and preference storage, but every field added here is static. That
 * state is therefore shared by all callers for the life of the process, and the accessors do no
 * locking.
 */
package com.drarano.mydlink.lite20;

import android.content.Context;

import com.drarano.framework.cloud.client.CloudClient;
import com.drarano.framework.ui.DataMgr;
import com.drarano.mydlink.account.session.AccountSession;
import com.drarano.mydlink.device.DeviceInfo;
import com.drarano.mydlink.fragment.MainFragment;

public class LiteData extends DataMgr {
    /**
     * Public, so callers can assign it directly as well as through setDevice.
     */
    public static DeviceInfo device;
    private static boolean sessionActive = false;
    private static boolean mainReady = false;
    private static AccountSession accountSession;
    private static CloudClient cloudClient;

    /**
     * Public and not final, so any caller can replace the topic string.
     */
    public static String pushTopic = "com.drarano.mydlink.lite20.mpnrsp";

    private static String userName = "";
    private static String userEmail = "";

    /**
     * Starts at -1 until setSelectedIndex is called.
     */
    private static int selectedIndex = -1;
    private static boolean flagged = false;
    private static String lastMessage = "";
    private static MainFragment currentFragment = null;

    public static boolean isSessionActive() {
        return sessionActive;
    }

    public static void setSessionActive(boolean isActive) {
        sessionActive = isActive;
    }

    public static DeviceInfo getDevice() {
        return device;
    }

    public static void setDevice(DeviceInfo info) {
        device = info;
    }

    public static boolean isMainReady() {
        return mainReady;
    }

    public static void setMainReady(boolean ready) {
        mainReady = ready;
    }

    public static AccountSession getAccountSession() {
        return accountSession;
    }

    public static void setAccountSession(AccountSession session) {
        accountSession = session;
    }

    public static void setUserName(String accountName) {
        userName = accountName;
    }

    public static String getUserName() {
        return userName;
    }

    public static void setUserEmail(String accountEmail) {
        userEmail = accountEmail;
    }

    public static String getUserEmail() {
        return userEmail;
    }

    /**
     * Creates the client only on the first call; later calls keep it and ignore their context.
     * getCloudClient returns null until this has run once.
     */
    public static void initCloudClient(Context context) {
        if (cloudClient == null) {
            cloudClient = new CloudClient(context);
        }
    }

    public static CloudClient getCloudClient() {
        return cloudClient;
    }

    public static void setSelectedIndex(int index) {
        selectedIndex = index;
    }

    public static int getSelectedIndex() {
        return selectedIndex;
    }

    public static void setFlagged(boolean flagState) {
        flagged = flagState;
    }

    public static boolean isFlagged() {
        return flagged;
    }

    public static void setLastMessage(String message) {
        lastMessage = message;
    }

    public static String getLastMessage() {
        return lastMessage;
    }

    /**
     * Only a setter exists in this class; nothing shown reads the stored fragment back.
     */
    public static void setCurrentFragment(MainFragment frag) {
        currentFragment = frag;
    }
}
