package net.lanvavel.common.basic;

/**
 * <pre>
 * 설  명 : Client 에 전달되는 Message 기본 클래스
 * 상세설명 : 제목, 내용, 예외를 가진다.
 *
 * </pre>
 *
 */
public class Message {

	/** 제목 */
	protected String title;

	/** 내용 */
	protected String message;

	/** 예외 */
	protected Exception exception;

	public Message(String message) {
		this(null, message);
	}

	public Message(String title, String message) {
		this(title, message, null);
	}

	public Message(String title, String message, Exception e) {
		this.title = title;
		this.message = message;
		this.exception = e;
	}

	public String getTitle() {
		return title;
	}

	public String getMessage() {
		return message;
	}

	public Exception getException() {
		return exception;
	}

}
