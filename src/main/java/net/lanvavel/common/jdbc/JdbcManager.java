/*
 * Opens a JDBC Connection on each getDao call, from a JNDI DataSource when a JNDI name is set,
 * otherwise from driver, URL and credentials.
 */
package net.lanvavel.common.jdbc;

import java.sql.Connection;
import java.util.Properties;

import javax.sql.DataSource;

import net.lanvavel.common.shared.config.Consts;
import net.lanvavel.common.shared.exception.ProcessException;
import net.lanvavel.common.util.WisUtils;
import net.lanvavel.project.config.PjtEnv;

@SuppressWarnings("rawtypes")
public class JdbcManager implements DaoManager<Connection> {
	private static Properties instances = new Properties();

	/**
	 * Synchronized and static, so connection creation is serialized across all managers.
	 */
	public synchronized static Connection getInstance(DataSourceConfig config) throws ProcessException {
		try {
			Connection conn = null;
			// A non-empty JNDI name wins, and the driver, URL and credentials are then ignored.
			if (config.jndi != null && config.jndi.length() > 0) {
				DataSource ds = (DataSource) instances.get(config.jndi);
				if (ds == null) {
					ds = WisUtils.DAO.getDataSource(config.jndi);
				}
				conn = ds.getConnection();
			} else {
				conn = WisUtils.DAO.getConnection(config.driver, config.connectionURL, config.username, config.password);
			}
			return conn;
		} catch (Exception e) {
			// Only in DEV run mode are the settings printed, with the password masked.
			if (PjtEnv.getRunMode() == Consts.RunMode.DEV) {
				WisUtils.UTIL.println("jndi:" + config.jndi + ", driver:" + config.driver + ", url:"
						+ config.connectionURL + ", username:" + config.username + ", password:" + "****");
			}
			throw new ProcessException("Connection 생성실패:" + config, e);
		}
	}

	private DataSourceConfig config;

	public JdbcManager(DataSourceConfig config) {
		this.config = config;
	}

	/**
	 * Each call opens a new connection, which the caller must close.
	 */
	public Connection getDao() {
		return getInstance(this.config);
	}
}
