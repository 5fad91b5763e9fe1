/*
 * Moves this device's push registrations from an old token to a new one when the token is
 * refreshed. onTokenRefresh reads the token stored under "gcm_token" into savedToken and asks
 * GcmRegistrar for a new token. TokenListener then builds an ApiClient and logs in with the saved
 * account. ResponseHandler chains the replies: device list, then a sync naming the old token, then
 * an update naming the new token. apiClient, newToken, savedToken and registeredNumbers are shared
 * between the inner classes, so savedToken must be set before the token request is made.
 */
package com.drarano.mydlink.service;

import android.content.SharedPreferences;
import android.util.Log;

import com.drarano.framework.protocol.api.AccountInfo;
import com.drarano.framework.protocol.api.ApiCallback;
import com.drarano.framework.protocol.api.ApiClient;
import com.drarano.framework.protocol.api.model.DeviceEntry;
import com.drarano.framework.protocol.api.model.DeviceGroup;
import com.drarano.framework.protocol.api.model.DeviceGroupList;
import com.drarano.framework.protocol.api.model.PushDevice;
import com.drarano.framework.protocol.api.response.ApiResponse;
import com.drarano.mydlink.fragment.LoginFragment;
import com.drarano.mydlink.lite20.AppSettings;
import com.google.android.gms.iid.InstanceIDListenerService;

import java.util.ArrayList;
import java.util.List;

public class GcmInstanceIDListenerService extends InstanceIDListenerService {

    ApiClient apiClient;
    ResponseHandler responseHandler;
    /**
     * Null until a device-list reply arrives with status 200 and non-null data; the sync reply
     * reads it again to build the update.
     */
    List<String> registeredNumbers;
    /**
     * Both tokens start empty; savedToken stays empty when no "gcm_token" preference exists.
     */
    String newToken = "";
    String savedToken = "";

    class TokenListener implements TokenCallback {
        @Override
        public void onTokenReceived(String token) {
            // A null or empty token stops the flow before any client exists, so no network call is
            // made.
            if (token == null || token.isEmpty()) {
                return;
            }
            newToken = token;

            ApiClient.AppType retail = ApiClient.AppType.LITE_RETAIL;
            // Only an exact case-insensitive match on this package selects PLUS_RETAIL; any other
            // package keeps LITE_RETAIL.
            if (GcmInstanceIDListenerService.this.getPackageName().compareToIgnoreCase("com.drarano.mydlinkplus") == 0) {
                retail = ApiClient.AppType.PLUS_RETAIL;
            }

            // Initial API Client
            apiClient = new ApiClient(GcmInstanceIDListenerService.this, retail);
            apiClient.setEnabled(true);
            responseHandler = new ResponseHandler();
            // The handler is registered before login is sent, so the login reply reaches it.
            apiClient.addCallback(responseHandler);

            // Account login
            AppSettings loginInfo = new AppSettings();
            AccountInfo account = LoginFragment.loadAccountInfo(GcmInstanceIDListenerService.this, loginInfo);
            // Login is sent only when both name and password are non-empty; otherwise no reply
            // ever arrives and the flow ends here.
            if (account != null && account.getUserName() != null && account.getPassword() != null &&
                    !account.getUserName().isEmpty() && !account.getPassword().isEmpty()) {
                apiClient.login("api.cloud.example", account.getUserName(), account.getPassword(), 0);
            }
        }

        @Override
        public void onError(boolean isError) {

        }
    }

    class ResponseHandler implements ApiCallback {
        @Override
        public void onResponse(int result, Object response) {
            // The cast assumes every reply delivered to this callback is an ApiResponse.
            ApiResponse resp = (ApiResponse) response;
            // The trailing integers passed to login, requestDeviceList, sendDeviceSync and
            // sendDeviceUpdate run 0, 1, 2, 3 in the order these replies chain. Each non-200
            // status removes the handler, which ends the chain.
            if (result == 1019) {
                // Account login response
                if (resp.getStatusCode() == 200) {
                    // Account login is successful
                    apiClient.requestDeviceList(1);
                } else {
                    // Account login has failed
                    apiClient.removeCallback(responseHandler);
                }
            } else if (result == 1204) {
                if (resp.getStatusCode() == 200) {
                    DeviceGroupList list = (DeviceGroupList) resp.getData();
                    if (list != null) {
                        // The list is rebuilt on each reply and keeps only devices whose token
                        // equals the stored old token. For example, three devices of which two
                        // carry the old token give two numbers.
                        registeredNumbers = new ArrayList<String>();
                        for (DeviceGroup data : list.getGroups()) {
                            List<DeviceEntry> entries = data.getDevices();
                            for (DeviceEntry entry : entries) {
                                if (entry.info.getToken().equals(savedToken)) {
                                    registeredNumbers.add(entry.info.getNumber());
                                }
                            }
                        }

                        // If no device matched, nothing is sent and the handler stays registered.
                        if (registeredNumbers.size() != 0) {
                            List<PushDevice> cloudDeviceList = new ArrayList<PushDevice>();
                            for (String number : registeredNumbers) {
                                PushDevice cloudDevice = new PushDevice();
                                // Type 0 carries the old token. The later update sends the same
                                // numbers with type 1 and the new token.
                                cloudDevice.setType(0);
                                cloudDevice.setNumber(number);
                                cloudDevice.setToken(savedToken);
                                cloudDevice.setPlatform("android");
                                cloudDeviceList.add(cloudDevice);
                            }

                            apiClient.sendDeviceSync(cloudDeviceList, 2);
                        }
                    }
                } else {
                    apiClient.removeCallback(responseHandler);
                }
            } else if (result == 1016) {
                // Sync devices response
                if (resp.getStatusCode() == 200 && registeredNumbers.size() != 0) {
                    List<PushDevice> cloudDeviceList = new ArrayList<PushDevice>();
                    for (String number : registeredNumbers) {
                        PushDevice cloudDevice = new PushDevice();
                        cloudDevice.setType(1);
                        cloudDevice.setNumber(number);
                        cloudDevice.setToken(newToken);
                        cloudDevice.setPlatform("android");
                        cloudDeviceList.add(cloudDevice);
                    }

                    apiClient.sendDeviceUpdate(cloudDeviceList, 3);
                } else {
                    apiClient.removeCallback(responseHandler);
                }
            } else if (result == 1015) {
                // Cloud devices response
                apiClient.removeCallback(responseHandler);
            }
        }
    }

    @Override
    public void onTokenRefresh() {
        Log.d("GcmComm", "RefreshToken");
        // Mode 0 is MODE_PRIVATE. The stored token is only read here, not replaced.
        SharedPreferences pref = getSharedPreferences("mydlink_gcm", 0);
        savedToken = pref.getString("gcm_token", "");
        GcmRegistrar.getInstance().requestToken(this, new TokenListener());
    }
}
