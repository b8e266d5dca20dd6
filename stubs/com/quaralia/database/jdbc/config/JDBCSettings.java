// Stand-in for the maker's database library (JDBCSettings): a database's config and its connection provider.
package com.quaralia.database.jdbc.config;

import com.quaralia.database.jdbc.connection.ConnectionProvider;
import com.quaralia.database.jdbc.connection.DataSourceConfig;
import com.quaralia.database.jdbc.database.Database;

public class JDBCSettings {

	private Database database;
	private DataSourceConfig ds;
	private ConnectionProvider connectionProvider;

	public Database getDatabase() {
		return database;
	}

	public void setDatabase(Database database) {
		this.database = database;
	}

	public DataSourceConfig getDs() {
		return ds;
	}

	public void setDs(DataSourceConfig ds) {
		this.ds = ds;
	}

	public ConnectionProvider getConnectionProvider() {
		return connectionProvider;
	}

	public void setConnectionProvider(ConnectionProvider connectionProvider) {
		this.connectionProvider = connectionProvider;
	}
}
