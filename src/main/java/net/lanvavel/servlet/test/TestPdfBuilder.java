package net.lanvavel.servlet.test;

import java.util.ArrayList;
import java.util.List;

import net.lanvavel.common.shared.model.EnvModelData;
import net.lanvavel.common.shared.model.WisModelData;
import net.lanvavel.servlet.service.report.PdfBuilder;
import net.lanvavel.servlet.service.report.PdfModel;

/**
 * Gives the report5.jasper template 22 generated rows whose field1 and field3 values form nested
 * groups, and field2 holds the row index.
 */
public class TestPdfBuilder extends PdfBuilder {

	
	@Override
	protected PdfModel createReportModel(EnvModelData<?> env, WisModelData param)
			throws Exception {
		PdfModel pdfModel = new PdfModel("리포트.pdf", param);
		pdfModel.setProperties(param);
		pdfModel.setJasperFileName("report5.jasper");
		return pdfModel;
	}
	
	@Override
	protected List<WisModelData> createSourceData(EnvModelData<?> env,
			WisModelData param) throws Exception {
		List<WisModelData> dataList = new ArrayList<WisModelData>();
		
		for (int i = 0; i < 22; i++) {
			WisModelData model = new WisModelData();
			model.set("field2", i);
			
			// Rows 0–10 get field1 "가" and rows 11–21 get "나". Under "가", field3 is "가" for 0–4
			// and "나" for 5–10 (5 and 6 rows). Under "나", it is "가" for 11–14 and "다" for 15–21 (4
			// and 7 rows).
			if (i < 11) {
				model.set("field1", "가");
				if (i < 5) {
					model.set("field3", "가");
				} else {
					model.set("field3", "나");
				}
			} else {
				model.set("field1", "나");
				if (i < 15) {
					model.set("field3", "가");
				} else {
					model.set("field3", "다");
				}
			}
			dataList.add(model);
		}
		return dataList;
	}

}
