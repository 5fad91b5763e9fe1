/*
 * Reads and changes a camera's Wi-Fi client and access-point settings, for two dialects selected
 * by the inherited mode field. Each request runs on its own started thread. A site survey goes
 * through WirelessListThread, and parseNetworkList turns its lines into NuspResponse records.
 * Current settings are read through WirelessGetThread. Changes built by setWirelessConfig or
 * setWirelessEnabled become a URL in sendWirelessSettings and go to WirelessSetThread, while AP
 * changes go to WirelessApSetThread. NuspResponse fields hold network data: rawHeader the SSID,
 * status the signal, errorMessage a mode value, channel the ALPHA encryption method, outputStream
 * the encryption, device the auth and inputStream the key. The singleton also keeps a network list
 * and a current network for callers.
 */
package app.obtevel.control;

import android.text.TextUtils;

import app.rentefen.model.CameraModel;
import app.rentefen.model.NuspResponse;

import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class WirelessController extends DeviceHttpClient  {

    public interface WirelessListCallback {
        public void onList(ArrayList<NuspResponse> devList);
    }

    public interface WirelessMapCallback {
        public void onSuccess(Map<String, String> map);

        public void onFailure();
    }

    public interface WirelessEnableCallback {
        public void onResult(boolean enabled);
    }

    public interface WirelessSetCallback {
        public void onApplied();

        public void onNotFound();

        public void onError();
    }

    private static WirelessController Instance;

    /**
     * Only set and read by callers through setCurrent and getCurrent; nothing here uses it.
     */
    private NuspResponse current;
    /**
     * Starts empty and changes only through setNetworkList; parseNetworkList returns its own new
     * list rather than filling this one.
     */
    private ArrayList<NuspResponse> networkList = new ArrayList<NuspResponse>();

    private WirelessController() {
        TAG = "WirelessController";
    }

    public NuspResponse getCurrent() {
        return current;
    }

    public static WirelessController getInstance() {
        if (Instance == null)
            Instance = new WirelessController();
        return Instance;
    }

    // Maps a survey field name to the slot it fills, 0 if ignored
    private int fieldIndex(String field) {
        // Matching is case-insensitive. Slots 1 (ssid), 2 (signal) and 7 (auth) are shared by both
        // dialects. mode maps to 3 on ALPHA and 5 otherwise, and encryption to 4 or 6, so
        // "Encryption" on a non-ALPHA camera gives 6. Unknown fields give 0 and are skipped.
        int index = 0;
        String name = field.toLowerCase();
        if (name.equals("ssid"))
            index = 1;
        else if (name.equals("signal"))
            index = 2;
        else if (name.equals("mode"))
            index = (mode == CameraModel.ALPHA ? 3 : 5);
        else if (name.equals("encryption"))
            index = (mode == CameraModel.ALPHA ? 4 : 6);
        else if (name.equals("auth"))
            index = 7;
        return index;
    }

    private boolean isValidNetwork(NuspResponse nuspResponse) {
        // A record must carry an SSID and a mode value. ALPHA records also need a channel, and the
        // others need both encryption and auth; signal is never required. Example: a non-ALPHA
        // record without auth is rejected.
        if (nuspResponse == null)
            return false;
        else if (nuspResponse.getRawHeader() == null
                || nuspResponse.getRawHeader().length() == 0)
            return false;
        else if (nuspResponse.getErrorMessage() == null
                || nuspResponse.getErrorMessage().length() == 0)
            return false;
        else if (mode == CameraModel.ALPHA) {
            if (nuspResponse.getChannel() == null
                    || nuspResponse.getChannel().length() == 0)
                return false;
        } else {
            if (nuspResponse.getOutputStream() == null
                    || nuspResponse.getOutputStream().length() == 0)
                return false;
            if (nuspResponse.getDevice() == null
                    || nuspResponse.getDevice().length() == 0)
                return false;
        }
        return true;
    }

    ArrayList<NuspResponse> parseNetworkList(List<String> wifi_list) {
        // Null or empty input returns null, not an empty list.
        if (wifi_list == null || wifi_list.size() == 0)
            return null;
        ArrayList<NuspResponse> networks = new ArrayList<NuspResponse>();
        NuspResponse response = null;
        // Each ssid line starts a new record and flushes the previous one if it is valid.
        for (int i = 0; i < wifi_list.size(); i++) {
            try {
                String wifi_info = wifi_list.get(i);
                // A limit of -1 keeps trailing empty strings, so "ssid=" splits into two parts; an
                // empty SSID is kept, while other empty values are skipped.
                String[] keyValue = wifi_info.split("=", -1);
                if (keyValue.length < 2
                        || (keyValue[1].length() == 0 && !keyValue[0].equals("ssid")))
                    continue;
                String key = keyValue[0];
                String value = keyValue[1];
                if (key.equals("ssid")) {
                    // the SSID itself may contain '='
                    String fullSsid = wifi_info.replace(key + "=", "");
                    value = fullSsid;
                }
                int index = fieldIndex(key);
                if (index <= 0)
                    continue;
                // Fields that come before the first ssid line meet a null response. The resulting
                // exception is swallowed below, so those fields are dropped. A non-numeric signal
                // is dropped the same way.
                if (index == 1) {
                    if (isValidNetwork(response))
                        networks.add(response);
                    response = new NuspResponse();
                }
                switch (index) {
                    case 1:
                        response.setRawHeader(value);
                        break;
                    case 2:
                        response.setStatus(Integer.parseInt(value));
                        break;
                    case 3:
                        response.setErrorMessage(value);
                        break;
                    case 4:
                        response.setChannel(value);
                        break;
                    case 5:
                        // Exact, case-sensitive match: "Adhoc" is stored as "0" and any other mode
                        // as "1".
                        if (value.equals("Adhoc"))
                            response.setErrorMessage("0");
                        else
                            response.setErrorMessage("1");
                        break;
                    case 6:
                        response.setOutputStream(value);
                        break;
                    case 7:
                        response.setDevice(value);
                        break;
                }
            } catch (Exception exception) {
            }
        }
        // Flushes the last record, which no following ssid line would flush.
        if (isValidNetwork(response))
            networks.add(response);
        return networks;
    }

    protected boolean isWirelessDisabled(Map<String, String> map) {
        // A null map counts as not disabled. ALPHA checks APEnable="0", and other cameras check
        // enable="off".
        if (map == null)
            return false;
        if (mode == CameraModel.ALPHA) {
            if ("0".equals(map.get("APEnable")))
                return true;
        } else if ("off".equals(map.get("enable")))
            return true;
        return false;
    }

    public ArrayList<NuspResponse> getNetworkList() {
        return networkList;
    }

    public void setNetworkList(ArrayList<NuspResponse> networkList) {
        this.networkList = networkList;
    }

    public void setCurrent(NuspResponse network) {
        current = network;
    }

    private String encryptionCode(int method, String s) {
        // A null key gives "" for every method. Method 0 gives "0", and 3, 6, 7 or 8 give "4".
        // Method 1 depends on key length: 5 gives "2", 13 gives "3" and any other length gives "".
        // All remaining methods give "". Example: method 1 with "abcde" gives "2".
        if (s == null)
            return "";
        String enc = "";
        switch (method) {
            case 0:
                enc = "0";
                break;

            case 1:
                if (s.length() == 5)
                    enc = "2";
                else if (s.length() == 13)
                    enc = "3";
                break;

            case 3:
            case 6:
            case 7:
            case 8:
                enc = "4";
                break;

            case 2:
            case 4:
            case 5:
            default:
                break;
        }
        return enc;
    }

    public void setWirelessConfig(NuspResponse network,
                                   WirelessSetCallback callback) {

        Map<String, Object> param = new HashMap<String, Object>();
        if (mode == CameraModel.ALPHA) {
            // The channel must hold an integer; otherwise NumberFormatException leaves this method
            // and reaches the caller, and no callback is made.
            int method = Integer.parseInt(network.getChannel());
            String enc = encryptionCode(method, network.getInputStream());
            // An empty code reports onNotFound and sends nothing.
            if (TextUtils.isEmpty(enc)) {
                callback.onNotFound();
                return;
            }
            param.put("WirelessDisable", "0");
            param.put("SSID", URLEncoder.encode(network.getRawHeader()));
            param.put("WEPEncryption", enc);
            param.put("WEPKeyFormat", "0");
            // Method 1 sends the key as Key1 with TxKey 1, and every other method sends it as
            // PreSharedKey.
            if (method == 1) {
                param.put("Key1", URLEncoder.encode(network.getInputStream()));
                param.put("TxKey", "1");
            } else {
                param.put("PreSharedKey", URLEncoder.encode(network.getInputStream()));
            }
        } else {
            final String encryption = network.getOutputStream();
            param.put("enable", "on");
            param.put("essid", URLEncoder.encode(network.getRawHeader()));
            // outputStream must be non-null. "none" or "null" sends an open network, and any
            // encryption other than WEP, TKIP or AES reports onNotFound.
            if (encryption.equals("none") ||
                    encryption.equals("null")) {
                param.put("auth", "open");
                param.put("encryption", "none");
            } else if (encryption.equals("WEP")) {
                String keyLength = "";
                // A 10-character key means 64 and a 26-character key means 128; any other length
                // sends an empty keylength.
                if (network.getInputStream().length() == 10)
                    keyLength = "64";
                else if (network.getInputStream().length() == 26)
                    keyLength = "128";

                String auth = network.getDevice();

                if (auth == null || auth.length() == 0)
                    auth = "open";

                param.put("auth", auth);
                param.put("encryption", "WEP");
                param.put("format", "hex");
                param.put("keylength", keyLength);
                param.put("activekey", "1");
                param.put("key1", URLEncoder.encode(network.getInputStream()));
            } else if (encryption.equals("TKIP") ||
                    encryption.equals("AES")) {
                // For TKIP or AES, the auth value is sent as stored, with no default applied.
                param.put("auth", network.getDevice());
                param.put("encryption", encryption);
                param.put("passphrase", URLEncoder.encode(network.getInputStream()));
            } else {
                callback.onNotFound();
                return;
            }
        }
        sendWirelessSettings(param, callback);

    }

    public void setWirelessEnabled(boolean enable,
                                   WirelessSetCallback callback) {
        Map<String, Object> param = new HashMap<String, Object>();
        // Sends only the enable flag, in the dialect's key and value form.
        if (mode == CameraModel.ALPHA) {
            if (enable) {
                param.put("WirelessDisable", "0");
            }
            else {
                param.put("WirelessDisable", "1");
            }
        }
        else {
            if (enable) {
                param.put("enable", "on");
            }
            else {
                param.put("enable", "off");
            }
        }

        sendWirelessSettings(param, callback);

    }

    public void sendWirelessSettings(Map<String, Object> config, WirelessSetCallback callback) {
        Object ssidObject;
        String wifi;
        if (mode == CameraModel.ALPHA) {
            ssidObject = config.get("SSID");
            wifi = "/wireless.cgi";
        }
        else {
            ssidObject = config.get("essid");
            wifi = "/config/wireless.cgi";
        }

        // The SSID is read from the dialect's key and is "" when absent.
        String ssid = (ssidObject != null) ? ssidObject.toString() : "";
        // The URL is the appendParams result followed by the buildConfigRebootParam suffix for the
        // same map.
        wifi = appendParams(wifi, config) +
                buildConfigRebootParam(config);
        postWirelessSettings(ssid, wifi, callback);
    }

    private void postWirelessSettings(String ssid, String url,
                                          WirelessSetCallback callback) {
        new WirelessSetThread(this, url, callback).start();
    }


    // Reads the current wireless settings
    public void setConfig(WirelessMapCallback callback) {
        fetchWirelessSettings(mode == CameraModel.ALPHA ? "/wireless.cgi" : "/config/wireless.cgi", callback);
    }

    private void fetchWirelessSettings(String path, WirelessMapCallback callback) {
        new WirelessGetThread(this, path, callback).start();
    }


    // Runs a site survey and reports the networks found
    public void setMode(WirelessListCallback callback) {
        fetchSurvey(mode == CameraModel.ALPHA ? "/sitesurvey.cgi" : "/config/wlansurvey.cgi", callback);
    }

    private void fetchSurvey(String path,  WirelessListCallback callback) {
        new WirelessListThread(this, path, callback).start();
    }

    public void setApModeSettings(Map<String, Object> config, WirelessMapCallback callback) {
        new WirelessApSetThread(this, config, callback).start();
    }

    public void disableApMode(WirelessEnableCallback callback) {
        Map<String, Object> param = new HashMap<String, Object>();
        // ALPHA sends two keys and other cameras one; WirelessApStateCallback then checks the
        // reply for the disabled marker.
        if (mode == CameraModel.ALPHA) {
            param.put("WirelessDisable", "0");
            param.put("APEnable", "0");
        } else {
            param.put("enable", "off");
        }
        setApModeSettings(param,
                new WirelessApStateCallback(this, callback));
    }
}
