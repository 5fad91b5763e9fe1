/*
 * Drives a router's web management API: it logs in with a form post, pulls settings pages into the
 * shared RouterSettings store, posts back changed setting groups and sends the apply form. Reads
 * go through the inherited connection (postForResult, getBody), while form writes go through
 * RouterClient, whose static credentials the constructor sets. Long work runs on worker threads
 * (SettingsLoader, SpeedRefresher, HistoryRefresher) that call back into package-level methods,
 * and results reach the UI as Handler messages whose obj is a RouterEvent. SettingsLoader and
 * sendTestMail log in before doing anything else, and a reply of exactly "timeout" sets
 * TunnelConfig state 4.
 */
package app.router.control;

import android.content.Context;
import android.os.Handler;

import app.http.client.BaseHttpUrlConnection;
import app.http.engine.TunnelConfig;
import app.logging.Logger;

import java.io.UnsupportedEncodingException;
import java.util.HashMap;
import java.util.List;

public class RouterController extends BaseHttpUrlConnection {

    /**
     * Carried as the obj of each Handler message. Most messages use what 0, the history refresh
     * uses the caller's code, and a refused login also sets arg1 to 1.
     */
    public static enum RouterEvent {
        ROUTER_ERROR, ROUTER_SPEED_REFRESHED, ROUTER_COMMAND_TIMEOUT, CONNECT_SUCCESS, ROUTER_API_CHANGE, ROUTER_HISTORY_REFRESH
    }

    String tag = "RouterController";
    /**
     * Zero-length array used only as the monitor around fetchSetting's count comparison.
     */
    private byte[] lock = new byte[0];
    private byte[] buffer = new byte[0];

    private String loginName = "";
    private String loginPassword = "";
    /**
     * Handed, together with the response text, to the 2.4 GHz and 5 GHz wireless parsers and to
     * the trigger-history parser.
     */
    private String secondaryKey = "";
    /**
     * Package-visible so the worker threads can post events. It may be null, and every send in the
     * shown code checks for null first.
     */
    Handler handler;
    /**
     * Incremented before each settings fetch and compared with responseCount to tell whether every
     * fetch so far in the current load has succeeded.
     */
    private int requestCount = 0;
    private int responseCount = 0;
    private String pendingText = "";

    private Context context;
    /**
     * Decides which pages are fetched and which groups are saved. contains uses Integer.equals, so
     * any list holding the same numbers matches the boxed constants below.
     */
    List<Integer> requestTypes;
    public static final Integer TYPE_NETWORK = 1;
    public static final Integer TYPE_WIRELESS = 2;
    public static final Integer TYPE_WIRELESS_5G = 3;
    public static final Integer TYPE_ADMIN = 4;

    public RouterController(Context context, List<Integer> requestTypes, String name, String password, String key, Handler handler) {
        this.context = context;
        this.loginName = name;
        this.loginPassword = password;
        this.secondaryKey = key;
        this.requestTypes = requestTypes;
        this.handler = handler;

        // Credentials go into RouterClient's static fields at construction, so a controller
        // created later replaces them for every form post.
        RouterClient.setCredentials(name, password);
    }


    /**
     * Fetches the router's DNS query history on a background thread.
     *
     * @param messageWhat
     */
    public void refreshHistory(final int messageWhat) {
        // Returns at once; the outcome arrives later as a Handler message carrying the given what
        // code.
        Thread thread = new HistoryRefresher(this, messageWhat);
        thread.start();
    }

    /**
     * Logs in and loads all router settings on a background thread.
     */
    public void startSettingsLoad() {
        // The loader thread logs in and then fetches every permitted page. Success or failure is
        // reported only through the handler.
        Thread thread = new SettingsLoader(this);
        thread.start();
    }


