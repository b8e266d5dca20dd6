// Stand-in for the maker's database library (DsPlugin): reads a pool's settings back into a DataSourceConfig.
package com.quaralia.database.jdbc.connection.proxool;

import javax.sql.DataSource;

import com.quaralia.database.jdbc.connection.DataSourceConfig;

public abstract class DsPlugin {

	public abstract DataSourceConfig reversal(DataSource source);

	protected DataSourceConfig config(String url, String user, String password, String driverClass) {
		DataSourceConfig ds = new DataSourceConfig();
		ds.setUrl(url);
		ds.setUser(user);
		ds.setPassword(password);
		ds.setDriverClass(driverClass);
		return ds;
	}
}
