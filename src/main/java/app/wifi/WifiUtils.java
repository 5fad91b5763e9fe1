/*
 * Static helpers around the Android wifi and connectivity services. They build WifiConfiguration
 * objects for open, WPA and WEP networks and join a network with one. They also read the current
 * link's security, SSID, MAC address and connection state. Each method fetches the service it
 * needs from the passed Context or WifiManager, and the only state kept between calls is the
 * WifiManager stored by isWifiConnected.
 */
package app.wifi;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.wifi.ScanResult;
import android.net.wifi.WifiConfiguration;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.Build;
import android.provider.Settings;

import java.util.List;

public class WifiUtils {

    private static WifiManager wifiManager;

    /**
     * WifiConfiguration expects a UTF-8 SSID wrapped in double quotes, so the name is quoted. Key
     * management NONE marks the network as open.
     */
    public static WifiConfiguration createOpenConfig(String ssid){
        WifiConfiguration wifiConfig = new WifiConfiguration();
        wifiConfig.SSID = "\""+ssid+"\"";
        wifiConfig.allowedKeyManagement.set(WifiConfiguration.KeyMgmt.NONE);
        return wifiConfig;
    }

    /**
     * The passphrase is quoted too, which marks it as an ASCII passphrase rather than a hex key.
     * No key management bits are set here.
     */
    public static WifiConfiguration createWpaConfig(String ssid,String password){
        WifiConfiguration wifiConfig = new WifiConfiguration();
        wifiConfig.SSID = "\""+ssid+"\"";
        wifiConfig.preSharedKey = "\""+password+"\"";
        return wifiConfig;
    }

    /**
     * Returns 3 for WPA-PSK, 2 for WPA-EAP or 802.1X, and 1 for WEP when key 0 is set. It returns
     * 0 for an open network or when no configured network is marked CURRENT. The first CURRENT
     * entry decides the result.
     */
    public static int getSecurityType(Context context) {
        WifiManager wManager = (WifiManager)context.getSystemService(Context.WIFI_SERVICE);
        WifiInfo connectionInfo = wManager.getConnectionInfo();
        if (connectionInfo != null) {
            List<WifiConfiguration> configurations = wManager.getConfiguredNetworks();
            for (WifiConfiguration configuration : configurations) {
                if (configuration.status == WifiConfiguration.Status.CURRENT) {
                    if (configuration.allowedKeyManagement.get(WifiConfiguration.KeyMgmt.WPA_PSK)) {
                        return 3;
                    }
                    else if (configuration.allowedKeyManagement.get(WifiConfiguration.KeyMgmt.WPA_EAP) || configuration.allowedKeyManagement.get(WifiConfiguration.KeyMgmt.IEEE8021X)) {
                        return 2;
                    }
                    else {
                        if (configuration.wepKeys[0] != null) {
                            return 1;
                        }
                        return 0;
                    }
                }
            }
        }
        return 0;
    }
    public static String getMacAddress2(Context context) {
        String address = null;
        WifiManager wifiMgr = (WifiManager) context.getSystemService(Context.WIFI_SERVICE);
        WifiInfo wifiInfo = wifiMgr.getConnectionInfo();
        address = wifiInfo.getMacAddress();
        return address;
    }

    public static boolean isAirplaneModeOn(Context context) {
        return Settings.System.getInt(context.getContentResolver(),
                Settings.System.AIRPLANE_MODE_ON, 0) != 0;
    }

    public static boolean isNetworkConnected(Context context){
        NetworkInfo info = ((ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE)).getActiveNetworkInfo();
        // A network that is still connecting counts as connected. The result is false when there
        // is no active network.
        return ((info == null || !info.isConnectedOrConnecting()) ? false : true);
    }

    /**
     * Unlike isNetworkConnected, this looks at every network and needs one that is fully
     * CONNECTED; connecting does not count. It returns false if the service or the list is
     * missing.
     */
    public static boolean isAnyNetworkConnected(Context context) {
        boolean mobileDataEnabled = false;
        ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        if (cm == null) {
            return mobileDataEnabled;
        }
        NetworkInfo[] networks = cm.getAllNetworkInfo();
        if (networks == null) {
            return mobileDataEnabled;
        }

        for (int i = 0; i < networks.length; i++) {
            if (networks[i].getState() == NetworkInfo.State.CONNECTED) {
                mobileDataEnabled = true;
                break;
            }
        }
        return mobileDataEnabled;
    }

    @SuppressWarnings("deprecation")
    public static boolean isWifiConnected(Context context) {
        boolean done = false;
        // Also stores the manager in the static field. Wifi counts as connected only when it is
        // enabled and the link has a non-zero IP address, because 0 means no address is assigned
        // yet.
        wifiManager = (WifiManager) context.getSystemService(Context.WIFI_SERVICE);
        if(!wifiManager.isWifiEnabled()){
            done = false;
        }else{
            WifiInfo wifiInfo = wifiManager.getConnectionInfo();
            if(wifiInfo != null && wifiInfo.getIpAddress() != 0){
                done = true;
            }
        }
        return done;
    }

