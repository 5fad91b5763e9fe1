package app.http.engine;

/**
 * The ways a relay tunnel can be set up: the relay's ports 2047/2048, an HTTP tunnel on port 80,
 * or the relay on 443/80.
 */
public enum TunnelType {
    Legacy20472048, HttpTunnel, Legacy44380
}
