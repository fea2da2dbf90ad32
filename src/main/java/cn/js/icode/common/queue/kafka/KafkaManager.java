/*
 * Kafka backend: each publisher gets its own KafkaProducer, and each subscriber gets its own
 * consumer group and a background thread that polls the topic and passes every record, parsed as
 * JSON, to the subscriber. The threads map links group ids to those threads and also serves as the
 * stop signal; remove stops the thread before deleting the group through the shared AdminClient.
 */
package cn.js.icode.common.queue.kafka;

import cn.js.icode.common.config.Config;
import cn.js.icode.common.queue.IManager;
import cn.js.icode.common.queue.Publisher;
import cn.js.icode.common.queue.Subscriber;

import com.alibaba.fastjson.JSONObject;

import java.time.Duration;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import org.apache.kafka.clients.admin.AdminClient;
import org.apache.kafka.clients.consumer.Consumer;
import org.apache.kafka.clients.consumer.ConsumerRecord;
import org.apache.kafka.clients.consumer.ConsumerRecords;
import org.apache.kafka.clients.consumer.KafkaConsumer;
import org.apache.kafka.clients.producer.KafkaProducer;

/**
 * 基于 Kafka 的消息队列管理器
 */
public class KafkaManager implements IManager {
	/**
	 * Shared settings, built once in the static block from spring.kafka.bootstrap-servers;
	 * subscribe copies consumerProps before adding a group id.
	 */
	private static Map<String, Object> producerProps = new HashMap<String, Object>();
	private static Map<String, Object> consumerProps = new HashMap<String, Object>();
	private static AdminClient adminClient = null;
	/** 各消费组的消费线程 */
	private static Map<String, Thread> threads = new ConcurrentHashMap<String, Thread>();
	static {
		// kafka生产者 配置
		producerProps.put("bootstrap.servers", Config.getProperty("spring.kafka.bootstrap-servers"));
		producerProps.put("key.serializer", "org.apache.kafka.common.serialization.StringSerializer");
		producerProps.put("value.serializer", "org.apache.kafka.common.serialization.StringSerializer");
		producerProps.put("key.deserializer", "org.apache.kafka.common.serialization.StringDeserializer");
		producerProps.put("value.deserializer", "org.apache.kafka.common.serialization.StringDeserializer");

		// kafka消费者 配置
		consumerProps.put("bootstrap.servers", Config.getProperty("spring.kafka.bootstrap-servers"));
		// Offsets are committed automatically every second, so records count as consumed whatever
		// consume returns.
		consumerProps.put("enable.auto.commit", "true");
		consumerProps.put("auto.commit.interval.ms", "1000");
		consumerProps.put("key.deserializer", "org.apache.kafka.common.serialization.StringDeserializer");
		consumerProps.put("value.deserializer", "org.apache.kafka.common.serialization.StringDeserializer");
		adminClient = AdminClient.create(consumerProps);
	}

	/**
	 * Topic order and id 7 give the group order_group7, so each subscriber receives every record
	 * of the topic on its own.
	 */
	private static String getGroupId(Subscriber subscriber) {
		return subscriber.getTopic()+"_group"+subscriber.getId();
	}

	@Override
	public Publisher createPublisher(String topic) {
		KafkaProducer<String, String> producer = new KafkaProducer<String, String>(producerProps);
		return new KafkaPublisher(producer, topic);
	}

	@Override
	public boolean subscribe(Subscriber subscriber) {
		String topic   = subscriber.getTopic();
		String groupId = getGroupId(subscriber);
		Map<String, Object> props = new HashMap<String, Object>(consumerProps);
        props.put("group.id", groupId);         
		try {
			List<String> topics = new ArrayList<String>();
			topics.add(topic);
			Consumer<String, String> consumer = new KafkaConsumer<String, String>(props);
			consumer.subscribe(topics);
			Duration d = Duration.ofMillis(1000);
			Runnable r = new Runnable() {
				@Override
				public void run() {
					// The loop runs until remove deletes this group's entry; the consumer is
					// closed on this same thread because KafkaConsumer may not be used across
					// threads.
					while (threads.containsKey(groupId)) {
						// Waits up to one second for records, then sleeps 10 ms before the next
						// poll.
						ConsumerRecords<String, String> records = consumer.poll(d);
						for (ConsumerRecord<String, String> record : records) {
							String value = record.value();
							JSONObject json = JSONObject.parseObject(value);
							subscriber.consume(json);
						}
						try {
							Thread.sleep(10);
						} catch (InterruptedException e) {
							e.printStackTrace();
						}
					}
					consumer.close();
				}
			};
			Thread t = new Thread(r);
			// The entry must exist before start, or the loop condition would be false and the
			// thread would exit at once.
			threads.put(groupId, t);
			t.start();
			return true;
		} catch (Exception ex) {
			ex.printStackTrace();
		}

		return false;
	}
	
	@Override
	public boolean remove(Subscriber subscriber) {
		if(subscriber==null||adminClient==null) {
			return false;
		}
		String groupId = getGroupId(subscriber);
		List<String> groupIds = new ArrayList<String>();
		groupIds.add(groupId);
		Thread t = threads.remove(groupId);
		try {
			// 等消费线程退出消费组后再删除消费组
			if (t != null && t != Thread.currentThread()) {
				t.join();
			}
			adminClient.deleteConsumerGroups(groupIds).all().get();
		} catch (Exception ex) {
			ex.printStackTrace();
			return false;
		}
		return true;
	}
}
