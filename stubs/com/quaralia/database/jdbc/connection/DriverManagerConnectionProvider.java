// Stand-in for the maker's database library (DriverManagerConnectionProvider): connections from DriverManager.
package com.quaralia.database.jdbc.connection;

import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.SQLException;

import com.quaralia.database.jdbc.exception.JDBCException;

public class DriverManagerConnectionProvider implements ConnectionProvider {

	private DataSourceConfig ds;

	public void configure(DataSourceConfig ds) throws JDBCException {
		try {
			Class.forName(ds.getDriverClass());
		}
		catch (ClassNotFoundException e) {
			throw new JDBCException("jdbc driver not found", e);
		}
		this.ds = ds;
	}

	public Connection getConnection() throws SQLException {
		return DriverManager.getConnection(ds.getUrl(), ds.getUser(), ds.getPassword());
	}
}
