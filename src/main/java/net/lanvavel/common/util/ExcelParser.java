/*
 * Reads rows of an uploaded Excel workbook into beans or maps. parse picks the old binary reader
 * for an .xls name and the newer XML reader otherwise. Sheet n is read with the nth
 * ExcelParseModel. From the model's start row, each row becomes a new instance of the model's
 * class. Cell i is routed through the model to the property at position i of its name list,
 * converted by a ValueConverter to the setter's parameter type.
 */
package net.lanvavel.common.util;

import java.io.IOException;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Map;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import net.lanvavel.common.shared.model.UserModelData;

import org.apache.commons.fileupload.FileItem;
import org.apache.commons.fileupload.FileUploadException;
import org.apache.poi.hssf.usermodel.HSSFSheet;
import org.apache.poi.hssf.usermodel.HSSFWorkbook;
import org.apache.poi.poifs.filesystem.POIFSFileSystem;
import org.apache.poi.ss.usermodel.Cell;
import org.apache.poi.ss.usermodel.DateUtil;
import org.apache.poi.ss.usermodel.Row;
import org.apache.poi.ss.usermodel.Sheet;
import org.apache.poi.xssf.usermodel.XSSFSheet;
import org.apache.poi.xssf.usermodel.XSSFWorkbook;

public class ExcelParser {

	/**
	 * Describes one sheet: the target class, the first data row and the property name for each
	 * column, in column order.
	 */
	public static class ExcelParseModel<M> {
		private Class<M> beanClass;
		/**
		 * Zero-based index of the first row read, for example 1 to skip a header row.
		 */
		private int startRow = 0;
		private List<String> setterNames = new ArrayList<String>();
		private List<Method> setters;
		private ValueConverter converter = new ValueConverter();

		public ExcelParseModel(Class<M> clazz) {
			this.beanClass = clazz;
		}

		public int getStartRow() {
			return startRow;
		}

		public void setStartRow(int startRow) {
			this.startRow = startRow;
		}

		public void addSetterName(String name) {
			this.setterNames.add(name);
		}

		public List<String> getSetterNames() {
			return this.setterNames;
		}

		public void setSetterNames(List<String> names) {
			this.setterNames = names;
		}

		public void setCellConverter(ValueConverter converter) {
			this.converter = converter;
		}

		public Class<M> getBeanClass() {
			return this.beanClass;
		}

		/**
		 * Setters are taken from the bean's runtime class and must return void and take one
		 * argument. The name after "set" is compared ignoring case, and the first match wins.
		 */
		private List<Method> buildSetters(M bean, List<String> names) {
			List<Method> result = new ArrayList<Method>();
			List<Method> allSetters = new ArrayList<Method>();
			for (Method method : bean.getClass().getMethods()) {
				if (!method.getName().startsWith("set"))
					continue;
				if (!method.getReturnType().getName().equals("void"))
					continue;
				if (method.getName().length() <= 3)
					continue;
				if (method.getParameterTypes().length != 1)
					continue;
				allSetters.add(method);
			}
			for (String name : names) {
				Method setter = null;
				for (Method method : allSetters) {
					if (name.equalsIgnoreCase(method.getName().substring(3))) {
						setter = method;
						break;
					}
				}
				// A null is added for an unmatched name so the list keeps the same indexes as
				// names.
				result.add(setter);
			}
			return result;
		}

		/**
		 * Numeric cells, including date-formatted ones, come back as Double; formula, blank and
		 * error cells give null.
		 */
		protected Object getCellValue(Cell cell) {
			switch (cell.getCellType()) {
			case Cell.CELL_TYPE_STRING:
				return cell.getStringCellValue();
			case Cell.CELL_TYPE_NUMERIC:
				return cell.getNumericCellValue();
			case Cell.CELL_TYPE_BOOLEAN:
				return cell.getBooleanCellValue();
			default:
				break;
			}
			return null;
		}