    public boolean login (){
        HashMap<String, String> params = new HashMap<String, String>();
        params.put("login_n", loginName);
        params.put("login_pass", loginPassword);

        boolean flag = false;

        String result = postWithParams("/goform/form_login", params);
        // Success means the reply contains "ok" anywhere. "timeout" must match exactly and sets
        // tunnel state 4; any other reply just yields false.
        if (result.contains("ok")) {
            flag = true;
        } else if (result.equals("timeout")) {
            TunnelConfig.setState(4);
            Logger.debug(tag, "isLogin", "loginByIp->timeout");
        }
        return flag;
    }


    /**
     * Sends the apply request to the router without saving pending changes.
     */
    public void reboot(){
        applySettings(false);
    }


    /**
     * Refreshes the router's internet status on a background thread.
     */
    public void refreshSpeed() {
        // Has no visible effect unless the admin request type was given; SpeedRefresher checks
        // this first.
        Thread thread = new SpeedRefresher(this);
        thread.start();
    }

    /**
     * Saves pending changes, then sends the apply request.
     */
    public void saveAndReboot(){
        applySettings(true);
    }

    /**
     * Sends a test e-mail through the router's e-mail settings.
     */
    public String sendTestMail(){
        String result = "";
        String commandStr = "";

        // The command is empty, so this is the bare resolved address, and the form path is
        // appended to it below.
        String url = resolveUrl(commandStr);
        Logger.info(this.tag, "sendTestMail", "commandStr:" + url);

        HashMap<String, String> data = new HashMap();

        // Logs in again on every call. If the login fails or the network type is absent, nothing
        // is posted and the empty result is returned.
        if(login()){
            if (requestTypes.contains(TYPE_NETWORK)) {
                RouterSettings.getInstance().fillEmailSettingsEnabled(data);
                // Allows 60 000 ms instead of RouterClient's 30 000 ms default.
                result = RouterClient.postRequestWithTimeout(url + "/goform/form_emailsetting", data, 60 * 1000);
                if (result.equals("timeout")) {
                    TunnelConfig.setState(4);
                    Logger.debug(this.tag, "sendTestMail", "sendTestEmailByUrl->timeout");
                }
            }
        }
        return result;

    }

