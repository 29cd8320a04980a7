/*
 * Unchecked exception that carries, besides its message and cause, the method name, SQL id and
 * parameter text of a failed process step, for handlers to read through the getters.
 */
package net.lanvavel.common.shared.exception;

public class ProcessException extends RuntimeException {
	private String methodName;
	private String sqlId;
	private String sql;
	private String param;

	/**
	 * This form leaves all the context fields null.
	 */
	public ProcessException(String message, Throwable cause) {
		super(message, cause);
	}

	public ProcessException(String methodName, String sqlId, String param, String message, Throwable cause) {
		super(message, cause);
		this.methodName = methodName;
		this.sqlId = sqlId;
		this.param = param;
	}

	public String getMethodName() {
		return this.methodName;
	}

	public String getSqlId() {
		return this.sqlId;
	}

	public String getSql() {
		return this.sql;
	}

	public String getParam() {
		return this.param;
	}
}
