/*
 * Exercises MybatisClient, obtained from TestBiz, against T_USER seeded with U01 to U03, along
 * with BaseBiz's static paging and key helpers. setUp adds the annotated UserMapper to the shared
 * MyBatis configuration once, because the statements the tests name by UserMapper.NS exist only
 * after that. names() renders a list as "[id name, ...]" so that a whole result compares in one
 * assertion.
 */
package net.lanvavel.common.jdbc;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import java.util.HashMap;
import java.util.List;

import net.lanvavel.common.shared.model.PagingResultSet;
import net.lanvavel.common.shared.model.UserModelData;

import org.apache.ibatis.session.Configuration;
import org.apache.ibatis.session.SqlSessionFactory;
import org.junit.Before;
import org.junit.Test;

/** D1 and D4: MybatisClient through TestBiz on SqlMapConfigDev.xml, and BaseBiz's helpers. */
public class MybatisClientTest {

	private MybatisClient client;

	@Before
	public void setUp() throws Exception {
		DbTestSupport.createUsers("U01", "U02", "U03");
		client = new TestBiz().getSqlClient();
		// The DAO here is the SqlSessionFactory, whose Configuration is shared. MyBatis rejects
		// adding a mapper type it already knows, hence the hasMapper check.
		Configuration configuration = ((SqlSessionFactory) client.getDaoManager().getDao()).getConfiguration();
		if (!configuration.hasMapper(UserMapper.class)) configuration.addMapper(UserMapper.class);
	}

	private static UserModelData user(String id, String name) {
		UserModelData user = new UserModelData();
		user.setUserId(id);
		user.setUserNm(name);
		return user;
	}

	@Test
	public void selectsInsertsUpdatesAndDeletes() {
		// A second TestBiz shares the factory, so it knows the mapper registered once.
		UserModelData one = new TestBiz().getSqlClient().getDataOne(UserMapper.NS + "selectUser", "U02");
		assertEquals("사용자U02", one.getUserNm());
		// Each write reports one affected row. The final list, ordered by USER_ID, shows U01
		// renamed, U02 unchanged, U03 deleted and U04 added.
		assertEquals(1, client.insert(UserMapper.NS + "insertUser", user("U04", "홍길동")));
		assertEquals(1, client.update(UserMapper.NS + "updateUser", user("U01", "이름")));
		assertEquals(1, client.delete(UserMapper.NS + "deleteUser", "U03"));
		List<UserModelData> users = client.getDataList(UserMapper.NS + "selectUsers", null);
		assertEquals("[U01 이름, U02 사용자U02, U04 홍길동]", names(users));
	}

	@Test
	public void commitsAndRollsBackATransaction() {
		client.startTransaction();
		client.insert(UserMapper.NS + "insertUser", user("U05", "취소"));
		// The rollback undoes U05, but the transaction stays open, so the U06 insert after it is
		// committed.
		client.rollback();
		client.insert(UserMapper.NS + "insertUser", user("U06", "확정"));
		client.commit();
		client.endTransaction();
		assertNull(client.getDataOne(UserMapper.NS + "selectUser", "U05"));
		assertEquals("확정", ((UserModelData) client.getDataOne(UserMapper.NS + "selectUser", "U06")).getUserNm());

		// The same check with auto-commit off instead of an explicit transaction.
		client.setAutoCommit(false);
		client.insert(UserMapper.NS + "insertUser", user("U07", "수동"));
		client.commit();
		client.setAutoCommit(true);
		assertEquals("수동", ((UserModelData) client.getDataOne(UserMapper.NS + "selectUser", "U07")).getUserNm());
	}

	@Test
	public void pagesThroughBaseBiz() {
		// Page 2 of size 2 over three users has offset 2 and limit 4, so only U03 is left; 3 rows
		// give 2 pages.
		PagingResultSet<UserModelData> page = BaseBiz.getPagingResultSet(client, UserMapper.NS + "selectUserPage",
				new HashMap<String, Object>(), 2, 2, UserModelData.class);
		assertEquals("[U03 사용자U03]", names(page.getPagingDataList()));
		assertEquals(3, page.getPagingConfig().getTotalCount());
		assertEquals(2, page.getPagingConfig().getPageNum());
		assertEquals(2, page.getPagingConfig().getPageCount());
		// A null statement name and null params give an empty page with totalCount 0.
		PagingResultSet<UserModelData> none = BaseBiz.getPagingResultSet(client, null, null, 1, 2, UserModelData.class);
		assertEquals(0, none.getPagingConfig().getTotalCount());
	}

	@Test
	public void generatesNextKeys() {
		// The highest USER_ID is U03, so prefix U with length 3 gives U04. No id starts with X, so
		// numbering starts at 1, padded to 4 characters as X001.
		assertEquals("U04", BaseBiz.genNextStrKey(client, "T_USER", "USER_ID", "U", 3));
		assertEquals("X001", BaseBiz.genNextStrKey(client, "T_USER", "USER_ID", "X", 4));
		// The highest SEQ is 3, so the next int key is 4; an unknown table gives null instead of
		// an exception.
		assertEquals(Integer.valueOf(4), BaseBiz.genNextIntKey(client, "T_USER", "SEQ"));
		assertNull(BaseBiz.genNextIntKey(client, "NO_SUCH_TABLE", "SEQ"));
	}

	static String names(List<UserModelData> users) {
		StringBuilder sb = new StringBuilder("[");
		// A separator is added only once something follows the opening bracket.
		for (UserModelData u : users) sb.append(sb.length() > 1 ? ", " : "").append(u.getUserId()).append(' ').append(u.getUserNm());
		return sb.append(']').toString();
	}
}
