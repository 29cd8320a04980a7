/*
 * Renders an HTML grid report by forwarding the request to a JSP template, which defaults to the
 * grid default template under the project's report template path and can be replaced by subclasses
 * through setReportTemplate. Before forwarding, any grid width or height the model left null is
 * filled from the reportWidth and reportHeight request parameters.
 */
package net.lanvavel.servlet.service.report;

import javax.servlet.RequestDispatcher;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import net.lanvavel.project.config.PjtEnv;

public abstract class HtmlGridBuilder extends ReportBuilder<HtmlGridModel> {
    final public static String URL_REPORT_DEFAULT_GRID
        = PjtEnv.PATH_REPORT_TEMPLATE + "/grid-default-template.jsp";
    private String reportTemplateUrl = URL_REPORT_DEFAULT_GRID;

    protected void setReportTemplate(String templateUrl) {
        reportTemplateUrl = templateUrl;
    }

    @Override
    protected void writeResponseContents(HttpServletRequest request, HttpServletResponse response)
        throws Exception {
        if (getReportModel().getGridWidth() == null) {
            getReportModel().setGridWidth(param.getInteger("reportWidth"));
        }
        if (getReportModel().getGridHeight() == null) {
            getReportModel().setGridHeight(param.getInteger("reportHeight"));
        }

        // The template gets this builder, and through it the model and rows, from this request
        // attribute.
        request.setAttribute("servlet.handler", this);
        RequestDispatcher dispatcher = request.getRequestDispatcher(reportTemplateUrl);
        dispatcher.forward(request, response);
    }
}
