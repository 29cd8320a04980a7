package net.lanvavel.servlet.service;

import java.io.IOException;

import javax.servlet.http.HttpServlet;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

/**
 * <pre>
 * 설  명 : Servlet 테스트 수행 하기 위함...
 * 상세설명 :
 * 
 * </pre>
 *
 */
public class TestServlet extends HttpServlet {

	/** The Constant serialVersionUID. */
	private static final long serialVersionUID = -6927524669977725515L;

	/**
	 * Service.
	 *
	 * @param request the request
	 * @param response the response
	 */
	protected void service(
        HttpServletRequest request,
        HttpServletResponse response)
    {
		 response.reset();
         response.setContentType("text/html; charset=UTF-8");
		 
		try {
			response.getWriter().write("Test Servlet OK!");
		} catch (IOException e) {
			e.printStackTrace();
		}
    }
}
