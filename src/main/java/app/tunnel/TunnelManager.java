/*
 * Opens tunnels through TunnelWorker objects and tracks them in three maps: workers and
 * ConnectionInfo records keyed by the config's getConnectTimeout() value, plus each worker's
 * ConnectionCallback. connect and connectWithType start a ConnectTask thread that creates and
 * registers the worker. The worker then reports back through ConnectionCallback, which records the
 * address and port on READY and drops the map entries on ERROR or CLOSED. Every non-null state
 * other than NOT_READY reaches the registered TunnelListeners as a TunnelInfo. The shared instance
 * from getInstance is bound to another manager and config, and relays that tunnel's READY and
 * ERROR to one SessionListener as codes 1000 and 1001.
 */
package app.tunnel;

import android.content.Context;
import android.os.Parcel;
import android.os.Parcelable;
import android.util.Log;

import app.rentefen.client.SessionListener;
import app.tunnel.config.TunnelConfig;
import app.tunnel2.TunnelWorker;
import app.tunnel2.TunnelWorker.TunnelConnState;
import app.tunnel2.TunnelWorker.TunnelConnType;
import app.tunnel2.TunnelWorker.TunnelErrorCode;
import app.tunnel2.TunnelWorker.TunnelState;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;

public  class TunnelManager implements TunnelApi {

    public List<TunnelListener> listeners;

    protected Context context;

    String tag = "TunnelMgr";
    boolean dualPort = false;
    int serviceType = 0;

    /**
     * Workers keyed by the config's getConnectTimeout() value; ConnectTask holds this map's lock
     * while checking and inserting.
     */
    HashMap<Integer, TunnelWorker> connections = new HashMap<Integer, TunnelWorker>();
    /**
     * Address, port and flags of each tunnel that reached READY, under the same keys as
     * connections; filled only by ConnectionCallback.
     */
    HashMap<Integer, ConnectionInfo> connectionInfos = new HashMap<Integer, ConnectionInfo>();
    /**
     * The callback attached to each worker, kept so closeConnection can detach it before stopping
     * the worker.
     */
    HashMap<TunnelWorker, ConnectionCallback> connectionTasks = new HashMap<TunnelWorker, ConnectionCallback>();

    public TunnelManager(Context context) {
        this.context = context;
        listeners = new ArrayList<TunnelListener>();
    }

    /**
     * Copies eight fields one by one; returns false only when either argument is null, leaving dst
     * untouched.
     */
    boolean copyDeviceInfo(TunnelConfig dst, TunnelConfig src)
    {
        if( dst == null || src == null ) return false;
        dst.setUsername(src.getUsername());
        dst.setConnectTimeout(src.getConnectTimeout());
        dst.setLocalAddress(src.getLocalAddress());
        dst.setPassword(src.getPassword());
        dst.setServerName(src.getServerName());
        dst.setProxyUrl(src.getProxyUrl());
        dst.setTunnelName(src.getTunnelName());
        dst.setRelayHost(src.getRelayHost());


        return  true;
    }

    private void dispatchEvent(int connId, Object event )
    {
        notifyListeners(connId, event);
    }

    /**
     * Event object delivered to TunnelListeners for each tunnel state change.
     */
    public static class TunnelInfo implements Parcelable {

        TunnelErrorCode errorCode;
        String errorName = "";
        TunnelConnState connState;
        TunnelConnType  connType;
        TunnelConfig device;
        boolean multiPort;

        protected TunnelInfo(){
        }

        public TunnelErrorCode getErrorCode(){
            return errorCode;
        }

        public TunnelConnState getConnState(){
            return connState;
        }

        public TunnelConnType getConnType(){
            return connType;
        }

        @Override
        public int describeContents() {
            return 0;
        }

        /**
         * Only errorName is written, so a TunnelInfo rebuilt through CREATOR has null code, state,
         * type and device, and multiPort false.
         */
        @Override
        public void writeToParcel(Parcel dest, int flags) {
            dest.writeString(errorName);
        }

