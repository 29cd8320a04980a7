/*
 * Exercises the widget models without a server. It covers jqGrid column and data JSON with client
 * and server paging, combo, form and DOM HTML with escaping, the HTML grid's summary, pager block
 * arithmetic and a schedule's month calendar. The rows helper builds two rows, r0 with amount 0
 * and r1 with amount 10, which the grid test uses.
 */
package net.lanvavel.servlet.widget;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.text.NumberFormat;
import java.util.ArrayList;
import java.util.List;

import net.lanvavel.common.shared.model.ComboModelData;
import net.lanvavel.common.shared.model.PagingConfig;
import net.lanvavel.common.shared.model.PagingResultSet;
import net.lanvavel.common.shared.model.UserModelData;
import net.lanvavel.common.shared.model.WisModelData;
import net.lanvavel.servlet.schedule.ScheduleCalendar;
import net.lanvavel.servlet.service.report.HtmlGridModel;
import net.lanvavel.servlet.widget.GridModel.PagingType;

import org.junit.Test;

/** G1: grid JSON, combo, form and DOM HTML, pager, and the schedule calendar. */
public class WidgetTest {

	private static List<WisModelData> rows() {
		List<WisModelData> rows = new ArrayList<WisModelData>();
		for (int i = 0; i < 2; i++) {
			WisModelData row = new WisModelData();
			row.set("id", "r" + i);
			row.set("amount", i * 10);
			rows.add(row);
		}
		return rows;
	}

	@Test
	public void jqGridWritesColumnsAndData() {
		JqGridModel<WisModelData> grid = new JqGridModel<WisModelData>(rows());
		grid.addColumnConfig(new JqColumnConfig("id", "아이디", 80, "center"));
		grid.addColumnConfig(new JqColumnConfig("amount", "금액", 100, "right", "int"));
		assertEquals("['아이디','금액']", grid.getJsonColNames());
		String colModel = grid.getJsonColModel();
		assertTrue(colModel, colModel.contains("\"name\":\"id\"") && colModel.contains("\"width\":80") && colModel.contains("\"align\":\"right\"")
				&& colModel.contains("\"sorttype\":\"int\"") && !colModel.contains("아이디"));
		// In the expected data set, amount comes before id in each row even though id was set
		// first.
		assertEquals("[{\"amount\":0,\"id\":\"r0\"},{\"amount\":10,\"id\":\"r1\"}]", grid.getJsonDataSet());
		assertEquals(2, grid.getRowTotal());
		JqGridModel<WisModelData> quoted = new JqGridModel<WisModelData>(rows());
		quoted.addColumnConfig(new JqColumnConfig("memo", "it's a\\b", 80, "left"));
		// A single quote and a backslash in a header are each escaped with a backslash, since
		// names are written inside single quotes.
		assertEquals("['it\\'s a\\\\b']", quoted.getJsonColNames());

		PagingResultSet<WisModelData> page = new PagingResultSet<WisModelData>();
		// With 12 records, the expected total of 6 pages means 2 rows a page.
		page.setPagingConfig(new PagingConfig(12, 2, 10));
		page.setPagingDataList(rows());
		JqGridModel<WisModelData> server = new JqGridModel<WisModelData>(PagingType.SERVER, page);
		server.setColumnConfigs(grid.getColumnConfigs());
		String json = server.getJsonDataSet();
		// Server rows are written as cell arrays in column order, id then amount, so r1 becomes
		// ["r1",10].
		assertTrue(json, json.contains("\"page\":6") && json.contains("\"total\":6") && json.contains("\"records\":12")
				&& json.contains("{\"cell\":[\"r1\",10]}"));
	}

