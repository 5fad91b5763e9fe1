/*
 * Checked exception that requires a message string at construction; Exception stores it.
 */
package app.tunnel.error;

public class TunnelParseException extends Exception{
    public TunnelParseException(String err){
        super(err);
    }
}
