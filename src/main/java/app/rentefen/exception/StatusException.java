/*
 * Checked exception carrying no message or cause; only the no-argument constructor exists.
 */
package app.rentefen.exception;

public class StatusException extends Exception {
}