		protected void setValue(M bean, int index, Object value)
				throws IllegalAccessException, IllegalArgumentException,
				InvocationTargetException {
			// A Map bean stores the value under the column's name after convert(name, value),
			// without looking for setters.
			if (bean instanceof Map) {
				Map data = (Map<String, Object>) bean;
				String name = setterNames.get(index);
				data.put(name, converter.convert(name, value));
			} else {
				// Built once from setterNames at the first row, so names must be set before
				// parsing starts.
				if (setters == null) {
					setters = buildSetters(bean, setterNames);
				}
				Method setter = setters.get(index);
				// A column whose name has no setter is skipped.
				if (setter != null) {
					Object val = converter.convert(setter, value);
					setter.invoke(bean, val);
				}
			}
		}

		protected void setValue(M bean, int index, Cell cell)
				throws IllegalAccessException, IllegalArgumentException,
				InvocationTargetException {
			setValue(bean, index, this.getCellValue(cell));
		}
	}

	public static class ValueConverter {
		/**
		 * Prints up to five decimals and drops a trailing ".0", so 3.0 becomes "3" and 0.1234567
		 * becomes "0.12346".
		 */
		protected DecimalFormat format = new DecimalFormat("#.#####");

		protected String convertString(Object setter, Object value) {
			String result = null;
			if (value != null) {
				// Double and Float go through the decimal format; anything else uses toString.
				if (value instanceof Double || value instanceof Float) {
					result = format.format(value);
				} else {
					result = value.toString();
				}
			}
			return result;
		}

		/**
		 * Chooses the conversion by the setter's parameter class; a null value gives null for
		 * every wrapper type handled here.
		 */
		public Object convert(Method setter, Object value) {
			Object result = null;
			Class<?> clazz = setter.getParameterTypes()[0];
			if (clazz == String.class) {
				result = convertString(setter, value);
			} else if (clazz == Boolean.class) {
				result = (value == null) ? null : Boolean.parseBoolean(value
						.toString());
			} else if (clazz == Integer.class) {
				// Goes through convertString so a numeric cell of 42.0 becomes "42" and parses. A
				// cell holding 1.5 gives "1.5", which parseInt rejects.
				result = (value == null) ? null : Integer.parseInt(convertString(
						setter, value));
			} else if (clazz == Long.class) {
				result = (value == null) ? null : Long.parseLong(convertString(
						setter, value));
			} else if (clazz == Float.class) {
				result = (value == null) ? null : Float.parseFloat(value
						.toString());
			} else if (clazz == Double.class) {
				result = (value == null) ? null
						: value instanceof Double ? value : Double
								.parseDouble(value.toString());
			} else if (clazz == Date.class) {
				// A date cell arrives as a Double, the spreadsheet's day number.
				result = (value == null) ? null
						: value instanceof Date ? value : value instanceof Double ? DateUtil.getJavaDate((Double) value) : new Date(Date.parse(value
								.toString()));
			} else {
				// Primitive and other parameter types receive the cell value unchanged.
				result = value;
			}
			return result;
		}

		/**
		 * The value is returned unchanged for map rows; a subclass can override this to convert by
		 * column name.
		 */
		public Object convert(String name, Object value) {
			return value;
		}

	}

	/**
	 * Reads only the first sheet and returns an empty list when the workbook has no sheets.
	 */
	public <M> List<M> parse(FileItem item, ExcelParseModel<M> model)
			throws IOException {
		List<ExcelParseModel<M>> models = new ArrayList<ExcelParseModel<M>>();
		models.add(model);
		List<List<M>> result = parse(item, models);
		return result.size() == 0 ? new ArrayList<M>() : result.get(0);
	}

