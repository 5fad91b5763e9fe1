/*
 * Reacts, on the handler's thread, to tunnel state changes carried as a TunnelInfo in message.obj
 * for the router status fragment. A closed tunnel stops the loading dialog, and an error also
 * shows a connection timeout. A ready tunnel allocates a port on the current device's connection
 * and styles the bar, while a not-ready state is only logged.
 */
package app.router.status;

import android.os.Handler;
import android.os.Message;

import app.logging.Logger;
import app.tunnel.TunnelManager.ConnectionInfo;
import app.tunnel.TunnelManager.TunnelInfo;

class TunnelStateHandler extends Handler {
    final RouterStatusFragment2 fragment;

    TunnelStateHandler(RouterStatusFragment2 fragment) {
        this.fragment = fragment;
    }

    @Override
    public void handleMessage(Message message) {
        super.handleMessage(message);

        try {
            // Any failure, such as a wrong or null obj or a missing current device, is caught and
            // logged here instead of propagating out of handleMessage.
            TunnelInfo info = (TunnelInfo)message.obj;
            switch(info.getConnState()) {
            case TUNNEL_CONN_STATE_CLOSED:
                Logger.debug(this.fragment.logTag, "handleMessage", "Trace: TUNNEL_CONN_STATE_CLOSED");
                this.fragment.dismissLoadingDialog();
                break;
            case TUNNEL_CONN_STATE_READY:
                Logger.debug(this.fragment.logTag, "handleMessage", "Trace: TUNNEL_CONN_STATE_READY");
                ConnectionInfo connectionInfo = this.fragment.tunnelController.getConnectionInfo(this.fragment.currentDevice.getId());
                int port;
                // Bit 2 of the device's session timeout value selects the allocatePort argument:
                // for example, 6 has the bit set and passes 2, while 4 does not and passes 1.
                if ((info.getDevice().getSessionTimeout() & 2) != 0) {
                    port = connectionInfo.allocatePort(2);
                } else {
                    port = connectionInfo.allocatePort(1);
                }

                // The allocated port is only logged here; applyBarStyle receives the connection
                // info.
                Logger.info(this.fragment.logTag, "handleMessage", "Trace: ip_port ip = " + connectionInfo.getIp() + ", port = " + port);
                this.fragment.applyBarStyle(connectionInfo);
                break;
            case TUNNEL_CONN_STATE_ERROR:
                Logger.debug(this.fragment.logTag, "handleMessage", "Trace: TUNNEL_CONN_STATE_ERROR");
                this.fragment.dismissLoadingDialog();
                this.fragment.showConnectionTimeout();
                break;
            case TUNNEL_CONN_STATE_NOT_READY:
                Logger.debug(this.fragment.logTag, "handleMessage", "Trace: TUNNEL_CONN_STATE_NOT_READY");
                break;
            default:
            }
        } catch (Exception e) {
            e.printStackTrace();
            Logger.error(this.fragment.logTag, "handleMessage", e.getMessage());
        }

    }
}
