// Stand-in for the maker's database library (DatasourceConnectionProvider): connections from a DataSource.
package com.quaralia.database.jdbc.connection;

import java.sql.Connection;
import java.sql.SQLException;

import javax.sql.DataSource;

import com.alibaba.druid.pool.DruidDataSource;

public class DatasourceConnectionProvider implements ConnectionProvider {

	protected DataSource dataSource;

	public DatasourceConnectionProvider() {
	}

	public DatasourceConnectionProvider(DataSource dataSource) {
		this.dataSource = dataSource;
	}

	/**
	 * 按配置创建Druid连接池
	 */
	public void configure(DataSourceConfig ds) {
		DruidDataSource pool = newPool();
		pool.setUrl(ds.getUrl());
		pool.setUsername(ds.getUser());
		pool.setPassword(ds.getPassword());
		pool.setDriverClassName(ds.getDriverClass());
		dataSource = pool;
	}

	protected DruidDataSource newPool() {
		return new DruidDataSource();
	}

	public Connection getConnection() throws SQLException {
		return dataSource.getConnection();
	}
}
