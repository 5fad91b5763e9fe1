package app.recording.control;

import android.os.Handler;
import android.os.Message;
import android.util.Base64;

import java.io.UnsupportedEncodingException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.json.JSONTokener;

import app.http.client.BaseHttpUrlConnection;

/**
 * RecordingController
 * local recording query controller
 */
public class RecordingController extends BaseHttpUrlConnection {
    public static String KEY_LOGIN_NAME = "login_n";
    public static String KEY_LOGIN_PASSWORD = "login_pass";
    public static String KEY_NO = "no";
    public static String KEY_TIME_FROM = "time-from";
    public static String KEY_TIME_TO = "time-to";
    public static String KEY_RESULT = "result";
    public static String KEY_ERROR_CODE = "error_code";
    public static String KEY_DATA = "data";
    public static String STATUS_SUCCESS = "success";
    public static String STATUS_FAIL = "fail";

    private static RecordingController instance = null;
    /**
     * Handler() binds to the Looper of the thread that runs the constructor. The first
     * getInstance() call must therefore come from a thread with a Looper, and listeners run on
     * that thread.
     */
    ResultHandler handler = new ResultHandler(); // result handler

    // states of a pending command
    private int STATE_READY = 1;
    private int STATE_AWAITING_LOGIN = 2;
    private int STATE_DONE = 3;
    private int deviceNo = 0;
    private String cookieKey = "Cookie";
    /**
     * Last issued request index; the first command gets 1. Pending entries hold one of the STATE_
     * values above under "type".
     */
    private int requestCounter = 0;

    // commands waiting for a response
    private static List<HashMap<String, Object>> pendingCommands;
    /**
     * Created together with pendingCommands on the first getInstance() call. Values are the parsed
     * cookie without the "uid=" prefix, which sendCommand adds.
     */
    protected static HashMap<String, String> cookieStore; // session cookies per device

    public interface ResultListener {
        void onResult(Result result);
    }

    /**
     * Pairs a result with its listener so one Message can carry both to ResultHandler.
     */
    static class PendingResult {
        public Result result;
        public ResultListener listener;
    }

    class ResultHandler extends Handler {
        @Override
        public void handleMessage(Message msg) {
            // Messages carrying anything else are ignored. A null listener means the caller wanted
            // no reply.
            if (msg.obj instanceof PendingResult) {
                PendingResult r = (PendingResult) msg.obj;
                if (r.listener != null) {
                    r.listener.onResult(r.result);
                }
            }

            super.handleMessage(msg);
        }
    }

    /**
     * Private: use getInstance(). The timeout 30000 matches ConnectionConfig's default
     * timeoutMillis.
     */
    private RecordingController() {
        // timeout
        setTimeout(30000);
        TAG = "LocalRecording";
    }

    /**
     * Static entry to storeCookie.
     */
    static String storeCookie(RecordingController controller, int requestId, String cookie) {
        return controller.storeCookie(requestId, cookie);
    }

    public static RecordingController getInstance() {
        // The first call also creates the shared pending list and cookie store; later calls reuse
        // them.
        if (instance == null) {
            instance = new RecordingController();
            pendingCommands = new ArrayList<HashMap<String, Object>>();
            cookieStore = new HashMap<String, String>();
        }

        return instance;
    }

    /**
     * Basic credentials are "user:password" as UTF-8, Base64 without line breaks so they fit one
     * header line. User "admin" with an empty password gives "YWRtaW46". If encoding fails the
     * result is empty.
     */
    private String buildBasicAuth() {
        String credentials = getUsername() + ":" + getPassword();
        String encoded = "";

        try {
            encoded = Base64.encodeToString(credentials.getBytes("UTF-8"), Base64.NO_WRAP);
        } catch (UnsupportedEncodingException uee) {
            logError("getAuth", uee);
        }

        return encoded;
    }

    /**
     * Form fields for /localrecording/form_login, taken from the current credentials.
     */
    private HashMap<String, String> buildLoginParams() {
        HashMap<String, String> params = new HashMap();
        params.put(KEY_LOGIN_NAME, getUsername());
        params.put(KEY_LOGIN_PASSWORD, getPassword());

        return params;
    }

