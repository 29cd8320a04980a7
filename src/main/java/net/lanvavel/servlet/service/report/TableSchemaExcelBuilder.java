package net.lanvavel.servlet.service.report;

import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import net.lanvavel.common.shared.model.ColumnModelData;
import net.lanvavel.common.shared.model.TableModelData;

import org.apache.poi.hssf.usermodel.HSSFCell;
import org.apache.poi.hssf.usermodel.HSSFCellStyle;
import org.apache.poi.hssf.usermodel.HSSFFont;
import org.apache.poi.hssf.usermodel.HSSFFooter;
import org.apache.poi.hssf.usermodel.HSSFPrintSetup;
import org.apache.poi.hssf.usermodel.HSSFRow;
import org.apache.poi.hssf.usermodel.HSSFSheet;
import org.apache.poi.hssf.usermodel.HSSFWorkbook;
import org.apache.poi.hssf.util.CellRangeAddress;
import org.apache.poi.ss.usermodel.CellStyle;
import org.apache.poi.ss.usermodel.Font;
import org.apache.poi.ss.usermodel.IndexedColors;

public class TableSchemaExcelBuilder {
	
	protected final int CELL_WIDTH = 2048;
	protected final short ROW_HEIGHT = 300;			// 15 point
	protected final short FONT_HEIGHT = 10;
	
	private HSSFCellStyle headerStyle;
	private HSSFCellStyle labelStyle;
	private HSSFCellStyle valueStyle;
	private HSSFCellStyle valueCenterStyle;
	private HSSFCellStyle tableNameStyle;
	private HSSFCellStyle indexLinkStyle;
	private HSSFCellStyle sheetLinkStyle;
	
	public void build(String pathname, List<TableModelData> tabs) throws FileNotFoundException, IOException {
		
		// 시트명 부여
		{
			int sheetNo = 1;
			for (TableModelData tab : tabs) {
				tab.set("sheetName", getSheetName(sheetNo++));
			}
		}
		
		HSSFWorkbook workbook = new HSSFWorkbook();
		
		// 스타일 설정 
		headerStyle = getHeaderStyle(workbook);
		labelStyle = getLabelStyle(workbook);
		valueStyle = getValueStyle(workbook);
		valueCenterStyle = getValueStyle(workbook);
		valueCenterStyle.setAlignment(HSSFCellStyle.ALIGN_CENTER);
		tableNameStyle = getValueStyle(workbook);
		tableNameStyle.getFont(workbook).setBoldweight(HSSFFont.BOLDWEIGHT_BOLD);
		indexLinkStyle = getIndexLinkStyle(workbook);
		sheetLinkStyle = getSheetLinkStyle(workbook);
		
		// 목차 builder
		buildTableIndexSheet(workbook, tabs);
		
		// 상세 builder
		buildTableSchemaSheets(workbook, tabs);
		
		// Write the output to a file
		try (FileOutputStream out = new FileOutputStream(pathname)) {
			workbook.write(out);
		}
		
	}
	
	public void buildTest(String pathname) throws FileNotFoundException, IOException {
		
		List<TableModelData> tabs = getTestData();
		build(pathname, tabs);
		
	}
	
	// 목차 builder
	protected void buildTableIndexSheet(HSSFWorkbook workbook, List<TableModelData> tabs) {
		
		HSSFSheet sheet = workbook.createSheet("목차");
		sheet.setGridsPrinted(true);		// 인쇄시 grid line을 출력한다.
		sheet.setFitToPage(true);			// 한페이지 너비에 모든 열이 들어가도록 한다.
		sheet.setDisplayGuts(true);  		// shows the data grouping
		
		sheet.setColumnWidth(1, 256 * 24);			// 24 characters.
		sheet.setColumnWidth(2, 256 * 96);			// 96 characters.
		
		int rowIndex = 0;
		
		// 제목 Row
		HSSFRow row = sheet.createRow(rowIndex++);
		row.setHeight(ROW_HEIGHT);
		HSSFCell cell = row.createCell(0);
		cell.setCellStyle(headerStyle);
		cell.setCellValue("시트번호");
		cell = row.createCell(1);
		cell.setCellStyle(headerStyle);
		cell.setCellValue("테이블ID");
		cell = row.createCell(2);
		cell.setCellStyle(headerStyle);
		cell.setCellValue("테이블명");
		cell = row.createCell(3);
		cell.setCellStyle(headerStyle);
		cell.setCellValue("링크");
		cell = row.createCell(4);
		cell.setCellStyle(headerStyle);
		cell.setCellValue("신규");
		cell = row.createCell(5);
		cell.setCellStyle(headerStyle);
		cell.setCellValue("수정");
		
		// 목차 항목 Row
		for (TableModelData tab : tabs) {
			
			row = sheet.createRow(rowIndex++);
			row.setHeight(ROW_HEIGHT);
			
			String sheetName = tab.get("sheetName");
			
			cell = row.createCell(0);
			cell.setCellStyle(valueCenterStyle);
			setCellValue(cell, sheetName);
			cell = row.createCell(1);
			cell.setCellStyle(valueStyle);
			setCellValue(cell, tab.getTABLE_NAME());
			cell = row.createCell(2);
			cell.setCellStyle(valueStyle);
			setCellValue(cell, tab.getCOMMENTS());
			
			cell = row.createCell(3);
			cell.setCellStyle(sheetLinkStyle);
			cell.setCellFormula(getSheetLinkFormula("목차", sheetName, "☞"));
			
			cell = row.createCell(4);
			cell.setCellStyle(valueCenterStyle);
			cell.setCellValue("\u0007");
			cell = row.createCell(5);
			cell.setCellStyle(valueStyle);
			
		}
		
	}
	
