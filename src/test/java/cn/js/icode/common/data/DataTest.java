/*
 * Checks Pagination's page arithmetic, including how the page number is clamped, and that a cache
 * from ICodeCache.createCache expires its entries.
 */
package cn.js.icode.common.data;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;

import org.ehcache.Cache;
import org.junit.jupiter.api.Test;

class DataTest {

	@Test
	void pagination() {
		Pagination p = new Pagination();
		assertEquals(1, p.getPageCount());
		p.setRecordCount(21);
		// With 21 records and the default page size of 10 there are 3 pages. Page 2 starts at
		// (2-1)*10 = 10.
		assertEquals(3, p.getPageCount());
		p.setPageNo(2);
		assertEquals(10, p.getStartPosition());
		p.setMaxResults(7);
		assertEquals(3, p.getPageCount());
		// a page number past the last page or below the first is held to the bounds
		p.setPageNo(9);
		assertEquals(3, p.getPageNo());
		// Clamped to page 3 with 7 per page, the start is (3-1)*7 = 14.
		assertEquals(14, p.getStartPosition());
		p.setPageNo(0);
		assertEquals(1, p.getPageNo());
	}

	@Test
	void cacheExpires() throws Exception {
		Cache<String, Object> cache = ICodeCache.createCache("DataTest", 1);
		cache.put("k", "v");
		assertEquals("v", cache.get("k"));
		Thread.sleep(1500);
		// The entry is gone after 1.5 s, so the second argument gives entries a shorter lifetime
		// than that.
		assertFalse(cache.containsKey("k"));
	}
}
