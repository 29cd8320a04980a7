/*
 * Runs iBatis statements through one SqlMapSession, opened lazily from the SqlMapClient shared per
 * config file. Outside a transaction, each data method closes the session in its finally block, so
 * the next call opens a fresh one. startTransaction sets a flag that keeps the session open until
 * endTransaction, which also closes it. The autoCommit value is stored and applied to the
 * session's connection whenever one exists. Every failure is logged through error and rethrown as
 * ProcessException.
 */
package net.lanvavel.common.jdbc;

import com.ibatis.sqlmap.client.SqlMapClient;
import com.ibatis.sqlmap.client.SqlMapSession;
import com.ibatis.sqlmap.client.event.RowHandler;

import java.sql.Connection;
import java.sql.SQLException;
import java.util.List;

import net.lanvavel.common.shared.exception.ProcessException;
import net.lanvavel.common.shared.model.WisModelData;
import net.lanvavel.common.util.WisUtils;

public class IbatisClient extends SqlClient<SqlMapClient> {
	//
	// Variables
	//

	private boolean autoCommit = true;
	/**
	 * Checked in every finally block; it is true between startTransaction and endTransaction.
	 */
	private boolean transaction = false;

	// Sql session
	private SqlMapSession currentSession;

	//
	// Constructors
	//

	protected IbatisClient(DataSourceConfig config) {
		super(new IbatisManager(config));
	}

	//
	// Custome Methods
	//

	public SqlMapSession getCurrentSession() {
		if (this.currentSession == null) {
			try {
				// Session 생성
				this.currentSession = getDaoManager() //
						.getDao().openSession();
				// Outside a transaction iBatis holds no connection and commits each statement.
				Connection connection = this.currentSession.getCurrentConnection();
				if (connection != null) connection.setAutoCommit(autoCommit);
			} catch (SQLException e) {
				// Clears the partly opened session so that the next call tries again from scratch.
				close();
				throw new ProcessException("SqlSession 생성실패", e);
			}
		}
		return this.currentSession;
	}

	public Connection getConnection() throws SQLException {
		return getCurrentSession().getCurrentConnection();
	}

	public void setAutoCommit(boolean autoCommit) {
		this.autoCommit = autoCommit;
		// Applied at once only when a session is open; otherwise the value waits for the next
		// session.
		if (this.currentSession != null) {
			try {
				Connection connection = this.currentSession.getCurrentConnection();
				if (connection != null) connection.setAutoCommit(autoCommit);
			} catch (SQLException e) {
				throw new ProcessException("AutoCommit 설정 실패", e);
			}
		}
	}

	/**
	 * Reaches earlier work only while the session is kept open, inside startTransaction. Otherwise
	 * each statement has already been committed and there is nothing to do.
	 */
	public void commit() {
		try {
			Connection connection = getCurrentSession().getCurrentConnection();
			if (connection != null) connection.commit();
		} catch (SQLException e) {
			throw new ProcessException("Commit 실패", e);
		}
	}

	public void rollback() {
		try {
			Connection connection = getCurrentSession().getCurrentConnection();
			if (connection != null) connection.rollback();
		} catch (SQLException e) {
			throw new ProcessException("Rollback 실패", e);
		}
	}

	public void startTransaction() {
		try {
			this.transaction = true;
			// The flag is set first so that every data method called before endTransaction leaves
			// the session open.
			getCurrentSession().startTransaction();
		} catch (SQLException e) {
			throw new ProcessException("Transaction start 실패", e);
		}
	}

	public void endTransaction() {
		try {
			this.transaction = false;
			// The session is closed here after iBatis ends the transaction, so the next call opens
			// a new one.
			getCurrentSession().endTransaction();
			close();
		} catch (SQLException e) {
			throw new ProcessException("Transaction end 실패", e);
		}
	}

	@SuppressWarnings("unchecked")
	public <M> M getDataOne(String sqlId, Object param) {
		M model = null;
		try {
			debug("getDataOne(String sqlId, Object param)", sqlId, param);

			SqlMapSession session = getCurrentSession();
			// The cast is unchecked; a wrong type surfaces as ClassCastException at the caller's
			// assignment.
			model = (M) session.queryForObject(sqlId, param);
		} catch (Exception e) {
			error("getDataOne(String sqlId, Object param)", sqlId, param, e);
			throw new ProcessException("단일데이터조회 실패", e);
		} finally {
			if (!transaction)
				close();
		}
		return model;
	}