	// 상세 builder
	protected void buildTableSchemaSheets(HSSFWorkbook workbook, List<TableModelData> tabs) {
		
		for (TableModelData tab : tabs) {
			
			String sheetName = tab.get("sheetName");
			HSSFSheet sheet = workbook.createSheet(sheetName);
			
			sheet.setGridsPrinted(true);		// 인쇄시 grid line을 출력한다.
			sheet.setFitToPage(true);			// 한페이지 너비에 모든 열이 들어가도록 한다.
			sheet.setDisplayGuts(true);  		// shows the data grouping
			
			sheet.setColumnWidth(1, 256 * 24);			// 24 characters.
			sheet.setColumnWidth(2, 256 * 24);			// 24 characters.
			sheet.setColumnWidth(3, 256 * 16);			// 16 characters.
			sheet.setColumnWidth(4, 256 * 16);			// 16 characters.
			sheet.setColumnWidth(6, 256 * 64);			// 64 characters.
			
			List<ColumnModelData> cols = tab.getColumnModels();
			
			// 테이블 기본정보 출력
			int rowIndex = addTableInfo(workbook, sheet, 1, tab);
			
			// 컬럼정보 출력 - 제목
			rowIndex++;
			HSSFRow row = sheet.createRow(rowIndex);
			// 목차로 이동 링크
			HSSFCell cell = row.createCell(6);
			cell.setCellStyle(indexLinkStyle);
			cell.setCellFormula(getSheetLinkFormula(sheetName, "목차", "목차"));
			
			// 컬럼정보 출력 - Body
			addColumnsInfo(workbook, sheet, rowIndex + 1, cols);
			
		}
		
	}
	