    public static WifiConfiguration createWepConfig(String ssid,String key) {
        WifiConfiguration wifiConfig = new WifiConfiguration();
        // 5 or 13 characters: ASCII key; 5 or 10 characters: 64-bit key
        boolean asciiKey = (key.length() == 5) || (key.length() == 13);
        boolean key64 = (key.length() == 5) || (key.length() == 10);

        wifiConfig.SSID = "\"" + ssid + "\"";

        // ASCII keys are quoted and hex keys are passed as they are. For example, "abcde" becomes
        // a quoted 40-bit key, while 26 hex digits stay bare and select WEP104.
        if (asciiKey) {
            wifiConfig.wepKeys[0] = "\"" + key + "\"";
        } else {
            wifiConfig.wepKeys[0] = key;
        }
        // Key slot 0 is used for sending, and WEP networks are configured with key management
        // NONE.
        wifiConfig.wepTxKeyIndex = 0;
        wifiConfig
                .allowedKeyManagement.set(WifiConfiguration.KeyMgmt.NONE);
        if (key64) {
            wifiConfig.allowedGroupCiphers.set(WifiConfiguration.GroupCipher.WEP40);
        } else {
            wifiConfig.allowedGroupCiphers.set(WifiConfiguration.GroupCipher.WEP104);
        }
        return wifiConfig;
    }

    /**
     * Returns false when the network id or the link speed is -1.
     */
    public static boolean hasValidLink(WifiManager wifiManager) {
        WifiInfo info = wifiManager.getConnectionInfo();
        int netId = info.getNetworkId();
        int dummyLinkSpeed = info.getLinkSpeed();
        if (info == null || netId == -1 || dummyLinkSpeed == -1) {
            return false;
        }
        return true;
    }
    public static String getSsid(Context context) {
        WifiManager wm = (WifiManager) context
                .getSystemService(Context.WIFI_SERVICE);
        String ssid = "";
        WifiInfo wifiInfo = wm.getConnectionInfo();
        if (wifiInfo == null) {
            return "";
        } else {
            ssid = wifiInfo.getSSID();
            if (ssid == null) {
                return "";
            }
            // Strips the surrounding quotes that Android adds to UTF-8 SSIDs. A value of two
            // characters or fewer, or one without quotes at both ends, is returned as read.
            if (null != ssid
                    && (ssid.startsWith("\"") && (ssid.endsWith("\"")) && ssid
                    .length() > 2)) {
                ssid = ssid.substring(1, ssid.length() - 1);
                return ssid;
            }
            return ssid;
        }
    }

    @SuppressWarnings("deprecation")
    public static boolean connectToNetwork(WifiManager wifiManager ,
                                           WifiConfiguration wifiConfig){

        // Drops the current connection first. If that call fails, nothing else is changed.
        if(!wifiManager.disconnect()){
            return false;
        }
        List<WifiConfiguration> list = wifiManager.getConfiguredNetworks();
        //check wifi list
        int size = list.size();
        int netId = -1;
        // Matches the quoted SSID against the saved networks. A match reuses its networkId and is
        // updated; otherwise the configuration is added as a new network.
        for(int i =0; i < size; i++){
            WifiConfiguration config = list.get(i);
            if(wifiConfig.SSID.equals(config.SSID)){
                netId = config.networkId;
                wifiConfig.networkId = netId;
                break;
            }
        }
        if(netId == -1){
            netId = wifiManager.addNetwork(wifiConfig);
        }else{
            wifiManager.updateNetwork(wifiConfig);
        }
        // enableNetwork with true also disables all other networks, so the device moves to this
        // one. A failure returns false.
        if(!wifiManager.enableNetwork(netId, true)){
            return false;
        }

        int currentApiVersion = android.os.Build.VERSION.SDK_INT;
        // On API 22 and above, true is returned without calling reconnect. Below API 22, the
        // result of reconnect is returned.
        if(currentApiVersion >= 22) {
            return true;
        }else {
            return   wifiManager.reconnect();
        }
    }

    public static ScanResult findScanResult(WifiManager wifiManager){
        // The quotes around the current SSID are removed so that it can be compared with
        // ScanResult SSIDs, which have none. Returns null when no scan result matches.
        String ssid = wifiManager.getConnectionInfo().getSSID().replace("\"","");
        List<ScanResult> list = wifiManager.getScanResults();
        for(ScanResult scanResult:list){
            if(scanResult.SSID.equals(ssid)){
                return scanResult;
            }
        }
        return null;
    }

    public static boolean isMobileDataOn (Context context) {
        boolean oReturn = false;
        // Always false below API 14. Otherwise, true only when the active network is connected and
        // is of mobile type.
        if (Build.VERSION.SDK_INT < 14) return oReturn;
        ConnectivityManager cm = (ConnectivityManager)
                context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo info = cm.getActiveNetworkInfo();
        if (info != null && info.isConnected() && info.getType() == cm.TYPE_MOBILE) {
            oReturn = true;
        }
        return oReturn;
    }
}