    /**
     * parse JSON string to HashMap
     * @param json json string
     * @return parsed hashmap, null if failed
     */
    final HashMap<String, Object> parseJsonMap(String json) {
        // Only a top-level JSON object yields a map; anything else gives null.
        Object parsedJson = this.parseJson(json);
        return HashMap.class.isInstance(parsedJson)?(HashMap)parsedJson:null;
    }

    /**
     * try to parse a JSON object string into a hashmap
     * @param json json string
     * @return parsed JSON data, null if failed
     */
    private Object parseJson(String json) {
        Object parsed = null;
        // Null or empty input returns null without parsing. A top-level array or scalar also
        // returns null, and so does malformed JSON after it is logged.
        if (json != null && json.length() != 0) {
            try {
                JSONTokener jsonTokener = new JSONTokener(json);
                Object jsonObject = jsonTokener.nextValue();
                if (JSONObject.class.isInstance(jsonObject)) {
                    parsed = this.convertJson(jsonObject);
                }
            } catch (JSONException e) {
                e.printStackTrace();
                logError("parserJSON", e);
            }
        }

        return parsed;
    }

    /**
     * sets the device number used by the following commands
     * @param deviceNo device no
     */
    public void setDeviceNo(int deviceNo) {
        // Stored on the shared instance, so it applies to every later query from any caller until
        // set again.
        this.deviceNo = deviceNo;
    }

    /**
     * Static entry to popCommand.
     */
    static String popCommand(RecordingController controller, int requestId) {
        return controller.popCommand(requestId);
    }

    /***
     * try to format JSON -> hashmap, list, string, integer, long, boolean
     * @param jsonObject object
     * @return return the formatted object
     */
    private Object convertJson(Object jsonObject) {
        // Recursive: arrays become ArrayList and objects become HashMap; String, Integer, Long and
        // Boolean pass through. Other values, such as Double or JSONObject.NULL, become null.
        // Nested calls catch their own JSONException, so a failure nulls only the level where it
        // occurs.
        Object returnObject = null;
        try {
            boolean isArray = JSONArray.class.isInstance(jsonObject);
            int i = 0;

            if (isArray) { // json array
                JSONArray jsonArray = (JSONArray) jsonObject;
                if (jsonArray == null) {
                    return null;
                }

                ArrayList<Object> suboject = new ArrayList<Object>();
                returnObject = suboject;
                int l = jsonArray.length();

                /*
                 * add item converted to list
                 */
                while (i < l) {
                    suboject.add(this.convertJson(jsonArray.get(i)));
                    i += 1;
                }
            } else { // json object
                boolean isObject = JSONObject.class.isInstance(jsonObject);
                HashMap<String, Object> map;
                JSONObject jsonObj;
                if (isObject) {
                    jsonObj = (JSONObject) jsonObject;
                    if (jsonObj == null) {
                        return null;
                    }

                    map = new HashMap();
                    returnObject = map;
                    JSONArray names = jsonObj.names();
                    // names() is null for an empty object, which leaves an empty map.
                    if (names != null) {
                        i = 0;
                        int length = names.length();

                        while (i < length) {
                            // if name is string add it to hash map
                            if (String.class.isInstance(names.get(i))) {
                                Object value = this.convertJson(jsonObj.get(names.get(i).toString()));
                                map.put(names.get(i).toString(), value);
                            }

                            i += 1;
                        }
                    }
                } else if (String.class.isInstance(jsonObject)) {
                    /*
                     * some are literal: if string return the string
                     */
                    return jsonObject.toString();
                } else if (Integer.class.isInstance(jsonObject)) { // int
                    return Integer.valueOf(jsonObject.toString());
                } else if (Long.class.isInstance(jsonObject)) { // long
                    return (Long) jsonObject;
                } else if (Boolean.class.isInstance(jsonObject)) { // boolean
                    return Boolean.valueOf(jsonObject.toString());
                }
            }
        } catch (JSONException e) {
            e.printStackTrace();
            logError("convertJSONtoObject", e);
            returnObject = null;
        }

        return returnObject;
    }

