/*
 * Tests JDBCFactory2 against an in-memory H2 database. It covers building settings from a
 * DataSourceConfig for each dsType, caching connection providers by refreshType, reading settings
 * back out of existing Druid, Proxool and c3p0 pools, and rejecting any other DataSource type.
 */
package com.quaralia.execute;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import java.sql.Connection;
import java.sql.ResultSet;
import java.util.Collections;
import java.util.IdentityHashMap;
import java.util.Set;
import java.util.concurrent.CountDownLatch;

import javax.sql.DataSource;

import org.h2.jdbcx.JdbcDataSource;
import org.junit.Test;
import org.logicalcobwebs.proxool.ProxoolDataSource;

import com.alibaba.druid.pool.DruidDataSource;
import com.mchange.v2.c3p0.ComboPooledDataSource;
import com.quaralia.database.jdbc.config.JDBCSettings;
import com.quaralia.database.jdbc.connection.ConnectionProvider;
import com.quaralia.database.jdbc.connection.DataSourceConfig;
import com.quaralia.database.jdbc.exception.JDBCException;

public class JDBCFactory2Test {

	/**
	 * DB_CLOSE_DELAY=-1 keeps the in-memory database alive after its last connection closes, so
	 * every test sees the same database.
	 */
	private static final String URL = "jdbc:h2:mem:test;DB_CLOSE_DELAY=-1";
	private static final String DRIVER = "org.h2.Driver";

	private static DataSourceConfig config(String guid, String dsType, int refreshType) {
		DataSourceConfig ds = new DataSourceConfig();
		ds.setGuid(guid);
		ds.setDsType(dsType);
		ds.setRefreshType(refreshType);
		ds.setDatabase("h2");
		ds.setUrl(URL);
		ds.setUser("sa");
		ds.setPassword("");
		ds.setDriverClass(DRIVER);
		return ds;
	}

	/**
	 * Opens a connection from the settings' provider and checks that select 1 returns 1;
	 * try-with-resources closes both.
	 */
	private static void assertSelectOne(JDBCSettings js) throws Exception {
		try (Connection conn = js.getConnectionProvider().getConnection();
				ResultSet rs = conn.createStatement().executeQuery("select 1")) {
			assertTrue(rs.next());
			assertEquals(1, rs.getInt(1));
		}
	}

	private static ConnectionProvider provider(DataSourceConfig ds) throws Exception {
		return JDBCFactory2.getJDBCSettings(ds).getConnectionProvider();
	}

	@Test
	public void eachDsTypeConnects() throws Exception {
		// guid equals dsType here, so each config has a distinct guid.
		for (String dsType : new String[] { "jdbc", "jta", "druid" }) {
			DataSourceConfig ds = config(dsType, dsType, 0);
			JDBCSettings js = JDBCFactory2.getJDBCSettings(ds);
			// The settings keep the very config object passed in.
			assertSame(ds, js.getDs());
			assertSelectOne(js);
		}
	}

	@Test
	public void providerCacheRules() throws Exception {
		DataSourceConfig ds = config("cached", "jdbc", 0);
		ConnectionProvider first = provider(ds);
		// With refreshType 0, the provider is cached and the same one is returned.
		assertSame(first, provider(ds));
		ds.setRefreshType(1);
		// refreshType 1 builds a new provider and keeps it, since switching back to 0 later
		// returns this one.
		ConnectionProvider refreshed = provider(ds);
		assertNotSame(first, refreshed);
		ds.setRefreshType(2);
		// refreshType 2 builds a new provider without keeping it: back at 0, refreshed is
		// returned, not this one.
		assertNotSame(refreshed, provider(ds));
		ds.setRefreshType(0);
		assertSame(refreshed, provider(ds));

		DataSourceConfig jta = config("xa", "jta", 0);
		// jta providers are new on every call.
		assertNotSame(provider(jta), provider(jta));

		// 并发的首次调用共用同一个连接池
		DataSourceConfig shared = config("shared", "druid", 0);
		// The identity set counts two providers as one only if they are the same object, whatever
		// equals says.
		Set<ConnectionProvider> seen = Collections.synchronizedSet(Collections.newSetFromMap(new IdentityHashMap<>()));
		CountDownLatch start = new CountDownLatch(1);
		Thread[] threads = new Thread[8];
		for (int i = 0; i < threads.length; i++) {
			threads[i] = new Thread(() -> {
				try {
					// All eight threads wait here until countDown, so their first calls overlap.
					start.await();
					seen.add(provider(shared));
				}
				catch (Exception e) {
					throw new RuntimeException(e);
				}
			});
			threads[i].start();
		}
		start.countDown();
		for (Thread t : threads) {
			t.join();
		}
		// Exactly one provider was seen, and it is the one still returned afterwards.
		assertEquals(Collections.singleton(provider(shared)), seen);
	}

	@Test
	public void poolsAreReadBack() throws Exception {
		DruidDataSource druid = new DruidDataSource();
		druid.setUrl(URL);
		druid.setUsername("sa");
		druid.setDriverClassName(DRIVER);
		ProxoolDataSource proxool = new ProxoolDataSource("t");
		proxool.setDriverUrl(URL);
		proxool.setUser("sa");
		proxool.setPassword("");
		proxool.setDriver(DRIVER);
		proxool.setMaximumConnectionCount(2);
		ComboPooledDataSource c3p0 = new ComboPooledDataSource();
		c3p0.setJdbcUrl(URL);
		c3p0.setUser("sa");
		c3p0.setDriverClass(DRIVER);
		// Each pool type must yield settings whose config carries the pool's URL and user, plus a
		// working provider.
		for (DataSource source : new DataSource[] { druid, proxool, c3p0 }) {
			JDBCSettings js = JDBCFactory2.getJDBCSettings(source);
			assertEquals(URL, js.getDs().getUrl());
			assertEquals("sa", js.getDs().getUser());
			assertSelectOne(js);
		}
	}

	@Test
	public void otherDataSourceFails() throws Exception {
		try {
			// H2's own DataSource is none of the supported pools, so a JDBCException with message
			// jdbc config error is expected.
			JDBCFactory2.getJDBCSettings(new JdbcDataSource());
			fail();
		}
		catch (JDBCException e) {
			assertEquals("jdbc config error", e.getMessage());
		}
	}
}
