/*
 * Supplies a fixed grid report for the web tests. createReportModel declares the code and name
 * columns with their header, width and alignment, and createSourceData builds three rows keyed by
 * those column names.
 */
package net.lanvavel.servlet;

import java.util.ArrayList;
import java.util.List;

import net.lanvavel.common.shared.model.EnvModelData;
import net.lanvavel.common.shared.model.WisModelData;
import net.lanvavel.servlet.service.report.HtmlGridBuilder;
import net.lanvavel.servlet.service.report.HtmlGridModel;

/** A caller's grid report: two columns, three rows. */
public class GridTestBuilder extends HtmlGridBuilder {

	@Override
	protected HtmlGridModel createReportModel(EnvModelData<?> env, WisModelData param) {
		HtmlGridModel model = new HtmlGridModel();
		model.addColumnConfig("code", "코드", 80, "center");
		model.addColumnConfig("name", "이름", 120, "left");
		return model;
	}

	@Override
	protected List<WisModelData> createSourceData(EnvModelData<?> env, WisModelData param) {
		List<WisModelData> rows = new ArrayList<WisModelData>();
		for (int i = 0; i < 3; i++) {
			WisModelData row = new WisModelData();
			// The rows come out as C0 to C2 and 이름0 to 이름2. The grid test checks the last row.
			row.set("code", "C" + i);
			row.set("name", "이름" + i);
			rows.add(row);
		}
		return rows;
	}
}
