/*
 * Callback that receives a connection's key and an event object.
 */
package app.tunnel;

public interface TunnelListener {
    void onEvent(int connId, Object event);
}
