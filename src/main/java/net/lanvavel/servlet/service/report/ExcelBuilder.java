package net.lanvavel.servlet.service.report;

import java.util.List;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import net.lanvavel.common.shared.model.WisModelData;

import org.apache.poi.hssf.usermodel.HSSFCell;
import org.apache.poi.hssf.usermodel.HSSFCellStyle;
import org.apache.poi.hssf.usermodel.HSSFFont;
import org.apache.poi.hssf.usermodel.HSSFRow;
import org.apache.poi.hssf.usermodel.HSSFSheet;
import org.apache.poi.hssf.usermodel.HSSFWorkbook;
import org.apache.poi.ss.usermodel.CellStyle;
import org.apache.poi.ss.usermodel.Font;
import org.apache.poi.ss.usermodel.IndexedColors;
import org.apache.poi.ss.util.CellRangeAddress;
import org.apache.poi.xssf.usermodel.XSSFCell;
import org.apache.poi.xssf.usermodel.XSSFCellStyle;
import org.apache.poi.xssf.usermodel.XSSFFont;
import org.apache.poi.xssf.usermodel.XSSFRow;
import org.apache.poi.xssf.usermodel.XSSFSheet;
import org.apache.poi.xssf.usermodel.XSSFWorkbook;

/**
 * <pre>
 * 설  명 : 엑셀 보고서 작성을 위한 빌더 클래스
 * 상세설명 :
 * 
 * </pre>
 */
public abstract class ExcelBuilder extends ReportBuilder<ExcelModel> {

	/**
	 * HSSFCell에 데이터 객체를 설정한다.
	 * 
	 * @param cell HSSFCell
	 * @param obj 설정할 data object
	 */
	public static void setCellValue(HSSFCell cell, Object obj) {
		if (obj != null) {
			if (obj instanceof Number) {
				cell.setCellValue(((Number) obj).doubleValue());
			} else {
				cell.setCellValue(obj.toString());
			}
		}
	}

	/**
	 * XSSFCell에 데이터 객체를 설정한다.
	 * 
	 * @param cell XSSFCell
	 * @param obj 설정할 data object
	 */
	public static void setCellValue(XSSFCell cell, Object obj) {
		if (obj != null) {
			if (obj instanceof Number) {
				cell.setCellValue(((Number) obj).doubleValue());
			} else {
				cell.setCellValue(obj.toString());
			}
		}
	}

	/**
	 * 엑셀시트에 타이틀 설정.
	 * 
	 * @param workbook Workbook object
	 * @param sheet Sheet Object
	 * @param rownum 작성할 row 시작번호.
	 * @return 실제 작성된 row번호
	 */
	protected int buildTitle(HSSFWorkbook workbook, HSSFSheet sheet, int rownum) {

		HSSFRow row = sheet.createRow(rownum++);

		// Font생성
		HSSFFont font = workbook.createFont();
		font.setFontHeight(getReportModel().titleFontHeight);
		font.setColor(IndexedColors.BLACK.getIndex());
		font.setBoldweight(Font.BOLDWEIGHT_BOLD);

		// 셀스타일 생성
		HSSFCellStyle style = workbook.createCellStyle();
		style.setAlignment(HSSFCellStyle.ALIGN_CENTER);
		style.setVerticalAlignment(HSSFCellStyle.VERTICAL_CENTER);
		style.setFont(font);

		// 셀생성
		HSSFCell cell = row.createCell(0);
		cell.setCellValue(this.reportModel.title);
		cell.setCellStyle(style);

		// 셀병합
		sheet.addMergedRegion(new CellRangeAddress(0, // first row (0-based)
				0, // last row (0-based)
				0, // first column (0-based)
				this.reportModel.getColumnModel().getColumnConfigs().size() - 1 // last column (0-based)
				));
		return rownum;
	}

	/**
	 * XSSF 엑셀시트에 타이틀 설정.
	 * 
	 * @param workbook Workbook object
	 * @param sheet Sheet Object
	 * @param rownum 작성할 row 시작번호.
	 * @return 실제 작성된 row번호
	 */
	protected int buildTitle(XSSFWorkbook workbook, XSSFSheet sheet, int rownum) {

		XSSFRow row = sheet.createRow(rownum++);

		// Font생성
		XSSFFont font = workbook.createFont();
		font.setFontHeight(getReportModel().titleFontHeight);
		font.setColor(IndexedColors.BLACK.getIndex());
		font.setBoldweight(Font.BOLDWEIGHT_BOLD);

		// 셀스타일 생성
		XSSFCellStyle style = workbook.createCellStyle();
		style.setAlignment(HSSFCellStyle.ALIGN_CENTER);
		style.setVerticalAlignment(HSSFCellStyle.VERTICAL_CENTER);
		style.setFont(font);

		// 셀생성
		XSSFCell cell = row.createCell(0);
		cell.setCellValue(this.reportModel.title);
		cell.setCellStyle(style);

		// 셀병합
		sheet.addMergedRegion(new CellRangeAddress(0, // first row (0-based)
				0, // last row (0-based)
				0, // first column (0-based)
				this.reportModel.getColumnModel().getColumnConfigs().size() - 1 // last column (0-based)
				));
		return rownum;
	}

