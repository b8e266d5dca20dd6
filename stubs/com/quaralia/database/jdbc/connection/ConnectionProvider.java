// Stand-in for the maker's database library (ConnectionProvider).
package com.quaralia.database.jdbc.connection;

import java.sql.Connection;
import java.sql.SQLException;

import com.quaralia.database.jdbc.exception.JDBCException;

public interface ConnectionProvider {

	void configure(DataSourceConfig ds) throws JDBCException;

	Connection getConnection() throws SQLException;
}
