/*
 * Dispatches router controller events to the status fragment. Each message carries a RouterEvent
 * in obj, and the matching case updates the speed, the connection state or the history UI. Every
 * case except ROUTER_API_CHANGE and default dismisses the loading dialog, so a pending request's
 * spinner closes on success, error or timeout alike. Exceptions from any case are caught and
 * logged instead of escaping handleMessage.
 */
package app.router.status;

import android.os.Handler;
import android.os.Message;

import app.logging.Logger;
import app.router.control.RouterController;

class RouterMessageHandler extends Handler {
    final RouterStatusFragment presenter;

    RouterMessageHandler(RouterStatusFragment presenter) {
        this.presenter = presenter;
    }

    @Override
    public void handleMessage(Message message) {
        super.handleMessage(message);
        try {
            // obj must hold a RouterEvent: any other object throws ClassCastException and a null
            // obj makes the enum switch throw NullPointerException, and both are caught below.
            switch ((RouterController.RouterEvent) message.obj) {
                case ROUTER_SPEED_REFRESHED:
                    Logger.info(this.presenter.logTag, "handleMessage", "Trace: ROUTER_SPEED_REFRESHED");
                    this.presenter.updateSpeed();
                    this.presenter.dismissLoadingDialog();
                    break;
                case ROUTER_ERROR:
                    Logger.info(this.presenter.logTag, "handleMessage", "Trace: ROUTER_ERROR");
                    this.presenter.dismissLoadingDialog();
                    // arg1 equal to 1 sets loginRefused and any other value clears it, and this
                    // happens before showConnectionTimeout is called.
                    this.presenter.loginRefused = message.arg1 == 1;
                    this.presenter.showConnectionTimeout();
                    break;
                case ROUTER_COMMAND_TIMEOUT:
                    Logger.info(this.presenter.logTag, "handleMessage", "Trace: ROUTER_COMMAND_TIMEOUT");
                    this.presenter.dismissLoadingDialog();
                    break;
                case ROUTER_HISTORY_REFRESH:
                    Logger.info(this.presenter.logTag, "handleMessage", "Trace: ROUTER_HISTORY_REFRESH");
                    this.presenter.dismissLoadingDialog();
                    // Uses the MAC stored in pendingAddress by LoadSettingsClickListener, so that
                    // field has to be set before the history refresh is requested.
                    this.presenter.showHistoryDialog(this.presenter.pendingAddress);
                    break;
                case CONNECT_SUCCESS:
                    Logger.info(this.presenter.logTag, "handleMessage", "Trace: CONNECT_SUCCESS");
                    // ConnectClickListener only refreshes once this flag is true.
                    this.presenter.settingsLoaded = true;
                    this.presenter.updateTextField();
                    this.presenter.dismissLoadingDialog();
                    break;
                case ROUTER_API_CHANGE:
                    Logger.info(this.presenter.logTag, "handleMessage", "Trace: ROUTER_API_CHANGE");
                    break;
                default:
                    break;
            }
        } catch (Exception e) {
            e.printStackTrace();
            Logger.error(this.presenter.logTag, "handleMessage", e.getMessage());
        }
    }
}