    /**
     * Posts every changed settings group; returns whether all posts answered ok.
     */
    private boolean saveAllSettings(String url) {
        // Starts true and is ANDed with each post's outcome, so one failing group makes the whole
        // save false while later groups are still posted. Example: network answers ok and wireless
        // answers "timeout", which contains no "ok". The result turns false, ROUTER_ERROR is sent,
        // and the remaining changed groups are still tried.
        boolean resetResult = true;

        HashMap<String, String> data = new HashMap();

        // Each group posts only when its changed flag is set and its request type is allowed.
        // Network settings are gated by the admin type, not the network type.
        if (RouterSettings.getInstance().isNetworkChanged() && requestTypes.contains(TYPE_ADMIN)) {
            RouterSettings.getInstance().fillNetworkSettings(data);
            String postResult = RouterClient.postRequest(url + "/goform/form_network", data);
            resetResult &= postResult.contains("ok");

            Logger.info(this.tag, "saveSettings", "  config network :postResult = " + postResult + " ,isSuccess = " + resetResult);
            if (postResult.equals("timeout")) {
                TunnelConfig.setState(4);
                Logger.debug(this.tag, "saveSettings", "saveSettings->networkChanged");
                if (this.handler != null) {
                    this.handler.sendMessage(this.handler.obtainMessage(0, RouterEvent.ROUTER_ERROR));
                }
            }
        }

        if (RouterSettings.getInstance().isWireless24gChanged() && requestTypes.contains(TYPE_WIRELESS)) {
            RouterSettings.getInstance().fillWireless24gSettings(data);
            String postResult = RouterClient.postRequest(url + "/goform/form_wireless", data);
            resetResult &= postResult.contains("ok");

            Logger.info(this.tag, "saveSettings", "  config wireless :postResult = " + postResult + " ,isSuccess = " + resetResult);
            if (postResult.equals("timeout")) {
                TunnelConfig.setState(4);
                Logger.debug(this.tag, "saveSettings", "saveSettings->wirelessChanged");
                if (this.handler != null) {
                    this.handler.sendMessage(this.handler.obtainMessage(0, RouterEvent.ROUTER_ERROR));
                }
            }
        }

        if (RouterSettings.getInstance().isWireless5gChanged() && requestTypes.contains(TYPE_WIRELESS_5G)) {
            RouterSettings.getInstance().fillWireless5gSettings(data);
            String postResult = RouterClient.postRequest(url + "/goform/form_wireless_5g", data);
            resetResult &= postResult.contains("ok");

            Logger.info(this.tag, "saveSettings", "  config wireless 5g :postResult = " + postResult + " ,isSuccess = " + resetResult);
            if (postResult.equals("timeout")) {
                TunnelConfig.setState(4);
                Logger.debug(this.tag, "saveSettings", "saveSettings->wireless5gChanged");
                if (this.handler != null) {
                    this.handler.sendMessage(this.handler.obtainMessage(0, RouterEvent.ROUTER_ERROR));
                }
            }
        }

        if (RouterSettings.getInstance().isMacFilterChanged() && requestTypes.contains(TYPE_NETWORK)) {
            RouterSettings.getInstance().fillMacFilterSettings(data);
            String postResult = RouterClient.postRequest(url + "/goform/form_macfilter", data);
            resetResult &= postResult.contains("ok");

            Logger.info(this.tag, "saveSettings", "  config macfilter :postResult = " + postResult + " ,isSuccess = " + resetResult);
            if (postResult.equals("timeout")) {
                TunnelConfig.setState(4);
                Logger.debug(this.tag, "saveSettings", "saveSettings->macFilterChanged");
                if (this.handler != null) {
                    this.handler.sendMessage(this.handler.obtainMessage(0, RouterEvent.ROUTER_ERROR));
                }
            }
        }

        if (RouterSettings.getInstance().isWlanAclChanged() && requestTypes.contains(TYPE_NETWORK)) {
            RouterSettings.getInstance().fillWlanAclSettings(data);
            String postResult = RouterClient.postRequest(url + "/goform/form_wlan_acl", data);
            resetResult &= postResult.contains("ok");

            Logger.info(this.tag, "saveSettings", "  config wlanacl :postResult = " + postResult + " ,isSuccess = " + resetResult);
            if (postResult.equals("timeout")) {
                TunnelConfig.setState(4);
                Logger.debug(this.tag, "saveSettings", "saveSettings->wlanAlcChanged");
                if (this.handler != null) {
                    this.handler.sendMessage(this.handler.obtainMessage(0, RouterEvent.ROUTER_ERROR));
                }
            }
        }

        if (RouterSettings.getInstance().isAdminChanged() && requestTypes.contains(TYPE_ADMIN)) {
            RouterSettings.getInstance().fillAdminSettings(data);
            String postResult = RouterClient.postRequest(url + "/goform/form_admin", data);
            resetResult &= postResult.contains("ok");

            Logger.info(this.tag, "saveSettings", "  config admin :postResult = " + postResult + " ,isSuccess = " + resetResult);
            if (postResult.equals("timeout")) {
                TunnelConfig.setState(4);
                Logger.debug(this.tag, "saveSettings", "saveSettings->adminChanged");
                if (this.handler != null) {
                    this.handler.sendMessage(this.handler.obtainMessage(0, RouterEvent.ROUTER_ERROR));
                }
            }
        }

        // Port forwarding is gated only by the pending-reminder flag, with no request type check.
        if (RouterSettings.getInstance().isReminderPending()) {
            RouterSettings.getInstance().fillPortForwardingSettings(data);
            String postResult = RouterClient.postRequest(url + "/goform/form_portforwarding", data);
            resetResult &= postResult.contains("ok");

            Logger.info(this.tag, "saveSettings", "  config portforwarding :postResult = " + postResult + " ,isSuccess = " + resetResult);
            if (postResult.equals("timeout")) {
                TunnelConfig.setState(4);
                Logger.debug(this.tag, "saveSettings", "saveSettings->portForwardingChanged");
                if (this.handler != null) {
                    this.handler.sendMessage(this.handler.obtainMessage(0, RouterEvent.ROUTER_ERROR));
                }
            }
        }

        if (RouterSettings.getInstance().isEmailChanged() && requestTypes.contains(TYPE_NETWORK)) {
            RouterSettings.getInstance().fillEmailSettings(data);
            String postResult = RouterClient.postRequest(url + "/goform/form_emailsetting", data);
            resetResult &= postResult.contains("ok");

            Logger.info(this.tag, "saveSettings", "  config email :postResult = " + postResult + " ,isSuccess = " + resetResult);
            if (postResult.equals("timeout")) {
                TunnelConfig.setState(4);
                Logger.debug(this.tag, "saveSettings", "saveSettings->emailChanged");
                if (this.handler != null) {
                    this.handler.sendMessage(this.handler.obtainMessage(0, RouterEvent.ROUTER_ERROR));
                }
            }
        }

        if (RouterSettings.getInstance().isLogChanged() && requestTypes.contains(TYPE_NETWORK)) {
            RouterSettings.getInstance().fillLogSettings(data);
            String postResult = RouterClient.postRequest(url + "/goform/form_mydlink_log_opt", data);
            resetResult &= postResult.contains("ok");

            Logger.debug(this.tag, "saveSettings", "  config logopt :postResult = " + postResult + " ,isSuccess = " + resetResult);
            if (postResult.equals("timeout")) {
                TunnelConfig.setState(4);
                Logger.debug(this.tag, "saveSettings", "saveSettings->logOptChanged");
                if (this.handler != null) {
                    this.handler.sendMessage(this.handler.obtainMessage(0, RouterEvent.ROUTER_ERROR));
                }
            }
        }

        // Unchanged groups are skipped without affecting the result, so a save with no changes
        // returns true.
        return resetResult;
    }

