/*
 * Checked exception that BaseHelper.process throws when a call gives no reply, carrying a numeric
 * status beside the message and cause.
 */
package net.obmevia.aws.api.exception;

/**
 * A helper call that gave no reply to read (network, HTTP or parse failure). status holds the
 * code the caller stores, 999 for such failures.
 */
public class APIException extends Exception {

	/**
	 * Public and not final; only the constructor sets it here.
	 */
	public int status;

	public APIException(int status, String message, Throwable cause) {
		super(message, cause);
		this.status = status;
	}
}
