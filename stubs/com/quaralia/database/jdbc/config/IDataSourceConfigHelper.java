// Stand-in for the maker's database library (IDataSourceConfigHelper): a type only.
package com.quaralia.database.jdbc.config;

import com.quaralia.database.jdbc.connection.DataSourceConfig;
import com.quaralia.database.jdbc.database.Database;

public interface IDataSourceConfigHelper {

	String getIdentity();

	Database getDBHelper(DataSourceConfig ds);
}
