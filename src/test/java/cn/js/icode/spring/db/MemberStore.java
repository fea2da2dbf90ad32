/*
 * Gives DbTest three JdbcTemplate calls marked @WriteConnection or @ReadConnection, so the test
 * can tell each call's pool by where rows land. addThenFail also runs in a transaction and throws
 * after inserting.
 */
package cn.js.icode.spring.db;

import java.util.List;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.jdbc.core.JdbcTemplate;
import org.springframework.stereotype.Component;
import org.springframework.transaction.annotation.Transactional;

/** a caller's store, choosing its pool as DbTest uses it */
@Component
public class MemberStore {
	@Autowired
	private JdbcTemplate jdbc;

	@WriteConnection
	public void add(String name) {
		jdbc.update("insert into member(name) values(?)", name);
	}

	@ReadConnection
	public List<String> names() {
		// Ordering by name keeps the list, and so its toString, stable for the test's comparison.
		return jdbc.queryForList("select name from member order by name", String.class);
	}

	@Transactional
	@WriteConnection
	public void addThenFail(String name) {
		jdbc.update("insert into member(name) values(?)", name);
		throw new IllegalStateException("rolled back");
	}
}
