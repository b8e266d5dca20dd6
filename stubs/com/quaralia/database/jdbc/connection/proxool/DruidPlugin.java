// Stand-in for the maker's database library (DruidPlugin): reads a DruidDataSource back.
package com.quaralia.database.jdbc.connection.proxool;

import javax.sql.DataSource;

import com.alibaba.druid.pool.DruidDataSource;
import com.quaralia.database.jdbc.connection.DataSourceConfig;

public class DruidPlugin extends DsPlugin {

	@Override
	public DataSourceConfig reversal(DataSource source) {
		DruidDataSource d = (DruidDataSource) source;
		return config(d.getUrl(), d.getUsername(), d.getPassword(), d.getDriverClassName());
	}
}
