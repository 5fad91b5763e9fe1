/*
 * Empty interface that TunnelManager implements.
 */
package app.tunnel;

public interface TunnelApi {
}