        /**
         * Reads back only the error name written by writeToParcel.
         */
        protected TunnelInfo(Parcel in){
            errorName = in.readString();
        }

        public  static final Parcelable.Creator<TunnelInfo> CREATOR = new TunnelInfoCreator();

        public TunnelConfig getDevice() {
            return device;
        }

        private void setDevice(TunnelConfig device) {
            this.device = device;
        }

        private void setErrorName(String errorName) {
            this.errorName = errorName;
        }

        private void setErrorCode(TunnelErrorCode errorCode) {
            this.errorCode = errorCode;
        }

        public void setConnState(TunnelConnState connState) {
            this.connState = connState;
        }

        public void setConnType(TunnelConnType connType) {
            this.connType = connType;
        }

        public void setMultiPort(boolean multiPort) {
            this.multiPort = multiPort;
        }
    }

    /**
     * Where a READY tunnel can be reached; it holds the worker, so status and ports are read live
     * from it.
     */
    public class ConnectionInfo
    {
        String ip = "";
        int port = 0;
        int flags = 0;
        private TunnelWorker connection;

        public void setIp(String ip) {
            this.ip = ip;
        }

        /**
         * Current state of the attached worker, or UNKNOW when none is attached.
         */
        public TunnelState getStatus() {
            if( connection != null ){
                return connection.getState();
            }else{
                return TunnelState.UNKNOW;
            }
        }

        public int getPort() {
            return port;
        }

        public void setPort(int port) {
            this.port = port;
        }

        public int getFlags() {
            return flags;
        }

        public void setFlags(int flags) {
            this.flags = flags;
        }

        public String getIp() {
            return this.ip;
        }

        public void setConnection(TunnelWorker connection) {
            this.connection = connection;
        }

        /**
         * Multi-tunnel workers are asked for slot 0 of the index, single-tunnel workers for
         * getTunnel(index); returns 0 when no worker is attached.
         */
        public int allocatePort(int index)
        {
            if( connection != null ){
                if( connection.isMultiTunnel() ){
                    return connection.getMultiTunnel(index, 0);
                }else{
                    return connection.getTunnel(index);
                }
            }
            return 0;
        }

        /**
         * Same as allocatePort but uses slot 1 for multi-tunnel workers; on a single-tunnel worker
         * both methods call getTunnel(index).
         */
        public int allocateSecondPort(int index)
        {
            if( connection != null ){
                if( connection.isMultiTunnel() ){
                    return connection.getMultiTunnel(index, 1);
                }else{
                    return connection.getTunnel(index);
                }
            }
            return 0;
        }
    }



    /**
     * Per-worker listener created by ConnectTask. Its device is the caller's original config while
     * the worker holds a copy, and mode starts as the task's service type.
     */
    class ConnectionCallback implements TunnelWorker.TunnelListener {

        TunnelWorker connection;
        TunnelConfig device;
        int mode;
        boolean serviceMatched;
        boolean isHttps;

        public ConnectionCallback(TunnelConfig device, TunnelWorker connection, int ntype){
            this.connection = connection;
            this.device = device;
            this.mode = ntype;
            serviceMatched = false;
        }

        @Override
        public void onDeviceChanged(TunnelConfig device) {
            if( serviceType == mode ){
                serviceMatched = true;
                if( (device.getSessionTimeout() & 2) != 0 ){
                    Log.d(tag, "TUNNEL_SERVC_TYPE_HTTPS");
                    isHttps = true;
                    mode = 2;
                }else{
                    Log.d(tag, "TUNNEL_SERVC_TYPE_HTTP");
                    isHttps = false;
                    mode = 1;
                }
            }else{
                serviceMatched = false;
            }
        }

