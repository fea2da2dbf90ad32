/*
 * Publishes each message to one Kafka topic as a keyless record whose value is the message's
 * fastjson JSON string.
 */
package cn.js.icode.common.queue.kafka;

import cn.js.icode.common.queue.Message;
import cn.js.icode.common.queue.Publisher;

import com.alibaba.fastjson.JSONObject;

import org.apache.kafka.clients.producer.KafkaProducer;
import org.apache.kafka.clients.producer.ProducerRecord;

/**
 * 基于 Kafka 的消息发布者
 */
public class KafkaPublisher implements Publisher {
	private KafkaProducer<String, String> producer = null;
	private String topic = null;

	public KafkaPublisher(KafkaProducer<String, String> producer, String topic) {
		this.producer = producer;
		this.topic = topic;
	}

	@Override
	public boolean send(Message<?> message) {
		try {
			// Waiting on get() makes the send synchronous, so true means the broker acknowledged
			// it; any failure is printed and becomes false.
			producer.send(new ProducerRecord<String, String>(topic, JSONObject.toJSONString(message))).get();
			return true;
		} catch (Exception ex) {
			ex.printStackTrace();
			return false;
		}
	}
}
