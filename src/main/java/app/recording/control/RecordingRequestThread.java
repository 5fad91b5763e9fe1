/*
 * Worker thread that POSTs to the recording service, turns the text reply into a result map and a
 * success flag, and posts one Result to the owner's handler for the listener. The form login URL
 * is handled apart: it stores a session cookie and may retry the pending request. Other URLs
 * expect JSON and fall back to a login when the reply is unauthorized.
 */
package app.recording.control;

import app.http.client.BaseHttpUrlConnection;

import java.util.HashMap;

class RecordingRequestThread extends Thread {
    final HashMap headers;
    final int requestCode;
    final HashMap params;
    final String url;
    final RecordingController.ResultListener callback;
    final RecordingController owner;

    RecordingRequestThread(RecordingController owner, String url, HashMap params, HashMap headers, int requestCode, RecordingController.ResultListener callback) {
        this.owner = owner;
        this.url = url;
        this.params = params;
        this.headers = headers;
        this.requestCode = requestCode;
        this.callback = callback;
    }

    @Override
    public void run() {
        Result resultObject = null;
        try {
            // flag starts false, so only a stored cookie or a JSON reply accepted by isResultOk
            // marks success.
            boolean flag = false;
            Object data = owner.postForResult(this.url, this.params, this.headers, BaseHttpUrlConnection.POST_METHOD);
            String resultData = (String) data;
            HashMap jsonResult;
            String cookieValue;
            if ("/localrecording/form_login".equals(this.url)) {
                // A non-empty cookie from storeCookie is the only sign of a successful login. A
                // null or empty cookie fails with error code 211.
                cookieValue = this.owner.storeCookie(this.requestCode, resultData);
                if (cookieValue != null && cookieValue.length() > 0) {
                    flag = true;
                }
                if (flag) {
                    // When retryWithAuth returns true, the earlier request is resent and this
                    // thread posts nothing. Otherwise the cookie itself is reported as the login
                    // result.
                    if (this.owner.retryWithAuth(this.requestCode)) {
                        return;
                    }
                    jsonResult = new HashMap();
                    jsonResult.put(RecordingController.KEY_RESULT, RecordingController.STATUS_SUCCESS);
                    jsonResult.put(RecordingController.KEY_DATA, cookieValue);
                } else {
                    jsonResult = new HashMap();
                    jsonResult.put(RecordingController.KEY_RESULT, RecordingController.STATUS_FAIL);
                    jsonResult.put(RecordingController.KEY_ERROR_CODE, "211");
                }
            } else {
                jsonResult = this.owner.parseJsonMap(resultData);
                if (jsonResult != null) {
                    flag = this.owner.isResultOk(jsonResult);
                } else if (this.owner.isUnauthorized(resultData)) {
                    if (this.owner.requestLogin(this.requestCode, this.callback)) {
                        return;
                    }
                    jsonResult = new HashMap();
                    jsonResult.put(RecordingController.KEY_DATA, resultData);
                } else {
                    jsonResult = new HashMap();
                    jsonResult.put(RecordingController.KEY_DATA, resultData);
                }
            }
            // cookieValue is reused here to hold the command text from popCommand, which becomes
            // the Result message.
            cookieValue = this.owner.popCommand(this.requestCode);
            resultObject = new Result(flag, this.requestCode, cookieValue, jsonResult);
        } catch (Exception e) {
            String message = this.owner.popCommand(this.requestCode);
            resultObject = new Result(false, this.requestCode, message, null);
            this.owner.logError(message, e);
        }
        // This is posted after the try and catch, so each run that does not return early delivers
        // exactly one message to the handler, keyed by the request code.
        RecordingController.PendingResult pending = new RecordingController.PendingResult();
        pending.result = resultObject;
        pending.listener = this.callback;
        this.owner.handler.obtainMessage(this.requestCode, pending).sendToTarget();
    }
}