        @Override
        public void onTunnelStateChanged(TunnelConfig device, TunnelConnState state, TunnelConnType nettype, TunnelErrorCode code) {
            // A null state is dropped before any event is built or dispatched.
            if( state == null ) return ;
            TunnelInfo eventInfo = new TunnelInfo();

            eventInfo.setErrorCode(code);
            eventInfo.setErrorName(code.name());
            eventInfo.setConnState(state);
            eventInfo.setConnType(nettype);

            switch(state){
                case TUNNEL_CONN_STATE_READY:
                {
                    // 80 remains the port only when the connection type matches none of the three
                    // cases below.
                    int tid = 80;
                    String ip = "";
                    if( nettype != null ) {
                        switch (nettype) {
                            // Remote: the address is the reported proxy URL and the port is the
                            // worker's tunnel for mode; both are written back onto the caller's
                            // config.
                            case TUNNEL_CONN_TYPE_REMOTE: {
                                ip = device.getProxyUrl();
                                tid = connection.getTunnel(mode);
                                if( serviceMatched ){
                                    connection.getTunnel(1);
                                }else{
                                    connection.getTunnel(mode);
                                }

                                Log.d(tag, "TUNNEL_CONN_TYPE_REMOTE ip=" + ip + "port=" +tid);
                                this.device.setProxyUrl(ip);
                                this.device.setMaxConnections(tid);
                            }
                            break;
                            case TUNNEL_CONN_TYPE_RELAY: {
                                // Relay tunnels are reached on loopback, so the address is fixed
                                // and only the port comes from the worker.
                                ip = "127.0.0.1";
                                tid = connection.getTunnel(mode);
                                if( serviceMatched ){
                                    connection.getTunnel(1);
                                }else{
                                    connection.getTunnel(mode);
                                }
                                Log.d(tag, "TUNNEL_CONN_TYPE_RELAY ip=" + ip + " port=" + tid);
                                this.device.setProxyUrl(ip);
                                this.device.setMaxConnections(tid);
                            }
                            break;
                            case TUNNEL_CONN_TYPE_LOCAL: {
                                // Local: the reported server name is the address, and the port is
                                // stored through setRetryCount instead of setMaxConnections.
                                ip = device.getServerName();
                                tid = connection.getTunnel(mode);
                                if( serviceMatched ){
                                    connection.getTunnel(1);
                                }else{
                                    connection.getTunnel(mode);
                                }

                                Log.d(tag, "TUNNEL_CONN_TYPE_LOCAL ip=" + ip + "port=" + tid);
                                this.device.setServerName(ip);
                                this.device.setRetryCount(tid);
                            }
                            break;
                        }

                        eventInfo.setDevice(device);

                        // Copies the reported flag bits onto the caller's config; the same value
                        // becomes the ConnectionInfo flags below.
                        this.device.setSessionTimeout(device.getSessionTimeout());

                        // For multi-tunnel workers the two slot ports are only logged; the event
                        // just records that multiple ports exist.
                        if( connection.isMultiTunnel() ){
                            int tid1 = connection.getMultiTunnel(mode, 0);
                            int tid2 = serviceMatched ? connection.getMultiTunnel(1, 1) : connection.getMultiTunnel(mode, 1);
                            Log.d(tag, "TUNNEL_CONN_TYPE_RELAY_MULTI ip=" + ip + " port=" + tid1 + ",port2="+tid2);
                            eventInfo.setMultiPort(true);
                        }else{
                            eventInfo.setMultiPort(false);
                        }

                        closeMatchingConnections(ip, tid);
                        int devid = this.device.getConnectTimeout();
                        ConnectionInfo info = new ConnectionInfo();
                        info.setIp(ip);
                        info.setPort(tid);
                        info.setConnection(connection);
                        info.setFlags(device.getSessionTimeout());

                        // Replaces any previous record under this key.
                        connectionInfos.put(devid, info);
                    }
                } break;
                case TUNNEL_CONN_STATE_NOT_READY:
                {
                    Log.d(tag, "TUNNEL_CONN_STATE_NOT_READY");
                }break;
                case TUNNEL_CONN_STATE_ERROR:
                {
                    Log.e(tag, "TUNNEL_CONN_STATE_ERROR code=" + code.name());
                    Log.e(tag, "Device.name=" + device.getTunnelName() + " model=" + device.getRelayHost() + " mydlinkid=" + device.getConnectTimeout());
                    // Dropping the worker and record lets a later connect for this key build a new
                    // worker instead of returning early.
                    connections.remove(this.device.getConnectTimeout());
                    connectionInfos.remove(this.device.getConnectTimeout());
                }break;
                case TUNNEL_CONN_STATE_CLOSED:
                {
                    Log.d(tag, "TUNNEL_CONN_STATE_CLOSED");
                    connections.remove(this.device.getConnectTimeout());
                    connectionInfos.remove(this.device.getConnectTimeout());
                }break;
            }

            // NOT_READY is only logged; every other state reaches the listeners, including READY
            // with a null connection type.
            if( state == TunnelConnState.TUNNEL_CONN_STATE_NOT_READY ){
                return;
            }
            // Sent under the reported config's key, which session relays compare against their
            // bound id.
            dispatchEvent(device.getConnectTimeout() , eventInfo);
        }

