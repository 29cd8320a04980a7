/*
 * Describes an HTML grid report: a character set that also fixes the text/html content type,
 * optional grid width and height, and a column model of ColumnConfig entries. The file name is set
 * to null, so ReportModel yields an empty Content-Disposition value. Each ColumnConfig reads its
 * cell value from a row by name and, when autoSum is on, adds that value to a running total that
 * getSummary formats.
 */
package net.lanvavel.servlet.service.report;

import java.text.DecimalFormat;
import java.text.NumberFormat;

import net.lanvavel.common.shared.model.WisModelData;

public class HtmlGridModel extends ReportModel {
    final public static String DEFAULT_CHARSET = "UTF-8";

    private HtmlColumnModel columnModel = new HtmlColumnModel();
    private String charset = DEFAULT_CHARSET;
    private Integer gridWidth;
    private Integer gridHeight;

    public HtmlGridModel() {
        this(DEFAULT_CHARSET);
    }
    public HtmlGridModel(String charset) {
        setCharset(charset);

        // The content type is built once here; calling setCharset later changes only the charset
        // field, not this header value.
        setContentType("text/html; charset=" + charset);
        setFilename(null);
    }

    public String getCharset() {
        return charset;
    }

    public void setCharset(String charset) {
        this.charset = charset;
    }

    public Integer getGridWidth() {
        return gridWidth;
    }

    public void setGridWidth(Integer gridWidth) {
        this.gridWidth = gridWidth;
    }

    public Integer getGridHeight() {
        return gridHeight;
    }

    public void setGridHeight(Integer gridHeight) {
        this.gridHeight = gridHeight;
    }

    public HtmlColumnModel getColumnModel() {
        return columnModel;
    }

    public void addColumnConfig(String name, String text, int width, String align) {
        // The int width is boxed; summing and decimals are off and no pattern is given.
        addColumnConfig(name, text, Integer.valueOf(width), align, false, false);
    }

    public void addColumnConfig(
        String name,
        String text,
        Integer width,
        String align,
        boolean autoSum,
        boolean dec
    ) {
        addColumnConfig(name, text, width, align, autoSum, dec, null);
    }

    public void addColumnConfig(
        String name,
        String text,
        Integer width,
        String align,
        boolean autoSum,
        boolean dec,
        String pattern
    ) {
        addColumnConfig(
            new ColumnConfig(name, text, width, align, autoSum, dec, pattern)
        );
    }

    public void addColumnConfig(ColumnConfig columnConfig) {
        columnModel.addColumnConfig(columnConfig);
    }

    public ColumnConfig getColumnConfigInstance(String name, String text) {
        return new ColumnConfig(name, text);
    }

    public class ColumnConfig {
        private String name;
        private String text;
        private int width;
        private String align;
        private boolean autoSum;
        private boolean dec;
        private String summary;
        private Double cumulativeValue;
        private NumberFormat formatter;

        public ColumnConfig(String name, String text) {
            // Defaults: width 100, left aligned, no summing, no decimals.
            this(name, text, Integer.valueOf(100), "left", false, false, null);
        }

        public ColumnConfig(
            String name,
            String text,
            Integer width,
            String align,
            boolean autoSum,
            boolean dec,
            String pattern
        ) {
            super();

            this.name = name;
            this.text = text;
            // Unboxes the Integer, so a null width throws NullPointerException.
            this.width = width;
            this.align = align;
            this.autoSum = autoSum;
            this.dec = dec;
            // A formatter is made only for summing columns: the default locale number format when
            // pattern is null, otherwise a DecimalFormat built from pattern.
            if (autoSum) {
                formatter = pattern == null ? NumberFormat.getNumberInstance() : new DecimalFormat(pattern);
            }
        }

        public String getName() {
            return name;
        }

        public void setName(String name) {
            this.name = name;
        }

        public String getText() {
            return text;
        }

        public void setText(String text) {
            this.text = text;
        }

        public int getWidth() {
            return width;
        }

        public void setWidth(int width) {
            this.width = width;
        }

        public String getAlign() {
            return align;
        }

        public void setAlign(String align) {
            this.align = align;
        }

        /**
         * An explicit summary wins over the total. Without dec, the total is truncated to a whole
         * number: 1234.7 shows as "1,234" in an English locale.
         */
        public String getSummary() {
            if (summary != null) {
                return summary;
            } else {
            if (cumulativeValue != null) {
                if (dec) {
                    return formatter.format(cumulativeValue);
                } else {
                    return formatter.format(cumulativeValue.longValue());
                }
            } else {
                return null;
            }
            }
        }

        public void setSummary(String value) {
            summary = value;
        }

        /**
         * The first value starts the total and later values add to it. Example: 2.5 then 1.5
         * leaves 4.0.
         */
        public void accumulate(Double value) {
            if (cumulativeValue == null) {
                cumulativeValue = value;
            } else {
                cumulativeValue += value;
            }
        }

        /**
         * Reading a value also sums it when autoSum is set, so reading the same row twice for a
         * column counts it twice. The value's string form must parse as a double, such as "12.5",
         * or NumberFormatException is thrown.
         */
        public Object getValue(WisModelData data) {
            Object value = data.get(name);
            if (autoSum && (value != null)) {
                accumulate(Double.parseDouble(value.toString()));
            }

            return value;
        }
    }

    public class HtmlColumnModel extends ColumnModel<ColumnConfig> {
        public HtmlColumnModel() {
            super();
        }

        /**
         * Adds the widths of all columns; an empty model gives 0.
         */
        public int getTotalColumnWidth() {
            int totLen = 0;
            for (ColumnConfig config : columnConfigList) {
                totLen += config.getWidth();
            }
            return totLen;
        }
    }
}
