/*
 * Unchecked exception for an ended session; the no-argument form supplies a fixed Korean message
 * saying that the session has ended.
 */
package net.lanvavel.common.shared.exception;

public class SessionException extends RuntimeException {
	public SessionException() {
		super("세션이 종료되었습니다.");
	}

	public SessionException(String message, Throwable cause) {
		super(message, cause);
	}
}
