/*
 * Builds a single-sheet Excel report and writes it to a stream, either as a binary .xls workbook
 * (HSSF) or an .xlsx workbook (XSSF). Callers first register column definitions (CellConfig),
 * optional merged group-header cells, a row source and an optional title, then call download or
 * write. Writing lays the sheet out top to bottom: each build step receives the next free row
 * index and returns the one after its own rows. Every build method exists once per workbook type
 * with the same logic, and the column list is the shared state that sets the sheet width for the
 * title merge, the header and the data rows.
 */
package net.lanvavel.common.util;

import java.io.OutputStream;
import java.util.ArrayList;
import java.util.List;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import net.lanvavel.common.shared.model.BeanModel;
import net.lanvavel.common.shared.model.WisModelData;

import org.apache.poi.hssf.usermodel.HSSFCell;
import org.apache.poi.hssf.usermodel.HSSFCellStyle;
import org.apache.poi.hssf.usermodel.HSSFDataFormat;
import org.apache.poi.hssf.usermodel.HSSFFont;
import org.apache.poi.hssf.usermodel.HSSFRow;
import org.apache.poi.hssf.usermodel.HSSFSheet;
import org.apache.poi.hssf.usermodel.HSSFWorkbook;
import org.apache.poi.ss.usermodel.IndexedColors;
import org.apache.poi.ss.util.CellRangeAddress;
import org.apache.poi.xssf.usermodel.XSSFCell;
import org.apache.poi.xssf.usermodel.XSSFCellStyle;
import org.apache.poi.xssf.usermodel.XSSFFont;
import org.apache.poi.xssf.usermodel.XSSFRow;
import org.apache.poi.xssf.usermodel.XSSFSheet;
import org.apache.poi.xssf.usermodel.XSSFWorkbook;

public class ExcelReporter{

	/**
	 * Chooses the workbook class in write: XLS goes through the HSSF overloads and XLSX through
	 * the XSSF ones.
	 */
	public static enum ExcelType{XLS, XLSX};

	/**
	 * Describes one report column: name is the key read from each source row, text is the column
	 * header label, and the list position is the sheet column index.
	 */
	public static class CellConfig{
		public String name;
		public String text;
		/**
		 * Handed to setColumnWidth, whose unit is 1/256 of a character width, so 3000 gives
		 * roughly 11.7 characters.
		 */
		public short width;
		public short align;
		/**
		 * The constructor does not set this; assign it afterwards to apply a built-in Excel number
		 * format to the column's data cells.
		 */
		public String format;
		public CellConfig(String name, String text, short width, short align){
			this.name = name;
			this.text = text;
			this.width = width;
			this.align = align;
		}
		/**
		 * Creates a new style on each call, so each data column gets its own style object that can
		 * be changed without affecting other columns.
		 */
		public HSSFCellStyle buildCellStyle(HSSFWorkbook workbook){
			HSSFCellStyle style = workbook.createCellStyle();
			style.setAlignment(align);
			if(format != null) style.setDataFormat(HSSFDataFormat.getBuiltinFormat(format));
			return style;
		}
		public XSSFCellStyle buildCellStyle(XSSFWorkbook workbook){
			XSSFCellStyle style = workbook.createCellStyle();
			style.setAlignment(align);
			if(format != null) style.setDataFormat(HSSFDataFormat.getBuiltinFormat(format));
			return style;
		}
	}

	/**
	 * A rectangle of header cells merged into one labelled cell. Rows count from the first header
	 * row, not from the sheet top, while columns are absolute sheet columns. As a non-static inner
	 * class it needs an enclosing ExcelReporter, which addGroupHeaderConfig supplies.
	 */
	public class GroupHeaderConfig{

		public int firstRow = 0;
		public int lastRow = 0;
		public int firstCol = 0;
		public int lastCol = 0;
		public String text = null;

		public GroupHeaderConfig(int firstRow, int lastRow, int firstCol, int lastCol, String text){
			this.firstRow = firstRow;
			this.lastRow = lastRow;
			this.firstCol = firstCol;
			this.lastCol = lastCol;
			this.text = text;
		}
	}


