/*
 * Runs a report request once the base servlet has stored the per-thread request and response and
 * finished session and charset preparation. The builder class name comes from the request
 * parameter "servlet.handler", or from the servlet's init parameter when that is absent. Request
 * parameters are parsed into a WisModelData. The named class must be a ReportBuilder; it is
 * created by reflection and given this servlet, the session environment and the parameters. Any
 * failure is logged with both data sets and answered by forwarding to the error page.
 */
package net.lanvavel.servlet.service;

import net.lanvavel.common.shared.model.EnvModelData;
import net.lanvavel.common.shared.model.WisModelData;
import net.lanvavel.common.util.WisUtils;
import net.lanvavel.servlet.service.report.ReportBuilder;
import net.lanvavel.servlet.util.HtmlFilter;

import org.apache.log4j.Level;

/**
 * <pre>
 * 설  명 : Report 서비스를 위한 서블릿
 * 상세설명 :
 * 
 * </pre>
 *
 */
public class ReportServlet extends BaseServiceServlet {
	private static final long serialVersionUID = -5989987620024030745L;

	/** default paramType */
	protected Class<WisModelData> paramType = WisModelData.class;
	
	/** servlet.filter */
	protected HtmlFilter filter;
	
	/** servlet.encodeSpecialHtmlTag */
	protected String[] escapedNames;
	

	/**
	 * doService 함수를 OverRride 한다.
	 */
	@Override
	public void doService() {
		this.log(Level.DEBUG, "doService", "requestURL:" + getRequest().getRequestURL(), "queryString:" + getRequest().getQueryString());

		// servlet handler 확인
		String builderName = getRequest().getParameter("servlet.handler");
		// A request parameter overrides the configured handler, so one servlet mapping can serve
		// several report builders.
		if (builderName == null) {
			builderName = this.handlerName;
		}

		// Parameter 처리
		EnvModelData<?> env = WisUtils.SERVLET.getEnv(getRequest().getSession());
		WisModelData param = WisUtils.SERVLET.parseRequestParameterMap(getRequest(), this.paramType, this.filter, this.escapedNames);

		try {
			checkHandlerType(builderName, ReportBuilder.class);
			ReportBuilder<?> reportBuilder = getHandlerInstance(builderName);
			reportBuilder.build(this, env, param);
		} catch (Exception e) {
			this.log(Level.ERROR, "보고서작성실패", "보고서 작성 중 오류가 발생하였습니다.", "Environment: " + (env == null ? "is null" : env.getProperties()),"\nParameter: " + (param == null ? " is null" : param.getProperties()), e);
			sendErrorMessage("보고서작성실패", "보고서 작성 중 오류가 발생하였습니다.", e);
		}
	}

	/**
	 * The class is loaded with initialize set to false, so a class of the wrong type is rejected
	 * before its static initializers run. A ClassNotFoundException or an IllegalArgumentException
	 * from here reaches the catch in doService.
	 */
	private static void checkHandlerType(String className, Class<?> type) throws ClassNotFoundException {
		Class<?> handlerClass = Class.forName(className, false, BaseServiceServlet.class.getClassLoader());
		if (!type.isAssignableFrom(handlerClass)) {
			throw new IllegalArgumentException("처리자[" + className + "]의 유형이 올바르지 않습니다.");
		}
	}

}
