package net.lanvavel.servlet.service;

import net.lanvavel.common.basic.Message;
import net.lanvavel.project.config.PjtEnv;

/**
 * <pre>
 * 설  명 : Servlet 처리 시 Client에 전송되는 Message 클래스
 * 상세설명 :
 * 
 * </pre>
 *
 */
public class ServletMessage extends Message {
	
	/** 화면 처리(Forward)를 할 것인지 아닌지 여부 */
	protected boolean forwarding = false;
	
	/** 결과를 전달할 페이지 URI */
	protected String viewPageUri = PjtEnv.PATH_MESSAGE_PAGE + "/" + PjtEnv.PAGE_MESSAGE;
	
	
	/**
	 * Instantiates a new servlet message.
	 *
	 * @param message the message
	 * @param forwarding the forwarding
	 */
	public ServletMessage(String message, boolean forwarding) {
		super(message);
		this.forwarding = forwarding;
	}
	
	/**
	 * Instantiates a new servlet message.
	 *
	 * @param title the title
	 * @param message the message
	 * @param forwarding the forwarding
	 */
	public ServletMessage(String title, String message, boolean forwarding) {
		super(title, message);
		this.forwarding = forwarding;
	}
	
	/**
	 * Instantiates a new servlet message.
	 *
	 * @param title the title
	 * @param message the message
	 * @param e the e
	 * @param forwarding the forwarding
	 */
	public ServletMessage(String title, String message, Exception e, boolean forwarding) {
		super(title, message, e);
		this.forwarding = forwarding;
	}
	
	/**
	 * Checks if is forwarding.
	 *
	 * @return true, if is forwarding
	 */
	public boolean isForwarding() {
		return forwarding;
	}
	
	/**
	 * Sets the forwarding.
	 *
	 * @param forwarding the new forwarding
	 */
	public void setForwarding(boolean forwarding) {
		this.forwarding = forwarding;
	}


	/**
	 * Gets the view page uri.
	 *
	 * @return the view page uri
	 */
	public String getViewPageUri() {
		return viewPageUri;
	}

	/**
	 * Sets the view page uri.
	 *
	 * @param viewPageUri the new view page uri
	 */
	public void setViewPageUri(String viewPageUri) {
		this.viewPageUri = viewPageUri;
	}

}
