/*
 * Keeps at most one Tunnel per device, keyed by the device's mydlink id, and reports its state to
 * registered TunnelListeners. connectAsync creates the Tunnel and a TunnelCallback on a background
 * thread and starts the connection. The callback then fills in the caller's Device and a
 * TunnelInfo when the tunnel becomes ready. It removes the entries when the tunnel fails or
 * closes, and it sends a TunnelRsp for each state except not-ready. The tunnels, tunnelInfos and
 * callbacks maps are shared by connectAsync, closeTunnel and the callback. Listeners must be added
 * before connecting, or they miss that connection's events.
 */
package com.drarano.framework.protocol.tunnel;

import android.content.Context;
import android.os.Parcel;
import android.os.Parcelable;

import app.logging.Logger;
import com.drarano.mydlink.Tunnel;
import com.drarano.mydlink.device.Device;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

public class TunnelMgr {
    static boolean debugEnabled = false;
    /**
     * Used as the logging tag by every Logger call in this class, the callback's included.
     */
    String tag = "TunnelMgr";
    protected Context context;

    boolean connected = false;

    // service type
    private int serviceType = 0;

    // all tunnel info
    HashMap<Integer, Tunnel> tunnels = new HashMap<Integer, Tunnel>();

    // all connected tunnels info
    HashMap<Integer, TunnelInfo> tunnelInfos = new HashMap<Integer, TunnelInfo>();

    // for releasing TunnelCallback
    HashMap<Tunnel, TunnelCallback> callbacks = new HashMap<Tunnel, TunnelCallback>();

    /**
     * Only the constructor creates the listener list, so addListener and notifyListeners depend on
     * it having run.
     */
    public TunnelMgr(Context context) {
        this.context = context;
        listeners = new ArrayList<>();
    }

    /**
     * One per Tunnel. It holds the Device object the caller passed in, not the copy the Tunnel is
     * given, so the addresses and ports it learns are written back into the caller's object.
     */
    class TunnelCallback implements Tunnel.Listener {
        Tunnel tunnel;
        Device device;

        /**
         * Starts as the requested service type. onDeviceInfo may replace it with 1 or 2, and that
         * value then selects the port read from the Tunnel.
         */
        int serviceType;

        boolean typeMatched;
        boolean relayed;

        public TunnelCallback(Device device, Tunnel tunnel, int serviceType) {
            this.tunnel = tunnel;
            this.device = device;
            this.serviceType = serviceType;

            // Stays false until onDeviceInfo sees the manager's default service type.
            this.typeMatched = false;
        }

        /**
         * notify the device' info
         *
         * @param device - the <c>Device</c> info need update
         * @ingroup TUNNEL
         * @brief notify the device' info
         */
        @Override
        public void onDeviceInfo(Device device) {

            // Only a callback created with the manager's own serviceType resolves the type from
            // the device flags. Flags 3 gives 3 & 2 = 2, so serviceType becomes 2 (HTTPS). Flags 1
            // gives 1 & 2 = 0, so it becomes 1 (HTTP). Any other requested type keeps its value
            // and leaves typeMatched false.
            if (serviceType == TunnelMgr.this.serviceType) {
                typeMatched = true;
                // service type 2 is HTTPS, 1 is HTTP
                if ((device.getServiceFlags() & 2) != 0) {
                    // https
                    Logger.info(tag, "onDeviceInfo",
                            "TUNNEL_SERVC_TYPE_HTTPS");
                    relayed = true;
                    serviceType = 2;
                } else {
                    Logger.info(tag, "onDeviceInfo",
                            "TUNNEL_SERVC_TYPE_HTTP");
                    serviceType = 1;
                    relayed = false;
                }
            } else {
                typeMatched = false;
            }
        }

