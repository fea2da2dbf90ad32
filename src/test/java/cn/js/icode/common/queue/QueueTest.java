/*
 * Runs publish and subscribe through QueueProxy, on RabbitMQ under the test profile and on Kafka
 * under the kafka profile with an embedded broker. Each subscriber on a topic receives each
 * message. A removed subscriber receives no more. On RabbitMQ the Redis subscriber count follows
 * subscribe and remove. RabbitPool must hand out open channels under fifty requests made at once.
 * Keeper records what it consumes, and await polls for it.
 */
package cn.js.icode.common.queue;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import cn.js.icode.common.config.Config;
import cn.js.icode.common.queue.rabbit.RabbitManager;
import cn.js.icode.common.queue.rabbit.pool.RabbitPool;

import com.alibaba.fastjson.JSONObject;
import com.rabbitmq.client.Channel;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.Phaser;

import org.junit.jupiter.api.Test;

class QueueTest {

	/** a subscriber that keeps what it consumes */
	static class Keeper extends Subscriber {
		/**
		 * Consumer threads add to this list while the test thread reads it, hence a copy-on-write
		 * list.
		 */
		final List<JSONObject> received = new CopyOnWriteArrayList<JSONObject>();

		Keeper(String topic) {
			super(topic);
		}

		@Override
		public boolean consume(JSONObject json) {
			received.add(json);
			return true;
		}
	}

	static Message<String> message(String data) {
		Message<String> msg = new Message<>();
		msg.setSender("书店静默注册");
		msg.setType("注册");
		msg.setData(data);
		return msg;
	}

	static void await(List<JSONObject> received, int size) throws InterruptedException {
		// Waits at most 100 × 100 ms, about 10 s. It returns quietly on timeout and leaves the
		// assertions that follow to fail.
		for (int i = 0; i < 100 && received.size() < size; i++)
			Thread.sleep(100);
	}

	@Test
	void rabbitDeliversAndRemoves() throws Exception {
		// A nanoTime suffix gives each run its own topic, so queues left by earlier runs cannot
		// deliver here.
		String topic = "rabbit_test_" + System.nanoTime();
		QueueProxy proxy = new QueueProxy();
		Keeper first = new Keeper(topic);
		Keeper second = new Keeper(topic);
		assertTrue(proxy.subscribe(first));
		assertTrue(proxy.subscribe(second));
		// the ids are kept in Redis
		assertEquals(2, QueueProxy.getSubscriberCount(topic));

		Publisher publisher = proxy.createPublisher(topic);
		assertTrue(publisher.send(message("爱唱歌的小狐狸")));
		await(first.received, 1);
		await(second.received, 1);
		// The message arrives as one JSON object holding its sender, type and data.
		assertEquals("{\"data\":\"爱唱歌的小狐狸\",\"sender\":\"书店静默注册\",\"type\":\"注册\"}", first.received.get(0).toJSONString());
		assertEquals(1, second.received.size());

		// a removed subscriber's queue is deleted: it gets no more messages
		assertTrue(proxy.remove(first));
		assertEquals(1, QueueProxy.getSubscriberCount(topic));
		assertTrue(publisher.send(message("second")));
		await(second.received, 2);
		assertEquals("second", second.received.get(1).getString("data"));
		// This pause gives any stray delivery to the removed subscriber time to arrive before its
		// count is checked.
		Thread.sleep(500);
		assertEquals(1, first.received.size());
		proxy.remove(second);
		assertEquals(0, QueueProxy.getSubscriberCount(topic));
		assertTrue(RabbitManager.getExchangeName(topic).endsWith("_Exchange"));

		// channels asked for at once stay open when their connections go back to the pool
		RabbitPool pool = new RabbitPool();
		List<Channel> channels = new CopyOnWriteArrayList<Channel>();
		Thread[] threads = new Thread[50];
		// Each of the 50 threads waits at the Phaser until all have arrived, so the channel
		// requests really hit the pool together.
		Phaser start = new Phaser(threads.length);
		for (int i = 0; i < threads.length; i++)
			(threads[i] = new Thread(() -> {
				start.arriveAndAwaitAdvance();
				channels.add(pool.getChannel());
			})).start();
		for (Thread t : threads)
			t.join();
		assertTrue(channels.stream().allMatch(Channel::isOpen));
		for (Channel c : channels)
			c.close();
	}

	@Test
	void kafkaDelivers() throws Exception {
		KafkaBroker.start();
		QueueProxy proxy;
		try {
			System.setProperty("spring.profiles.active", "kafka");
			Config.refresh();
			// The proxy chooses its broker when it is built, so restoring the profile right after
			// still leaves it on Kafka.
			proxy = new QueueProxy();
		} finally {
			System.setProperty("spring.profiles.active", "test");
			Config.refresh();
		}
		String topic = "kafka_test_" + System.nanoTime();
		Keeper keeper = new Keeper(topic);
		assertTrue(proxy.subscribe(keeper));
		Publisher publisher = proxy.createPublisher(topic);
		// the consumer starts at the newest offset once it has joined: publish until it sees one
		for (int i = 0; i < 30 && keeper.received.isEmpty(); i++) {
			assertTrue(publisher.send(message("爱唱歌的小狐狸")));
			await(keeper.received, 1);
		}
		assertEquals("书店静默注册", keeper.received.get(0).getString("sender"));
		assertEquals("爱唱歌的小狐狸", keeper.received.get(0).getString("data"));
		// a removed subscriber consumes no more
		assertTrue(proxy.remove(keeper));
		int received = keeper.received.size();
		assertTrue(publisher.send(message("after")));
		// This pause gives a late delivery of "after" time to arrive before the count is checked.
		Thread.sleep(1500);
		assertEquals(received, keeper.received.size());
	}
}
