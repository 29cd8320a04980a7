/*
 * Builds one SqlSessionFactory per MyBatis configuration file and caches it in a static map keyed
 * by the file path. Every manager created with the same path shares that one factory.
 */
package net.lanvavel.common.jdbc;

import java.io.IOException;
import java.io.Reader;
import java.util.Properties;

import net.lanvavel.common.shared.exception.ProcessException;

import org.apache.ibatis.io.Resources;
import org.apache.ibatis.session.SqlSessionFactory;
import org.apache.ibatis.session.SqlSessionFactoryBuilder;

public class MybatisManager implements DaoManager<SqlSessionFactory> {
	private static Properties instances = new Properties();

	/**
	 * Synchronized so two threads cannot build the same factory at once. If reading the file
	 * fails, nothing is cached.
	 */
	public synchronized static SqlSessionFactory getInstance(DataSourceConfig config) throws ProcessException {
		SqlSessionFactory mapper = (SqlSessionFactory) instances.get(config.configFile);
		if (mapper == null) {
			try {
				Reader reader = Resources.getResourceAsReader(config.configFile);
				mapper = new SqlSessionFactoryBuilder().build(reader);
				reader.close();
				instances.put(config.configFile, mapper);
			} catch (IOException e) {
				throw new ProcessException("SqlSessionFactory 생성실패:" + config.configFile, e);
			}
		}
		return mapper;
	}

	private SqlSessionFactory mapper;

	public MybatisManager(DataSourceConfig config) {
		// The factory is resolved once here, and getDao returns it without consulting the cache.
		this.mapper = getInstance(config);
	}

	public SqlSessionFactory getDao() {
		return mapper;
	}
}