    /**
     * Requests one settings page and stores the parsed result.
     *
     * @param url
     * @param command
     */
    private void fetchSetting(String url, String command) {
        String postResult = "";
        try {
            // Counted before the request, so a failed fetch leaves requestCount ahead of
            // responseCount for the rest of this load.
            this.requestCount++;
            // A GET with no params; the command, which may carry a query string, is appended
            // directly to url.
            Object obj = postForResult(url + command, null, null, GET_METHOD);
            if ((obj != null) && ((obj instanceof String))) {
                postResult = (String) obj;
            } else if ((obj != null) && ((obj instanceof byte[]))) {
                byte[] postByte = (byte[]) obj;
                // Decoded with the platform default charset.
                postResult = new String(postByte);
            } else if (obj != null) {
                postResult = getBody();
            }
            // A null reply leaves the text empty, so it falls back to the body here too.
            if ((postResult != null) && (postResult.equals(""))) {
                postResult = getBody();
            }
        } catch (Exception e) {
            e.printStackTrace();
            Logger.error(this.tag, "getRouterSetting", e.getMessage());
        }

        // Only a null body reaches this branch. An exception leaves the text empty rather than
        // null, so the parse below still runs on empty text.
        if (postResult == null) {
            postResult = getBody();
            if ((postResult == null) || (postResult.equals(""))) {
                if (this.handler != null) {
                    this.handler.sendMessage(this.handler.obtainMessage(0, RouterEvent.ROUTER_ERROR));
                }
                return;
            }
        }

        Logger.info(this.tag, "getRouterSetting", "configType = " + command);
        // the response can carry passwords, so only its length is logged
        Logger.info(this.tag, "getRouterSetting", "strRsp length = " + postResult.length());

        boolean isSuccess = false;
        try {
            // Dispatch uses the exact command text. An unlisted command leaves isSuccess false and
            // is reported below as ROUTER_API_CHANGE.
            if ("get_Network.asp".equals(command)) {
                isSuccess = RouterSettings.getInstance().setNetworkSettings(postResult);
                Logger.info(this.tag, "getRouterSetting", "GET_NETWORK isSuccess1 = " + isSuccess);
            } else if ("get_Internet.asp".equals(command)) {
                isSuccess = RouterSettings.getInstance().setInternetSettings(postResult);
                Logger.info(this.tag, "getRouterSetting", "GET_INTERNET isSuccess2 = " + isSuccess);
            } else if ("get_Wireless.asp?displaypass=1".equals(command)) {
                try {
                    // Re-encodes each char as one ISO-8859-1 byte and decodes those bytes as
                    // UTF-8. Text whose UTF-8 bytes were read one char per byte is repaired this
                    // way: "Ã©" becomes "é". If the conversion fails, the original text is kept.
                    postResult = new String(postResult.getBytes("iso-8859-1"), "UTF-8");
                } catch (UnsupportedEncodingException e) {
                    e.printStackTrace();
                    Logger.error(this.tag, "getRouterSetting", e.getMessage());
                }
                isSuccess = RouterSettings.getInstance().updateWireless24g(postResult, secondaryKey);
                Logger.info(this.tag, "getRouterSetting", "GET_WIRELESS_PWD isSuccess3 = " + isSuccess);
            } else if ("get_Wireless_5g.asp?displaypass=1".equals(command)) {
                try {
                    // Same one-byte-per-char re-decode as the 2.4 GHz page.
                    postResult = new String(postResult.getBytes("iso-8859-1"), "UTF-8");
                } catch (UnsupportedEncodingException e) {
                    e.printStackTrace();
                    Logger.error(this.tag, "getRouterSetting", e.getMessage());
                }
                isSuccess = RouterSettings.getInstance().updateWireless5g(postResult, secondaryKey);
                Logger.info(this.tag, "getRouterSetting", "GET_WIRELESS_5G_PWD isSuccess4 = " + isSuccess);
            } else if ("get_Dhcpclient.asp".equals(command)) {
                isSuccess = RouterSettings.getInstance().setDhcpClientSettings(postResult);
                Logger.info(this.tag, "getRouterSetting", "GET_DHCPCLIENT isSuccess5 = " + isSuccess);
            } else if ("get_Admin.asp".equals(command)) {
                isSuccess = RouterSettings.getInstance().setAdminSettings(postResult);
                Logger.info(this.tag, "getRouterSetting", "GET_ADMIN isSuccess6 = " + isSuccess);
            } else if ("get_Macfilter.asp".equals(command)) {
                isSuccess = RouterSettings.getInstance().parseMacFilter(postResult);
                Logger.info(this.tag, "getRouterSetting", "GET_MACFILTER isSuccess7 = " + isSuccess);
            } else if ("get_WlanAcl.asp".equals(command)) {
                isSuccess = RouterSettings.getInstance().parseWlanAcl(postResult);
                Logger.info(this.tag, "getRouterSetting", "GET_WLANACL isSuccess8 = " + isSuccess);
            } else if (("get_Email.asp?displaypass=0".equals(command)) || ("get_Email.asp?displaypass=1".equals(command))) {
                isSuccess = RouterSettings.getInstance().setEmailSettings(postResult);
                Logger.info(this.tag, "getRouterSetting", "GET_EMAIL/GET_EMAIL_PWD isSuccess9 = " + isSuccess);
            } else if ("get_Logopt.asp".equals(command)) {
                isSuccess = RouterSettings.getInstance().setLogSettings(postResult);
                Logger.info(this.tag, "getRouterSetting", "GET_LOGOPT isSuccess10 = " + isSuccess);
            } else if ("get_LogDnsQuery.asp".equals(command)) {
                isSuccess = RouterSettings.getInstance().parseDnsQuery(postResult);
                Logger.info(this.tag, "getRouterSetting", "GET_DNSQUERY isSuccess11 = " + isSuccess);
            } else if ("get_TriggedEventHistory.asp".equals(command)) {
                isSuccess = RouterSettings.getInstance().updateTriggerEventHistory(postResult, secondaryKey);
                Logger.info(this.tag, "getRouterSetting", "GET_TRIGGEREVENTHISTORY isSuccess12 = " + isSuccess);
            }
        } catch (Exception e) {
            e.printStackTrace();
            Logger.error(this.tag, "getRouterSetting", e.getMessage());
            // After a parser exception, isSuccess is still false, so the UI receives ROUTER_ERROR
            // here and then ROUTER_API_CHANGE below.
            if (this.handler != null) {
                this.handler.sendMessage(this.handler.obtainMessage(0, RouterEvent.ROUTER_ERROR));
            }
        }

        // Settings are committed only while every fetch so far in this load has succeeded.
        // Example: fetch 1 succeeds (1 of 1) and saves. Fetch 2 fails (2 requested, 1 answered).
        // Fetch 3 succeeds, but 3 vs 2 means it returns without saving, as does every later fetch
        // in the load.
        if (isSuccess) {
            this.responseCount++;
            Logger.info(this.tag, "getRouterSetting", "responseCounter = " + this.responseCount);
            synchronized (this.lock) {
                if (this.responseCount != this.requestCount) {
                    return;
                }
            }
            // Clears the change flags, then persists the store. This repeats after each successful
            // fetch, not just once at the end of the load.
            RouterSettings.getInstance().resetChangedFlags();
            RouterSettings.getInstance().saveSettings();

        } else {
            Logger.debug(this.tag, "getRouterSetting", "onSuccess->routerError");
            if (this.handler != null) {
                this.handler.sendMessage(this.handler.obtainMessage(0, RouterEvent.ROUTER_API_CHANGE));
            }
        }
    }