	public <M> List<List<M>> parse(FileItem item,
			List<ExcelParseModel<M>> models) throws IOException {
		String filename = item.getName();
		// The extension comparison ignores case, and every name that is not .xls is opened as an
		// XML workbook.
		if ("xls".equals(WisUtils.UTIL.getFileExtension(filename).toLowerCase())) {
			POIFSFileSystem fileSystem = new POIFSFileSystem(
					item.getInputStream());
			HSSFWorkbook workbook = new HSSFWorkbook(fileSystem);
			return parseExcel(workbook, models);
		} else {
			XSSFWorkbook workbook = new XSSFWorkbook(item.getInputStream());
			return parseExcel(workbook, models);
		}
	}

	/**
	 * parse excel file of 97-2003 version.
	 */
	private <M> List<List<M>> parseExcel(HSSFWorkbook workbook,
			List<ExcelParseModel<M>> models) {
		List<List<M>> result = new ArrayList<List<M>>();
		// Stops at whichever runs out first, sheets or models, so extra sheets are ignored.
		for (int sheetNum = 0; sheetNum < workbook.getNumberOfSheets()
				&& sheetNum < models.size(); sheetNum++) {
			HSSFSheet hssfSheet = workbook.getSheetAt(sheetNum);
			result.add(parseSheet(hssfSheet, models.get(sheetNum)));
		}
		return result;
	}

	/**
	 * parse excel file of 2007 version and after.
	 */
	private <M> List<List<M>> parseExcel(XSSFWorkbook workbook,
			List<ExcelParseModel<M>> models) {
		List<List<M>> result = new ArrayList<List<M>>();
		for (int sheetNum = 0; sheetNum < workbook.getNumberOfSheets()
				&& sheetNum < models.size(); sheetNum++) {
			XSSFSheet xssfSheet = workbook.getSheetAt(sheetNum);
			result.add(parseSheet(xssfSheet, models.get(sheetNum)));
		}
		return result;
	}

	public <M> List<M> parseSheet(Sheet sheet, ExcelParseModel<M> model) {
		List<M> list = new ArrayList<M>();
		// getLastRowNum is the last row's index, so the bound is inclusive. Rows never written
		// (blank rows) are skipped.
		for (int i = model.getStartRow(); i <= sheet.getLastRowNum(); i++) {
			if (sheet.getRow(i) == null) continue;
			try {
				M bean = parseRow(sheet.getRow(i), model);
				list.add(bean);
			} catch (Exception e) {
				e.printStackTrace();
				// The message gives the zero-based row index; the original exception is kept as
				// the cause.
				throw new RuntimeException(i
						+ "row를 분석하는 중 오류가 발생하였습니다.", e);
			}
		}
		return list;
	}

	/**
	 * A column with no cell is skipped, so that property keeps whatever the new instance holds.
	 */
	private <M> M parseRow(Row row, ExcelParseModel<M> model) throws Exception {
		M bean = model.getBeanClass().newInstance();
		// Stops at the shorter of the name list and the row's cells; getCell returns null past the
		// last cell, so that index is skipped.
		for (int i = 0; i < model.getSetterNames().size()
				&& i <= row.getLastCellNum(); i++) {
			Cell cell = row.getCell(i);
			if (cell != null) {
				model.setValue(bean, i, cell);
			}
		}
		return bean;
	}

	/**
	 * Reads each uploaded file's first sheet from row 1 into UserModelData, filling userId from
	 * column 0 and userNm from column 1, and prints each result.
	 */
	public static void test(HttpServletRequest request,
			HttpServletResponse response) throws FileUploadException, IOException {
		FileUploader uploader = new FileUploader();
		uploader.parseRequest(request);
		uploader.getParameterMap();
		List<FileItem> items = uploader.getParameterFileItems();
		ExcelParser parser = new ExcelParser();
		ExcelParseModel<UserModelData> model = new ExcelParseModel<UserModelData>(
				UserModelData.class);
		model.addSetterName("userId");
		model.addSetterName("userNm");
		model.setStartRow(1);
		for (FileItem item : items) {
			List list = parser.parse(item, model);
			for (Object bean : list) {
				System.out.println("result:" + bean);
			}
		}
	}
}
