/*
 * Builds small workbooks in memory and runs them through the Excel readers and writers. The
 * workbook helper writes the same three-column sheet as .xls or .xlsx, with one missing row, and
 * wraps the bytes as an upload item. These check type conversion in ExcelParser and
 * ExcelSheetParser, the layout ExcelReporter writes, the sheets TableSchemaExcelBuilder writes,
 * row expansion in TemplateExcelBuilder, and the per-sheet callback of ExcelDbImporter.
 */
package net.lanvavel.common.util;

import static org.junit.Assert.assertEquals;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import net.lanvavel.TestServers;
import net.lanvavel.common.shared.model.AttachModelData;
import net.lanvavel.common.shared.model.BeanModel;
import net.lanvavel.common.shared.model.EnvModelData;
import net.lanvavel.common.shared.model.UserModelData;
import net.lanvavel.common.shared.model.WisModelData;
import net.lanvavel.servlet.service.report.TableSchemaExcelBuilder;
import net.lanvavel.servlet.service.report.TemplateExcelBuilder;
import net.lanvavel.servlet.service.upload.ExcelDbImporter;

import org.apache.commons.fileupload.FileItem;
import org.apache.poi.hssf.usermodel.HSSFWorkbook;
import org.apache.poi.ss.usermodel.DateUtil;
import org.apache.poi.ss.usermodel.Row;
import org.apache.poi.ss.usermodel.Sheet;
import org.apache.poi.ss.usermodel.Workbook;
import org.apache.poi.ss.usermodel.WorkbookFactory;
import org.apache.poi.xssf.usermodel.XSSFWorkbook;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

/** E1: ExcelParser, ExcelReporter, TableSchemaExcelBuilder, TemplateExcelBuilder, ExcelDbImporter. */
public class ExcelTest {

	@Rule
	public TemporaryFolder tmp = new TemporaryFolder();

	/** A workbook with a header row and two rows, a blank row between them: id, name, count. */
	private static FileItem workbook(Workbook workbook, String name) throws Exception {
		// The same helper serves HSSF and XSSF, so every check below runs against both file
		// formats.
		Sheet sheet = workbook.createSheet("users");
		// row 2 is left blank, never written
		Object[][] rows = { { "ID", "NAME", "COUNT" }, { "u1", "가나", 3.0 }, null, { "u2", "다라", 12345.0 } };
		for (int i = 0; i < rows.length; i++) {
			if (rows[i] == null) continue;
			Row row = sheet.createRow(i);
			for (int j = 0; j < 3; j++) {
				if (rows[i][j] instanceof Double) row.createCell(j).setCellValue((Double) rows[i][j]);
				else row.createCell(j).setCellValue((String) rows[i][j]);
			}
		}
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		workbook.write(out);
		return TestServers.fileItem(name, out.toByteArray());
	}

	@Test
	public void parsesXlsAndXlsxIntoBeansAndMaps() throws Exception {
		for (FileItem item : new FileItem[] { workbook(new HSSFWorkbook(), "u.xls"), workbook(new XSSFWorkbook(), "u.xlsx") }) {
			ExcelParser.ExcelParseModel<UserModelData> beans = new ExcelParser.ExcelParseModel<UserModelData>(UserModelData.class);
			beans.setStartRow(1);
			beans.addSetterName("userId");
			beans.addSetterName("userNm");
			beans.addSetterName("userPwd");
			// With the start row set to 1, the header is skipped, and the missing row does not
			// make an entry, so there are two users.
			List<UserModelData> users = new ExcelParser().parse(item, beans);
			assertEquals(2, users.size());
			assertEquals("다라", users.get(1).getUserNm());
			// A numeric cell of 12345.0 put into a String property becomes "12345", with no
			// trailing ".0".
			assertEquals("12345", users.get(1).getUserPwd());
			ExcelParser.ExcelParseModel<AttachModelData> files = new ExcelParser.ExcelParseModel<AttachModelData>(AttachModelData.class);
			files.setStartRow(1);
			files.addSetterName("fileId");
			// The unknown name still takes column 1, so fileSize stays on column 2 and receives
			// the count as a Long.
			files.addSetterName("noSuchProperty");
			files.addSetterName("fileSize");
			assertEquals(Long.valueOf(12345), new ExcelParser().parse(item, files).get(1).getFileSize());

			@SuppressWarnings("rawtypes")
			ExcelParser.ExcelParseModel<HashMap> maps = new ExcelParser.ExcelParseModel<HashMap>(HashMap.class);
			maps.addSetterName("id");
			maps.addSetterName("name");
			maps.addSetterName("count");
			// Without a start row the header is entry 0, so u2 is entry 2, and a map keeps the raw
			// Double.
			assertEquals(Double.valueOf(12345.0), new ExcelParser().parse(item, maps).get(2).get("count"));
		}
		Date day = WisUtils.CONVERTER.toDate("20240630", "yyyyMMdd");
		Method setWhen = ConversionAndDataTest.Item.class.getMethod("setWhen", Date.class);
		// An Excel date serial number is converted to a Date when the setter parameter is Date.
		assertEquals(day, new ExcelParser.ValueConverter().convert(setWhen, DateUtil.getExcelDate(day)));
	}