        // closes other connections that already use the same address and port
        private void closeMatchingConnections(String ip, int port) {
            // Any exception is caught and ignored, and the scan stops at that point.
            try {
                if (connectionInfos != null) {
                    Set<Map.Entry<Integer, ConnectionInfo>> entries = connectionInfos.entrySet();
                    Iterator<Map.Entry<Integer, ConnectionInfo>> iterator = entries.iterator();
                    while (iterator.hasNext()) {
                        Map.Entry<Integer, ConnectionInfo> entry = iterator.next();
                        ConnectionInfo currentInfo = entry.getValue();
                        if (currentInfo.getIp().contentEquals(ip) && currentInfo.getPort() == port) {
                            Integer matchingDevId = entry.getKey();
                            // Removing through the iterator first keeps the iteration valid;
                            // closeConnection's own remove of this key then finds nothing.
                            iterator.remove();
                            closeConnection(matchingDevId);
                        }
                    }
                }
            } catch (Exception e) {
            }
        }
    }

    /**
     * Removes the worker for a key, detaches its callback and stops it. Returns true only when a
     * worker was found; the key's ConnectionInfo is removed either way.
     */
    public boolean closeConnection(Integer matchingDevId) {
        boolean closed = false;
        if (connections != null) {
            TunnelWorker connection = connections.remove(matchingDevId);
            if (connection != null) {
                ConnectionCallback connectionCallback = connectionTasks.get(connection);
                if (connectionCallback != null) {
                    connection.removeListener(connectionCallback);
                    connectionTasks.remove(connection);
                }
                connection.stop();
                closed = true;
            }
        }

        if (connectionInfos != null) {
            connectionInfos.remove(matchingDevId);
        }
        return closed;
    }

    public TunnelWorker getConnection(Integer devId) {
        return connections.get(devId);
    }


    /**
     * Removal matches by equals; exceptions are swallowed.
     */
    public void removeListener(TunnelListener listener) {
        try {
            if (listeners.indexOf(listener) >= 0) {
                listeners.remove(listener);
            }
        } catch (Exception e) {

        }
    }


    /**
     * Uses the manager's default serviceType; dualPort becomes the worker's multi-tunnel setting.
     */
    public void connect(final TunnelConfig device, final boolean dualPort){
        connectWithType(device, dualPort, serviceType);
    }
    /**
     * Returns at once; the tunnel is built on a new thread and its outcome arrives only through
     * listeners.
     */
    public void connectWithType(final TunnelConfig device, final boolean dualPort, final int serviceType){
        new Thread(new ConnectTask(this, device, dualPort, serviceType)).start();
    }

    public ConnectionInfo getConnectionInfo(Integer devId) {
        return connectionInfos.get(devId);
    }

    /**
     * Adds the listener only if no registered one equals it, so repeated adds do not duplicate
     * events.
     */
    public void addListener(TunnelListener listener) {
        try {
            boolean found = false;
            for (TunnelListener currentListener : listeners) {
                if (currentListener.equals(listener)) {
                    found = true;
                    break;
                }
            }

            if (!found) {
                listeners.add(listener);
            }

        } catch (Exception e){

        }
    }






