/*
 * Turns a data-source description into a JDBCSettings that pairs the config with a Database helper
 * and a ConnectionProvider. getJDBCSettings is the entry point: a DataSourceConfig goes through
 * buildJDBCSettings and then getConnectionProvider, a pooled DataSource is first reversed into a
 * DataSourceConfig by a pool-specific plugin, and a SplitTableConfig converts itself by
 * reflection. Providers for non-JTA configs are kept in a static map keyed by config guid and
 * shared across calls, and getJDBCSettings is synchronized so one thread at a time reads and
 * writes that map.
 */
package com.quaralia.execute;

import com.quaralia.core.utils.reflect.ReflectUtil;
import com.quaralia.database.jdbc.config.IDataSourceConfigHelper;
import com.quaralia.database.jdbc.config.JDBCSettings;
import com.quaralia.database.jdbc.connection.ConnectionProvider;
import com.quaralia.database.jdbc.connection.DataSourceConfig;
import com.quaralia.database.jdbc.connection.DatasourceConnectionProvider;
import com.quaralia.database.jdbc.connection.DriverManagerConnectionProvider;
import com.quaralia.database.jdbc.connection.XADatasourceConnectionProvider;
import com.quaralia.database.jdbc.connection.proxool.C3p0Plugin;
import com.quaralia.database.jdbc.connection.proxool.DruidPlugin;
import com.quaralia.database.jdbc.connection.proxool.DsPlugin;
import com.quaralia.database.jdbc.connection.proxool.ProxoolPlugin;
import com.quaralia.database.jdbc.database.Database;
import com.quaralia.database.jdbc.exception.JDBCException;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import javax.sql.DataSource;

/**
 * jdbc配置加载 <br/> 
 */
public class JDBCFactory2 {

	/**
	 * jdbc连接池缓存
	 */
	private static Map<String, ConnectionProvider> jsList = new HashMap<String, ConnectionProvider>();

	/**
	 * 
	 * 通过dsObj构建JDBCSettings<br/> 
	 * 
	 * @param dsObj
	 *            可以为DataSourceConfig对象、SplitTableConfig对象或DataSource
	 * @throws JDBCException
	 */
	public static synchronized JDBCSettings getJDBCSettings(Object dsObj) throws JDBCException {
		JDBCSettings js = null;
		if (dsObj instanceof DataSourceConfig) {
			DataSourceConfig ds = (DataSourceConfig) dsObj;
			js = buildJDBCSettings(ds);
			ConnectionProvider connectionProvider = null;
			// Caching depends on the refresh type. With refreshType 1, a non-JTA config gets a new
			// provider on every call, and it replaces the cached one. With refreshType 2, or
			// dsType "jta", it gets a new provider that is never cached. With any other
			// refreshType it reuses the cached provider once one exists for its guid.
			if (!"jta".equals(ds.getDsType()) && ds.getRefreshType() != 2) {
				connectionProvider = jsList.get(ds.getGuid());
				if (connectionProvider == null || ds.getRefreshType() == 1) {// 为空 或者 1每次更新
					connectionProvider = getConnectionProvider(ds);
					jsList.put(ds.getGuid(), connectionProvider);
				}
			}
			else {// jta 或 2 每次重新创建连接池

				connectionProvider = getConnectionProvider(ds);
			}
			// 更新连接池
			js.setConnectionProvider(connectionProvider);
		}
		else if (dsObj.getClass().getName().equalsIgnoreCase("com.quaralia.database.jdbc.config.SplitTableConfig")) {
			// Matched by class name and invoked reflectively, so SplitTableConfig needs no
			// compile-time import; its toJDBCSettings result is returned as is, with no provider
			// set here.
			js = (JDBCSettings) ReflectUtil.invokeMethodWithObj(dsObj, "toJDBCSettings");
		}
		else if (dsObj instanceof DataSource) {// 通过dataSource构建
			DataSource ds = (DataSource) dsObj;
			js = buildJDBCSettings(ds);
			// Wraps the given DataSource itself instead of building a new pool from the reversed
			// config, and this provider is not cached.
			ConnectionProvider connectionProvider = new DatasourceConnectionProvider(ds);
			// 设置连接池
			js.setConnectionProvider(connectionProvider);
		}
		return js;
	}

	/**
	 * 根据数据源构建JDBCSettings <br/> 
	 * 
	 * @param source
	 *            数据源
	 * @throws JDBCException
	 */
	public static JDBCSettings buildJDBCSettings(DataSource source) throws JDBCException {
		try {
			DsPlugin o = null;
			// Only Druid, Proxool and C3P0 pool classes are recognised, compared by fully
			// qualified class name ignoring case.
			if (source.getClass().getName().equalsIgnoreCase("com.alibaba.druid.pool.DruidDataSource")) {
				o = new DruidPlugin();
			}
			else if (source.getClass().getName().equalsIgnoreCase("org.logicalcobwebs.proxool.ProxoolDataSource")) {
				o = new ProxoolPlugin();
			}
			else if (source.getClass().getName().equalsIgnoreCase("com.mchange.v2.c3p0.ComboPooledDataSource")) {
				o = new C3p0Plugin();
			}
			DataSourceConfig ds = o.reversal(source);// 逆转
			return buildJDBCSettings(ds);
		}
		catch (Exception e) {
			throw new JDBCException("jdbc config error", e);
		}
	}

	/**
	 * 根据数据源配置构建JDBCSettings<br/> 
	 * 
	 * @param ds
	 * @return
	 * @throws JDBCException
	 */
	public static JDBCSettings buildJDBCSettings(DataSourceConfig ds) throws JDBCException {
		JDBCSettings js = new JDBCSettings();
		try {
			Database database = null;
			// 按数据库类型查找对应的数据库帮助类
			List<IDataSourceConfigHelper> idch_list = getDataSourceHelper();
			for (IDataSourceConfigHelper idch : idch_list) {
				// The first helper whose identity equals ds.getDatabase(), ignoring case, supplies
				// the Database; with no match, database stays null.
				if (idch.getIdentity().equalsIgnoreCase(ds.getDatabase())) {
					database = idch.getDBHelper(ds);
					break;
				}
			}
			js.setDatabase(database);
		}
		catch (Exception e) {
			throw new JDBCException("jdbc config error", e);
		}
		js.setDs(ds);
		return js;
	}

	/**
	 * 根据数据源配置，获取连接提供者
	 * 
	 * @param ds
	 * @return
	 */
	public static ConnectionProvider getConnectionProvider(DataSourceConfig ds) throws JDBCException {
		// 默认方式
		ConnectionProvider connectionProvider;
		// dsType "jdbc" uses DriverManager, "jta" uses an XA data source, and any other value,
		// including null, uses a plain data-source provider; each is configured from ds before it
		// is returned.
		if ("jdbc".equals(ds.getDsType())) {
			connectionProvider = new DriverManagerConnectionProvider();
		}
		else if ("jta".equals(ds.getDsType())) {
			connectionProvider = new XADatasourceConnectionProvider();
		}
		else {
			connectionProvider = new DatasourceConnectionProvider();
		}
		connectionProvider.configure(ds);
		return connectionProvider;
	}

	/**
	 * 获取数据源配置帮助类列表（返回空列表）
	 * 
	 * @return
	 */
	public static List<IDataSourceConfigHelper> getDataSourceHelper() {
		return new ArrayList<>();
	}
}