    /**
     * Requests all settings pages allowed by the request types.
     *
     * @param url
     */
    final void loadAllSettings(String url) {
        // Counters restart for each load, so fetchSetting's equality check covers only this load's
        // fetches.
        this.requestCount = 0;
        this.responseCount = 0;

        // Fetches run one after another on the calling thread in this fixed order: network pages,
        // then wireless, then 5G wireless, then admin pages.
        if (requestTypes.contains(TYPE_NETWORK)) {
            fetchSetting(url, "get_Network.asp");
            fetchSetting(url, "get_Email.asp?displaypass=1");
            fetchSetting(url, "get_Dhcpclient.asp");
            fetchSetting(url, "get_Macfilter.asp");
            fetchSetting(url, "get_WlanAcl.asp");
            fetchSetting(url, "get_Logopt.asp");
            fetchSetting(url, "get_TriggedEventHistory.asp");
        }

        if (requestTypes.contains(TYPE_WIRELESS)) {
            fetchSetting(url, "get_Wireless.asp?displaypass=1");
        }

        if (requestTypes.contains(TYPE_WIRELESS_5G)) {
            fetchSetting(url, "get_Wireless_5g.asp?displaypass=1");
        }

        if (requestTypes.contains(TYPE_ADMIN)) {
            fetchSetting(url, "get_Internet.asp");
            fetchSetting(url, "get_Admin.asp");
            fetchSetting(url, "get_LogDnsQuery.asp");
        }


        // CONNECT_SUCCESS is sent even when some fetches failed; those failures were already
        // reported as separate messages.
        if (this.handler != null){
            this.handler.sendMessage(this.handler.obtainMessage(0, RouterEvent.CONNECT_SUCCESS));
        }
        Logger.debug(this.tag, "getRouterSettingsByAddress", "----------send CONNECT_SUCCESS msg");
    }


