package net.lanvavel.common.jdbc;

import java.sql.Connection;
import java.sql.Statement;

/** The local MariaDB (Oracle mode) that SqlMapConfigDev.xml names, and the tests' table. */
public class DbTestSupport {

	public static DataSourceConfig jdbcConfig() {
		DataSourceConfig config = new DataSourceConfig();
		config.driver = "org.mariadb.jdbc.Driver";
		config.connectionURL = "jdbc:mariadb://localhost:3306/lanvavel?sessionVariables=sql_mode=ORACLE";
		config.username = "lanvavel";
		config.password = "lanvavel";
		return config;
	}

	/** (Re)creates T_USER with the given ids, each named "사용자" + id. */
	public static void createUsers(String... ids) throws Exception {
		Connection conn = new JdbcManager(jdbcConfig()).getDao();
		Statement stmt = conn.createStatement();
		stmt.execute("DROP TABLE IF EXISTS T_USER");
		stmt.execute("CREATE TABLE T_USER (USER_ID VARCHAR2(20) PRIMARY KEY, USER_NM VARCHAR2(100), SEQ NUMBER(10))");
		for (int i = 0; i < ids.length; i++) {
			stmt.execute("INSERT INTO T_USER VALUES ('" + ids[i] + "', '사용자" + ids[i] + "', " + (i + 1) + ")");
		}
		conn.close();
	}
}