        /**
         * notify the device' connected state
         *
         * @param device   - the <c>Device</c> info with ip connected to
         * @param connState - the <c>ConnState</c> of the tunnel
         * @param connType - the <c>ConnType</c> of the tunnel
         * @param result   - the <c>Result</c> of the tunnel
         * @return void - None
         * @ingroup TUNNEL
         * @brief notify the device' connected state
         */
        @Override
        public void onTunnelState(Device device, Tunnel.ConnState connState,
                                Tunnel.ConnType connType, Tunnel.Result result) {

            // Returns before the switch, which would throw on a null enum. result must be non-null
            // whenever connState is, because its name becomes the message.
            if (connState == null) {
                return;
            }

            TunnelRsp rsp = new TunnelRsp();
            rsp.setResult(result);
            rsp.setMessage(result.name());
            rsp.setConnState(connState);
            rsp.setConnType(connType);
            switch (connState) {
                case TUNNEL_CONN_STATE_NOT_READY:
                    Logger.info(tag, "onTunnelState",
                            "TUNNEL_CONN_STATE_NOT_READY");
                    break;
                case TUNNEL_CONN_STATE_READY:

                    // These defaults are used only when connType matches none of the three cases
                    // below. The whole block is skipped when connType is null.
                    String ip = "";
                    int port = 80;
                    if (connType != null) {
                        switch (connType) {
                            case TUNNEL_CONN_TYPE_LOCAL:
                                ip = device.getLocalIp();
                                // The port comes from the possibly resolved serviceType. For
                                // example, an HTTPS device matched in onDeviceInfo reads
                                // getPort(2).
                                port = tunnel.getPort(serviceType);
                                if (typeMatched) {
                                    tunnel.getPort(1);
                                } else {
                                    tunnel.getPort(serviceType);
                                }
                                Logger.info(tag, "onTunnelState",
                                        "TUNNEL_CONN_TYPE_LOCAL ip=" + ip + "port=" + port);
                                // Local connections update the caller's local address. The remote
                                // and relay cases below update its remote address instead.
                                this.device.setLocalIp(ip);
                                this.device.setLocalPort(port);
                                break;
                            case TUNNEL_CONN_TYPE_REMOTE:
                                ip = device.getRemoteIp();
                                port = tunnel.getPort(serviceType);
                                if (typeMatched) {
                                    tunnel.getPort(1);
                                } else {
                                    tunnel.getPort(serviceType);
                                }
                                Logger.info(tag, "onTunnelState",
                                        "TUNNEL_CONN_TYPE_REMOTE ip=" + ip + "port=" + port);
                                this.device.setRemoteIp(ip);
                                this.device.setRemotePort(port);
                                break;
                            case TUNNEL_CONN_TYPE_RELAY:
                                // A relayed connection is reached through the loopback address, on
                                // the port the tunnel reports.
                                ip = "127.0.0.1";
                                port = tunnel.getPort(serviceType);
                                if (typeMatched) {
                                    tunnel.getPort(1);
                                } else {
                                    tunnel.getPort(serviceType);
                                }
                                Logger.info(tag, "onTunnelState",
                                        "TUNNEL_CONN_TYPE_RELAY ip=127.0.0.1 port=" + port);
                                this.device.setRemoteIp(ip);
                                this.device.setRemotePort(port);

                                break;
                        }

                        // The response carries the Device the tunnel reported. Its service flags
                        // are copied onto the caller's Device.
                        rsp.setDevice(device);
                        this.device.setServiceFlags(device.getServiceFlags());

                        // The two multi-port values are only logged. Listeners learn just whether
                        // the tunnel is multi-port, and TunnelInfo reads the ports again on
                        // demand.
                        if (tunnel.isMultiPort()) {
                            int port2 = tunnel.getMultiPort(serviceType, 0);
                            int secondPort;
                            if (typeMatched) {
                                secondPort = tunnel.getMultiPort(1, 1);
                            } else {
                                secondPort = tunnel.getMultiPort(serviceType, 1);
                            }
                            Logger.info(tag, "onTunnelState",
                                    "TUNNEL_CONN_TYPE_RELAY_MULTI ip=" + ip + " port=" + port2 + ",port2=" + secondPort);
                            rsp.setMultiPort(true);
                        } else {
                            rsp.setMultiPort(false);
                        }

                        // close the known tunnels that already use this host and port
                        closeMatchingTunnels(ip, port);


                        // Uses the same key connectAsync used for the tunnels map, so
                        // getTunnelInfo and closeTunnel find this entry.
                        int deviceId = this.device.getMydlinkId();

                        // Created only after matching entries are closed, so the scan never
                        // removes the entry being added. A later READY for the same id replaces
                        // it.
                        TunnelInfo tunnelInfo = new TunnelInfo();
                        tunnelInfo.setHost(ip);
                        tunnelInfo.setPort(port);
                        tunnelInfo.setTunnel(tunnel);
                        tunnelInfo.setFlags(device.getServiceFlags());
                        tunnelInfos.put(deviceId, tunnelInfo);

                    }
                    break;
                // Clears the device from all three maps and detaches this callback before closing
                // the tunnel, so a later connectAsync for the same id creates a new Tunnel.
                case TUNNEL_CONN_STATE_ERROR:
                    Logger.error(tag, "onTunnelState",
                            "TUNNEL_CONN_STATE_ERROR code=" + result.name());
                    Logger.error(tag, "onTunnelState",
                            "Device.name=" + device.getName()
                                    + " model=" + device.getModel()
                                    + " mydlinkid=" + device.getMydlinkId());
                    synchronized (tunnels) {
                        tunnels.remove(this.device.getMydlinkId());
                    }
                    tunnelInfos.remove(this.device.getMydlinkId());
                    tunnel.removeListener(this);
                    callbacks.remove(tunnel);
                    tunnel.close();
                    break;
                // Same cleanup as the error case, but close() is not called.
                case TUNNEL_CONN_STATE_CLOSED:
                    Logger.info(tag, "onTunnelState",
                            "TUNNEL_CONN_STATE_CLOSED");
                    synchronized (tunnels) {
                        tunnels.remove(this.device.getMydlinkId());
                    }
                    tunnelInfos.remove(this.device.getMydlinkId());
                    tunnel.removeListener(this);
                    callbacks.remove(tunnel);
                    break;
            }

            // READY, ERROR and CLOSED reach the listeners, keyed by the reported device's id.
            // NOT_READY is only logged.
            if (connState != Tunnel.ConnState.TUNNEL_CONN_STATE_NOT_READY) {
                dispatchEvent(device.getMydlinkId(), rsp);
            }
        }

