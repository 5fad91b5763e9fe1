/*
 * Turns a TunnelManager's asynchronous connection events into one EventCallback result per connect
 * request. attach registers this object with the manager and stores the callback. connect either
 * reports an existing connection at once or asks the manager to connect. In the second case
 * onEvent forwards matching events to EventHandler, so they are handled on the looper of the
 * thread that built the controller. busy and tunnelId are shared by these paths, so attach must
 * come before connect, and only one request runs at a time.
 */
package com.drarano.mydlink.cnvr.event;

import android.os.Handler;
import android.os.Message;
import android.util.Log;

import app.tunnel.TunnelListener;
import app.tunnel.TunnelManager;
import app.tunnel2.TunnelWorker;
import com.drarano.mydlink.cnvr.request.ConnectionContext;

public class TunnelController implements TunnelListener {
    /**
     * Snapshot of a connected tunnel handed to the callback; toTunnelInfo overwrites every field,
     * so these defaults show only on instances built elsewhere.
     */
    public static class TunnelInfo {
        public int tunnelId;
        public TunnelWorker.TunnelState connectionType = TunnelWorker.TunnelState.LOCAL;
        public String host = "";
        public int httpPort = 80;
        public int httpsPort = 443;
        public int localPort = 80;
    }

    private TunnelManager tunnel;
    private EventCallback listener;
    /**
     * Set from the start of connect until a result goes out or detach runs; while set, further
     * connect calls return with no callback.
     */
    private boolean busy;
    /**
     * Id of the tunnel awaiting a result; connect takes it from the device id, and notifyResult
     * resets it to 0 once its result is sent.
     */
    private Integer tunnelId = 0;
    private Handler mainHandler;
    /**
     * The no-argument Handler constructor binds it to the looper of the thread that runs the
     * TunnelController constructor, and that thread must have one.
     */
    private EventHandler handler = new EventHandler();

    public TunnelController() {
        busy = false;
        mainHandler = new CamMsgHandler(this);
    }

    @Override
    public void onEvent(int idx, Object event) {
        try {
            // only events of the tunnel being connected are handled
            if(idx != tunnelId) {
                return;
            }
            TunnelManager.TunnelInfo result = (TunnelManager.TunnelInfo)event;
            if (result == null) {
                return;
            }
            // what carries the tunnel id and obj carries the event, so handleMessage can match the
            // result to the pending request.
            Message msg = handler.obtainMessage(idx, result);
            msg.sendToTarget();

        } catch (Exception e) {
            Log.e("TunnelCtrl", "onEventRcv Exception");
            e.printStackTrace();
        }
    }

    public void attach(TunnelManager client, EventCallback callback) {
        tunnel = client;
        if(tunnel != null) {
            tunnel.addListener(this);
        }
        listener = callback;
    }

    public void detach() {
        if(tunnel != null) {
            tunnel.removeListener(this);
        }
        // A message already queued before detach is still handled, but dispatchResult then finds
        // no callback.
        listener = null;
        busy = false;
    }

    private TunnelInfo toTunnelInfo(TunnelManager.ConnectionInfo info) {
        TunnelInfo tunnelInfo = new TunnelInfo();
        tunnelInfo.tunnelId = info.getFlags();
        tunnelInfo.host = info.getIp();
        tunnelInfo.httpPort = info.allocatePort(1);
        tunnelInfo.httpsPort = info.allocatePort(2);
        tunnelInfo.localPort = info.allocateSecondPort(1);
        tunnelInfo.connectionType = info.getStatus();
        return tunnelInfo;
    }

    public void connect(ConnectionContext context) {
        if(busy) {
            return;
        }
        // Fails at once without setting busy or changing tunnelId.
        if(tunnel == null || context == null) {
            dispatchResult(false, null);
            return;
        }
        busy = true;
        tunnelId = Integer.valueOf(context.info.getDeviceId());
        TunnelManager.ConnectionInfo info = tunnel.getConnectionInfo(tunnelId);
        // Example: device id 5 with a live connection reports success here; otherwise the result
        // arrives later through onEvent and EventHandler.
        if (info != null) {
            TunnelInfo tunnelInfo = toTunnelInfo(info);
            notifyResult(true, tunnelId.intValue(), tunnelInfo);
        }
        else {
            tunnel.connect(context.options, true);
        }
    }

    private void notifyResult(boolean success, int tunnelId, TunnelInfo info) {
        busy = false;
        // Results for any other tunnel id are dropped, though busy has already been cleared.
        if(this.tunnelId != tunnelId) {
            return;
        }
        this.tunnelId = 0;
        dispatchResult(success, info);
    }

    private void dispatchResult(boolean success, TunnelInfo info) {
        busy = false;
        if(listener != null) {
            listener.onResult(success, info);
        }
    }

    class EventHandler extends Handler {
        @Override
        public void handleMessage(Message message) {
            TunnelInfo tunnelInfo = null;
            Object msg = message.obj;
            if (msg instanceof TunnelManager.TunnelInfo) {
                TunnelManager.TunnelInfo result = (TunnelManager.TunnelInfo) msg;
                int idx = message.what;
                boolean success = false;
                // Only the READY state counts as success, with info read from the manager's
                // current connection; any other state reports failure with null info.
                switch (result.getConnState()) {
                    case TUNNEL_CONN_STATE_READY:
                    {
                        TunnelManager.ConnectionInfo info = tunnel.getConnectionInfo(idx);
                        tunnelInfo = toTunnelInfo(info);
                        success = true;
                    }
                        break;
                    default:
                        break;
                }
                notifyResult(success, idx, tunnelInfo);
            }
            super.handleMessage(message);
        }
    }
}
