/*
 * Checked exception whose only constructor takes the message text.
 */
package app.rentefen.exception;

public class InvalidArgumentException extends Exception {

	public InvalidArgumentException(String message)
	{
		super(message);
	}
}
