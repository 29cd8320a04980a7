/*
 * Runs IbatisClient on T_USER, which is recreated empty before each test, using the sqlmap named
 * in setUp. One test checks that insert writes the selected key back into the parameter map, and
 * that Korean names survive a round trip while the column itself holds them re-encoded. The other
 * checks that batch updates apply to every row, and that an insert rolled back inside a
 * transaction leaves no row behind.
 */
package net.lanvavel.common.jdbc;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;

import java.sql.ResultSet;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import net.lanvavel.common.shared.model.WisModelData;

import org.junit.Before;
import org.junit.Test;

/** D2: IbatisClient on an iBatis 2 configuration, strings through OraUs7asciiStringTypeHandler. */
public class IbatisClientTest {

	private IbatisClient client;

	@Before
	public void setUp() throws Exception {
		// No ids are given, so the table starts empty and the keys selected below start from 1.
		DbTestSupport.createUsers();
		DataSourceConfig config = new DataSourceConfig();
		config.configFile = "net/lanvavel/common/jdbc/SqlMapConfigIbatis.xml";
		client = SqlClient.instance(config, IbatisClient.class);
	}

	private static Map<String, Object> user(String id, String name) {
		Map<String, Object> user = new HashMap<String, Object>();
		user.put("userId", id);
		user.put("userNm", name);
		return user;
	}

	@Test
	public void insertsWithSelectKeyAndRoundTripsKorean() throws Exception {
		Map<String, Object> first = user("U01", "홍길동");
		assertEquals(1, client.insert("user.insertUser", first));
		// The selected key is written into the map that was passed in, so the caller sees seq
		// without a second query; it is 1 for the first row.
		assertEquals(1, first.get("seq"));
		Map<String, Object> second = user("U02", "아무개");
		client.insert("user.insertUser", second);
		assertEquals(2, second.get("seq"));

		Map<?, ?> read = client.getDataOne("user.selectUser", "U01");
		assertEquals("홍길동", read.get("userNm"));
		// the column holds the EUC-KR bytes as ISO-8859-1 characters, not the text itself
		ResultSet rs = new JdbcManager(DbTestSupport.jdbcConfig()).getDao().createStatement()
				.executeQuery("SELECT USER_NM FROM T_USER WHERE USER_ID = 'U01'");
		rs.next();
		// Reading the raw column shows that the type handler converts on both write and read. The
		// three Hangul syllables become six EUC-KR bytes, stored as six Latin-1 characters.
		assertEquals(new String("홍길동".getBytes("EUC-KR"), "ISO-8859-1"), rs.getString(1));
		rs.getStatement().getConnection().close();
	}

	@Test
	public void batchesUpdatesAndKeepsOnlyCommittedWork() {
		client.insert("user.insertUser", user("U01", "가"));
		client.insert("user.insertUser", user("U02", "나"));
		List<WisModelData> params = new ArrayList<WisModelData>();
		for (String id : new String[] { "U01", "U02" }) {
			WisModelData param = new WisModelData();
			param.set("userId", id);
			param.set("userNm", "변경" + id);
			params.add(param);
		}
		client.doBatch("user.updateUser", params);

		// The U03 insert is rolled back before endTransaction, so only U01 and U02 remain. The
		// commit and rollback after the transaction has ended must not throw.
		client.startTransaction();
		client.insert("user.insertUser", user("U03", "취소"));
		client.rollback();
		client.endTransaction();
		client.commit();
		client.rollback();

		List<Map<String, Object>> users = client.getDataList("user.selectUsers", null);
		assertEquals(2, users.size());
		assertEquals("변경U01", users.get(0).get("userNm"));
		assertEquals("변경U02", users.get(1).get("userNm"));
		// Distinct seq values show that each insert got its own key.
		assertNotEquals(users.get(0).get("seq"), users.get(1).get("seq"));
	}
}