	/**
	 * 컬럼 헤더를 설정한다.
	 * 
	 * @param workbook HSSFWorkbook
	 * @param sheet HSSFSheet
	 * @param rownum 지정된 rownum부터 설정 시작
	 * @return 라인수
	 */
	protected int buildColumnHeader(HSSFWorkbook workbook, HSSFSheet sheet, int rownum) {
		HSSFRow row;
		HSSFCell cell;

		// 컬럼헤더 셀 스타일
		HSSFCellStyle style = workbook.createCellStyle();
		HSSFFont font = workbook.createFont();
		font.setBoldweight(Font.BOLDWEIGHT_BOLD);
		style.setFont(font);
		style.setAlignment(HSSFCellStyle.ALIGN_CENTER);
		style.setVerticalAlignment(HSSFCellStyle.VERTICAL_CENTER);
		style.setBorderLeft(CellStyle.BORDER_THIN); // 테두리 라인
		style.setBorderTop(CellStyle.BORDER_THIN); // 테두리 라인
		style.setBorderRight(CellStyle.BORDER_THIN); // 테두리 라인
		style.setBorderBottom(CellStyle.BORDER_THIN); // 테두리 라인

		// Group Header Row 만큼 헤더 생성
		int headerGroupIndex = rownum;
		for (int i = 0; i < this.reportModel.getGroupHeaderRows(); i++) {
			row = sheet.createRow(rownum++);
			for (int j = 0; j < this.reportModel.getColumnModel().getColumnConfigs().size(); j++) {
				cell = row.createCell(j);
				cell.setCellStyle(style);
			}
		}

		// group Header 생성
		for (ExcelModel.GroupHeaderConfig groupConfig : this.reportModel.getGroupHeaderConfigList()) {
			int firstRow = groupConfig.firstRow + headerGroupIndex;
			int lastRow = groupConfig.lastRow + headerGroupIndex;
			int firstCol = groupConfig.firstCol;
			int lastCol = groupConfig.lastCol;
			sheet.addMergedRegion(new CellRangeAddress(firstRow, lastRow, firstCol, lastCol));
			sheet.getRow(firstRow).getCell(firstCol).setCellValue(groupConfig.text);
		}

		// header Row 생성
		row = sheet.createRow(rownum++);
		for (int i = 0; i < this.reportModel.getColumnModel().getColumnConfigs().size(); i++) {
			ExcelModel.CellConfig columnConfig = this.reportModel.getColumnModel().getColumnConfigs().get(i);
			sheet.setColumnWidth(i, columnConfig.width);
			cell = row.createCell(i);
			cell.setCellStyle(style);
			cell.setCellValue(columnConfig.text);
		}
		return rownum;
	}

	/**
	 * 컬럼 헤더를 설정한다.
	 * 
	 * @param workbook XSSFWorkbook
	 * @param sheet XSSFSheet
	 * @param rownum 지정된 rownum부터 설정 시작
	 * @return 라인수
	 */
	protected int buildColumnHeader(XSSFWorkbook workbook, XSSFSheet sheet, int rownum) {
		XSSFRow row;
		XSSFCell cell;

		// 컬럼헤더 셀 스타일
		XSSFCellStyle style = workbook.createCellStyle();
		XSSFFont font = workbook.createFont();
		font.setBoldweight(Font.BOLDWEIGHT_BOLD);
		style.setFont(font);
		style.setAlignment(HSSFCellStyle.ALIGN_CENTER);
		style.setVerticalAlignment(HSSFCellStyle.VERTICAL_CENTER);
		style.setBorderLeft(CellStyle.BORDER_THIN); // 테두리 라인
		style.setBorderTop(CellStyle.BORDER_THIN); // 테두리 라인
		style.setBorderRight(CellStyle.BORDER_THIN); // 테두리 라인
		style.setBorderBottom(CellStyle.BORDER_THIN); // 테두리 라인

		// Group Header Row 만큼 헤더 생성
		int headerGroupIndex = rownum;
		for (int i = 0; i < this.reportModel.getGroupHeaderRows(); i++) {
			row = sheet.createRow(rownum++);
			for (int j = 0; j < this.reportModel.getColumnModel().getColumnConfigs().size(); j++) {
				cell = row.createCell(j);
				cell.setCellStyle(style);
			}
		}

		// group Header 생성
		for (ExcelModel.GroupHeaderConfig groupConfig : this.reportModel.getGroupHeaderConfigList()) {
			int firstRow = groupConfig.firstRow + headerGroupIndex;
			int lastRow = groupConfig.lastRow + headerGroupIndex;
			int firstCol = groupConfig.firstCol;
			int lastCol = groupConfig.lastCol;
			sheet.addMergedRegion(new CellRangeAddress(firstRow, lastRow, firstCol, lastCol));
			sheet.getRow(firstRow).getCell(firstCol).setCellValue(groupConfig.text);
		}

		// header Row 생성
		row = sheet.createRow(rownum++);
		for (int i = 0; i < this.reportModel.getColumnModel().getColumnConfigs().size(); i++) {
			ExcelModel.CellConfig columnConfig = this.reportModel.getColumnModel().getColumnConfigs().get(i);
			sheet.setColumnWidth(i, columnConfig.width);
			cell = row.createCell(i);
			cell.setCellStyle(style);
			cell.setCellValue(columnConfig.text);
		}
		return rownum;
	}

