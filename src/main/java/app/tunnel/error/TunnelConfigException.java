/*
 * Checked exception whose only constructor requires a message string, which it passes to
 * Exception.
 */
package app.tunnel.error;

public class TunnelConfigException extends Exception {

    public TunnelConfigException(String err) {
        super(err);
    }

}
