/*
 * Runs MyBatis mapped statements by id through a session that getCurrentSession opens lazily from
 * the factory held by MybatisManager. Every data call fetches the session that way and decides in
 * its finally block whether to close it. startTransaction sets the flag and turns auto-commit off;
 * endTransaction clears the flag and closes the session. Commit or rollback therefore has to be
 * called before endTransaction.
 */
package net.lanvavel.common.jdbc;

import java.sql.Connection;
import java.sql.SQLException;
import java.util.List;

import net.lanvavel.common.shared.exception.ProcessException;
import net.lanvavel.common.shared.model.WisModelData;
import net.lanvavel.common.util.WisUtils;

import org.apache.ibatis.session.SqlSession;
import org.apache.ibatis.session.SqlSessionFactory;

/**
 * MyBatis client holding at most one SqlSession. Outside a transaction, and with auto-commit on,
 * each call closes the session when done; with auto-commit off the session stays open for commit
 * or rollback.
 */
public class MybatisClient extends SqlClient<SqlSessionFactory> {

	/**
	 * Applied to each session as it opens; setAutoCommit also pushes it to an already open
	 * session.
	 */
	private boolean autoCommit = true; // default value is true
	/**
	 * True between startTransaction and endTransaction; it keeps the session open across calls and
	 * forces auto-commit off for a newly opened session.
	 */
	private boolean transaction = false; // 트랜젝션 최초 시작여부
	/**
	 * Null whenever no session is open; close resets it only when closing succeeds.
	 */
	private SqlSession currentSession;

	public MybatisClient(DataSourceConfig config) {
		super(new MybatisManager(config));
	}

	/**
	 * Auto-commit is off while a transaction is open, whatever the autoCommit flag says. A failure
	 * to set it closes the session and is thrown.
	 */
	public SqlSession getCurrentSession() {
		if (currentSession == null) {
			try {
				currentSession = this.getDaoManager().getDao().openSession();
				currentSession.getConnection().setAutoCommit(autoCommit && !transaction);
			} catch (SQLException e) {
				// Releases the half set up session before the exception leaves.
				close();
				throw new ProcessException("SqlSession 생성실패", e);
			}
		}
		return currentSession;
	}

	@Override
	public Connection getConnection() throws SQLException {
		// Opens a session if none is open, which then stays open until close, endTransaction or an
		// auto-closing data call ends it.
		return getCurrentSession().getConnection();
	}

	@Override
	public void setAutoCommit(boolean autoCommit) {
		this.autoCommit = autoCommit;
		if (currentSession != null) {
			try {
				// Unlike getCurrentSession, this ignores the transaction flag, so
				// setAutoCommit(true) inside a transaction turns auto-commit on for the open
				// session.
				currentSession.getConnection().setAutoCommit(autoCommit);
			} catch (SQLException e) {
				throw new ProcessException("AutoCommit 설정 실패", e);
			}
		}
	}

	@Override
	public void commit() {
		// Commits through the current session, opening one first if none is open.
		getCurrentSession().commit();
	}

	@Override
	public void rollback() {
		getCurrentSession().rollback();
	}

	public void startTransaction() {
		try {
			transaction = true;
			// The flag is set first, so a session opened by this call already starts with
			// auto-commit off. The explicit call covers a session that was opened earlier.
			getCurrentSession().getConnection().setAutoCommit(false);
		} catch (SQLException e) {
			throw new ProcessException("Transaction start 실패", e);
		}
	}

	public void endTransaction() {
		transaction = false;
		// Closes the session whether or not anything was committed.
		this.close();
	}

	@SuppressWarnings("unchecked")
	@Override
	public <M> M getDataOne(String sqlId, Object param) {
		try {
			debug("getDataOne(String sqlId, Object param)", sqlId, param);
			SqlSession session = getCurrentSession();
			// A null param selects the no-argument selectOne overload.
			return (M) (param == null ? session.selectOne(sqlId) : session.selectOne(sqlId, param));
		} catch (Exception e) {
			error("getDataOne(String sqlId, Object param)", sqlId, param, e);
			throw new ProcessException("단일데이터조회 실패", e);
		} finally {
			// Outside a transaction with auto-commit on, the session is closed after every call,
			// whether it succeeded or failed.
			if(!transaction && autoCommit){
				this.close();
			}
		}
	}

	@Override
	public <L extends List> L getDataList(String sqlId, Object param) {
		try {
			debug("getDataList(String sqlId, Object param)", sqlId, param);
			SqlSession session = getCurrentSession();
			return param == null ? (L) session.selectList(sqlId) : (L) session.selectList(sqlId, param);
		} catch (Exception e) {
			error("getDataList(String sqlId, Object param)", sqlId, param, e);
			throw new ProcessException("데이터목록조회 실패", e);
		} finally {
			if(!transaction && autoCommit){
				this.close();
			}
		}
	}

	@Override
	public int insert(String sqlId, Object param) {
		try {
			debug("insert(String sqlId, Object param)", sqlId, param);
			SqlSession session = getCurrentSession();
			// Inserts go through session.update, and the returned int is the affected row count.
			return session.update(sqlId, param);
		} catch (Exception e) {
			error("insert(String sqlId, Object param)", sqlId, param, e);
			throw new ProcessException("데이터등록 실패", e);
		} finally {
			if(!transaction && autoCommit){
				this.close();
			}
		}
	}

	@Override
	public int update(String sqlId, Object param) {
		try {
			debug("update(String sqlId, Object param)", sqlId, param);
			SqlSession session = getCurrentSession();
			return session.update(sqlId, param);
		} catch (Exception e) {
			error("update(String sqlId, Object param)", sqlId, param, e);
			throw new ProcessException("데이터수정 실패", e);
		} finally {
			if(!transaction && autoCommit){
				this.close();
			}
		}
	}

	@Override
	public int delete(String sqlId, Object param) {
		try {
			debug("delete(String sqlId, Object param)", sqlId, param);
			SqlSession session = getCurrentSession();
			return session.delete(sqlId, param);
		} catch (Exception e) {
			error("delete(String sqlId, Object param)", sqlId, param, e);
			throw new ProcessException("데이터삭제 실패", e);
		} finally {
			if(!transaction && autoCommit){
				this.close();
			}
		}
	}

	@Override
	public void doBatch(String sqlId, List<WisModelData> params) {

		throw new ProcessException("데이터반복처리 실패", null);
	}

	@Override
	public void doProcedure(String sqlId, Object param) {
		try {
			debug("doProcedure(String sqlId, Object param)", sqlId, param);
			SqlSession session = getCurrentSession();
			// The procedure runs through session.update, and its row count is discarded.
			session.update(sqlId, param);
		} catch (Exception e) {
			error("doProcedure(String sqlId, Object param)", sqlId, param, e);
			throw new ProcessException("프로시져호출 실패", e);
		} finally {
			if(!transaction && autoCommit){
				this.close();
			}
		}
	}

	@Override
	public void close() {
		if (currentSession != null) {
			try {
				// If closing throws, the error is printed and swallowed, and the field keeps the
				// old session.
				currentSession.close();
				currentSession = null;
			} catch (Exception e) {
				WisUtils.UTIL.println("데이터 커넥션을 닫는중 오류가 발생하였습니다", e.getMessage());
			}
		}
	}

	@Override
	public void doFinalize() {
		// Called by the finalizer guardian in SqlClient when this client is garbage collected.
		close();
	}
}
