package app.http.client;

/**
 * Callback for connections
 */
public interface Callback {
    /**
     * Receives the finished response of one connection.
     */
    void onResponse(Response resp);
}
