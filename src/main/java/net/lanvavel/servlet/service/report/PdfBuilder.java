/*
 * Produces a PDF report by running a compiled JasperReports file, loaded from the classpath under
 * the concrete builder's package, and streaming the result into the servlet response. The builder
 * is its own data source: JasperReports calls next to step through sourceDataList and
 * getFieldValue to read fields of the current row by name.
 */
package net.lanvavel.servlet.service.report;

import java.io.InputStream;
import java.util.Map;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import net.sf.jasperreports.engine.JRDataSource;
import net.sf.jasperreports.engine.JRException;
import net.sf.jasperreports.engine.JRField;
import net.sf.jasperreports.engine.JasperRunManager;
import net.lanvavel.common.shared.exception.ProcessException;
import net.lanvavel.common.shared.model.WisModelData;

public abstract class PdfBuilder extends ReportBuilder<PdfModel> implements JRDataSource {
    /**
     * Cursor into sourceDataList; it starts before the first row so the first next call moves to
     * index 0.
     */
    protected int row = -1;
    protected WisModelData data;

    @Override
    protected void writeResponseContents(HttpServletRequest request, HttpServletResponse response) throws Exception {
        // Resolved against the runtime subclass's package. Example: a builder in package a.b with
        // the default name loads a/b/report.jasper.
        String jasperUrl = getResourceUrl(reportModel.getJasperFileName());
        InputStream jasperStream =
            getClass().getClassLoader().getResourceAsStream(jasperUrl);
        if (jasperStream == null) {
            throw new ProcessException("PDF Resource["
                + jasperUrl + "] 를 읽을 수 없습니다.", null
            );
        } else {
            try {
                // Without jasperParameter the report is run with null parameters.
                Map<String, Object> parameter =
                    reportModel.getJasperParameter() == null
                    ? null : reportModel.getJasperParameter().getProperties();
                JasperRunManager.runReportToPdfStream(
                    jasperStream,
                    response.getOutputStream(),
                    parameter,
                    this
                );
            } catch (JRException jre) {
                throw new ProcessException("PDF 리포트 작성실패", jre);
            } finally {
                // Closes the template stream whether the run succeeds or throws.
                jasperStream.close();
            }
        }
    }

    @Override
    public Object getFieldValue(JRField jrField) throws JRException {
        // 조건에 따라서는 null 이 되는 경우가 있음
        if (data != null) {
            return data.get(jrField.getName());
        }
        else {
            return null;
        }
    }

    @Override
    public boolean next() throws JRException {
        // Returns false once the last row has been handed out; with an empty list the report
        // receives no rows.
        if (row + 1 < sourceDataList.size()) {
            data = sourceDataList.get(++row);
            return true;
        } else {
            return false;
        }
    }

    protected String getResourceUrl(String resourceName) {
        // Dots become slashes with no leading slash, the form ClassLoader.getResourceAsStream
        // expects.
        String url = this.getClass().getPackage().getName();
        url = url.replace(".", "/") + "/" + resourceName;
        return url;
    }
}
