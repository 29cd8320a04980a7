package net.lanvavel.servlet.service;

import java.io.IOException;

import javax.servlet.RequestDispatcher;
import javax.servlet.ServletException;
import javax.servlet.http.HttpServlet;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import net.lanvavel.common.shared.config.SharedEnv;
import net.lanvavel.common.shared.exception.SessionException;
import net.lanvavel.common.shared.exception.WisException;
import net.lanvavel.common.util.WisUtils;
import net.lanvavel.project.config.PjtEnv;

import org.apache.log4j.Level;

/**
 * <pre>
 * 설  명 : 서비스 서블릿을 구현하기 위한 기본 클래스
 * 상세설명 :
 *
 * </pre>
 *
 */
public abstract class BaseServiceServlet extends HttpServlet {
	protected Object logger = PjtEnv.getLogger(getClass());


	/**
	 * Session 체크 여부를 결정한다.
	 */
	protected boolean sessionValidation = true;
	/**
	 * Message의 CharaterSet 을 설정한다.
	 */
	protected String charset = SharedEnv.DEFAULT_CHARSET;
	/**
	 * servlet config에서 처리자를 확인한다.
	 */
	protected String handlerName;
	/**
	 * service를 호출할 때 요청받은 request객체 (요청 thread 별로 보관)
	 */
	protected final ThreadLocal<HttpServletRequest> request = new ThreadLocal<HttpServletRequest>();
	/**
	 * service를 호출할 때 요청받은 response객체 (요청 thread 별로 보관)
	 */
	protected final ThreadLocal<HttpServletResponse> response = new ThreadLocal<HttpServletResponse>();

	/**
	 * 서비스 처리를 위한 요청 및 응답 객체를 할당하고 서비스 처리함수를 호출한다.
	 *
	 * @param request 요청 html request
	 * @param response 응답 html response
	 * @throws ServletException the servlet exception
	 * @throws IOException Signals that an I/O exception has occurred.
	 * @throws SessionException the session exception
	 */
	@Override
	protected void service(HttpServletRequest request, HttpServletResponse response) throws ServletException, IOException, SessionException {
		this.request.set(request);
		this.response.set(response);

		this.handlerName = getServletConfig().getInitParameter("servlet.handler");

		try {
			if (prepareService()) {
				doService();
			}
		} finally {
			this.request.remove();
			this.response.remove();
		}
	}

	/**
	 * Gets the request.
	 * 
	 * @return the request
	 */
	public HttpServletRequest getRequest() {
		return request.get();
	}

	/**
	 * Gets the response.
	 * 
	 * @return the response
	 */
	public HttpServletResponse getResponse() {
		return response.get();
	}


	/**
	 * doServide 호출되기 전처리를 수행한다.
	 * 
	 * <li>Session 검증
	 * <li>응답Message CharacterSet 설정 
	 * 
	 * @return true, if successful
	 */
	protected boolean prepareService() {
		if (this.sessionValidation) {
			WisUtils.SERVLET.validateSession(getRequest());
		}
		getResponse().setCharacterEncoding(this.charset);
		return true;
	}

	/**
	 * 화면 callback을 우한 메시지를 전달의 기능을 한다. 클라이언트의 callback 함수를 실행함으로써 서버처리의 결과를 전달한다.
	 *
	 * @param message 서버에서 전달할 callBack 메시지
	 */
	protected void sendMessage(ServletMessage message) {
		try {
			if (message.isForwarding()) {
				getRequest().setAttribute("servlet.message", message);
				RequestDispatcher dispatcher = getRequest().getRequestDispatcher(message.getViewPageUri());
				dispatcher.forward(getRequest(), getResponse());
			} else {
				getResponse().reset();
				getResponse().setContentType("text/html; charset=UTF-8");
				getResponse().getWriter().write(message.getMessage());
			}
		} catch (Exception e) {
			throw new WisException("메시지 전송에 실패 하였습니다.", e);
		}
	}
	
	protected void sendErrorMessage(String title, String text, Exception e) {
		ServletMessage errorMessage = new ServletMessage(title, text, e, true);
		errorMessage.setViewPageUri(PjtEnv.PATH_MESSAGE_PAGE + "/" + PjtEnv.PAGE_ERROR);
		sendMessage(errorMessage);
	}

	/**
	 * 세션 체크 사용, 미사용 설정값을 설정한다. 설정값(true:세션 체크함, false:세션 체크 안함)
	 *
	 * @param sessionValidation 세션 체크 사용, 미사용 설정값
	 */
	public void setSessionValidation(boolean sessionValidation) {
		this.sessionValidation = sessionValidation;
	}

	/**
	 * 이름으로 객체를 생성한다.
	 *
	 * @param <H> the generic type
	 * @param className 생성할 객체의 이름
	 * @return object Type
	 */
	@SuppressWarnings("unchecked")
	protected <H> H getHandlerInstance(String className) {
		Object handler = null;
	  try {
	    Class<?> handlerClass = Class.forName(className);
	    handler =  handlerClass.newInstance();
	  } catch (Exception e) {
	  	WisUtils.UTIL.println("getHandlerInstance", "className:" + className, e);
	  	throw new WisException("처리자[" + className + "]를 생성하는데 실패 하였습니다.", e);
	  }
	  return (H) handler;
	}

	/**
	 * 화면별로 별도의 성능테스트 처리를 위해서 logger 객체를 전달 받는다.
	 * 
	 * @param logger logger객체
	 */
	public void setLogger(Object logger) {
		this.logger = logger;
	}

	/**
	 * Log.
	 * 
	 * @param level log level
	 * @param objs log 대상 데이터
	 */
	public void log(Level level, Object... objs) {
		WisUtils.UTIL.log(this.logger, level, this.getClass(), objs);
	}

	/**
	 * service 처리를 위한 abstract 함수
	 */
	protected abstract void doService();


}