	protected List<GroupHeaderConfig> groupHeaderConfigs = new ArrayList<GroupHeaderConfig>();
	protected List<CellConfig> cellConfigs = new ArrayList<CellConfig>();
	/**
	 * Must be set before writing, because buildColumnData reads its size directly.
	 */
	protected List<BeanModel> sources;
	public ExcelType excelType;
	public String title;
	/**
	 * POI font heights are in twentieths of a point, so 500 gives a 25-point title.
	 */
	public short titleFontHeight = 500;
	
	/**
	 * No setter is shown, so only subclasses can switch off the header block, which includes the
	 * group headers.
	 */
	protected boolean columnHeaderVisibility = true;

	public ExcelReporter(){
		this(ExcelType.XLS);
	}
	public ExcelReporter(ExcelType type){
		this.excelType = type;
	}
	public List<CellConfig> getCellConfigs() {
		return cellConfigs;
	}
	public void addCellConfig(CellConfig config){
		cellConfigs.add(config);
	}
	public void addCellConfig(String name, String text, short width, short align){
		addCellConfig(new CellConfig(name, text, width, align));
	}
	/**
	 * Defaults the column alignment to left.
	 */
	public void addCellConfig(String name, String text, short width){
		addCellConfig(name, text, width, HSSFCellStyle.ALIGN_LEFT);
	}
	public void addGroupHeaderConfig(int firstRow, int lastRow, int firstCol, int lastCol, String text){
		groupHeaderConfigs.add(new GroupHeaderConfig(firstRow, lastRow, firstCol, lastCol, text));
	}
	/**
	 * Counts the group-header rows as the largest lastRow plus one, since rows are zero-based. For
	 * example, groups ending at rows 0 and 1 give 2 rows, and no groups gives 0.
	 */
	protected int getGroupHeaderRows(){
		int rows = 0;
		for(int i=0; i<groupHeaderConfigs.size(); i++)
			if(rows < groupHeaderConfigs.get(i).lastRow + 1)
				rows = groupHeaderConfigs.get(i).lastRow + 1;
		return rows;
	}
	/**
	 * Numbers are stored as numeric cells through doubleValue, so an Integer 5 becomes 5.0. Other
	 * values are stored as their toString text, and null leaves the cell blank.
	 */
	public void setCellValue(HSSFCell cell, Object value){
		if(value != null){
			if(value instanceof Number) cell.setCellValue(((Number)value).doubleValue());
			else cell.setCellValue(value.toString());
		}
	}
	public void setCellValue(XSSFCell cell, Object value){
		if(value != null){
			if(value instanceof Number) cell.setCellValue(((Number)value).doubleValue());
			else cell.setCellValue(value.toString());
		}
	}
	public void setSources(List<BeanModel> sources){
		this.sources = sources;
	}
	public void setTitle(String title) {
		this.title = title;
	}
	/**
	 * Writes a bold, centred title row only when title is set and returns the advanced row index.
	 * Without a title, rownum comes back unchanged.
	 */
	protected int buildTitle(HSSFWorkbook workbook, HSSFSheet sheet, int rownum){
		if(title != null){
			HSSFRow row = sheet.createRow(rownum++);
			HSSFFont font = workbook.createFont();
			font.setFontHeight(titleFontHeight);
			font.setColor(IndexedColors.BLACK.getIndex());
			font.setBoldweight(HSSFFont.BOLDWEIGHT_BOLD);
			HSSFCellStyle style = workbook.createCellStyle();
			style.setAlignment(HSSFCellStyle.ALIGN_CENTER);
			style.setVerticalAlignment(HSSFCellStyle.VERTICAL_CENTER); 
			style.setFont(font);
			HSSFCell cell = row.createCell(0);
			cell.setCellValue(title);
			cell.setCellStyle(style);
			// Merges the title across every configured column. The merge is always placed on sheet
			// row 0.
			sheet.addMergedRegion(new CellRangeAddress(0, 0, 0, cellConfigs.size()-1));
		}
		return rownum;
	}
	protected int buildTitle(XSSFWorkbook workbook, XSSFSheet sheet, int rownum){
		if(title != null){
			XSSFRow row = sheet.createRow(rownum++);
			XSSFFont font = workbook.createFont();
			font.setFontHeight(titleFontHeight);
			font.setColor(IndexedColors.BLACK.getIndex());
			font.setBoldweight(HSSFFont.BOLDWEIGHT_BOLD);
			XSSFCellStyle style = workbook.createCellStyle();
			style.setAlignment(HSSFCellStyle.ALIGN_CENTER);
			style.setVerticalAlignment(HSSFCellStyle.VERTICAL_CENTER); 
			style.setFont(font);
			XSSFCell cell = row.createCell(0);
			cell.setCellValue(title);
			cell.setCellStyle(style);
			sheet.addMergedRegion(new CellRangeAddress(0, 0, 0, cellConfigs.size()-1));
		}
		return rownum;
	}
	/**
	 * Writes the group-header rows and then one column-label row, all using one bold, centred,
	 * thin-bordered style, and returns the row after them.
	 */
	protected int buildHeader(HSSFWorkbook workbook, HSSFSheet sheet, int rownum){
		HSSFCellStyle style = workbook.createCellStyle();
		HSSFFont font = workbook.createFont();
		font.setBoldweight(HSSFFont.BOLDWEIGHT_BOLD);
		style.setFont(font);
		style.setAlignment(HSSFCellStyle.ALIGN_CENTER);
		style.setVerticalAlignment(HSSFCellStyle.VERTICAL_CENTER); 
		style.setBorderLeft(HSSFCellStyle.BORDER_THIN);
		style.setBorderTop(HSSFCellStyle.BORDER_THIN);
		style.setBorderRight(HSSFCellStyle.BORDER_THIN);
		style.setBorderBottom(HSSFCellStyle.BORDER_THIN);
		//header row
		int headerGroupIndex = rownum;
		// Each group-header row is filled with styled empty cells so borders also show on cells
		// inside a merge and on cells that no group covers.
		for(int i=0; i<getGroupHeaderRows(); i++){
			HSSFRow row = sheet.createRow(rownum++);
			for(int j=0; j<cellConfigs.size(); j++){
				HSSFCell cell = row.createCell(j);
				cell.setCellStyle(style);
			}
		}
		// Offsets the relative rows by the header start. For example, with a title row the header
		// starts at 1, so a group spanning rows 0 to 1 merges sheet rows 1 to 2.
		for(GroupHeaderConfig groupConfig : groupHeaderConfigs){
			int firstRow = groupConfig.firstRow + headerGroupIndex;
			int lastRow = groupConfig.lastRow + headerGroupIndex;
			int firstCol = groupConfig.firstCol;
			int lastCol = groupConfig.lastCol;
			sheet.addMergedRegion(new CellRangeAddress(firstRow, lastRow, firstCol, lastCol));
			// The row and cell are always present here, because every row below getGroupHeaderRows
			// was created above with a cell for each configured column. The label goes in the
			// top-left cell of the merge.
			HSSFCell cell = sheet.getRow(firstRow).getCell(firstCol);
			cell.setCellValue(groupConfig.text);
			cell.setCellStyle(style);
		}
		//column header row
		HSSFRow row = sheet.createRow(rownum++);
		for(int i=0; i<cellConfigs.size(); i++){
			CellConfig columnConfig = cellConfigs.get(i);
			// Column widths are set here, so they are applied only when the header block is
			// written.
			sheet.setColumnWidth(i, columnConfig.width);
			HSSFCell cell = row.createCell(i);
			cell.setCellStyle(style);
			cell.setCellValue(columnConfig.text);
		}
		return rownum;
	}
	/**
	 * Same layout as the HSSF version, built with XSSF types.
	 */
	protected int buildHeader(XSSFWorkbook workbook, XSSFSheet sheet, int rownum){
		XSSFCellStyle style = workbook.createCellStyle();
		XSSFFont font = workbook.createFont();
		font.setBoldweight(HSSFFont.BOLDWEIGHT_BOLD);
		style.setFont(font);
		style.setAlignment(HSSFCellStyle.ALIGN_CENTER);
		style.setVerticalAlignment(HSSFCellStyle.VERTICAL_CENTER); 
		style.setBorderLeft(HSSFCellStyle.BORDER_THIN);
		style.setBorderTop(HSSFCellStyle.BORDER_THIN);
		style.setBorderRight(HSSFCellStyle.BORDER_THIN);
		style.setBorderBottom(HSSFCellStyle.BORDER_THIN);
		//header row
		int headerGroupIndex = rownum;
		for(int i=0; i<getGroupHeaderRows(); i++){
			XSSFRow row = sheet.createRow(rownum++);
			for(int j=0; j<cellConfigs.size(); j++){
				XSSFCell cell = row.createCell(j);
				cell.setCellStyle(style);
			}
		}
		for(GroupHeaderConfig groupConfig : groupHeaderConfigs){
			int firstRow = groupConfig.firstRow + headerGroupIndex;
			int lastRow = groupConfig.lastRow + headerGroupIndex;
			int firstCol = groupConfig.firstCol;
			int lastCol = groupConfig.lastCol;
			sheet.addMergedRegion(new CellRangeAddress(firstRow, lastRow, firstCol, lastCol));
			XSSFCell cell = sheet.getRow(firstRow).getCell(firstCol);
			cell.setCellValue(groupConfig.text);
			cell.setCellStyle(style);
		}
		//column header row
		XSSFRow row = sheet.createRow(rownum++);
		for(int i=0; i<cellConfigs.size(); i++){
			CellConfig columnConfig = cellConfigs.get(i);
			sheet.setColumnWidth(i, columnConfig.width);
			XSSFCell cell = row.createCell(i);
			cell.setCellStyle(style);
			cell.setCellValue(columnConfig.text);
		}
		return rownum;
	}
	/**
	 * Writes one row per source model in list order and returns the next free row. It expects at
	 * least one column, because the outer borders are set on styles[0] and styles[cols-1]. An
	 * empty source list adds no rows and returns rownum unchanged.
	 */
	protected int buildColumnData(HSSFWorkbook workbook, HSSFSheet sheet, int rownum){
		List<CellConfig> configs = cellConfigs;
		int cols = cellConfigs.size();
		HSSFCellStyle[] styles = new HSSFCellStyle[cols];
		for(int i=0; i<cols; i++){
			styles[i] = configs.get(i).buildCellStyle(workbook);
		}
		// Only the outer edges get vertical borders. With a single column both borders land on the
		// same style.
		styles[0].setBorderLeft(HSSFCellStyle.BORDER_THIN);
		styles[cols-1].setBorderRight(HSSFCellStyle.BORDER_THIN);
		for(int i=0; i<sources.size(); i++){
			HSSFRow row = sheet.createRow(rownum++);
			BeanModel model = sources.get(i);
			for(int j=0; j<cols; j++){
				HSSFCell cell = row.createCell(j);
				HSSFCellStyle style = styles[j];
				// The last data row gets a per-cell copy of the column style with a bottom border
				// added, so the shared style used by earlier rows keeps no bottom border.
				if(i == sources.size()-1){
					style = workbook.createCellStyle();
					style.cloneStyleFrom(styles[j]);
					style.setBorderBottom(HSSFCellStyle.BORDER_THIN);
				}
				cell.setCellStyle(style);
				// Missing keys or null values leave the cell blank through setCellValue.
				setCellValue(cell, model.get(configs.get(j).name));
			}
		}
		return rownum;
	}
	/**
	 * XSSF counterpart of the method above.
	 */
	protected int buildColumnData(XSSFWorkbook workbook, XSSFSheet sheet, int rownum){
		List<CellConfig> configs = cellConfigs;
		int cols = cellConfigs.size();
		XSSFCellStyle[] styles = new XSSFCellStyle[cols];
		for(int i=0; i<cols; i++){
			styles[i] = configs.get(i).buildCellStyle(workbook);
		}
		styles[0].setBorderLeft(HSSFCellStyle.BORDER_THIN);
		styles[cols-1].setBorderRight(HSSFCellStyle.BORDER_THIN);
		for(int i=0; i<sources.size(); i++){
			XSSFRow row = sheet.createRow(rownum++);
			BeanModel model = sources.get(i);
			for(int j=0; j<configs.size(); j++){
				XSSFCell cell = row.createCell(j);
				XSSFCellStyle style = styles[j];
				if(i == sources.size()-1){
					// Uses the style's clone instead of createCellStyle plus cloneStyleFrom to add
					// the last row's bottom border.
					style = (XSSFCellStyle)styles[j].clone();
					style.setBorderBottom(HSSFCellStyle.BORDER_THIN);
				}
				cell.setCellStyle(style);
				setCellValue(cell, model.get(configs.get(j).name));
			}
		}
		return rownum;
	}

