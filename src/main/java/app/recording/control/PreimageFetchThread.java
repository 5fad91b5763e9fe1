/*
 * Worker thread that performs a GET for the recording service, sorts the raw bytes it gets back by
 * kind and posts one Result to the owner's handler. The reply may be a JSON map, an unauthorized
 * response that starts a login, an M3U8 playlist, a preview image for the preimage path, or other
 * text. The request code links the result to the command text that popCommand returns. The handler
 * message carries both the result and the listener, so the listener runs on the handler's thread.
 */
package app.recording.control;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import app.http.client.BaseHttpUrlConnection;

import java.util.HashMap;

class PreimageFetchThread extends Thread {
    final String path;
    final RecordingController owner;
    final HashMap params;
    final int requestCode;
    final RecordingController.ResultListener callback;
    final String url;

    PreimageFetchThread(RecordingController owner, String url, HashMap params, int requestCode, RecordingController.ResultListener callback, String path) {
        this.owner = owner;
        this.url = url;
        this.params = params;
        this.requestCode = requestCode;
        this.callback = callback;
        this.path = path;
    }

    @Override
    public void run() {
        Result resultObject = null;
        try {
            // flag starts true, so a playlist reply counts as success without any further check.
            boolean flag = true;
            // The response is kept as raw bytes so that image data survives. Text is then decoded
            // from those bytes with the platform default charset.
            Object data = owner.postForResult(this.url, (HashMap) null, this.params, BaseHttpUrlConnection.GET_METHOD);
            byte[] byteData = (byte[]) data;
            String textData = byteData != null ? new String(byteData) : "";
            HashMap dataObject = this.owner.parseJsonMap(textData);
            String message;
            if (dataObject != null) {
                flag = this.owner.isResultOk(dataObject);
            } else if (this.owner.isUnauthorized(textData)) {
                // When requestLogin returns true, this thread ends without posting and leaves the
                // result to the login path. Otherwise the raw text is returned as a failure.
                if (this.owner.requestLogin(this.requestCode, this.callback)) {
                    return;
                }
                dataObject = new HashMap();
                dataObject.put(RecordingController.KEY_DATA, textData);
                flag = false;
            } else if (this.owner.isM3u8Playlist(textData)) {
                dataObject = new HashMap();
                dataObject.put(RecordingController.KEY_DATA, textData);
            } else if ("/localrecording/preimage".equals(this.path)) {
                if (byteData.length > 0) {
                    Bitmap bitmap = BitmapFactory.decodeByteArray(byteData, 0, byteData.length);
                    if (bitmap == null) {
                        dataObject = null;
                        flag = false;
                    } else {
                        dataObject = new HashMap();
                        dataObject.put(RecordingController.KEY_DATA, bitmap);
                    }
                } else {
                    dataObject = null;
                    flag = false;
                }
            } else {
                dataObject = new HashMap();
                dataObject.put(RecordingController.KEY_DATA, textData);
                flag = false;
            }
            // The stored command text becomes the Result message. The catch block fetches it too,
            // so both outcomes take the entry for this request code.
            message = this.owner.popCommand(this.requestCode);
            resultObject = new Result(flag, this.requestCode, message, dataObject);
        } catch (Exception e) {
            String message = this.owner.popCommand(this.requestCode);
            resultObject = new Result(false, this.requestCode, message, null);
            this.owner.logError(message, e);
        }
        // Every path that does not return early reaches this point exactly once. The message is
        // sent with the request code as what, and carries the result and listener in a
        // PendingResult.
        RecordingController.PendingResult pending = new RecordingController.PendingResult();
        pending.result = resultObject;
        pending.listener = this.callback;
        this.owner.handler.obtainMessage(this.requestCode, pending).sendToTarget();
    }
}
