package net.lanvavel.common.jdbc;

import java.sql.Connection;
import java.sql.SQLException;
import java.util.List;

import net.lanvavel.common.shared.exception.ProcessException;
import net.lanvavel.common.shared.model.PagingConfig;
import net.lanvavel.common.shared.model.PagingResultSet;
import net.lanvavel.common.shared.model.WisModelData;
import net.lanvavel.common.util.WisUtils;

/**
 * JDBC client holding at most one open Connection at a time. Outside a transaction, and with
 * auto-commit on, every query or update closes it afterwards, so the next call opens a fresh one;
 * with auto-commit off it stays open for commit or rollback.
 */
public class JdbcClient extends SqlClient<Connection> {

	private boolean autoCommit = true; // default value is true
	private boolean transaction = false; // 트랜젝션 최초 시작여부
	private Connection currentConnection;

	protected JdbcClient(DataSourceConfig config) {
		super(new JdbcManager(config));
	}

	/**
	 * Opens the connection lazily on first use and keeps it until close() clears the field. A
	 * failure to set auto-commit closes the connection and is thrown.
	 */
	public Connection getCurrentConnection() {
		if (currentConnection == null) {
			try {
				currentConnection = this.getDao();
				currentConnection.setAutoCommit(autoCommit);
			} catch (SQLException e) {
				close();
				throw new ProcessException("SqlSession 생성실패", e);
			}
		}
		return currentConnection;
	}

	@Override
	public Connection getConnection() throws SQLException {
		return getCurrentConnection();
	}

	/**
	 * Stores the flag for connections opened later and applies it at once to an open one. A
	 * failure there is thrown.
	 */
	@Override
	public void setAutoCommit(boolean autoCommit) {
		this.autoCommit = autoCommit;
		if (currentConnection != null) {
			try {
				currentConnection.setAutoCommit(autoCommit);
			} catch (SQLException e) {
				throw new ProcessException("AutoCommit 설정 실패", e);
			}
		}
	}

	@Override
	public void commit() {
		try {
			getConnection().commit();
		} catch (SQLException e) {
			throw new ProcessException("Connection Commit 실패", e);
		}
	}

	@Override
	public void rollback() {
		try {
			getConnection().rollback();
		} catch (SQLException e) {
			throw new ProcessException("Connection Rollback 실패", e);
		}
	}

	/**
	 * The flag is set before the connection is opened. The query methods below then keep the
	 * connection open between calls until endTransaction().
	 */
	public void startTransaction() {
		try {
			transaction = true;
			getCurrentConnection().setAutoCommit(false);
		} catch (SQLException e) {
			throw new ProcessException("Transaction start 실패", e);
		}
	}

	/**
	 * This method issues neither commit nor rollback, so call one of them first.
	 */
	public void endTransaction() {
		transaction = false;
		this.close();
	}

	/**
	 * param must be an Object[] of positional bind values or null. Any other type fails the cast
	 * before the try block, as a plain ClassCastException.
	 */
	@Override
	public <M> M getDataOne(String sql, Object param) {
		return (M) getDataOne(sql, WisModelData.class, toParams(param));
	}

	@Override
	public <L extends List> L getDataList(String sql, Object param) {
		return getDataList(sql, WisModelData.class, toParams(param));
	}

	private static Object[] toParams(Object param) {
		return param == null ? new Object[0] : (Object[]) param;
	}

	/**
	 * Errors from execute arrive already wrapped in ProcessException and are wrapped once more
	 * here.
	 */
	@Override
	public int insert(String sql, Object param) {
		try {
			debug("insert(String sql, Object param)", sql, param);
			return execute(sql, toParams(param));
		} catch (Exception e) {
			error("insert(String sql, Object param)", sql, param, e);
			throw new ProcessException("데이터등록 실패", e);
		}
	}

	@Override
	public int update(String sql, Object param) {
		try {
			debug("update(String sql, Object param)", sql, param);
			return execute(sql, toParams(param));
		} catch (Exception e) {
			error("update(String sql, Object param)", sql, param, e);
			throw new ProcessException("데이터수정 실패", e);
		}
	}