    /**
     * Walks the list from the end by index, so a listener that removes itself during onEvent does
     * not cause the next one to be skipped.
     */
    public void notifyListeners(int connId, Object event)
    {
        for(int count = listeners.size() -1; count >= 0; --count) {
            listeners.get(count).onEvent(connId, event);
        }
    }


    /**
     * Shared instance for session code; the fields below bind it to another manager, which does
     * the actual connecting.
     */
    private static TunnelManager instance = null;
    private TunnelManager boundTunnel = null;
    private TunnelConfig boundConfig = null;
    private SessionListener sessionCallback = null;
    private TunnelListener sessionRelay = null;

    /**
     * The holder the NVR screens share: it is bound to the router's TunnelManager and tunnel
     * config, opens that tunnel and reports it to a SessionListener (1000 open, 1001 failed).
     */
    public static synchronized TunnelManager getInstance() {
        // Created with a null context on the first call; synchronized so concurrent first calls
        // get one instance.
        if (instance == null) {
            instance = new TunnelManager(null);
        }
        return instance;
    }

    /**
     * Detaches the relay from the previously bound manager before switching, so the old tunnel
     * stops reporting to the session callback.
     */
    public void bindTunnel(TunnelManager tunnel, TunnelConfig config) {
        clearListener();
        boundTunnel = tunnel;
        boundConfig = config;
    }

    public TunnelManager getTunnel() {
        return boundTunnel;
    }

    /**
     * Null until bound; otherwise the bound manager's record for the config's key, which is itself
     * null until that tunnel has reached READY.
     */
    public ConnectionInfo getTunnelInfo() {
        if (boundTunnel == null || boundConfig == null) {
            return null;
        }
        return boundTunnel.getConnectionInfo(boundConfig.getConnectTimeout());
    }

    public void setCallback(SessionListener callback) {
        sessionCallback = callback;
    }

    /**
     * With nothing bound, reports 1001 with a null event at once. Otherwise replaces any earlier
     * relay with one filtered to the bound config's key: READY maps to 1000, ERROR to 1001, and
     * CLOSED and other states are ignored. sessionCallback is read as each event arrives, so a
     * later setCallback redirects it.
     */
    public void openTunnel(SessionListener callback) {
        sessionCallback = callback;
        if (boundTunnel == null || boundConfig == null) {
            callback.onStateChanged(1001, null);
            return;
        }
        clearListener();
        final int id = boundConfig.getConnectTimeout();
        sessionRelay = new TunnelListener() {
            @Override
            public void onEvent(int connId, Object event) {
                if (connId != id || sessionCallback == null || !(event instanceof TunnelInfo)) {
                    return;
                }
                TunnelConnState state = ((TunnelInfo) event).getConnState();
                if (state == TunnelConnState.TUNNEL_CONN_STATE_READY) {
                    sessionCallback.onStateChanged(1000, event);
                } else if (state == TunnelConnState.TUNNEL_CONN_STATE_ERROR) {
                    sessionCallback.onStateChanged(1001, event);
                }
            }
        };
        boundTunnel.addListener(sessionRelay);
        // If the bound manager already has a worker for this key, ConnectTask returns without
        // reconnecting and no new event is raised.
        boundTunnel.connect(boundConfig, false);
    }

    /** Opens the bound tunnel again (nothing when it is still open). */
    public void connect() {
        if (boundTunnel != null && boundConfig != null) {
            boundTunnel.connect(boundConfig, false);
        }
    }

    /**
     * Only the relay is removed; other listeners on the bound manager remain.
     */
    public void clearListener() {
        if (boundTunnel != null && sessionRelay != null) {
            boundTunnel.removeListener(sessionRelay);
        }
        sessionRelay = null;
    }

    /**
     * Unbinds everything, but a tunnel already opened on the bound manager is not closed.
     */
    public void reset() {
        clearListener();
        boundTunnel = null;
        boundConfig = null;
        sessionCallback = null;
    }
}
