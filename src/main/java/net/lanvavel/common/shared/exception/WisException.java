/*
 * General unchecked exception offering the four usual RuntimeException constructor forms, each
 * passed straight to the superclass.
 */
package net.lanvavel.common.shared.exception;

public class WisException extends RuntimeException {
	public WisException() {
	}

	public WisException(String message) {
		super(message);
	}

	public WisException(String message, Throwable cause) {
		super(message, cause);
	}

	public WisException(Throwable cause) {
		super(cause);
	}
}