    /**
     * Keys "no", "time-from" and "time-to" must all be present; a missing one throws
     * NullPointerException. Values are inserted as given. Example: 1, 100 and 200 give
     * "/localrecording/querytimerange?no=1&time-from=100&time-to=200".
     */
    public int queryTimeRange(HashMap<String, String> params, ResultListener listener) {
        String commandStringNo = params.get(RecordingController.KEY_NO).toString();
        String paramStringNo = RecordingController.KEY_NO + "=" + commandStringNo;

        String commandStringTimeFrom = params.get(RecordingController.KEY_TIME_FROM).toString();
        String paramStringTimeFrom = paramStringNo;
        if (paramStringNo.length() > 0) {
            paramStringTimeFrom = paramStringNo + "&";
        }
        paramStringTimeFrom = paramStringTimeFrom + RecordingController.KEY_TIME_FROM + "=" + commandStringTimeFrom;

        String commandStringTimeTo = params.get(RecordingController.KEY_TIME_TO).toString();
        String paramStringTimeTo = paramStringTimeFrom;
        if (paramStringTimeFrom.length() > 0) {
            paramStringTimeTo = paramStringTimeFrom + "&";
        }
        paramStringTimeTo = paramStringTimeTo + RecordingController.KEY_TIME_TO + "=" + commandStringTimeTo;
        if (paramStringTimeTo.length() > 0) {
            paramStringTimeTo = "/localrecording/querytimerange?" + paramStringTimeTo;
        } else {
            paramStringTimeTo = "/localrecording/querytimerange";
        }

        // The full path is the string data and the bare path is the command name. Sent with
        // isLogin true, so a stored cookie is needed or a login runs first.
        return sendCommand(this.deviceNo, "/localrecording/querytimerange", paramStringTimeTo, listener, true);
    }

    /**
     * Static entry to isResultOk.
     */
    static boolean isResultOk(RecordingController controller, HashMap response) {
        return controller.isResultOk(response);
    }

    /**
     * Static entry to requestLogin.
     */
    static boolean requestLogin(RecordingController controller, int requestId, ResultListener listener) {
        return controller.requestLogin(requestId, listener);
    }

    final boolean isUnauthorized(String text) {
        // Case-insensitive substring match anywhere in the text.
        return text.toLowerCase().indexOf("unauthorized") >= 0;
    }

    private String parseCookie(String text) {
        // Only a value with exactly one ';' is accepted, and the part after it is kept with line
        // breaks removed. "Path=/;abc123\r\n" gives "abc123". "a;b;c", or a value without ';',
        // gives "".
        String[] parts = text.split(";");
        if (parts.length == 2) {
            return parts[1].replaceAll("(\r\n|\n\r|\r|\n)", "");
        }

        return "";
    }

    final boolean isM3u8Playlist(String text) {
        // Case-sensitive; the tag may appear anywhere, not only on the first line.
        return text.indexOf("#EXTM3U") >= 0;
    }

    /**
     * @brief Starts a request thread with map parameters; the response is
     * served through the listener argument.
     *
     * @param requestId request ID
     * @param command command string that identifies the intended command.
     * @param params command parameters
     * @param listener listener receives results upon success or
     * failure. This can be null if caller 'expects' no response.
     * @param headers headers
     */
    private void sendMapRequest(int requestId, String command, HashMap<String, String> params, ResultListener listener, HashMap<String, String> headers) {
        (new RecordingRequestThread(this, command, params, headers, requestId, listener)).start();
    }

    /**
     * @brief Starts a request thread with a prepared request string; the response
     * is served through the listener argument
     *
     * @param requestId request ID
     * @param command command string that identifies the intended command.
     * @param request request string, used as it is
     * @param listener listener receives results upon success or
     * failure. This can be null if caller 'expects' no response.
     * @param headers headers
     */
    private void sendStringRequest(int requestId, String command, String request, ResultListener listener, HashMap<String, String> headers) {
        (new PreimageFetchThread(this, request, headers, requestId, listener, command)).start();
    }

