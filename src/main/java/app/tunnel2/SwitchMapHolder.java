package app.tunnel2;

import app.core.tunnel.util.TunnelProtocol;

/**
 * Maps each enum ordinal to a fixed case number, so switches over these enums keep matching if
 * constants are reordered. A slot left at 0 matches no case.
 */
class SwitchMapHolder {
    /**
     * Sized from values().length, so every ordinal present at run time has a slot.
     */
    static final int[] $SwitchMap$app$core$tunnel$util$TunnelProtocol = new int[TunnelProtocol.values().length];
    static final int[] $SwitchMap$app$core$tunnel$TunnelWorker$ConnectionType;
    static final int[] $SwitchMap$app$core$tunnel$TunnelWorker$ConnectionState;

    static {
        // Each entry is guarded on its own. If a constant is absent at run time, the
        // NoSuchFieldError leaves only that slot at 0, and the remaining entries are still filled.
        try {
            $SwitchMap$app$core$tunnel$util$TunnelProtocol[TunnelProtocol.Legacy20472048.ordinal()] = 1;
        } catch (NoSuchFieldError e) {}
        try {
            $SwitchMap$app$core$tunnel$util$TunnelProtocol[TunnelProtocol.HttpTunnel.ordinal()] = 2;
        } catch (NoSuchFieldError e) {}
        try {
            $SwitchMap$app$core$tunnel$util$TunnelProtocol[TunnelProtocol.Legacy44380.ordinal()] = 3;
        } catch (NoSuchFieldError e) {}
        // The other two arrays are sized inside the static block, before their entries are
        // written.
        $SwitchMap$app$core$tunnel$TunnelWorker$ConnectionType = new int[TunnelWorker.ConnectionType.values().length];
        try {
            $SwitchMap$app$core$tunnel$TunnelWorker$ConnectionType[TunnelWorker.ConnectionType.TUNNEL_CONN_TYPE_LOCAL.ordinal()] = 1;
        } catch (NoSuchFieldError e) {}
        try {
            $SwitchMap$app$core$tunnel$TunnelWorker$ConnectionType[TunnelWorker.ConnectionType.TUNNEL_CONN_TYPE_REMOTE.ordinal()] = 2;
        } catch (NoSuchFieldError e) {}
        try {
            $SwitchMap$app$core$tunnel$TunnelWorker$ConnectionType[TunnelWorker.ConnectionType.TUNNEL_CONN_TYPE_RELAY.ordinal()] = 3;
        } catch (NoSuchFieldError e) {}
        $SwitchMap$app$core$tunnel$TunnelWorker$ConnectionState = new int[TunnelWorker.ConnectionState.values().length];
        try {
            $SwitchMap$app$core$tunnel$TunnelWorker$ConnectionState[TunnelWorker.ConnectionState.LOCAL.ordinal()] = 1;
        } catch (NoSuchFieldError e) {}
        try {
            $SwitchMap$app$core$tunnel$TunnelWorker$ConnectionState[TunnelWorker.ConnectionState.REMOTE.ordinal()] = 2;
        } catch (NoSuchFieldError e) {}
        try {
            $SwitchMap$app$core$tunnel$TunnelWorker$ConnectionState[TunnelWorker.ConnectionState.INIT.ordinal()] = 3;
        } catch (NoSuchFieldError e) {}
        try {
            $SwitchMap$app$core$tunnel$TunnelWorker$ConnectionState[TunnelWorker.ConnectionState.UNKNOW.ordinal()] = 4;
        } catch (NoSuchFieldError e) {}
        try {
            $SwitchMap$app$core$tunnel$TunnelWorker$ConnectionState[TunnelWorker.ConnectionState.RELAY.ordinal()] = 5;
        } catch (NoSuchFieldError e) {}
    }
}
