// Stand-in for the maker's database library (XADatasourceConnectionProvider): connections from a Druid XA pool.
package com.quaralia.database.jdbc.connection;

import com.alibaba.druid.pool.DruidDataSource;
import com.alibaba.druid.pool.xa.DruidXADataSource;

public class XADatasourceConnectionProvider extends DatasourceConnectionProvider {

	@Override
	protected DruidDataSource newPool() {
		return new DruidXADataSource();
	}
}