        /**
         * Removes, through the iterator, every entry with the same host and port, then closes that
         * entry's tunnel. The entry is already gone, so the tunnelInfos.remove inside closeTunnel
         * changes nothing while the iteration runs. Any exception ends the scan and is ignored,
         * and the READY handling goes on.
         */
        private void closeMatchingTunnels(String ip, int port) {
            try {
                if (tunnelInfos != null) {
                    Iterator<Map.Entry<Integer, TunnelInfo>> iter = tunnelInfos.entrySet().iterator();
                    while (iter.hasNext()) {

                        Map.Entry<Integer, TunnelInfo> entry = iter.next();
                        TunnelInfo tInfo = entry.getValue();
                        if (tInfo.getHost().contentEquals(ip)
                                && (tInfo.getPort() == port)) {
                            Integer id = entry.getKey();
                            iter.remove();
                            closeTunnel(id);
                        }
                    }
                }
            } catch (Exception ex) {


            }
        }
    }

    /**
     * Passes the manager's own serviceType, so onDeviceInfo resolves the type from the device
     * flags.
     */
    public void connectAsync(Device device, boolean debugEnabled) {
        connectAsync(device, debugEnabled, serviceType);
    }

    /**
     * Returns at once, and the work runs on a new thread each call. A null device does nothing.
     */
    public void connectAsync(final Device device, final boolean debugEnabled, final int serviceType) {


        new Thread(new Runnable() {
            public void run() {
                //	 如果没连接上 则重连
                if ((device != null)) {

                    Tunnel tunnel = null;
                    // The check and the insert share the tunnels lock. When two calls race for the
                    // same id, only the first creates a Tunnel. If any Tunnel is already
                    // registered for the id, connecting or not, the call has no effect.
                    synchronized (tunnels) {
                        if (tunnels.get(device.getMydlinkId()) == null) {
                            tunnel = new Tunnel();
                            tunnels.put(device.getMydlinkId(), tunnel);
                        }
                    }
                    if (tunnel != null) {
                        // The Tunnel gets a copy holding the id, MAC address, auth key, addresses,
                        // local port, name and model. It does not hold the service flags.
                        Device devCopy = new Device();

                        // build device information
                        if (copyDeviceInfo(devCopy, device)) {
                            //start connecting
                            tunnel.setDebugEnabled(debugEnabled);
                            TunnelCallback callback = new TunnelCallback(device, tunnel, serviceType);
                            // Registered before connect so closeTunnel can find and detach it. The
                            // listener is also attached before connect(), so states raised during
                            // connecting reach it.
                            callbacks.put(tunnel, callback);
                            // Only a type other than the manager default is set on the copy.
                            if (serviceType != TunnelMgr.this.serviceType) {
                                devCopy.setServiceType(serviceType);
                            }
                            tunnel.setDevice(devCopy);
                            tunnel.addListener(callback);
                            tunnel.connect();
                        }
                    }
                }
            }

        }).start();


    }

