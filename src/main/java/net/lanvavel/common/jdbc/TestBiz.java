/*
 * Ties BaseBiz to MybatisClient, built from PjtEnv's data source config or a supplied client.
 */
package net.lanvavel.common.jdbc;

import net.lanvavel.project.config.PjtEnv;

public class TestBiz extends BaseBiz<MybatisClient> {

	public TestBiz() {
		super(PjtEnv.dataSourceConfig, MybatisClient.class);
	}

	public TestBiz(MybatisClient sqlClient) {
		super(sqlClient);
	}
}
