/*
 * Builds one SqlMapClient per configFile path and caches it in a static Properties map, so every
 * manager made from the same path shares that client. getInstance is synchronized, so concurrent
 * first calls build it only once. The reader is closed even when building fails, and an
 * IOException is wrapped in ProcessException.
 */
package net.lanvavel.common.jdbc;

import com.ibatis.sqlmap.client.SqlMapClient;
import com.ibatis.sqlmap.client.SqlMapClientBuilder;

import java.io.IOException;
import java.io.Reader;
import java.util.Properties;

import net.lanvavel.common.shared.exception.ProcessException;

import org.apache.ibatis.io.Resources;

public class IbatisManager //
		implements DaoManager<SqlMapClient> {

	//
	// Variables
	//

	private static Properties instances = new Properties();

	private SqlMapClient mapper;

	//
	// Static Methods
	//

	public synchronized static SqlMapClient getInstance(DataSourceConfig config)
			throws ProcessException {
		// configFile is the cache key; a null path throws NullPointerException, since Properties
		// rejects null keys.
		SqlMapClient mapper = (SqlMapClient) instances.get(config.configFile);
		if (mapper == null) {
			try {
				Reader reader = Resources.getResourceAsReader(config.configFile);
				try {
					mapper = SqlMapClientBuilder.buildSqlMapClient(reader);
				} finally {
					reader.close();
				}
				instances.put(config.configFile, mapper);
			} catch (IOException e) {
				throw new ProcessException(
						"SqlMapClient 생성실패:" + config.configFile, e);
			}
		}
		return mapper;
	}

	/**
	 * constructor
	 */
	public IbatisManager(DataSourceConfig config) {
		// Resolved once at construction; getDao always returns this cached client.
		this.mapper = getInstance(config);
	}

	//
	// Customer Methods
	//

	public SqlMapClient getDao() {
		return this.mapper;
	}
}