    /**
     * for get the specified tunnel
     *
     * @param deviceId the mydlink id of the device
     * @return the tunnel, or null if there is none
     */
    public Tunnel getTunnel(Integer deviceId) {
        // Returns the tunnel from the moment connectAsync registers it until it is closed or
        // fails, even before it is ready.
        return tunnels.get(deviceId);
    }

    /**
     * Returns non-null only after a READY state and before the tunnel fails, closes or is closed
     * here.
     */
    public TunnelInfo getTunnelInfo(Integer deviceId) {
        return tunnelInfos.get(deviceId);
    }

    /**
     * close the use index tunnel
     *
     * @return true -success false -failed
     */
    public boolean closeTunnel(Integer deviceId) {
        // Returns true only when a tunnel was registered for the id. The TunnelInfo entry is
        // removed either way.
        boolean ret = false;
        if (tunnels != null) {
            Tunnel tunnel = tunnels.remove(deviceId);
            if (tunnel != null) {

                // The callback is detached before close(), so it gets no further state events from
                // this tunnel.
                TunnelCallback callback = callbacks.get(tunnel);
                if (callback != null) {
                    tunnel.removeListener(callback);
                    callbacks.remove(tunnel);
                }

                tunnel.close();

                ret = true;
            }
        }

        if (tunnelInfos != null) {
            tunnelInfos.remove(deviceId);
        }

        return ret;
    }


    /**
     * Returns false only if either device is null, and then nothing is copied.
     */
    private boolean copyDeviceInfo(Device dest, Device source) {

        boolean bRet = false;
        if ((dest != null) && (source != null)) {
            dest.setLocalPort(source.getLocalPort());
            dest.setMydlinkId(source.getMydlinkId());
            dest.setMacAddress(source.getMacAddress());
            dest.setAuthKey(source.getAuthKey());
            dest.setLocalIp(source.getLocalIp());
            dest.setRemoteIp(source.getRemoteIp());
            dest.setName(source.getName());
            dest.setModel(source.getModel());

            bRet = true;
        }
        return bRet;
    }

    /**
     * Runs on whichever thread calls the Tunnel listener, so listeners are called on that thread
     * too.
     */
    private void dispatchEvent(int id, Object object) {
        notifyListeners(id, object);
    }

    /**
     * A plain ArrayList with no locking. Every method that uses it relies on the constructor
     * having created it.
     */
    public List<TunnelListener> listeners;

    /**
     * 对外接口 该接口用来向发射类增加一个Listener
     *
     * @return void - None.
     */
    public void addListener(TunnelListener listener) {
        // Duplicates are found with equals, so adding an equal listener twice keeps one entry. Any
        // exception is ignored.
        try {
            boolean isExist = false;
            for (Iterator iterator = listeners.iterator(); iterator.hasNext(); ) {
                TunnelListener object = (TunnelListener) iterator.next();
                if (object.equals(listener)) {
                    isExist = true;
                    break;
                }
            }

            if (!isExist) {
                listeners.add(listener);
            }
        } catch (Exception e) {
        }
    }

    /**
     * 对外接口 去掉一个Listener
     *
     * @return void - None.
     */
    public void removeListener(TunnelListener listener) {
        // Removes the first entry equal to the listener. Removing an absent listener does nothing.
        try {
            int index = listeners.indexOf(listener);
            if (index >= 0) {
                listeners.remove(listener);
            }
        } catch (Exception e) {
        }
    }

    /**
     * Calls every listener in the order added. A listener must not add or remove listeners from
     * inside onTunnelEvent, or the ArrayList iterator throws ConcurrentModificationException.
     */
    public void notifyListeners(int id, Object object) {
        for (Iterator el = listeners.iterator(); el.hasNext(); ) {
            TunnelListener listener = (TunnelListener) el.next();
            listener.onTunnelEvent(id, object);
        }
    }

    /**
     * Inner class holding the host, port and flags taken at the READY state, plus the live Tunnel
     * used for type and port queries.
     */
    public class TunnelInfo {

        String host;
        int port;

        int flags;

        private Tunnel tunnel;

        public TunnelInfo() {
            host = "";
            port = 0;
            flags = 0;

        }

        public void setPort(int port) {
            this.port = port;
        }

        public int getPort() {
            return port;
        }

        public String getHost() {
            return host;
        }

        public void setHost(String host) {
            this.host = host;
        }

        public int getFlags() {
            return flags;
        }

        public void setFlags(int flags) {
            this.flags = flags;
        }

        public void setTunnel(Tunnel tunnel) {
            this.tunnel = tunnel;
        }