	/**
	 * The order is title, header, data, because each step returns the row where the next one
	 * starts. Both branches write the header only when columnHeaderVisibility is true.
	 */
	protected void write(OutputStream outputStream) throws Exception{
		int rownum = 0;
		// Any excelType other than XLSX, including null, takes the XLS branch. The stream is
		// written to but not closed here.
		if(ExcelType.XLSX == excelType){
			XSSFWorkbook workbook = new XSSFWorkbook();
			XSSFSheet sheet = workbook.createSheet();
			rownum = buildTitle(workbook, sheet, rownum);
			if(columnHeaderVisibility) {
				rownum = buildHeader(workbook, sheet, rownum);
			}
			rownum = buildColumnData(workbook, sheet, rownum);
			workbook.write(outputStream);
		}else{
			HSSFWorkbook workbook = new HSSFWorkbook();
			HSSFSheet sheet = workbook.createSheet();
	
			rownum = buildTitle(workbook, sheet, rownum);
			if(columnHeaderVisibility) {
				rownum = buildHeader(workbook, sheet, rownum);
			}
			rownum = buildColumnData(workbook, sheet, rownum);
	
			workbook.write(outputStream);
		}
	}

	/**
	 * Streams the workbook as the HTTP response body. When dispositionInline is true, the
	 * Content-Disposition header uses inline instead of attachment. The request parameter is not
	 * read.
	 */
	public void download(HttpServletRequest request, HttpServletResponse response, boolean dispositionInline, String dispositionParam) throws Exception{
		String dispositionType = dispositionInline ? "inline" : "attachment";
		// Encodes the quoted name as EUC-KR bytes and reads them back as ISO-8859-1, so each byte
		// maps to one header character and the raw EUC-KR bytes reach the client unchanged.
		String filename = new String(("\"" + dispositionParam + "\"").getBytes("euc_kr"), "ISO-8859-1");
		// The content type is the same for both workbook types.
		response.setContentType("application/vnd.ms-excel");
		response.setHeader("Content-Disposition", dispositionType + "; filename=" + filename);
		response.setHeader("Content-Transfer-Encoding", "binary");
		this.write(response.getOutputStream());
	}

	/**
	 * Sample report: a title row 0, a group header over columns 0 to 1 filling sheet rows 1 to 2,
	 * column labels on row 3, and ten data rows on rows 4 to 13, sent inline.
	 */
	public static void test(HttpServletRequest request, HttpServletResponse response) throws Exception{
		ExcelReporter builder = new ExcelReporter();
		builder.addGroupHeaderConfig(0, 1, 0, 1, "사용자정보");
		builder.addCellConfig("VENDOR_CD", "거래처코드", (short)3000, HSSFCellStyle.ALIGN_CENTER);
		builder.addCellConfig("VENDOR_NM", "거래처명", (short)3000);
		List<WisModelData> list = new ArrayList<WisModelData>();
		for(int i=0; i<10; i++){
			WisModelData data = new WisModelData();
			data.set("VENDOR_CD", i+"code");
			data.set("VENDOR_NM", i+"거래처");
			list.add(data);
		}
		builder.setSources((List)list);
		builder.setTitle("테스트");
		builder.download(request, response, true, "테스트.xls");
	}
}