	/**
	 * 지정된 위치부터 데이터를 설정한다.
	 * 
	 * @param workbook HSSFWorkbook
	 * @param sheet HSSFSheet
	 * @param rownum 지정된 rownum부터 설정 시작
	 * @return 라인수
	 */
	protected int buildColumnData(HSSFWorkbook workbook, HSSFSheet sheet, int rownum) {
		HSSFRow row;
		HSSFCell cell;

		List<ExcelModel.CellConfig> configs = this.reportModel.getColumnModel().getColumnConfigs();
		int cols = this.reportModel.getColumnModel().getColumnConfigs().size();
		HSSFCellStyle[] styles = new HSSFCellStyle[cols];
		for (int i = 0; i < cols; i++) {
			styles[i] = configs.get(i).buildCellStyle(workbook);
		}

		styles[0].setBorderLeft(HSSFCellStyle.BORDER_THIN); // 테두리 라인
		styles[cols - 1].setBorderRight(HSSFCellStyle.BORDER_THIN); // 테두리 라인

		for (int i = 0; i < this.sourceDataList.size(); i++) {
			row = sheet.createRow(rownum++);
			WisModelData model = this.sourceDataList.get(i);

			for (int j = 0; j < cols; j++) {
				cell = row.createCell(j);
				HSSFCellStyle style = styles[j];
				if (i == (this.sourceDataList.size() - 1)) {
					style = workbook.createCellStyle();
					style.cloneStyleFrom(styles[j]);
					style.setBorderBottom(HSSFCellStyle.BORDER_THIN); // 테두리 라인
				}
				cell.setCellStyle(style);
				setCellValue(cell, model.get(configs.get(j).name));
			}
		}

		return rownum;
	}

	/**
	 * 지정된 위치부터 데이터를 설정한다.
	 * 
	 * @param workbook XSSFWorkbook
	 * @param sheet XSSFSheet
	 * @param rownum 지정된 rownum부터 설정 시작
	 * @return 라인수
	 */
	protected int buildColumnData(XSSFWorkbook workbook, XSSFSheet sheet, int rownum) {
		XSSFRow row;
		XSSFCell cell;

		List<ExcelModel.CellConfig> configs = this.reportModel.getColumnModel().getColumnConfigs();
		int cols = this.reportModel.getColumnModel().getColumnConfigs().size();
		XSSFCellStyle[] styles = new XSSFCellStyle[cols];
		for (int i = 0; i < cols; i++) {
			styles[i] = configs.get(i).buildCellStyle(workbook);
		}

		styles[0].setBorderLeft(CellStyle.BORDER_THIN); // 테두리 라인
		styles[cols - 1].setBorderRight(CellStyle.BORDER_THIN); // 테두리 라인

		for (int i = 0; i < this.sourceDataList.size(); i++) {
			row = sheet.createRow(rownum++);
			WisModelData model = this.sourceDataList.get(i);

			for (int j = 0; j < configs.size(); j++) {
				cell = row.createCell(j);
				XSSFCellStyle style = styles[j];
				if (i == (this.sourceDataList.size() - 1)) {
					style = (XSSFCellStyle) styles[j].clone();
					style.setBorderBottom(CellStyle.BORDER_THIN); // 테두리 라인
				}
				cell.setCellStyle(style);
				setCellValue(cell, model.get(configs.get(j).name));
			}
		}

		return rownum;
	}

	/**
	 * HSSFWorkbook, XSSFWorkbook 구분하여 처리한다.
	 */
	@Override
	protected void writeResponseContents(HttpServletRequest request, HttpServletResponse response) throws Exception {

		int rownum = 0; // 라인 번호

		if (getReportModel().excelModelType == ExcelModel.ExcelModelType.XLSX) {
			// 2007 Excel Workbook 생성
			XSSFWorkbook workbook = new XSSFWorkbook();
			XSSFSheet sheet = workbook.createSheet();
			rownum = buildTitle(workbook, sheet, rownum);
			if (getReportModel().isColumnHeaderVisibility()) {
				rownum = buildColumnHeader(workbook, sheet, rownum);
			}
			rownum = buildColumnData(workbook, sheet, rownum);
			workbook.write(response.getOutputStream());
		} else {
			// 2003 Excel Workbook 생성
			HSSFWorkbook workbook = new HSSFWorkbook();
			HSSFSheet sheet = workbook.createSheet();
			rownum = buildTitle(workbook, sheet, rownum);
			if (getReportModel().isColumnHeaderVisibility()) {
				rownum = buildColumnHeader(workbook, sheet, rownum);
			}
			rownum = buildColumnData(workbook, sheet, rownum);
			workbook.write(response.getOutputStream());
		}
	}

}
