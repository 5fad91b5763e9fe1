/*
 * Builds three lookup tables that map each constant's ordinal, for the tunnel protocol, connection
 * type and connection state enums, to a fixed case number starting at 1. A constant not listed
 * reads as 0.
 */
package app.tunnel2;

import app.core.tunnel.util.TunnelProtocol;

class SwitchMapHolder {
    /**
     * Each table is sized from values().length, so any ordinal of the current enum is a valid
     * index.
     */
    static final int[] protocolCases = new int[TunnelProtocol.values().length];
    static final int[] connectionTypeCases;
    static final int[] connectionStateCases;

    static {
        // Each assignment is wrapped separately so that a constant absent at runtime raises
        // NoSuchFieldError, which is caught. Only that entry is lost and the class still loads.
        try {
            protocolCases[TunnelProtocol.Legacy20472048.ordinal()] = 1;
        } catch (NoSuchFieldError e) {}
        try {
            protocolCases[TunnelProtocol.HttpTunnel.ordinal()] = 2;
        } catch (NoSuchFieldError e) {}
        try {
            protocolCases[TunnelProtocol.Legacy44380.ordinal()] = 3;
        } catch (NoSuchFieldError e) {}
        // Connection types map local, remote and relay to 1, 2 and 3.
        connectionTypeCases = new int[TunnelWorker.ConnectionType.values().length];
        try {
            connectionTypeCases[TunnelWorker.ConnectionType.TUNNEL_CONN_TYPE_LOCAL.ordinal()] = 1;
        } catch (NoSuchFieldError e) {}
        try {
            connectionTypeCases[TunnelWorker.ConnectionType.TUNNEL_CONN_TYPE_REMOTE.ordinal()] = 2;
        } catch (NoSuchFieldError e) {}
        try {
            connectionTypeCases[TunnelWorker.ConnectionType.TUNNEL_CONN_TYPE_RELAY.ordinal()] = 3;
        } catch (NoSuchFieldError e) {}
        // Connection states map to 1 to 5 in the order local, remote, init, unknow, relay, which
        // differs from neither table above.
        connectionStateCases = new int[TunnelWorker.ConnectionState.values().length];
        try {
            connectionStateCases[TunnelWorker.ConnectionState.LOCAL.ordinal()] = 1;
        } catch (NoSuchFieldError e) {}
        try {
            connectionStateCases[TunnelWorker.ConnectionState.REMOTE.ordinal()] = 2;
        } catch (NoSuchFieldError e) {}
        try {
            connectionStateCases[TunnelWorker.ConnectionState.INIT.ordinal()] = 3;
        } catch (NoSuchFieldError e) {}
        try {
            connectionStateCases[TunnelWorker.ConnectionState.UNKNOW.ordinal()] = 4;
        } catch (NoSuchFieldError e) {}
        try {
            connectionStateCases[TunnelWorker.ConnectionState.RELAY.ordinal()] = 5;
        } catch (NoSuchFieldError e) {}
    }
}
