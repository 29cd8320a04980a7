/*
 * Supplies PdfBuilder with a model that names the compiled report "report5.jasper" and with 22
 * generated rows. The rows carry field1 to field3 and fall into nested groups.
 */
package net.lanvavel.servlet.service.report;

import java.util.ArrayList;
import java.util.List;

import net.lanvavel.common.shared.model.EnvModelData;
import net.lanvavel.common.shared.model.WisModelData;

/** PdfBuilderTest. */
public class TestPdfBuilder extends PdfBuilder {
	
	@Override
	protected PdfModel createReportModel(EnvModelData<?> env, WisModelData param) throws Exception {
		
		PdfModel pdfModel = new PdfModel("리포트.pdf", param);
		pdfModel.setProperties(param);
		pdfModel.setJasperFileName("report5.jasper");
		
		return pdfModel;
		
	}
	
	@Override
	protected List<WisModelData> createSourceData(EnvModelData<?> env, WisModelData param) throws Exception {
		
		List<WisModelData> dataList = new ArrayList<WisModelData>();
		// Traced by index: 0–4 give field1 가 and field3 가; 5–10 give 가 and 나; 11–14 give 나 and 가;
		// 15–21 give 나 and 다. field2 is the index itself.
		for (int i = 0; i < 22; i++) {
			WisModelData model = new WisModelData();
			model.set("field2", i);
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
