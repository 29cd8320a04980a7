/*
 * Base settings shared by all report types: file name, content type, whether the browser shows the
 * file inline or as an attachment, and whether no-cache headers are sent. getContentDisposition
 * turns the file name and inline flag into the Content-Disposition header value, and setProperties
 * lets request parameters override both. The nested ColumnModel is an ordered list of column
 * settings reused by the Excel and HTML models.
 */
package net.lanvavel.servlet.service.report;

import java.io.UnsupportedEncodingException;
import java.util.ArrayList;
import java.util.List;

import net.lanvavel.common.shared.model.WisModelData;
import net.lanvavel.common.util.WisUtils;
import net.lanvavel.project.config.PjtEnv;

public class ReportModel {
    protected String filename = "report.";
    protected String contentType = null;
    protected boolean inline = true; // inline / attachment 여부
    protected boolean nocache = true;

    public String getContentType() {
        return contentType;
    }

    public void setContentType(String contentType) {
        this.contentType = contentType;
    }

    public String getFilename() {
        return filename;
    }

    public void setFilename(String filename) {
        this.filename = filename;
    }

    public boolean getNocache() {
        return nocache;
    }

    public void setNocache(boolean nocache) {
        this.nocache = nocache;
    }

    public void setInline(boolean inline) {
        this.inline = inline;
    }

    public String getContentDisposition() {
        if (filename != null) {
            String name = filename;
            try {
                // The name is encoded as EUC-KR bytes and reread as ISO-8859-1, so each byte
                // becomes one header character; if that fails, the unconverted name is used.
                name = new String(filename.getBytes("euc_kr"), "8859_1");
            } catch (UnsupportedEncodingException e) {
                WisUtils.UTIL.println("ReportModel", "getContentDispositon()",
                    "filename:" + filename, e);
            }
            return (inline ? "inline" : "attachment") + "; filename=\"" + name + "\"";
        } else {
            return "";
        }
    }

    public void setProperties(WisModelData param) {
        // Inline changes only when the parameter is present; any value other than "Y" means
        // attachment.
        if (param.get(PjtEnv.PROP_INLINE) != null) {
            inline = param.get(PjtEnv.PROP_INLINE).equals("Y");
        }

        if (param.get("fileName") != null) {
            filename = (String)param.get("fileName");
        }
    }

    public class ColumnModel<C> {
        protected List<C> columnConfigList = new ArrayList<C>();

        public List<C> getColumnConfigs() {
            return columnConfigList;
        }

        public void addColumnConfig(C config) {
            columnConfigList.add(config);
        }
    }
}
