/*
 * Holds the layout of an Excel report download: the workbook type (XLS or XLSX), file name, title
 * and title font height, whether a column header row is shown, an ordered list of column cell
 * settings and a list of merged group header regions. The constructors chain so that the
 * no-argument form gives an XLSX model named report.xlsx with an empty title, and every
 * constructor sets the Excel MIME type and an attachment disposition. Each CellConfig builds a
 * cell style with its alignment and an optional built-in number format, for either an HSSF or an
 * XSSF workbook.
 */
package net.lanvavel.servlet.service.report;

import java.util.ArrayList;
import java.util.List;

import org.apache.poi.hssf.usermodel.HSSFCellStyle;
import org.apache.poi.hssf.usermodel.HSSFDataFormat;
import org.apache.poi.hssf.usermodel.HSSFWorkbook;
import org.apache.poi.xssf.usermodel.XSSFCellStyle;
import org.apache.poi.xssf.usermodel.XSSFWorkbook;

public class ExcelModel extends ReportModel {
    /**
     * Merged header regions, kept in the order added; rows count from zero, which is how
     * getGroupHeaderRows turns lastRow into a row count.
     */
    protected List<GroupHeaderConfig> groupHeaderConfigList = new ArrayList<GroupHeaderConfig>();

    protected ExcelColumnModel columnModel;

    public enum ExcelModelType {
        XLS,
        XLSX
    }

    public ExcelModelType excelModelType;
    public String title; // 리포트의 제목
    public short titleFontHeight = 500; // 리포트 제목의 크기

    protected boolean columnHeaderVisibility = true;

    public ExcelModel() {
        this(ExcelModelType.XLSX);
    }
    public ExcelModel(ExcelModelType excelModelType) {
        // The default file name's extension follows the type, so XLS gives report.xls and XLSX
        // gives report.xlsx; the title starts empty.
        this(
            excelModelType,
            excelModelType == ExcelModelType.XLS ? "report.xls" : "report.xlsx",
            ""
        );
    }
    public ExcelModel(ExcelModelType excelModelType, String filename, String title) {
        super();

        this.setContentType("application/vnd.ms-excel");
        this.setInline(false); // Excel 보고서는 항상 attach 되어야 한다.

        this.excelModelType = excelModelType;
        this.setFilename(filename);
        this.title = title;

        // Column settings live in this model and are filled through the addColumnConfig overloads.
        this.columnModel = new ExcelColumnModel(excelModelType);
    }

    public ExcelColumnModel getColumnModel() {
        return columnModel;
    }

    /**
     * Takes the largest lastRow plus one over all regions, because rows are zero-based. Example:
     * regions with lastRow 0 and 2 give 3 rows; an empty list gives 0.
     */
    public int getGroupHeaderRows() {
        int rows = 0;
        for (int i = 0; i < groupHeaderConfigList.size(); i++) {
            if (rows < groupHeaderConfigList.get(i).lastRow + 1) {
                rows = groupHeaderConfigList.get(i).lastRow + 1;
            }
        }

        return rows;
    }

    public List<GroupHeaderConfig> getGroupHeaderConfigList() {
        return groupHeaderConfigList;
    }

    public boolean isColumnHeaderVisibility() {
        return columnHeaderVisibility;
    }

    public void hideColumnHeader() {
        columnHeaderVisibility = false;
    }

    /**
     * Columns added without an alignment are left aligned.
     */
    public void addColumnConfig(String name, String text, short width) {
        addColumnConfig(
            name,
            text,
            width,
            HSSFCellStyle.ALIGN_LEFT
        );
    }

    public void addColumnConfig(String name, String text, short width, short align) {
        columnModel.addColumnConfig(
            new CellConfig(name, text, width, align)
        );
    }

    /**
     * Coordinates are stored as given, with no range or overlap check.
     */
    public void addGroupHeaderConfig(int firstRow, int lastRow, int firstCol, int lastCol, String text) {
        groupHeaderConfigList.add(
            new GroupHeaderConfig(firstRow, lastRow, firstCol, lastCol, text)
        );
    }

    public class GroupHeaderConfig {
        public int firstRow;
        public int lastRow;
        public int firstCol;
        public int lastCol;
        public String text;

        public GroupHeaderConfig(int firstRow, int lastRow, int firstCol, int lastCol, String text) {
            super();
            this.firstRow = firstRow;
            this.lastRow = lastRow;
            this.firstCol = firstCol;
            this.lastCol = lastCol;
            this.text = text;
        }
    }

    public class ExcelColumnModel extends ColumnModel<CellConfig> {
        public ExcelColumnModel(ExcelModelType excelModelType) {
            super();
        }
    }

    public class CellConfig {
        public String name;
        public String text;
        public short width;
        public short align;
        /**
         * Name of a built-in number format; the constructor leaves it null, and while null
         * buildCellStyle applies only alignment.
         */
        public String format;

        public CellConfig(String name, String text, short width, short align) {
            this.name = name;
            this.text = text;
            this.width = width;
            this.align = align;
        }

        /**
         * Each call creates a new style in the given workbook, sets the alignment and, when format
         * is set, the built-in format index looked up by that name.
         */
        public HSSFCellStyle buildCellStyle(HSSFWorkbook workbook) {
            HSSFCellStyle cStyle = workbook.createCellStyle();
            cStyle.setAlignment(align);
            if (format != null) {
                cStyle.setDataFormat(HSSFDataFormat.getBuiltinFormat(format));
            }
            return cStyle;
        }

        /**
         * Same steps as the HSSF overload; the format index is still looked up in the HSSF
         * built-in format table.
         */
        public XSSFCellStyle buildCellStyle(XSSFWorkbook workbook) {
            XSSFCellStyle cStyle = workbook.createCellStyle();
            cStyle.setAlignment(align);
            if (format != null) {
                cStyle.setDataFormat(HSSFDataFormat.getBuiltinFormat(format));
            }
            return cStyle;
        }
    }
}
