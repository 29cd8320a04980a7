/*
 * Abstract base for business classes that hold one SqlClient. It also offers static helpers that
 * take the client explicitly. One runs a paged list query. The others build the next key by
 * reading the MAX of a column with SQL built from string templates.
 */
package net.lanvavel.common.jdbc;

import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Map;

import net.lanvavel.common.basic.BaseService;
import net.lanvavel.common.shared.model.PagingConfig;
import net.lanvavel.common.shared.model.PagingResultSet;
import net.lanvavel.common.shared.model.WisModelData;
import net.lanvavel.common.util.WisUtils;

/**
 * 공통적인 부분은 본 클래스에 삽입
 */
public abstract class BaseBiz<C extends SqlClient<?>> extends BaseService {

	/**
	 * 페이징된 정보조회
	 * 
	 * @param sqlClient
	 * @param sqlId
	 * @param params
	 * @param pageNum
	 * @param pageSize
	 * @param clazz
	 * @return
	 */
	public static <D extends WisModelData> PagingResultSet<D> //
	getPagingResultSet(SqlClient<?> sqlClient, String sqlId, //
			Map<String, Object> params, Integer pageNum, Integer pageSize, Class<D> clazz) {
		// These defaults are kept when sqlId is null or the query returns no rows: an empty or
		// unchanged list, a total of 0 and an offset of -1.
		List<D> list = null;
		Integer totCnt = 0;
		Integer offset = -1;

		if (sqlId == null) {
			list = new ArrayList<D>();
		} else {
			// params must be non-null and writable, because offset and limit are put into the
			// caller's map for the SQL to use.
			PagingConfig config = new PagingConfig(pageNum, pageSize);
			// SQL paging용
			params.put("offset", config.getOffset());
			params.put("limit", config.getLimit());

			list = sqlClient.getDataList(sqlId, params);

			if (list.size() > 0) {
				// The total is read from the "totCnt" column of the first row, so the statement
				// must return it on its rows as an Integer, or the cast throws ClassCastException.
				totCnt = //
				(Integer) list.get(0).get("totCnt");
				offset = config.getOffset();
			}
		}

		PagingConfig pagingConfig = new PagingConfig(totCnt, pageSize, offset);
		PagingResultSet<D> pagingResultSet = new PagingResultSet<D>();
		pagingResultSet.setPagingConfig(pagingConfig);
		pagingResultSet.setPagingDataList(list);

		return pagingResultSet;
	}

	public static String genNextStrKey(SqlClient<?> sqlClient,
			String tablename, String columnname, String keyPrefix, int len) {
		String nextkey = null;
		// With prefix "AB" and len 6 on rows with no match, MAX is NULL, so RPAD gives 'AB0000'.
		// SUBSTR from position 3 gives '0000', +1 gives 1, and LPAD to 4 digits gives 'AB0001'. If
		// the max is 'AB0041', the result is 'AB0042'. The aggregate always returns one row.
		String sql = //
		"SELECT '#{KEY_PREFIX}'||LPAD((SUBSTR(NVL(MAX(#{COLUMN_NAME}), RPAD(NVL('#{KEY_PREFIX}','0'),#{KEY_LEN},'0')), NVL(LENGTH('#{KEY_PREFIX}'),0)+1) + 1), #{KEY_LEN}-NVL(LENGTH('#{KEY_PREFIX}'),0),'0') AS NEXT_KEY\n"
				+ "FROM #{TABLE_NAME}\n" //
				+ "WHERE #{COLUMN_NAME} LIKE '#{KEY_PREFIX}'||'%'\n";

		sql = sql.replaceAll("#\\{KEY_PREFIX}", keyPrefix);
		sql = sql.replaceAll("#\\{KEY_LEN}", len + "");
		sql = sql.replaceAll("#\\{COLUMN_NAME}", columnname);
		sql = sql.replaceAll("#\\{TABLE_NAME}", tablename);

		PreparedStatement pstmt = null;
		ResultSet rs = null;

		try {
			pstmt = sqlClient.getConnection().prepareStatement(sql);
			rs = pstmt.executeQuery();
			if (rs.next()) {
				nextkey = rs.getString("NEXT_KEY");
			}
		} catch (SQLException e) {
			// On failure the error is reported through the client and null is returned.
			sqlClient.error("genNextKey", "신규 키를 생성하지 못하였습니다.", sql, e);
		} finally {
			// Only the result set and statement are closed; the connection stays with the client.
			if (rs != null) {
				try {
					rs.close();
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
			if (pstmt != null) {
				try {
					pstmt.close();
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		}
		return nextkey;
	}

	public static String genNextStrKey(SqlClient<?> sqlClient,
			String tablename, String columnname) {
		// The prefix is today's date as yyyyMMdd (8 characters) with a total length of 12, which
		// leaves four sequence digits, so the first key of a day ends in 0001.
		return genNextStrKey(sqlClient, tablename, columnname, //
				WisUtils.CONVERTER.toString(new Date(), "yyyyMMdd"), 12);
	}

	public static Integer genNextIntKey(SqlClient<?> sqlClient,
			String tablename, String columnname) {
		Integer nextkey = null;
		// NVL turns an empty table's NULL max into 0, so the first key is 1.
		String sql = //
		"SELECT NVL(MAX(#{COLUMN_NAME}),0) + 1 AS NEXT_KEY\n" //
				+ "FROM #{TABLE_NAME}\n";

		sql = sql.replaceAll("#\\{COLUMN_NAME}", columnname);
		sql = sql.replaceAll("#\\{TABLE_NAME}", tablename);

		PreparedStatement pstmt = null;
		ResultSet rs = null;

		try {
			pstmt = sqlClient.getConnection().prepareStatement(sql);
			rs = pstmt.executeQuery();
			if (rs.next()) {
				nextkey = rs.getInt("NEXT_KEY");
			}
		} catch (SQLException e) {
			sqlClient.error("genNextKey", "신규 키를 생성하지 못하였습니다.", sql, e);
		} finally {
			if (rs != null) {
				try {
					rs.close();
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
			if (pstmt != null) {
				try {
					pstmt.close();
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		}
		return nextkey;
	}

	//
	// Variables
	//

	// 공통으로 사용되는 부분은 본 클래스에 삽입
	private C sqlClient;

	//
	// Constructors
	//

	protected BaseBiz(DataSourceConfig config, Class<C> sqlClientType) {
		this.sqlClient = SqlClient.instance(config, sqlClientType);
	}

	public BaseBiz(C sqlClient) {
		// Checked only when the JVM runs with assertions enabled.
		assert sqlClient != null : "SqlClient cannot be null";
		this.sqlClient = sqlClient;
	}

	//
	// Custome Methods
	//

	public C getSqlClient() {
		return this.sqlClient;
	}

	/**
	 * Does not close the held SqlClient.
	 */
	public void close() {
		// do nothing
	}
}
