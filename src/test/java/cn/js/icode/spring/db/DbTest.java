/*
 * Checks that pooled connections are routed by intent across two in-memory H2 databases. Setup
 * creates the member table in both and seeds only the read database with "replica", so which
 * database holds a row shows which pool served a call. The tests call MemberStore through Spring
 * and count rows over separate JDBC connections. The last test builds a data source by hand with
 * only a write configuration.
 */
package cn.js.icode.spring.db;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertThrows;

import cn.js.icode.spring.db.druid.DruidProperties;
import cn.js.icode.spring.db.druid.RWDBProperties;
import cn.js.icode.spring.db.druid.RWDataSourceConfig;

import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.ResultSet;
import java.sql.Statement;

import javax.sql.DataSource;

import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;
import org.springframework.beans.factory.InitializingBean;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.boot.test.context.SpringBootTest;

/** the write pool on H2 database "write", the read pool on "read" (application-test.properties) */
@SpringBootTest(webEnvironment = SpringBootTest.WebEnvironment.RANDOM_PORT)
class DbTest {
	/**
	 * DB_CLOSE_DELAY=-1 keeps an in-memory database alive after its last connection closes, so the
	 * setup tables survive into the tests and into the pools.
	 */
	static final String WRITE = "jdbc:h2:mem:write;DB_CLOSE_DELAY=-1";
	static final String READ = "jdbc:h2:mem:read;DB_CLOSE_DELAY=-1";

	@Autowired
	MemberStore store;

	/**
	 * Opens its own DriverManager connection, bypassing the pools, so the count covers only rows
	 * committed in that one database.
	 */
	static int count(String url, String name) throws Exception {
		try (Connection c = DriverManager.getConnection(url, "sa", ""); Statement st = c.createStatement();
				ResultSet rs = st.executeQuery("select count(*) from member where name = '" + name + "'")) {
			// count(*) always yields exactly one row, so the result of next() is not checked.
			rs.next();
			return rs.getInt(1);
		}
	}

	@BeforeAll
	static void tables() throws Exception {
		for (String url : new String[] { WRITE, READ }) {
			try (Connection c = DriverManager.getConnection(url, "sa", ""); Statement st = c.createStatement()) {
				st.execute("create table if not exists member(name varchar(50))");
			}
		}
		// Only the read database gets "replica". It is the one value a read from the write
		// database could not return.
		try (Connection c = DriverManager.getConnection(READ, "sa", ""); Statement st = c.createStatement()) {
			st.execute("insert into member values('replica')");
		}
	}

	@Test
	void writesAndReadsGoToTheirPools() throws Exception {
		// "written" is found only in the write database, and names() returns only "replica", so
		// each call used its own pool.
		store.add("written");
		assertEquals(1, count(WRITE, "written"));
		assertEquals(0, count(READ, "written"));
		assertEquals("[replica]", store.names().toString());
	}

	@Test
	void failedTransactionLeavesNoRow() throws Exception {
		// The insert runs and then the method throws, so the transaction rolls back. No row is
		// left in either database.
		assertThrows(IllegalStateException.class, () -> store.addThenFail("failed"));
		assertEquals(0, count(WRITE, "failed"));
		assertEquals(0, count(READ, "failed"));
	}

	@Test
	void withoutKeyTheWritePoolReads() throws Exception {
		// Only the druid (write) settings are filled in, so the routing data source has no read
		// pool.
		DruidProperties write = new DruidProperties();
		write.setUrl(WRITE);
		write.setUsername("sa");
		write.setDriverClassName("org.h2.Driver");
		RWDBProperties properties = new RWDBProperties();
		properties.setDruid(write);
		DataSource ds = new RWDataSourceConfig().dataSource(properties);
		((InitializingBean) ds).afterPropertiesSet();
		// Even with the read-only flag set, the connection comes from the write database. The
		// expected URL omits the settings after the semicolon.
		DbContextHolder.setReadOnly(true);
		try (Connection c = ds.getConnection()) {
			assertEquals("jdbc:h2:mem:write", c.getMetaData().getURL());
		}
	}
}
