/*
 * Checks that Config lays the active profile's properties over application.properties, that
 * refresh() reloads after spring.profiles.active changes, and that reads made during repeated
 * refreshes always see a whole configuration.
 */
package cn.js.icode.common;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import cn.js.icode.common.config.Config;

import java.util.Collections;
import java.util.concurrent.atomic.AtomicBoolean;

import org.junit.jupiter.api.Test;

class ConfigTest {

	@Test
	void profileOverlaysApplicationProperties() throws InterruptedException {
		// the test profile overrides a key, keys of application.properties stay
		assertEquals("jdbc:h2:mem:write;DB_CLOSE_DELAY=-1", Config.getProperty("application.druid.url"));
		assertEquals("http://127.0.0.1:8090/console/", Config.getProperty("console.root"));
		assertTrue(Collections.list(Config.keys()).contains("redis.host"));
		assertEquals("rabbit", Config.getProperty("spring.mq"));
		try {
			// Under the kafka profile, spring.mq switches and redis.host reads as empty. The
			// finally block restores the test profile and refreshes, so later tests see the usual
			// settings.
			System.setProperty("spring.profiles.active", "kafka");
			Config.refresh();
			assertEquals("kafka", Config.getProperty("spring.mq"));
			assertEquals("", Config.getProperty("redis.host"));
		} finally {
			System.setProperty("spring.profiles.active", "test");
			Config.refresh();
		}

		// reads while another thread refreshes see the whole configuration
		AtomicBoolean running = new AtomicBoolean(true);
		// This thread refreshes without pause while the main thread reads for half a second. A
		// read that caught a half-loaded configuration would see a value other than "rabbit".
		Thread refresher = new Thread(() -> {
			while (running.get())
				Config.refresh();
		});
		refresher.start();
		try {
			for (long end = System.currentTimeMillis() + 500; System.currentTimeMillis() < end;)
				assertEquals("rabbit", Config.getProperty("spring.mq"));
		} finally {
			running.set(false);
			// The flag stops the loop, and join keeps the refresher from outliving the test.
			refresher.join();
		}
	}
}