	protected int addTableInfo(HSSFWorkbook workbook, HSSFSheet sheet, int rowIndex, TableModelData tab) {
		
		// 기본스타일(label, value style, border)
		for (int i = rowIndex; i < rowIndex + 6; i++) {
			
			sheet.addMergedRegion(new CellRangeAddress(i, i, 0, 1));
			sheet.addMergedRegion(new CellRangeAddress(i, i, 2, 3));
			sheet.addMergedRegion(new CellRangeAddress(i, i, 5, 6));
			
			HSSFRow row = sheet.createRow(i);
			
			row.setHeight(ROW_HEIGHT);
			
			HSSFCell cell = row.createCell(0);
			cell.setCellStyle(labelStyle);
			cell = row.createCell(1);
			cell.setCellStyle(labelStyle);
			cell = row.createCell(2);
			if (i == 2) {
				cell.setCellStyle(tableNameStyle);
			}
			else {
				cell.setCellStyle(valueStyle);
			}
			cell = row.createCell(3);
			cell.setCellStyle(valueStyle);
			cell = row.createCell(4);
			cell.setCellStyle(labelStyle);
			cell = row.createCell(5);
			cell.setCellStyle(valueStyle);
			cell = row.createCell(6);
			cell.setCellStyle(valueStyle);
			
		}
		
		HSSFRow row = sheet.getRow(rowIndex++);
		String[] comments = parseComments(tab.getCOMMENTS());
		HSSFCell cell = row.getCell(0);
		cell.setCellValue("  시스템명");
		cell = row.getCell(2);
		cell.setCellValue("EXAMPLE STORE시스템");
		cell = row.getCell(4);
		cell.setCellValue("한글테이블명");
		cell = row.getCell(5);
		setCellValue(cell, comments[0]);
		
		row = sheet.getRow(rowIndex++);
		cell = row.getCell(0);
		cell.setCellValue("  테이블명");
		cell = row.getCell(2);
		setCellValue(cell, tab.getTABLE_NAME());
		cell = row.getCell(4);
		cell.setCellValue("설명");
		cell = row.getCell(5);
		setCellValue(cell, comments[1]);
		
		row = sheet.getRow(rowIndex++);
		cell = row.getCell(0);
		cell.setCellValue("  Tablespace");
		cell = row.getCell(2);
		setCellValue(cell, tab.getTABLESPACE_NAME());
		cell = row.getCell(4);
		cell.setCellValue("생성일자");
		cell = row.getCell(5);
		
		row = sheet.getRow(rowIndex++);
		cell = row.getCell(0);
		cell.setCellValue("  Initial Extent");
		cell = row.getCell(2);
		setCellValue(cell, tab.getINITIAL_EXTENT());
		cell = row.getCell(4);
		cell.setCellValue("갱신일자");
		cell = row.getCell(5);
		
		row = sheet.getRow(rowIndex++);
		cell = row.getCell(0);
		cell.setCellValue("  PCT Free");
		cell = row.getCell(2);
		setCellValue(cell, tab.getPCT_FREE());
		cell = row.getCell(4);
		cell.setCellValue("Next Extent");
		cell = row.getCell(5);
		setCellValue(cell, tab.getNEXT_EXTENT());
		
		row = sheet.getRow(rowIndex++);
		cell = row.getCell(0);
		cell.setCellValue("  PCT Used");
		cell = row.getCell(2);
		setCellValue(cell, tab.getPCT_USED());
		cell = row.getCell(4);
		cell.setCellValue("PCT Increase");
		cell = row.getCell(5);
		setCellValue(cell, tab.getPCT_INCREASE());
		
		return rowIndex;
		
	}
	
	protected int addColumnsInfo(HSSFWorkbook workbook, HSSFSheet sheet, int rowIndex, List<ColumnModelData> cols) {
		
		// 컬럼정보 출력 - 제목
		HSSFRow row = sheet.createRow(rowIndex++);
		HSSFCell cell = row.createCell(0);
		cell.setCellStyle(headerStyle);
		cell.setCellValue("SEQ");
		cell = row.createCell(1);
		cell.setCellStyle(headerStyle);
		cell.setCellValue("Attribute_Name");
		cell = row.createCell(2);
		cell.setCellStyle(headerStyle);
		cell.setCellValue("Attribute_id");
		cell = row.createCell(3);
		cell.setCellStyle(headerStyle);
		cell.setCellValue("TYPE");
		cell = row.createCell(4);
		cell.setCellStyle(headerStyle);
		cell.setCellValue("NULL");
		cell = row.createCell(5);
		cell.setCellStyle(headerStyle);
		cell.setCellValue("PK");
		cell = row.createCell(6);
		cell.setCellStyle(headerStyle);
		cell.setCellValue("Comment");
		
		// 컬럼정보 출력 - Body
		for (ColumnModelData col : cols) {
			
			row = sheet.createRow(rowIndex++);
			row.setHeight(ROW_HEIGHT);
			
			String[] comments = parseComments(col);
			cell = row.createCell(0);
			cell.setCellStyle(valueCenterStyle);
			setCellValue(cell, col.getCOLUMN_ID());
			cell = row.createCell(1);
			cell.setCellStyle(valueStyle);
			setCellValue(cell, col.getCOLUMN_NAME());
			cell = row.createCell(2);
			cell.setCellStyle(valueStyle);
			setCellValue(cell, comments[0]);
			cell = row.createCell(3);
			cell.setCellStyle(valueStyle);
			setCellValue(cell, col.getDATA_TYPE());
			cell = row.createCell(4);
			cell.setCellStyle(valueCenterStyle);
			setCellValue(cell, col.getNULLABLE());
			cell = row.createCell(5);
			cell.setCellStyle(valueCenterStyle);
			setCellValue(cell, col.getCOLUMN_POSITION());
			cell = row.createCell(6);
			cell.setCellStyle(valueStyle);
			setCellValue(cell, comments[1]);
			
		}
		
		return rowIndex;
	}
	
	protected void setCellValue(HSSFCell cell, String value) {
		if (value != null) {
			cell.setCellValue(value);
		}
	}
	
