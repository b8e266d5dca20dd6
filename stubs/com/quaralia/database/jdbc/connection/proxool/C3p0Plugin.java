// Stand-in for the maker's database library (C3p0Plugin): reads a ComboPooledDataSource back.
package com.quaralia.database.jdbc.connection.proxool;

import javax.sql.DataSource;

import com.mchange.v2.c3p0.ComboPooledDataSource;
import com.quaralia.database.jdbc.connection.DataSourceConfig;

public class C3p0Plugin extends DsPlugin {

	@Override
	public DataSourceConfig reversal(DataSource source) {
		ComboPooledDataSource d = (ComboPooledDataSource) source;
		return config(d.getJdbcUrl(), d.getUser(), d.getPassword(), d.getDriverClass());
	}
}
