// Stand-in for the maker's database library (DataSourceConfig): one data source's settings.
package com.quaralia.database.jdbc.connection;

public class DataSourceConfig {

	private String guid;
	/**
	 * jdbc、jta或其他（连接池）
	 */
	private String dsType;
	/**
	 * 1每次更新连接池，2每次重新创建且不缓存
	 */
	private int refreshType;
	/**
	 * 数据库类型名
	 */
	private String database;
	private String url;
	private String user;
	private String password;
	private String driverClass;

	public String getGuid() {
		return guid;
	}

	public void setGuid(String guid) {
		this.guid = guid;
	}

	public String getDsType() {
		return dsType;
	}

	public void setDsType(String dsType) {
		this.dsType = dsType;
	}

	public int getRefreshType() {
		return refreshType;
	}

	public void setRefreshType(int refreshType) {
		this.refreshType = refreshType;
	}

	public String getDatabase() {
		return database;
	}

	public void setDatabase(String database) {
		this.database = database;
	}

	public String getUrl() {
		return url;
	}

	public void setUrl(String url) {
		this.url = url;
	}

	public String getUser() {
		return user;
	}

	public void setUser(String user) {
		this.user = user;
	}

	public String getPassword() {
		return password;
	}

	public void setPassword(String password) {
		this.password = password;
	}

	public String getDriverClass() {
		return driverClass;
	}

	public void setDriverClass(String driverClass) {
		this.driverClass = driverClass;
	}
}