    /**
     * @brief Sends HTTP request and asynchronously serves response through the "listener".
     * You can call this method even on MainThread.
     *
     * @param deviceNumber device number
     * @param command command string that identifies the intended command.
     * @param data command data that contains parameters. This is can be
     * HashMap<String, String> or String (used as it is)
     * @param listener listener receives results upon success or
     * failure. This can be null if caller 'expects' no response.
     * @param isLogin whether the session cookie is needed; logs in first if none is stored
     * @return return request ID
     */
    private int sendCommand(int deviceNumber, String command, Object data, ResultListener listener, boolean isLogin) {
        // Indexes start at 1 and grow by one per command. A login request reuses the index of the
        // command it serves, so its reply maps back to that entry.
        int indexId = this.requestCounter + 1;
        this.requestCounter = indexId;
        boolean isStringCommand = String.class.isInstance(data);
        HashMap<String, Object> entry = new HashMap();
        entry.put("index", Integer.valueOf(indexId));
        entry.put("mydlinkno", Integer.valueOf(deviceNumber));
        entry.put("command", command);
        entry.put("data", data);
        entry.put("listener", listener);

        // addcookie records whether a resend must carry the session cookie.
        if (isLogin) {
            entry.put("addcookie", Integer.valueOf(1));
        } else {
            entry.put("addcookie", Integer.valueOf(0));
        }

        // Looked up by the device number passed in, not by the current deviceNo.
        String cookie = cookieStore.get(this.cookieKey + deviceNumber);
        HashMap<String, String> headers = new HashMap();
        headers.put("Authorization", "Basic " + this.buildBasicAuth());

        if (isLogin) {
            if (cookie != null && cookie.length() > 0) {
                headers.put(this.cookieKey, "uid=" + cookie);
            } else {
                // No session yet, so the command is parked as awaiting login and only the login
                // form is sent, without headers. The command itself goes out later through
                // retryWithAuth once a cookie is stored.
                entry.put("type", Integer.valueOf(this.STATE_AWAITING_LOGIN));
                this.addPending(entry);
                HashMap<String, String> loginParams = this.buildLoginParams();
                this.sendMapRequest(indexId, "/localrecording/form_login", loginParams, listener, null);
                return indexId;
            }
        }

        // Ready commands go out at once with Basic auth and, when isLogin, the cookie as
        // "uid=<value>".
        entry.put("type", Integer.valueOf(this.STATE_READY));
        this.addPending(entry);

        // String data is a complete path with query; map data is sent as parameters.
        if (isStringCommand) {
            this.sendStringRequest(indexId, command, data.toString(), listener, headers);
        } else {
            this.sendMapRequest(indexId, command, (HashMap)data, listener, headers);
        }

        return indexId;
    }

    private void addPending(HashMap<String, Object> entry) {
        // An index already pending keeps its first entry, and the new one is dropped.
        if (this.findPendingByIndex(Integer.valueOf(entry.get("index").toString()).intValue()) != null) {
            return;
        }

        if (pendingCommands == null) {
            pendingCommands = new ArrayList<HashMap<String, Object>>();
        }

        pendingCommands.add(entry);
    }

    String storeCookie(int id, String cookie) {
        // Keyed by the device recorded in the pending entry, since deviceNo may change while the
        // request is in flight. Returns the parsed value, or "" when nothing was stored.
        cookie = parseCookie(cookie);
        if (cookie.length() > 0) {
            id = Integer.valueOf(findPendingByIndex(id).get("mydlinkno").toString()).intValue();
            cookieStore.put(this.cookieKey + id, cookie);
        }

        return cookie;
    }

    boolean requestLogin(int requestId, ResultListener listener) {
        // Returns false for unknown or finished commands. Otherwise it marks the entry as awaiting
        // login and sends the login form under the same index.
        HashMap<String, Object> cmdHaspMap = findPendingByIndex(requestId);
        if (cmdHaspMap != null) {
            boolean bool2 = Integer.valueOf(cmdHaspMap.get("type").toString()).intValue() == this.STATE_DONE;
            if (bool2) {
                return false;
            }

            bool2 = true;
            cmdHaspMap.put("type", Integer.valueOf(this.STATE_AWAITING_LOGIN));
            sendMapRequest(requestId, "/localrecording/form_login", buildLoginParams(), listener, null);
            return bool2;
        }

        return false;
    }

    /**
     * pop out command which match with index
     * if found, it will remove from 'pendingCommands'
     *
     * @param requestId command index to look up
     * @return command string, empty if cannot found
     */
    String popCommand(int requestId) {
        String ret = "";

        try {
            HashMap cmdHasp = findPendingByIndex(requestId);
            // After removal, later replies with this index find nothing.
            if (cmdHasp != null) {
                ret = cmdHasp.get("command").toString();
                pendingCommands.remove(cmdHasp);
            }
        } catch (Exception e) {
            logError("delKeepCommand", e);
        }

        return ret;
    }

