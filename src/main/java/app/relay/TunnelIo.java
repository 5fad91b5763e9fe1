package app.relay;

import app.http.engine.ConnectionInfo;

/**
 * A relay channel as Tunnel's threads use it: read sends a frame, write receives into one.
 */
public interface TunnelIo {
    int read(Packet p);

    int write(Packet p);

    /** Sends a keep-alive frame (p may be null on an HTTP tunnel, which keeps itself alive). */
    int send(ConnectionInfo config, Packet p, int seq);

    void close();
}
