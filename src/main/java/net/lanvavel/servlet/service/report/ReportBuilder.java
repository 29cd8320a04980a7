/*
 * Drives one report request: build stores the servlet, environment and parameters, asks the
 * subclass for a report model and source rows, then writes the headers and lets the subclass write
 * the body. Subclasses supply createReportModel, createSourceData and writeResponseContents, and
 * the order in build means the model and sourceDataList are set before either response method
 * runs.
 */
package net.lanvavel.servlet.service.report;

import java.util.ArrayList;
import java.util.List;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import net.lanvavel.common.basic.BaseService;
import net.lanvavel.common.shared.model.EnvModelData;
import net.lanvavel.common.shared.model.WisModelData;
import net.lanvavel.common.util.WisUtils;
import net.lanvavel.servlet.service.BaseServiceServlet;
import net.lanvavel.servlet.service.ReportServlet;

public abstract class ReportBuilder<M extends ReportModel> extends BaseService {
    protected BaseServiceServlet servlet;

    protected M reportModel;
    protected List<WisModelData> sourceDataList;

    protected EnvModelData<?> env;
    protected WisModelData param;

    public M getReportModel() {
        return reportModel;
    }

    public List<WisModelData> getSourceDatas() {
        return sourceDataList;
    }

    public void build(
            ReportServlet servlet,
            EnvModelData<?> env,
            WisModelData param
        ) throws Exception {
        // param  와 env 설정
        this.servlet = servlet;

        WisUtils.UTIL.println("ReportBuilder", "build",
            "env:" + env.getProperties(),
            "param:" + param.getProperties());

        this.env = env;
        this.param = param;

        // REPORT 설정
        reportModel = createReportModel(env, param);
        // Only when the model left the type null is it derived from the file name through the
        // servlet context's MIME mapping.
        if (reportModel.getContentType() == null) {
            reportModel.setContentType(
                WisUtils.SERVLET.getMimeType(
                    reportModel.getFilename(),
                    servlet.getRequest().getServletContext()
                )
            );
        }

        // DATA SOURCE  설정
        String queryable = (String)param.get("reportQueryable");
        // Rows are fetched when reportQueryable is absent or exactly "true"; any other value skips
        // createSourceData.
        if (queryable == null || queryable.equals("true")) {
            sourceDataList = createSourceData(env, param);
        }
        // Subclasses always see a non-null list, so a null result or a skipped query yields an
        // empty list.
        if (sourceDataList == null) {
            sourceDataList = new ArrayList<WisModelData>();
        }

        // RESPONSE 설정
        writeResponseHeader(servlet.getResponse());
        writeResponseContents(servlet.getRequest(), servlet.getResponse());
    }

    protected void writeResponseHeader(HttpServletResponse response) throws Exception {
        // reset clears buffered output and any headers already set, so it must run before the body
        // is written.
        response.reset();
        response.setHeader("Content-type", reportModel.getContentType());
        response.setHeader("Content-Transfer-Encoding", "binary");
        response.setHeader("Content-Disposition", reportModel.getContentDisposition());

        if (reportModel.getNocache()) {
            WisUtils.SERVLET.setNocacheHeader(response);
        }
    }

    protected abstract void writeResponseContents(
            HttpServletRequest request,
            HttpServletResponse response)
        throws Exception;

    protected abstract M createReportModel(
            EnvModelData<?> env,
            WisModelData param) throws Exception;

    protected abstract List<WisModelData> createSourceData(
            EnvModelData<?> env,
            WisModelData param) throws Exception;
}