	@Override
	public int delete(String sql, Object param) {
		try {
			debug("delete(String sql, Object param)", sql, param);
			return execute(sql, toParams(param));
		} catch (Exception e) {
			error("delete(String sql, Object param)", sql, param, e);
			throw new ProcessException("데이터삭제 실패", e);
		}
	}

	@Override
	public void doBatch(String sql, List<WisModelData> params) {
		throw new ProcessException("사용되지 않는 메서드(doBatch) 입니다.", null);
	}

	@Override
	public void doProcedure(String sql, Object param) {
		throw new ProcessException("사용되지 않는 메서드(doProcedure) 입니다.", null);
	}

	/**
	 * Unless a transaction is open or auto-commit is off, the connection is closed in finally
	 * before the caller gets the result.
	 */
	public <D extends WisModelData> D getDataOne(String sql, Class<D> clazz, Object... params) {
		try {
			debug("getDataOne(String sql, Object params)", sql, params);
			Connection conn = getCurrentConnection();
			return WisUtils.DAO.getQueriedOne(conn, sql, clazz, params);
		} catch (Exception e) {
			error("getDataOne(String sql, Object params)", sql, params, e);
			throw new ProcessException("단일데이터조회 실패", e);
		} finally {
			if(!transaction && autoCommit){
				this.close();
			}
		}
	}

	public <L extends List, M extends WisModelData> L getDataList(String sql, Class<M> clazz, Object... params) {
		try {
			debug("getDataList(String sql, Object params)", sql, params);
			Connection conn = getCurrentConnection();
			return (L) WisUtils.DAO.getQueriedList(conn, sql, clazz, params);
		} catch (Exception e) {
			error("getDataList(String sql, Object params)", sql, params, e);
			throw new ProcessException("데이터목록조회 실패", e);
		} finally {
			if(!transaction && autoCommit){
				this.close();
			}
		}
	}

	/**
	 * Shared by insert, update and delete, and returns the count from WisUtils.DAO.update.
	 */
	public int execute(String sql, Object... params) throws ProcessException {
		try {
			Connection conn = getCurrentConnection();
			return WisUtils.DAO.update(conn, sql, params);
		} catch (Exception e) {
			throw new ProcessException("데이터등록/수정/삭제 실패", e);
		} finally {
			if(!transaction && autoCommit){
				this.close();
			}
		}
	}

	/**
	 * The paging query must return totCnt and rowSeq as numbers, and both are read from the first
	 * row only. For example, rowSeq 21 and totCnt 57 give PagingConfig(57, pageSize, 20). An empty
	 * page gives total 0 and offset 0.
	 */
	public <D extends WisModelData> PagingResultSet<D> getPagingResult(Connection conn, final String sql, final boolean inline, Class<D> clazz, PagingConfig config, Object... params) throws Exception {
		// 페이징처리처리
		String pagingSql = WisUtils.DAO.getPagingQueryString(sql, inline, config);

		// 페이지 일정보를 가져온다
		PagingResultSet<D> pagingResult = new PagingResultSet<D>();

		// 페이징SQL 실행
		List<D> pagingList = this.getDataList(pagingSql, clazz, params);
		PagingConfig pagingConfig = null;

		pagingResult.setPagingDataList(pagingList);
		if (pagingList.size() > 0) {
			D data = pagingList.get(0);
			pagingConfig = new PagingConfig(data.getInteger("totCnt").intValue(), config.getPageSize(), data.getInteger("rowSeq").intValue() - 1);
		} else {
			pagingConfig = new PagingConfig(0, config.getPageSize(), 0);
		}
		pagingResult.setPagingConfig(pagingConfig);

		return pagingResult;
	}

	/**
	 * The field is cleared only after close succeeds. If close throws, the connection stays
	 * referenced and the error is only printed.
	 */
	@Override
	public void close() {
		if (currentConnection != null) {
			try {
				currentConnection.close();
				currentConnection = null;
			} catch (Exception e) {
				WisUtils.UTIL.println("데이터 커넥션을 닫는중 오류가 발생하였습니다", e.getMessage());
			}
		}
	}

	@Override
	public void doFinalize() {
		close();
	}


}