	protected void setCellValue(HSSFCell cell, Integer value) {
		if (value != null) {
			cell.setCellValue(value);
		}
	}
	
	protected void setCellValue(HSSFCell cell, Double value) {
		if (value != null) {
			cell.setCellValue(value);
		}
	}
	
	protected void setCellValue(HSSFCell cell, Date value) {
		if (value != null) {
			cell.setCellValue(value);
		}
	}
	
	protected HSSFCellStyle getHeaderStyle(HSSFWorkbook workbook) {
		
		HSSFFont font = workbook.createFont();
		font.setFontHeightInPoints(FONT_HEIGHT);
		font.setColor(IndexedColors.BLACK.getIndex());
		font.setBoldweight(Font.BOLDWEIGHT_BOLD);
		
		HSSFCellStyle style = workbook.createCellStyle();
		style.setFont(font);
		style.setAlignment(HSSFCellStyle.ALIGN_CENTER);
		style.setVerticalAlignment(HSSFCellStyle.VERTICAL_CENTER);
		style.setLocked(true);
		
		style.setBorderTop(CellStyle.BORDER_THICK);			// 0x05
		style.setBorderRight(CellStyle.BORDER_THIN);			// 0x01
		style.setBorderBottom(CellStyle.BORDER_THICK);			// 0x05
		style.setBorderLeft(CellStyle.BORDER_THIN);			// 0x01
		
		style.setFillBackgroundColor(IndexedColors.WHITE.getIndex());		// 0x09
		style.setFillForegroundColor(IndexedColors.GREY_25_PERCENT.getIndex());		// 0x16
		style.setFillPattern(CellStyle.SOLID_FOREGROUND);
		
		return style;
	}
	
	protected HSSFCellStyle getLabelStyle(HSSFWorkbook workbook) {
		
		HSSFFont font = workbook.createFont();
		font.setFontHeightInPoints(FONT_HEIGHT);
		font.setColor(IndexedColors.BLACK.getIndex());
		
		HSSFCellStyle style = workbook.createCellStyle();
		style.setFont(font);
		style.setAlignment(HSSFCellStyle.ALIGN_LEFT);
		style.setVerticalAlignment(HSSFCellStyle.VERTICAL_CENTER);
		style.setLocked(true);
		
		style.setBorderTop(CellStyle.BORDER_THIN);			// 0x01
		style.setBorderRight(CellStyle.BORDER_THIN);			// 0x01
		style.setBorderBottom(CellStyle.BORDER_THIN);			// 0x01
		style.setBorderLeft(CellStyle.BORDER_THIN);			// 0x01
		
		style.setFillBackgroundColor(IndexedColors.WHITE.getIndex());		// 0x09
		style.setFillForegroundColor(IndexedColors.GREY_25_PERCENT.getIndex());		// 0x16
		style.setFillPattern(CellStyle.SOLID_FOREGROUND);
		
		return style;
	}
	
	protected HSSFCellStyle getValueStyle(HSSFWorkbook workbook) {
		
		HSSFFont font = workbook.createFont();
		font.setFontHeightInPoints(FONT_HEIGHT);
		font.setColor(IndexedColors.BLACK.getIndex());
		
		HSSFCellStyle style = workbook.createCellStyle();
		style.setFont(font);
		style.setAlignment(HSSFCellStyle.ALIGN_LEFT);
		style.setVerticalAlignment(HSSFCellStyle.VERTICAL_CENTER);
		style.setLocked(true);
		
		style.setBorderTop(CellStyle.BORDER_THIN);			// 0x01
		style.setBorderRight(CellStyle.BORDER_THIN);			// 0x01
		style.setBorderBottom(CellStyle.BORDER_THIN);			// 0x01
		style.setBorderLeft(CellStyle.BORDER_THIN);			// 0x01
		
		return style;
	}
	
	protected HSSFCellStyle getIndexLinkStyle(HSSFWorkbook workbook) {
		
		HSSFFont font = workbook.createFont();
		font.setFontHeightInPoints(FONT_HEIGHT);
		font.setColor(IndexedColors.BLUE.getIndex());
		font.setBoldweight(Font.BOLDWEIGHT_BOLD);
		
		HSSFCellStyle style = workbook.createCellStyle();
		style.setFont(font);
		style.setAlignment(HSSFCellStyle.ALIGN_RIGHT);
		style.setVerticalAlignment(HSSFCellStyle.VERTICAL_CENTER);
		style.setLocked(true);
		
		return style;
	}
	
