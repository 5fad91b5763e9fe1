/*
 * Checked exception built only with a message, which getMessage later returns.
 */
package app.tunnel.error;

public class TunnelDataException extends Exception{
    public TunnelDataException(String err){
        super(err);
    }
}
