/*
 * Settings for a PDF report: shown inline with the application/pdf type by default, a file name,
 * the compiled Jasper file name PdfBuilder loads, and optional parameters passed to the Jasper
 * run.
 */
package net.lanvavel.servlet.service.report;

import net.lanvavel.common.shared.model.WisModelData;

public class PdfModel extends ReportModel {
    protected String jasperFileName = "report.jasper";

    protected WisModelData jasperParameter;

    public PdfModel(WisModelData param) {
        this("report.pdf", param);
    }
    public PdfModel(String filename, WisModelData param) {
        super();

        this.setContentType("application/pdf");
        this.setInline(true);

        // Request values for inline and fileName are applied first, so the filename argument set
        // next replaces any fileName taken from param.
        this.setProperties(param);
        this.setFilename(filename);
    }

    public String getJasperFileName() {
        return jasperFileName;
    }

    public WisModelData getJasperParameter() {
        return jasperParameter;
    }

    public void setJasperFileName(String jasperFileName) {
        this.jasperFileName = jasperFileName;
    }

    public void setJasperParameter(WisModelData jasperParameter) {
        this.jasperParameter = jasperParameter;
    }
}
