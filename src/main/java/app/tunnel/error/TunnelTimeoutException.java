/*
 * Checked exception with no message; any handler that catches Exception also catches it.
 */
package app.tunnel.error;

public class TunnelTimeoutException extends Exception{

}