	protected HSSFCellStyle getSheetLinkStyle(HSSFWorkbook workbook) {
		
		HSSFFont font = workbook.createFont();
		font.setFontHeightInPoints(FONT_HEIGHT);
		font.setColor(IndexedColors.BLUE.getIndex());
		font.setBoldweight(Font.BOLDWEIGHT_BOLD);
		
		HSSFCellStyle style = workbook.createCellStyle();
		style.setFont(font);
		style.setAlignment(HSSFCellStyle.ALIGN_CENTER);
		style.setVerticalAlignment(HSSFCellStyle.VERTICAL_CENTER);
		style.setLocked(true);
		
		style.setBorderTop(CellStyle.BORDER_THIN);			// 0x01
		style.setBorderRight(CellStyle.BORDER_THIN);			// 0x01
		style.setBorderBottom(CellStyle.BORDER_THIN);			// 0x01
		style.setBorderLeft(CellStyle.BORDER_THIN);			// 0x01
		
		return style;
	}
	
	protected String getSheetName(int seq) {
		if (seq < 10) {
			return "00" + seq + "0";
		} else if (seq < 100) {
			return "0" + seq + "0";
		} else if (seq < 1000) {
			return seq + "" + "0";
		} else {
			return seq + "" + "0";
		}
	}
	
	protected String[] parseComments(String value) {
		String[] comments = new String[2];
		if (value == null) {
			comments[0] = "";
			comments[1] = "";
		}
		else {
			int pos = 0;
	    	if (value.startsWith("[")) {
	    		pos = value.indexOf("]");
	    	}
	    	if (pos > 0) {
	    		comments[0] = value.substring(1, pos);
	    		comments[1] = value.substring(pos + 1);
	    	}
	    	else {
	    		comments[0] = value;
	    		comments[1] = value;
	    	}
		}
    	return comments;
	}
	
	protected String[] parseComments(ColumnModelData col) {
		String[] comments = parseComments(col.getCOMMENTS());
		String dftData = col.getDEFAULT_DATA();
		if (dftData != null) {
			comments[1] += " DEFAULT=" + dftData;
		}
    	return comments;
	}
	
	protected String getSheetLinkFormula(String sheetName, String targetSheetName, String label) {
		String targetCell;
		if ("목차".equals(sheetName)) {
			targetCell = "A1";
		} else {
			targetCell = "D" + (Integer.parseInt(sheetName.substring(0, sheetName.length() - 1)) + 1);
		}
		String linkFormula = "HYPERLINK(\"#" + targetSheetName + "!" + targetCell + "\", \"" + label + "\")";
		return linkFormula;
	}
	
	protected void setupPrinter(HSSFWorkbook workbook, HSSFSheet sheet) {
		
		HSSFPrintSetup hps = sheet.getPrintSetup();
		hps.setPaperSize(HSSFPrintSetup.A4_PAPERSIZE);
		hps.setLandscape(false);
		hps.setScale((short) 100);
		
		HSSFFooter footer = sheet.getFooter();
		footer.setCenter(HSSFFooter.page() + "/" + HSSFFooter.numPages());
		
		sheet.setMargin(HSSFSheet.TopMargin, 0.6);
        sheet.setMargin(HSSFSheet.BottomMargin, 0.6);
        sheet.setMargin(HSSFSheet.LeftMargin, 0.6);
        sheet.setMargin(HSSFSheet.RightMargin, 0.6);
		
        workbook.setRepeatingRowsAndColumns(0, 0, 3, 0, 0);
	}
	
	private List<TableModelData> getTestData() {
		
		List<TableModelData> tabs = new ArrayList<TableModelData>();
		for (int i = 1; i <= 200; i++) {
			
			TableModelData tab = new TableModelData();
			tab.setTABLE_NAME("TABLE-NAME");
			tab.setCOMMENTS("[테블]테스트 테이블임다");
			tab.setPCT_USED(100);
			tabs.add(tab);
			
			List<ColumnModelData> cols = new ArrayList<ColumnModelData>();
			for (int j = 0; j < 10; j++) {
				ColumnModelData data = new ColumnModelData();
				data.setCOLUMN_ID(j + 1);
				data.setCOLUMN_NAME(j + "Name");
				data.setCOMMENTS("[컬럼이름]Commnet" + j);
				data.setDATA_TYPE("VARCHAR2(10)");
				data.setNULLABLE("NOT NULL");
				data.setCOLUMN_POSITION(j);
				data.setDEFAULT_DATA(null);
				cols.add(data);
			}
			tab.setColumnModels(cols);
			
		}
		
		return tabs;
		
	}
	
}
