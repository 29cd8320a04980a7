/*
 * Builds an XLSX report model with two columns and ten generated rows for ExcelBuilder. Each
 * column key matches a key set on every row, which is how row values reach a column.
 */
package net.lanvavel.servlet.test;

import java.util.ArrayList;
import java.util.List;

import net.lanvavel.common.shared.model.EnvModelData;
import net.lanvavel.common.shared.model.WisModelData;
import net.lanvavel.servlet.service.report.ExcelBuilder;
import net.lanvavel.servlet.service.report.ExcelModel;

import org.apache.poi.hssf.usermodel.HSSFCellStyle;

public class TestExcelBuilder extends ExcelBuilder {
	
	@Override
	public ExcelModel createReportModel(EnvModelData<?> env, WisModelData param) {
		ExcelModel excelModel = new ExcelModel(ExcelModel.ExcelModelType.XLSX,"엑셀테스트.xlsx","엑셀 Download 테스트");
		excelModel.setProperties(param);
		// The vendor code column is centered and 3000 wide; the name column sets only its width.
		excelModel.addColumnConfig("VENDOR_CD", "거래처코드", (short)3000, HSSFCellStyle.ALIGN_CENTER);
		excelModel.addColumnConfig("VENDOR_NM", "거래처명", (short)3000);
		return excelModel;
	}
	
	@Override
	protected List<WisModelData> createSourceData(EnvModelData<?> env, WisModelData param) {
		List<WisModelData> list = new ArrayList<WisModelData>();
		for (int i = 0; i < 10; i++) {
			WisModelData data = new WisModelData();
			// Row i holds i + "code" and i + "거래처", so codes run from "0code" to "9code".
			data.set("VENDOR_CD", i + "code");
			data.set("VENDOR_NM", i + "거래처");
			list.add(data);
		}
		return list;
	}

}
