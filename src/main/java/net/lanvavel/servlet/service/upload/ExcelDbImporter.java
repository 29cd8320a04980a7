package net.lanvavel.servlet.service.upload;

import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;

import net.lanvavel.common.shared.exception.ProcessException;
import net.lanvavel.common.shared.model.EnvModelData;
import net.lanvavel.common.shared.model.WisModelData;
import net.lanvavel.common.util.WisUtils;

import org.apache.commons.fileupload.FileItem;
import org.apache.poi.hssf.usermodel.HSSFSheet;
import org.apache.poi.hssf.usermodel.HSSFWorkbook;
import org.apache.poi.poifs.filesystem.POIFSFileSystem;
import org.apache.poi.ss.usermodel.Cell;
import org.apache.poi.ss.usermodel.Row;
import org.apache.poi.ss.usermodel.Sheet;
import org.apache.poi.xssf.usermodel.XSSFSheet;
import org.apache.poi.xssf.usermodel.XSSFWorkbook;

/**	Excel upload의 경우에는 list형식의 model data set여서
 * 		하나의 file item에 대해서 local DB나 원격지로 download하고 data copy를
 * 		하도록 설계 되어있다.
 * <br>
 * 또한 file 형식이 여러가지여서
 * 		.xls  --> HSSFWorkbook <-- import method
 * 		.xlsx --> XSSFWorkbook <-- import method
 * so, import method가 각기 달라진다.
 */
public abstract class ExcelDbImporter extends UploadImporter {
	
	
	/**	sheet의 각 row에서 model object를 뽑아낼 때 field id 순서에 대한
	 * 		plan이 필요하다는 판단에 따라서 field id를 순서대로 갖도록한다.
	 * 
	 */
	public class ExcelSheetParser<M extends WisModelData> {
		
		/**
		 * Order matters here: cell i of each row is stored under columnList.get(i), so columns
		 * must be added in sheet order.
		 */
		protected List<String> columnList = new ArrayList<String>();
		
		protected Sheet sheet;
		
		public ExcelSheetParser(Sheet sheet) {
			this.sheet = sheet;
		}
		
		public List<M> getDataList(Class<M> clazz, int startRow) {
			List<M> modelList = new ArrayList<M>();
			// startRow is zero-based, so 1 skips a single header row. The bound is the last row's
			// index, and rows never written (blank rows) are skipped.
			for (int i = startRow; i <= sheet.getLastRowNum(); i++) {
				if (sheet.getRow(i) == null) continue;
				try {
					M model = parseRowData(sheet.getRow(i), clazz);
					if (model != null) {
						modelList.add(model);
					}
				} catch (Exception e) {
					e.printStackTrace();
					// A failure on any row aborts the whole sheet, and no partial list is
					// returned.
					throw new ProcessException("ModelData의 instance를 생성에 실패하였습니다.", e);
				}
			}
			return modelList;
		}
		
		public M parseRowData(Row row, Class<M> clazz) throws Exception {
			// clazz needs an accessible no-argument constructor.
			M data = clazz.newInstance();
			// Cells past the column list are ignored. Columns past the row's last cell are left
			// unset.
			for (int i = 0; i < columnList.size() && i <= row.getLastCellNum(); i++) {
				Cell cell = row.getCell(i);
				if (cell != null) {
					// Numeric cells, dates included, are stored as double, e.g. 3 becomes 3.0.
					// Formula, blank and error cells are skipped, and their keys stay unset.
					switch (cell.getCellType()) {
					case Cell.CELL_TYPE_NUMERIC:
						data.set(columnList.get(i) , cell.getNumericCellValue());
						break;
					case Cell.CELL_TYPE_STRING:
						data.set(columnList.get(i) , cell.getStringCellValue());
						break;
					case Cell.CELL_TYPE_BOOLEAN:
						data.set(columnList.get(i) , cell.getBooleanCellValue());
						break;
					}
				}
			}
			return data;
		}
		
		public void addColumn(String name) {
			columnList.add(name);
		}
		

	}

	/* (non-Javadoc)
	 * @see net.lanvavel.servlet.service.upload.UploadImporter#importUploadData(net.lanvavel.common.shared.model.EnvModelData, net.lanvavel.common.shared.model.WisModelData, java.util.List)
	 */
	@Override
	public void importUploadData(EnvModelData<?> env, WisModelData formModel,
			List<FileItem> fileItemList) {
		for (FileItem item : fileItemList) {
			try {
				String filename = item.getName();
				// Only an "xls" extension, in any case, goes to HSSF. Every other extension,
				// including none, is parsed as xlsx.
				InputStream inputStream = item.getInputStream();
				try {
					if ("xls".equals(WisUtils.UTIL.getFileExtension(filename).toLowerCase())) {
						POIFSFileSystem fileSystem = new POIFSFileSystem(inputStream);
						HSSFWorkbook workbook = new HSSFWorkbook(fileSystem);
						importExcel(env, formModel, workbook);
					} else {
						XSSFWorkbook workbook = new XSSFWorkbook(inputStream);
						importExcel(env, formModel, workbook);
					}
				} finally {
					inputStream.close();
				}
			} catch (IOException e) {
				e.printStackTrace();
				// An IO failure stops the remaining files. Files read before it have already been
				// imported.
				throw new ProcessException("Excel Import 중 오류가 발생하였습니다.[file:"+item.getName()+"]", e);
			}
		}
	}
	
	
	protected void importExcel(EnvModelData<?> env, WisModelData formModel,
			HSSFWorkbook workbook) {
		// Sheets are passed on in order with a zero-based sheetNum, so subclasses can tell them
		// apart.
		for (int sheetNum = 0; sheetNum < workbook.getNumberOfSheets(); sheetNum++) {
			HSSFSheet hssfSheet = workbook.getSheetAt(sheetNum);
			importSheet(env, formModel, hssfSheet, sheetNum);
		}
	}
	protected void importExcel(EnvModelData<?> env, WisModelData formModel,
			XSSFWorkbook workbook) {
		for (int sheetNum = 0; sheetNum < workbook.getNumberOfSheets(); sheetNum++) {
			XSSFSheet xssfSheet = workbook.getSheetAt(sheetNum);
			importSheet(env, formModel, xssfSheet, sheetNum);
		}
	}

	protected abstract void importSheet(EnvModelData<?> env,
			WisModelData formModel, Sheet sheet, int sheetNum);



}
