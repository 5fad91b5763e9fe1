/*
 * Checked exception whose single constructor takes the error message text.
 */
package app.tunnel.error;

public class TunnelMessageException extends Exception{
	
	public TunnelMessageException(String err){
		super(err);
	}
}
