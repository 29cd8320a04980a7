/*
 * Drives JdbcClient with plain SQL and positional ? parameters over five users, U01 to U05, with
 * SEQ 1 to 5. It covers single-row and list queries, update and delete counts, paging by wrapping
 * a query or by inlining the row number into it, and manual commit and rollback. pagingRules fixes
 * the PagingConfig arithmetic and the exact SQL text that WisUtils.DAO.getPagingQueryString emits,
 * so a change to either fails here.
 */
package net.lanvavel.common.jdbc;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import java.util.List;

import net.lanvavel.common.shared.model.PagingConfig;
import net.lanvavel.common.shared.model.PagingResultSet;
import net.lanvavel.common.shared.model.WisModelData;
import net.lanvavel.common.util.WisUtils;

import org.junit.Before;
import org.junit.Test;

/** D3: JdbcClient with positional parameters, paging, auto-commit; the paging rules it rests on. */
public class JdbcClientTest {

	private JdbcClient client;

	@Before
	public void setUp() throws Exception {
		DbTestSupport.createUsers("U01", "U02", "U03", "U04", "U05");
		client = SqlClient.instance(DbTestSupport.jdbcConfig(), JdbcClient.class);
	}

	@Test
	public void queriesAndUpdatesWithParameters() {
		// The quoted alias keeps the lower-case key userNm, while the unquoted SEQ comes back
		// under its upper-case name; USER_NM at 560 behaves the same way.
		WisModelData one = client.getDataOne("SELECT USER_NM \"userNm\", SEQ FROM T_USER WHERE USER_ID = ?", new Object[] { "U02" });
		assertEquals("사용자U02", one.getString("userNm"));
		assertEquals(Integer.valueOf(2), one.getInteger("SEQ"));
		assertEquals(1, client.update("UPDATE T_USER SET USER_NM = ? WHERE USER_ID = ?", new Object[] { "변경", "U01" }));
		List<WisModelData> all = client.getDataList("SELECT USER_ID FROM T_USER ORDER BY USER_ID", null);
		assertEquals(5, all.size());
		// Four of the five rows differ from U01, so delete reports 4 and only U01 is left.
		assertEquals(4, client.delete("DELETE FROM T_USER WHERE USER_ID <> 'U01'", null));
		assertEquals("변경", ((WisModelData) client.getDataOne("SELECT USER_NM FROM T_USER", null)).getString("USER_NM"));
	}

	@Test
	public void pagesWithTotalAndOffset() throws Exception {
		for (boolean inline : new boolean[] { false, true }) {
			// Users after U01 are U02 to U05, four rows. Page 2 of size 2 skips two rows and
			// starts at U04, and a total of 4 gives 2 pages; the wrapped and inline modes must
			// agree.
			PagingResultSet<WisModelData> page = client.getPagingResult(null,
					"SELECT USER_ID FROM T_USER WHERE USER_ID > ? ORDER BY USER_ID", inline, WisModelData.class,
					new PagingConfig(2, 2), "U01");
			assertEquals(2, page.getPagingDataList().size());
			assertEquals("U04", page.getPagingDataList().get(0).getString("USER_ID"));
			assertEquals(4, page.getPagingConfig().getTotalCount());
			assertEquals(2, page.getPagingConfig().getOffset());
			assertEquals(2, page.getPagingConfig().getPageCount());
		}
		// A query that matches nothing still yields a page, with totalCount 0.
		PagingResultSet<WisModelData> empty = client.getPagingResult(null, "SELECT USER_ID FROM T_USER WHERE 1 = 0", false,
				WisModelData.class, new PagingConfig(1, 2));
		assertEquals(0, empty.getPagingConfig().getTotalCount());
	}

	@Test
	public void keepsOnlyCommittedWorkWhenAutoCommitIsOff() {
		// With auto-commit off, rollback undoes the U06 insert and commit keeps U08.
		client.setAutoCommit(false);
		client.insert("INSERT INTO T_USER (USER_ID) VALUES (?)", new Object[] { "U06" });
		client.rollback();
		client.insert("INSERT INTO T_USER (USER_ID) VALUES (?)", new Object[] { "U08" });
		client.commit();
		client.setAutoCommit(true);
		assertNull(client.getDataOne("SELECT USER_ID FROM T_USER WHERE USER_ID = 'U06'", null));
		assertEquals("U08", ((WisModelData) client.getDataOne("SELECT USER_ID FROM T_USER WHERE USER_ID = 'U08'", null)).getString("USER_ID"));
		// startTransaction works after auto-commit is back on, and the commit inside the
		// transaction keeps U07.
		client.startTransaction();
		client.insert("INSERT INTO T_USER (USER_ID) VALUES (?)", new Object[] { "U07" });
		client.commit();
		client.endTransaction();
		assertEquals("U07", ((WisModelData) client.getDataOne("SELECT USER_ID FROM T_USER WHERE USER_ID = 'U07'", null)).getString("USER_ID"));
	}

	@Test
	public void pagingRules() {
		// Page 3 of size 10: offset = (3-1)*10 = 20 and limit = 3*10 = 30.
		PagingConfig request = new PagingConfig(3, 10);
		assertEquals(20, request.getOffset());
		assertEquals(30, request.getLimit());
		// 95 rows with offset 90 form the last page. pageCount = ceil(95/10) = 10, the limit is
		// capped at the total of 95, and pageNum is derived from the offset as 90/10+1 = 10.
		PagingConfig last = new PagingConfig(95, 10, 90);
		assertEquals(10, last.getPageCount());
		assertEquals(95, last.getLimit());
		assertEquals(10, last.getPageNum());
		// A page size of 0 gives 0 pages rather than a division error.
		assertEquals(0, new PagingConfig(5, 0, 0).getPageCount());

		// Wrapped mode nests the whole query and numbers its rows outside it; the bounds 20 and 30
		// come from request.
		String wrapped = WisUtils.DAO.getPagingQueryString("SELECT a FROM t", false, request);
		assertEquals(" SELECT TEMP.* FROM ( \tSELECT  ROWNUM rowSeq,  COUNT(1) OVER() totCnt, ORG.* \tFROM (SELECT a FROM t \t\t) ORG \t) TEMP"
				+ " WHERE rowSeq > 20 \tAND rowSeq <= 30", wrapped);
		// Inline mode splices ROWNUM and the window count into the query's own SELECT list, just
		// after its leading SELECT.
		String inline = WisUtils.DAO.getPagingQueryString(" SELECT a FROM t", true, request);
		assertEquals(" SELECT ORG.* FROM (SELECT ROWNUM rowSeq,  COUNT(1) OVER() totCnt, a FROM t ) ORG WHERE rowSeq > 20 \tAND rowSeq <= 30", inline);
	}
}
