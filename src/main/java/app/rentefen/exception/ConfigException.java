/*
 * Checked exception whose only constructor takes the message text.
 */
package app.rentefen.exception;

public class ConfigException extends Exception {

	public ConfigException(String string) {
		super(string);
	}
}
