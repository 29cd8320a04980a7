package net.lanvavel.common.jdbc;

import java.lang.reflect.Constructor;
import java.sql.Connection;
import java.sql.SQLException;
import java.util.List;

import net.lanvavel.common.basic.BaseService;
import net.lanvavel.common.shared.exception.ProcessException;
import net.lanvavel.common.shared.model.WisModelData;
import net.lanvavel.common.util.WisUtils;

import org.apache.log4j.Level;

/**
 * <PRE>
 * 데이터 접근을 제공하는 데이터 객체 코어 클래스
 * 데이터 접근을 위해서는 반드시 extends 하여야 함
 * </PRE>
 *
 */
public abstract class SqlClient<D> extends BaseService {

	/**
	 * SqlClient 인스턴션 생성
	 * @param config
	 * @param clientType
	 * @param <T>  extends SqlClient
	 * @return SqlClient 인스턴스
	 * @throws ProcessException
	 */
	public static <T extends SqlClient<?>> T instance(DataSourceConfig config, Class<T> clientType) throws ProcessException {
		// getDeclaredConstructor also finds non-public constructors such as JdbcClient's protected
		// one. Any failure, including exceptions thrown by the constructor, is wrapped with the
		// class name.
		try {
			Constructor<T> constructor = clientType.getDeclaredConstructor(DataSourceConfig.class);
			T sqlClient = constructor.newInstance(config);

			return sqlClient;
		} catch (Exception e) {
			throw new ProcessException("SqlClient 생성실패:" + clientType.getName(), e);
		}
	}

	// 가비지 수집 시 doFinalize() 호출
	private final Object finalizerGuardian = new Object() {
		// Only this instance references this object, so it becomes finalizable together with the
		// client. doFinalize then runs even if a subclass overrides finalize without calling
		// super. Errors are printed, never rethrown. Finalization may run late or never, so
		// close() must still be called explicitly.
		@Override
		protected void finalize() throws Throwable {
			try {
				doFinalize();
			} catch (Exception e) {
				WisUtils.UTIL.println("ignore error do finalize...",e.getMessage());
			}
		}
	};

	private DaoManager<D> daoManager;

	/**
	 * 생성자
	 * @param daoManager
	 */
	protected SqlClient(DaoManager<D> daoManager) {
		// Checked only when assertions are enabled. Otherwise a null manager is accepted and fails
		// on the first getDao().
		assert daoManager != null : "DAOManager cannot be null";
		// The logged hashCode is that of the class, so all instances of one class print the same
		// value.
		WisUtils.UTIL.println("SqlClient instantce", "class:" + this.getClass().getName(), "hashCode:" + this.getClass().hashCode());
		this.daoManager = daoManager;
	}

	protected void debug(String msg, String sqlId, Object param) {
		log(Level.DEBUG, msg, "sqlId:" + sqlId, param);
	}

	protected void error(String msg, String sqlId, Object param, Throwable cause) {
		log(Level.ERROR, msg, "sqlId:" + sqlId, param, cause);
	}


	public DaoManager<D> getDaoManager() {
		return daoManager;
	}

	/**
	 * With JdbcManager each call opens a new connection, while MybatisManager returns the same
	 * factory every time.
	 */
	public D getDao() {
		return daoManager.getDao();
	}

	/**
	 * 데이터베이스 커넥션 생성(직접 쿼리실행에 사용)
	 */
	public abstract Connection getConnection() throws SQLException;

	/**
	 * 데이터베이스 커넥션 생성된 이후에도 설정할수 있도록 처리하고
	 * 이때 현재 시점에 생성된 커넥션이 있으면 같이 설정
	 * @param autoCommit
	 */
	public abstract void setAutoCommit(boolean autoCommit);

	/**
	 * 데이터베이스 커밋
	 * @throws ProcessException
	 */
	public abstract void commit() throws ProcessException;

	/**
	 * 데이터베이스 롤백
	 * @throws ProcessException
	 */
	public abstract void rollback() throws ProcessException;

	/**
	 * SqlMap xml에 등록된 쿼리 ID를 받아 단일데이터조회를 수행한다
	 * @param sql
	 * @param param
	 * @param <M>
	 * @return M
	 * @throws ProcessException
	 */
	public abstract  <M> M getDataOne(String sql, Object param) throws ProcessException;

	/**
	 * SqlMap xml에 등록된 쿼리 ID를 받아 데이터목록조회를 수행한다
	 * @param sql
	 * @param param
	 * @param <L> extends List
	 * @return L
	 * @throws ProcessException
	 */
	public abstract <L extends List> L getDataList(String sql, Object param) throws ProcessException;

	/**
	 * SqlMap xml에 등록된 ID를 받아 데이터등록을 수행한다
	 * @param sql
	 * @param param
	 * @return int 등록건수
	 * @throws ProcessException
	 */
	public abstract int insert(String sql, Object param) throws ProcessException;

	/**
	 * SqlMap xml에 등록된 sql ID를 받아 데이터수정을 수행한다
	 * @param sql
	 * @param param
	 * @return int 수정건수
	 * @throws ProcessException
	 */
	public abstract int update(String sql, Object param) throws ProcessException;

	/**
	 * SqlMap xml에 등록된 sql ID를 받아 데이터삭제를 수행한다
	 * @param sql
	 * @param param
	 * @return
	 * @throws ProcessException
	 */
	public abstract int delete(String sql, Object param) throws ProcessException;

	/**
	 * 한 번에 여러건의 데이터(SQL)를 실행한다(batch 실행)
	 *
	 * @param sql
	 * @param params
	 * @throws ProcessException
	 */
	public abstract void doBatch(String sql, List<WisModelData> params) throws ProcessException;

	/**
	 * 프로시져 실행
	 *
	 * @param sql
	 * @param param
	 * @throws ProcessException
	 */
	public abstract void doProcedure(String sql, Object param) throws ProcessException;

	/**
	 * 데이터베이스 커넥션을 종료
	 */
	public abstract void close();

	/**
	 * finalize()메서드에서 호출하는 메서드
	 * 자식객체에서 괄호구문안에 들어가야 하는 코드가 있을경우 여기에 작성
	 * <PRE>
	 * methods...
	 * </PRE>
	 */
	public abstract void doFinalize();
}
