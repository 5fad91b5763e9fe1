/*
 * Receives NvrController's numeric states, each with an optional payload object.
 */
package app.rentefen.client;

public interface SessionListener {
    void onStateChanged(int state, Object data);
}
