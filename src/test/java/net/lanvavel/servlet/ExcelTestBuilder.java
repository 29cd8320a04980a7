package net.lanvavel.servlet;

import java.util.List;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

import net.lanvavel.common.shared.model.EnvModelData;
import net.lanvavel.common.shared.model.WisModelData;
import net.lanvavel.servlet.service.report.ExcelModel;
import net.lanvavel.servlet.test.TestExcelBuilder;

/**
 * The test Excel report, with its column header hidden on hideHeader=Y; on hold=Y it waits in the
 * middle of its build until released, so that another request can run meanwhile.
 */
public class ExcelTestBuilder extends TestExcelBuilder {

	static CountDownLatch held = new CountDownLatch(1);
	static CountDownLatch released = new CountDownLatch(1);

	@Override
	public ExcelModel createReportModel(EnvModelData<?> env, WisModelData param) {
		ExcelModel model = super.createReportModel(env, param);
		if ("Y".equals(param.get("hideHeader"))) model.hideColumnHeader();
		return model;
	}

	@Override
	protected List<WisModelData> createSourceData(EnvModelData<?> env, WisModelData param) {
		if ("Y".equals(param.get("hold"))) {
			held.countDown();
			try {
				released.await(10, TimeUnit.SECONDS);
			} catch (InterruptedException e) {
				Thread.currentThread().interrupt();
			}
		}
		return super.createSourceData(env, param);
	}
}
