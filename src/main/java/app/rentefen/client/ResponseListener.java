/*
 * Callback that NuspController's worker threads call with command number, status and response.
 */
package app.rentefen.client;

public interface ResponseListener {
    public void onResponse(int request, int status, SessionResponse response);
}