	@SuppressWarnings({ "rawtypes", "unchecked" })
	public <L extends List> L getDataList(String sqlId, Object param) {
		List datas = null;
		try {
			debug("getDataList(String sqlId, Object param)", sqlId, param);

			SqlMapSession session = getCurrentSession();
			datas = session.queryForList(sqlId, param);
		} catch (Exception e) {
			error("getDataList(String sqlId, Object param)", sqlId, param, e);
			throw new ProcessException("데이터목록조회 실패", e);
		} finally {
			if (!transaction)
				close();
		}
		return (L) datas;
	}

	public int insert(String sqlId, Object param) {
		try {
			debug("insert(String sqlId, Object param)", sqlId, param);

			SqlMapSession session = getCurrentSession();
			// insert runs the statement's selectKey; it returns the key, not a row count.
			session.insert(sqlId, param);
			// Always 1 on success; a failure leaves through the exception instead.
			return 1;
		} catch (Exception e) {
			error("insert(String sqlId, Object param)", sqlId, param, e);
			throw new ProcessException("데이터등록 실패", e);
		} finally {
			if (!transaction)
				close();
		}
	}

	public int update(String sqlId, Object param) {
		try {
			debug("update(String sqlId, Object param)", sqlId, param);

			SqlMapSession session = getCurrentSession();
			// Returns the number of rows iBatis reports as affected.
			return session.update(sqlId, param);
		} catch (Exception e) {
			error("update(String sqlId, Object param)", sqlId, param, e);
			throw new ProcessException("데이터수정 실패", e);
		} finally {
			if (!transaction)
				close();
		}
	}

	public int delete(String sqlId, Object param) {
		try {
			debug("delete(String sqlId, Object param)", sqlId, param);

			SqlMapSession session = getCurrentSession();
			return session.delete(sqlId, param);
		} catch (Exception e) {
			error("delete(String sqlId, Object param)", sqlId, param, e);
			throw new ProcessException("데이터삭제 실패", e);
		} finally {
			if (!transaction)
				close();
		}
	}

	public void doBatch(String sqlId, List<WisModelData> params) {
		debug("doBatch(String sqlId,, List<WisModelData> params)", sqlId, params);

		SqlMapSession session = null;
		try {
			session = getCurrentSession();

			// The batch gets its own session transaction: each item's property map is sent to the
			// same update statement, the batch is executed, and then it is committed.
			session.startTransaction();
			session.startBatch();

			for (WisModelData param : params) {
				session.update(sqlId, param.getProperties());
			}

			session.executeBatch();
			session.commitTransaction();
		} catch (Exception e) {
			error("doBatch(String sqlId,, List<WisModelData> params)",
					sqlId, params, e);
			throw new ProcessException("데이터반복처리 실패", e);
		} finally {
			// Errors from endTransaction are swallowed so that the exception from the try block is
			// the one that propagates.
			try {
				if (session != null) {
					session.endTransaction();
				}
			} catch (Exception e) {
			}
			if (!transaction)
				close();
		}
	}

	public void doProcedure(String sqlId, Object param) {
		try {
			debug("doProcedure(String sqlId, Object param)", sqlId, param);

			SqlMapSession session = getCurrentSession();
			session.queryForObject(sqlId, param);
		} catch (Exception e) {
			error("doProcedure(String sqlId, Object param)", sqlId, param, e);
			throw new ProcessException("프로시져호출 실패", e);
		} finally {
			if (!transaction)
				close();
		}
	}

	public void doQueryWithRowHandler(String sqlId, Object param,
			RowHandler rowHandler) {
		try {
			debug("doQueryWithRowHandler(String sqlId, Object param, RowHandler rowHandler)",
					sqlId, param);

			SqlMapSession session = getCurrentSession();
			// Rows are passed to the handler one at a time instead of being collected into a list.
			session.queryWithRowHandler(sqlId, param, rowHandler);
		} catch (Exception e) {
			error("doQueryWithRowHandler(String sqlId, Object param, RowHandler rowHandler)",
					sqlId, param, e);
			throw new ProcessException("데이터사용자처리 실패", e);
		} finally {
			if (!transaction)
				close();
		}
	}

	@Override
	public void close() {
		// The field is cleared only when close succeeds; if close throws, the message is printed
		// and the session is kept.
		if (this.currentSession != null) {
			try {
				this.currentSession.close();
				this.currentSession = null;
			} catch (Exception e) {
				WisUtils.UTIL.println("데이터 커넥션을 닫는중 오류가 발생하였습니다", e.getMessage());
			}
		}
	}

	public void doFinalize() {
		// Same as close.
		close();
	}
}
