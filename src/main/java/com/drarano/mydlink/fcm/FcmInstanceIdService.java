/*
 * Re-registers push notifications after a Firebase token refresh, moving entries from the
 * previously saved token to the new one. onTokenRefresh loads the old token, and PushTokenManager
 * then delivers the current token to TokenReceiver, which requests a user token from a new
 * OpenApiHelper with the stored user name and password. ServerResponseHandler advances on event
 * codes. After 1019 it requests the user service, and on 1204 it collects the names of entries
 * holding the old token and closes their push with it. On 1016 it enables push for those names
 * with the new token.
 */
package com.drarano.mydlink.fcm;

import android.content.Context;
import android.content.SharedPreferences;

import app.offline.model.DeviceInfo;
import app.offline.model.Folder;
import app.offline.model.FolderList;
import app.offline.model.ScheduleRoot;
import app.openapi.EventListener2;
import app.openapi.OpenApiHelper;
import app.openapi.OpenApiUtils.ApiResult;
import app.openapi.ScheduleRecord;
import app.camera.ui.DeviceHelper;

import com.drarano.mydlink.lite20.AppBroadcasts;
import com.google.firebase.iid.FirebaseInstanceIdService;

import java.util.ArrayList;
import java.util.List;

public class FcmInstanceIdService extends FirebaseInstanceIdService {
    /**
     * savedToken is the token stored before the refresh, and token is the freshly fetched one;
     * both start empty until onTokenRefresh and onToken assign them.
     */
    String token = "", savedToken = "";
    OpenApiHelper pushClient;
    ServerResponseHandler responseHandler;
    /**
     * Filled by the 1204 branch and read by the 1016 branch; it is replaced, not appended to, each
     * time a folder list arrives.
     */
    List<String> matchedIds;

    @Override
    public void onTokenRefresh() {
        SharedPreferences preferences = getSharedPreferences(
                "mydlink_fcm", Context.MODE_PRIVATE);
        // The old token must be read before the fetch starts, since the 1204 branch compares each
        // entry's push token against it.
        savedToken = preferences.getString("fcm_token", "");
        PushTokenManager.getInstance().fetchToken(this, new TokenReceiver());
    }

    class TokenReceiver implements TokenListener {
        @Override
        public void onToken(String token) {
            // An empty token is what FetchTokenTask passes on failure, so nothing is sent to the
            // server then.
            if (token != null && !token.isEmpty()) {
                FcmInstanceIdService.this.token = token;
                String appName = getPackageName();
                OpenApiHelper.ServerType serverType = OpenApiHelper.ServerType.LITE_RETAIL;
                // A case-insensitive package name match selects the server type; any other package
                // keeps LITE_RETAIL.
                if (appName.compareToIgnoreCase("com.drarano.mydlinkplus") == 0) {
                    serverType = OpenApiHelper.ServerType.PLUS_RETAIL;
                }
                if (appName.compareToIgnoreCase("com.drarano.mydlinkbaby") == 0) {
                    serverType = OpenApiHelper.ServerType.OBTEVEL_RETAIL;
                }
                pushClient = new OpenApiHelper(FcmInstanceIdService.this, serverType);
                // The handler is attached before the request below because the later steps are
                // driven by its events.
                pushClient.setEnabled(true);
                responseHandler = new ServerResponseHandler();
                pushClient.addListener(responseHandler);
                AppBroadcasts broadcasts = new AppBroadcasts();
                ScheduleRecord session = DeviceHelper.loadUserData(FcmInstanceIdService.this, broadcasts);
                // Without a stored session, or with an empty user name or password, no request is
                // made and the sequence stops here.
                if (session != null) {
                    String uid = session.getUserName();
                    String pwd = session.getPassword();
                    if (uid != null && pwd != null && !uid.isEmpty() && !pwd.isEmpty()) {
                        pushClient.getUserTokenByUserPass("api.auto.example", uid, pwd, 0);
                    }
                }
            }
        }

        @Override
        public void onResult(boolean success) {
        }
    }

    class ServerResponseHandler implements EventListener2 {
        @Override
        public void onEvent(int eventType, Object data) {
            ApiResult result = (ApiResult) data;
            if (eventType == 1019) {
                // Status 200 moves on to fetching the user service; any other status detaches the
                // handler and ends the sequence.
                if (result.getStatus() == 200) {
                    pushClient.fetchUserService(1);
                } else {
                    pushClient.removeListener(responseHandler);
                }
            } else if (eventType == 1204) {
                if (result.getStatus() == 200) {
                    FolderList folderList = (FolderList) result.getData();
                    // collect the ids registered with the previously saved token
                    if (folderList != null) {
                        matchedIds = new ArrayList<>();
                        List<Folder> folders = folderList.getFolders();
                        for (Folder f : folders) {
                            List<ScheduleRoot> myfavorite = f.getEntries();
                            for (ScheduleRoot r : myfavorite) {
                                String teacher = r.courseSchedule.getPushToken();
                                // teacher is the push token stored on the entry. Example: with
                                // savedToken "a" and entries holding "a", "b", "a", the first and
                                // third names are added.
                                if (teacher.equals(savedToken)) {
                                    String favorite = r.courseSchedule.getName();
                                    matchedIds.add(favorite);
                                }
                            }
                        }
                        // With no matches nothing is sent, and the handler stays attached.
                        if (matchedIds.size() != 0) {
                            List<DeviceInfo> devices = new ArrayList<>();
                            for (String deviceName : matchedIds) {
                                DeviceInfo deviceInfo = new DeviceInfo();
                                // Version code 0 goes with the old push token. The 1016
                                // branch sends the same names with 1 and the new token.
                                deviceInfo.setVersionCode(0);
                                deviceInfo.setDeviceName(deviceName);
                                deviceInfo.setPushToken(savedToken);
                                deviceInfo.setPlatform("android");
                                devices.add(deviceInfo);
                            }
                            pushClient.closePushNotify(devices, 2);
                        }
                    }
                } else {
                    pushClient.removeListener(responseHandler);
                }
            } else if (eventType == 1016) {
                // Re-enables push for each name collected on 1204, now paired with the new token
                // and version code 1.
                if (matchedIds.size() != 0) {
                    List<DeviceInfo> devices = new ArrayList<>();
                    for (String deviceName : matchedIds) {
                        DeviceInfo deviceInfo = new DeviceInfo();
                        deviceInfo.setVersionCode(1);
                        deviceInfo.setDeviceName(deviceName);
                        deviceInfo.setPushToken(token);
                        deviceInfo.setPlatform("android");
                        devices.add(deviceInfo);
                    }
                    pushClient.enablePushNotify(devices, 3);
                } else {
                    pushClient.removeListener(responseHandler);
                }
            } else if (eventType == 1015) {
                // Event 1015 ends the sequence by detaching the handler.
                pushClient.removeListener(responseHandler);
            }
        }
    }
}
