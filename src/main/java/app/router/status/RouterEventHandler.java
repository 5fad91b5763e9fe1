/*
 * Reacts, on the handler's thread, to router controller events carried as a RouterEvent in
 * message.obj. An error shows a connection timeout, a speed refresh updates the speed display, and
 * a successful connection marks the settings as loaded and fills the text fields.
 */
package app.router.status;

import android.os.Handler;
import android.os.Message;

import app.logging.Logger;
import app.router.control.RouterController.RouterEvent;

class RouterEventHandler extends Handler {
	final RouterStatusFragment2 fragment;

	RouterEventHandler(RouterStatusFragment2 fragment) {
		this.fragment = fragment;
	}

	@Override
	public void handleMessage(Message message) {
		super.handleMessage(message);

		// A message whose obj is null or is not a RouterEvent throws inside this try block and is
		// only logged.
		try {
			switch ((RouterEvent) message.obj) {
			case ROUTER_ERROR:
				Logger.debug(this.fragment.logTag, "handleMessage", "Trace: ROUTER_ERROR");
				this.fragment.dismissLoadingDialog();
				// An arg1 of 1 marks the error as a refused login; any other value clears the flag
				// before showConnectionTimeout runs.
				this.fragment.loginRefused = message.arg1 == 1;
				this.fragment.showConnectionTimeout();
				break;
			// A command timeout only clears the loading dialog and shows no error.
			case ROUTER_COMMAND_TIMEOUT:
				Logger.debug(this.fragment.logTag, "handleMessage", "Trace: ROUTER_COMMAND_TIMEOUT");
				this.fragment.dismissLoadingDialog();
				break;
			case ROUTER_SPEED_REFRESHED:
				Logger.debug(this.fragment.logTag, "handleMessage", "Trace: ROUTER_SPEED_REFRESHED");
				this.fragment.updateSpeed();
				this.fragment.dismissLoadingDialog();
				break;
			case ROUTER_API_CHANGE:
				Logger.debug(this.fragment.logTag, "handleMessage", "Trace: ROUTER_API_CHANGE");
				break;
			case CONNECT_SUCCESS:
				Logger.debug(this.fragment.logTag, "handleMessage", "Trace: CONNECT_SUCCESS");
				// settingsLoaded is set before updateTextField runs, so click handlers that check it
				// already see true.
				this.fragment.settingsLoaded = true;
				this.fragment.updateTextField();
				this.fragment.dismissLoadingDialog();
				break;
			default:
				break;
			}
		} catch (Exception e) {
			e.printStackTrace();
			Logger.error(this.fragment.logTag, "handleMessage", e.getMessage());
		}

	}
}