    /**
     * Performs a GET request and returns the raw response without parsing it.
     *
     * @param commandStr
     */
    final String performRequest(String commandStr) {
        String postResult = "";
        // Callers pass a full path such as /mydlink/get_Internet.asp, unlike the bare page names
        // that fetchSetting appends.
        String url = resolveUrl(commandStr);
        Logger.info(this.tag, "performRequestForRouter", "commandStr:" + url);
        try {
            Object obj = postForResult(url, null, null, GET_METHOD);
            if ((obj != null) && (obj instanceof String)) {
                postResult = (String) obj;
            } else if (obj == null) {
                postResult = getBody();
            } else if (!(obj instanceof String)) {
                postResult = getBody();
            }
            // An empty string reply also falls back to the body; the null and non-string cases
            // have already read it.
            if (postResult.equals("")) {
                postResult = getBody();
            }
            Logger.info(this.tag, "performRequestForRouter", "----------performRequestForRouter commandStr = " + url + "     -----result = " + postResult);
        } catch (Exception e) {
            e.printStackTrace();
            Logger.error(this.tag, "getRouterSetting", e.getMessage());
            // On exception, the UI gets ROUTER_ERROR and the caller receives whatever text was
            // read before the failure, which is empty if the request itself threw.
            if (this.handler != null) {
                this.handler.sendMessage(this.handler.obtainMessage(0, RouterEvent.ROUTER_ERROR));
            }
        }
        return postResult;
    }