    /**
     * function is to find command item by command index, null if cannot found
     *
     * @param index index of command
     * @return command item
     */
    private HashMap<String, Object> findPendingByIndex(int index) {
        // Linear scan; the first entry with a matching index wins.
        if (pendingCommands != null && pendingCommands.size() > 0) {
            int i = 0;
            int l = pendingCommands.size();

            while (i < l) {
                HashMap<String, Object> cmdHaspMap = pendingCommands.get(i);
                int pendingCmdIndex = Integer.valueOf(cmdHaspMap.get("index").toString()).intValue();
                if (pendingCmdIndex == index) {
                    return cmdHaspMap;
                }

                i += 1;
            }
        }

        return null;
    }

    /**
     * check result
     *
     * @param response result data
     * @return is result success
     */
    boolean isResultOk(HashMap<String, Object> response) {
        // Only a string "result" equal to "fail", ignoring case, counts as failure. A missing or
        // non-string result counts as success, and a null map fails.
        if (response == null) {
            return false;
        }

        if (String.class.isInstance(response.get(RecordingController.KEY_RESULT))) {
            String stringValue = response.get(RecordingController.KEY_RESULT).toString();
            if (stringValue.toLowerCase().equals(RecordingController.STATUS_FAIL)) {
                return false;
            }
        }

        return true;
    }

    public int queryEvent(HashMap<String, String> params, ResultListener listener) {
        // Same query layout and rules as queryTimeRange, sent to /localrecording/queryevent.
        String commandString = params.get(RecordingController.KEY_NO).toString();
        String paramStringNo = RecordingController.KEY_NO + "=" + commandString;

        commandString = params.get(RecordingController.KEY_TIME_FROM).toString();
        String tempString = paramStringNo;
        if (paramStringNo.length() > 0) {
            tempString = paramStringNo + "&";
        }

        tempString = tempString + RecordingController.KEY_TIME_FROM + "=" + commandString;
        commandString = params.get(RecordingController.KEY_TIME_TO).toString();
        String paramStringFrom = tempString;
        if (tempString.length() > 0) {
            paramStringFrom = tempString + "&";
        }

        paramStringFrom = paramStringFrom + RecordingController.KEY_TIME_TO + "=" + commandString;

        if (paramStringFrom.length() > 0) {
            paramStringFrom = "/localrecording/queryevent?" + paramStringFrom;
        } else {
            paramStringFrom = "/localrecording/queryevent";
        }

        return sendCommand(this.deviceNo, "/localrecording/queryevent", paramStringFrom, listener, true);
    }

    /**
     * Resends a command parked as awaiting login. Returns false if the command is unknown, already
     * done, or needs a cookie that is still missing or empty; in that last case the entry stays
     * parked.
     */
    final boolean retryWithAuth(int requestId) {
        HashMap entry = findPendingByIndex(requestId);
        if (entry != null) {
            if (Integer.valueOf(entry.get("type").toString()).intValue() == this.STATE_DONE) {
                return false;
            }

            if (Integer.valueOf(entry.get("type").toString()).intValue() == this.STATE_AWAITING_LOGIN) {
                int deviceNumber = Integer.valueOf(entry.get("mydlinkno").toString()).intValue();
                String tempPasswordString = cookieStore.get(this.cookieKey + deviceNumber);
                boolean addCookie = Integer.valueOf(entry.get("addcookie").toString()).intValue() == 1;
                HashMap<String, String> authParams = new HashMap();
                String auth = buildBasicAuth();
                authParams.put("Authorization", "Basic " + auth);

                if (addCookie) {
                    if (tempPasswordString == null) return false;
                    if (tempPasswordString.length() == 0) return false;
                    authParams.put(this.cookieKey, "uid=" + tempPasswordString);
                }

                // Marked done before sending, so a second call for this index returns false.
                entry.put("type", Integer.valueOf(this.STATE_DONE));

                // From here on the variable holds the command path, no longer the cookie.
                tempPasswordString = entry.get("command").toString();
                Object obj = entry.get("data");
                RecordingController.ResultListener resultListener = (RecordingController.ResultListener)entry.get("listener");
                if (String.class.isInstance(obj)) {
                    auth = obj.toString();
                    sendStringRequest(requestId, tempPasswordString, auth, resultListener, authParams);
                } else {
                    sendMapRequest(requestId, tempPasswordString, (HashMap) obj, resultListener, authParams);
                }

                return true;
            }
        }

        return false;
    }

}