        /**
         * Returns Tunnel.Type.UNKNOW when no tunnel is set.
         */
        public Tunnel.Type getType() {
            if(tunnel!=null)
            {
                return tunnel.getType();
            }
            else {
                return Tunnel.Type.UNKNOW;
            }

        }

        /**
         * Returns slot 0 of the multi-port list, or the single port. With no tunnel it returns 0.
         */
        public int getPrimaryPort(int serviceType) {
            if(tunnel!=null)
            {
                if (tunnel.isMultiPort()) {
                    return tunnel.getMultiPort(serviceType, 0);
                } else {
                    return tunnel.getPort(serviceType);
                }
            }
            else {
                return 0;
            }
        }

        /**
         * Returns slot 1 when the tunnel is multi-port. Otherwise it returns the same single port
         * as getPrimaryPort, or 0 with no tunnel.
         */
        public int getSecondaryPort(int serviceType) {
            int port = 0;
            if(tunnel!=null)
            {
                if (tunnel.isMultiPort()) {
                    port = tunnel.getMultiPort(serviceType, 1);
                } else {
                    port = tunnel.getPort(serviceType);
                }
                return port;
            }
            else
            {
                return 0;
            }
        }

    }

    /**
     * Used to notify the listeners about the connection status
     */
    public static class TunnelRsp implements Parcelable {
        /**
         * Connection state
         */
        Tunnel.ConnState connState;

        /**
         * Connection type
         */
        Tunnel.ConnType connType;

        /**
         * Result code
         */
        Tunnel.Result result;

        /**
         * Remark message
         */
        String message;

        /**
         * The object of the Device
         */
        Device device;

        /**
         * whether the tunnel has multiple ports
         */
        boolean multiPort;


        /* (non-Javadoc)
         * @see android.os.Parcelable#describeContents()
         */
        @Override
        public int describeContents() {
            return 0;
        }

        /* (non-Javadoc)
         * @see android.os.Parcelable#writeToParcel(android.os.Parcel, int)
         */
        @Override
        public void writeToParcel(Parcel dest, int flags) {
            // Only message is written. The Parcel constructor reads just that string, so
            // connState, connType, result and device arrive null and multiPort false.
            dest.writeString(message);
        }

        /**
         * createFromParcel and newArray go through the typed helpers below, which build a
         * TunnelRsp from the Parcel and a TunnelRsp array.
         */
        public static final Parcelable.Creator<TunnelRsp> CREATOR = new Parcelable.Creator() {
            @Override
            public Object[] newArray(int size) {
                return newRspArray(size);
            }

            @Override
            public Object createFromParcel(Parcel source) {
                return fromParcel(source);
            }

            public TunnelRsp fromParcel(Parcel source) {

                return new TunnelRsp(source);
            }

            public TunnelRsp[] newRspArray(int size) {

                return new TunnelRsp[size];
            }

        };


        /**
         * Starts message empty. In onTunnelState, setMessage replaces it with the result's name.
         */
        protected TunnelRsp() {

            message = "";
        }

        protected TunnelRsp(Parcel parcel) {
            message = parcel.readString();
        }


        /**
         * @return the device
         */
        public Device getDevice() {

            return device;
        }

        /**
         * @param device
         */
        private void setDevice(Device device) {
            // Private, but TunnelMgr can still call it because TunnelRsp is nested inside it. So
            // only the manager sets device, message and result.
            this.device = device;
        }


        /**
         * @param message
         */
        private void setMessage(String message) {
            this.message = message;
        }

        /**
         * get result
         *
         * @return the result
         */
        public Tunnel.Result getResult() {
            return result;
        }

        /**
         * set result
         *
         * @param result
         */
        private void setResult(Tunnel.Result result) {
            this.result = result;
        }

        /**
         * Returns connection state information
         *
         * @return the connection state
         */
        public Tunnel.ConnState getConnState() {
            return connState;
        }

        /**
         * Set connection state
         *
         * @param connState
         */
        public void setConnState(Tunnel.ConnState connState) {
            this.connState = connState;
        }

        /**
         * Returns connection type
         *
         * @return the connection type
         */
        public Tunnel.ConnType getConnType() {
            return connType;
        }

        /**
         * Set connection type
         *
         * @param connType
         */
        public void setConnType(Tunnel.ConnType connType) {
            this.connType = connType;
        }

        /**
         * set the mutil port
         */
        public void setMultiPort(boolean multiPort) {
            this.multiPort = multiPort;
        }
    }
}
