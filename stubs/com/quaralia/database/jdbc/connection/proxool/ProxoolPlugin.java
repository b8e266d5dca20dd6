// Stand-in for the maker's database library (ProxoolPlugin): reads a ProxoolDataSource back.
package com.quaralia.database.jdbc.connection.proxool;

import javax.sql.DataSource;

import org.logicalcobwebs.proxool.ProxoolDataSource;
import com.quaralia.database.jdbc.connection.DataSourceConfig;

public class ProxoolPlugin extends DsPlugin {

	@Override
	public DataSourceConfig reversal(DataSource source) {
		ProxoolDataSource d = (ProxoolDataSource) source;
		return config(d.getDriverUrl(), d.getUser(), d.getPassword(), d.getDriver());
	}
}