	@Test
	public void reportsSourcesAsXlsx() throws Exception {
		ExcelReporter reporter = new ExcelReporter(ExcelReporter.ExcelType.XLSX);
		reporter.setTitle("보고서");
		reporter.addCellConfig("userId", "아이디", (short) 3000);
		reporter.addCellConfig("userNm", "이름", (short) 3000);
		List<BeanModel> sources = new ArrayList<BeanModel>();
		for (int i = 0; i < 3; i++) {
			UserModelData user = new UserModelData();
			user.setUserId("u" + i);
			user.setUserNm("이름" + i);
			sources.add(user);
		}
		reporter.setSources(sources);
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		reporter.write(out);
		Sheet sheet = WorkbookFactory.create(new ByteArrayInputStream(out.toByteArray())).getSheetAt(0);
		int last = sheet.getLastRowNum();
		assertEquals("보고서", sheet.getRow(0).getCell(0).getStringCellValue());
		// The header row sits three rows above the last row because three data rows follow it;
		// column 1 holds the userNm label.
		assertEquals("이름", sheet.getRow(last - 3).getCell(1).getStringCellValue());
		assertEquals("이름2", sheet.getRow(last).getCell(1).getStringCellValue());
	}

	@Test
	public void buildsTableSchemaAndTemplateWorkbooks() throws Exception {
		File schema = tmp.newFile("schema.xls");
		new TableSchemaExcelBuilder().buildTest(schema.getPath());
		Workbook book = WorkbookFactory.create(new FileInputStream(schema));
		// buildTest writes 201 sheets; the first two are checked by name.
		assertEquals(201, book.getNumberOfSheets());
		assertEquals("목차", book.getSheetName(0));
		assertEquals("0010", book.getSheetName(1));

		File template = tmp.newFile("template.xls");
		HSSFWorkbook tpl = new HSSFWorkbook();
		Sheet sheet = tpl.createSheet();
		sheet.createRow(0).createCell(0).setCellValue("${title}");
		// A "users." placeholder is expanded once per element of the users list, so two users fill
		// rows 1 and 2.
		sheet.createRow(1).createCell(0).setCellValue("${users.userId}");
		sheet.getRow(1).createCell(1).setCellValue("${users.userNm}");
		FileOutputStream out = new FileOutputStream(template);
		tpl.write(out);
		out.close();
		Map<String, Object> beans = new HashMap<String, Object>();
		beans.put("title", "명단");
		List<Map<String, String>> users = new ArrayList<Map<String, String>>();
		for (int i = 0; i < 2; i++) {
			Map<String, String> user = new HashMap<String, String>();
			user.put("userId", "u" + i);
			user.put("userNm", "이름" + i);
			users.add(user);
		}
		beans.put("users", users);
		File dest = new File(tmp.getRoot(), "dest.xls");
		new TemplateExcelBuilder().build(template.getPath(), beans, dest.getPath());
		Sheet filled = WorkbookFactory.create(new FileInputStream(dest)).getSheetAt(0);
		assertEquals("명단", filled.getRow(0).getCell(0).getStringCellValue());
		// Row 2 is the second list element, index 1, so its name is "이름1".
		assertEquals("이름1", filled.getRow(2).getCell(1).getStringCellValue());
	}

	@Test
	public void dbImporterParsesEachSheet() throws Exception {
		final List<WisModelData> rows = new ArrayList<WisModelData>();
		ExcelDbImporter importer = new ExcelDbImporter() {
			// Called once for each sheet of each uploaded workbook; the env and form model are
			// null here and this override does not read them.
			protected void importSheet(EnvModelData<?> env, WisModelData formModel, Sheet sheet, int sheetNum) {
				ExcelSheetParser<WisModelData> parser = new ExcelSheetParser<WisModelData>(sheet);
				parser.addColumn("id");
				parser.addColumn("name");
				parser.addColumn("count");
				// Start row 1 skips the header and the missing row adds nothing, so each file adds
				// two rows.
				rows.addAll(parser.getDataList(WisModelData.class, 1));
			}
		};
		List<FileItem> items = new ArrayList<FileItem>();
		items.add(workbook(new HSSFWorkbook(), "u.xls"));
		items.add(workbook(new XSSFWorkbook(), "u.xlsx"));
		importer.importUploadData(null, null, items);
		// Two files with two data rows each; index 2 is the first data row of the .xlsx file.
		assertEquals(4, rows.size());
		assertEquals("가나", rows.get(2).get("name"));
		assertEquals(Double.valueOf(12345.0), rows.get(3).get("count"));
	}
}
