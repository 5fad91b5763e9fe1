/*
 * Sends one SD card play request off the caller's thread. The parameter map is appended to
 * sdcardPlayPath, the string goes to setBody, and the reply becomes the shared result's payload.
 * On failure only errorMessage is set, and the callback receives the same result object either
 * way.
 */
package app.obtevel.control;

import app.http.client.Callback;
import java.util.Map;

class SdCardPlayThread extends Thread {
	final Callback callback;
	final Map params;
	final SdCardController controller;

	SdCardPlayThread(SdCardController controller, Map params, Callback callback) {
		this.controller = controller;
		this.params = params;
		this.callback = callback;
	}

	@Override
	@SuppressWarnings("unchecked")
    public void run() {
		try {
			String body = controller.appendParams(controller.sdcardPlayPath, params);
			controller.result.payload = controller.setBody(body);
		} catch (Exception e) {
			controller.result.errorMessage = controller.getErrorMessage(e);
			e.printStackTrace();
			controller.logError("sdcardMusicPlay", e);
		} 
		if (callback != null) {
			callback.onResponse(controller.result);
		}
	}
}