    /**
     * Optionally saves pending changes, then posts the apply form.
     *
     * @param shouldSave
     */
    public boolean applySettings(boolean shouldSave) {
        // Resolves the base address once; both saveAllSettings and the apply post append their
        // form paths to it.
        String url = resolveUrl("");
        Logger.info(this.tag, "requestForReboot", "commandStr:" + url);

        boolean resetResult = true;
        HashMap<String, String> data = new HashMap();

        if (shouldSave) {
            // Changed groups are written first. The store is committed and its flags cleared only
            // if every posted group answered ok.
            resetResult = resetResult && saveAllSettings(url);
            if (resetResult) {
                RouterSettings.getInstance().resetChangedFlags();
                RouterSettings.getInstance().saveSettings();
            }
        }

        if (requestTypes.contains(TYPE_NETWORK)) {
            // A failed save skips the apply post and reports ROUTER_ERROR. The change flags stay
            // set, so the edits remain pending.
            if (resetResult) {
                RouterSettings.getInstance().fillStaSettings(data);
                String postResult = RouterClient.postRequest(url + "/goform/form_apply", data);
                Logger.info(this.tag, "requestForReboot", "postResult = " + postResult);
                // The apply reply is only logged, so the return value does not show whether the
                // router accepted it.
                RouterSettings.getInstance().resetChangedFlags();
            } else {
                Logger.info(this.tag, "requestForReboot", "requestForReboot->routerError");
                if (this.handler != null) {
                    this.handler.sendMessage(this.handler.obtainMessage(0, RouterEvent.ROUTER_ERROR));
                }
            }
        } else {
            // Without the network type, nothing is applied and the result is always false, even
            // after a successful save.
            resetResult = resetResult && false;
        }

        return resetResult;
    }

    /**
     * Posts params to the resolved command address and never returns null. A null or non-string
     * reply, or an empty string, falls back to the body; a null body becomes empty; an exception
     * from the post leaves the result empty.
     */
    private String postWithParams(String commandStr, HashMap<String, String> params) {
        String postResult = "";
        String url = resolveUrl(commandStr);
        Logger.info(this.tag, "performRequestForRouter", "commandStr:" + url);
        try {
            Object obj = postForResult(url, params, null, POST_METHOD);
            if ((obj != null) && (obj instanceof String)) {
                postResult = (String) obj;
            } else if (obj == null) {
                postResult = getBody();
            } else if (!(obj instanceof String)) {
                postResult = getBody();
            }
            if (postResult != null && postResult.equals("")) {
                postResult = getBody();

            }
            if (postResult == null) {
                postResult = "";
            }
            Logger.debug(this.tag, "performPostWithParams", "----------isLogin result = " + postResult);
        } catch (Exception e) {
            e.printStackTrace();
            Logger.error(this.tag, "performPostWithParams", e.getMessage());
        }
        return postResult;
    }

    /**
     * Replaces the event target. Passing null silences all later messages, since every send checks
     * for null.
     */
    public void setHandler(Handler handler) {
        this.handler = handler;
    }


}