	@Test
	public void combosFormsAndDomRenderHtml() {
		ComboField<ComboModelData> combo = new ComboField<ComboModelData>("fruit", "B");
		combo.addComboDatas(ComboModelData.class, "A", "Apple & pie", "B", "Banana");
		String html = combo.buildHtml();
		assertTrue(html, html.startsWith("<select ") && html.contains("name='fruit'"));
		// Option text is HTML-escaped, and the B passed to the constructor marks Banana as
		// selected. The regex accepts either attribute order.
		assertTrue(html, html.contains(">Apple &amp; pie</option>") && html.matches(".*<option (value='B' selected|selected value='B') style=''>Banana.*"));

		UserModelData user = new UserModelData();
		user.set("UserId", "u<1>");
		FormPanel panel = new FormPanel(user, 2);
		String form = panel.buildHtml();
		// Building twice must give the same HTML.
		assertEquals(form, panel.buildHtml());
		assertTrue(form, form.contains("<th style=''>UserId</th>") && form.contains("value='u&lt;1&gt;'"));
		// TotCnt is never set by the test, yet it must be rendered with a numeric formatter.
		assertTrue(form, form.contains("name='TotCnt' ") && form.contains("formatter='numeric'"));

		DOMModel div = new DOMModel("div");
		div.setAttribute("title", "a'b");
		div.setStyle("color", "red");
		DOMModel span = new DOMModel("span");
		span.setInnerHtml("x");
		div.addChild(span);
		// The single quote in an attribute value becomes &#39;. Every element gets a style
		// attribute, empty when no style is set, and each style entry ends with a semicolon and a
		// space.
		assertEquals("<div title='a&#39;b' style='color:red; '><span style=''>x</span></div>", div.buildHtml());
	}

	@Test
	public void htmlGridSumsPastTheIntRange() {
		HtmlGridModel model = new HtmlGridModel();
		HtmlGridModel.ColumnConfig amount = model.new ColumnConfig("amount", "금액", 100, "right", true, false, null);
		// Two values of 2,000,000,000 sum to 4,000,000,000, which is beyond Integer.MAX_VALUE of
		// 2,147,483,647. The summary must show the full sum formatted.
		amount.accumulate(2000000000d);
		amount.accumulate(2000000000d);
		assertEquals(NumberFormat.getNumberInstance().format(4000000000L), amount.getSummary());
	}

	@Test
	public void pagerComputesItsBlock() {
		// 215 records at 10 a page make 22 pages. Page 13 falls in block 11-20, so the
		// previous-block page is 10 and the next is 21.
		PagerConfig pager = new PagerConfig(215, 13, 10, 10);
		assertEquals(22, pager.pageCnt);
		assertEquals(11, pager.startPageNum);
		assertEquals(20, pager.endPageNum);
		assertEquals(10, pager.prePagerPageNum);
		assertEquals(21, pager.nextPagerPageNum);
		// On page 22 the last block is cut at pageCnt, and the missing next block is shown as 0.
		PagerConfig last = new PagerConfig(215, 22, 10, 10);
		assertEquals(22, last.endPageNum);
		assertEquals(0, last.nextPagerPageNum);
	}

	@Test
	public void calendarHoldsASixWeekMonth() {
		// June 2024 starts on a Saturday and has 30 days, so it spans six weeks. Cells are indexed
		// by week and weekday from Sunday as 0, so June 1 is (0, 6) and June 30 is (5, 0).
		ScheduleCalendar calendar = new ScheduleCalendar("20240615");
		assertEquals(6, calendar.getMaxWeek());
		calendar.addSchedule("20240601", "첫날", 1);
		calendar.addSchedule("20240630", "말일", 3);
		calendar.addSchedule("20240701", "다음달", 1);
		// The arguments are the format, the text for days without a schedule, and the two fields
		// fed to the format.
		calendar.setDataFormat("%s(%d)", "-", "scheduleText", "scheduleCount");
		assertEquals("첫날(1)", calendar.getFormatedScheduleData(0, 6));
		assertEquals("말일(3)", calendar.getFormatedScheduleData(5, 0));
		assertEquals("-", calendar.getFormatedScheduleData(5, 1));
		// This overload applies its own format only on a day with a schedule, and an empty day
		// still yields the placeholder.
		assertEquals("-", calendar.getFormatedScheduleData(2, 3, "<b>%s</b>", "x"));
		assertEquals("<b>x</b>", calendar.getFormatedScheduleData(5, 0, "<b>%s</b>", "x"));
		assertEquals(Integer.valueOf(30), calendar.getScheduleData(5, 0).getDayOfMonth());
	}
}
