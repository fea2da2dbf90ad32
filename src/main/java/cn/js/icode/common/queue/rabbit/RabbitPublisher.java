/*
 * Publishes each message as UTF-8 JSON bytes to the RabbitMQ exchange that RabbitManager names for
 * the topic, over one channel supplied by the caller.
 */
package cn.js.icode.common.queue.rabbit;

import cn.js.icode.common.queue.Message;
import cn.js.icode.common.queue.Publisher;

import com.alibaba.fastjson.JSONObject;
import com.rabbitmq.client.Channel;

import java.nio.charset.StandardCharsets;

/**
 * 基于 RabbitMQ 的消息发布者
 */
public class RabbitPublisher implements Publisher {
	private Channel channel = null;
	private String topic = null;

	public RabbitPublisher(Channel channel, String topic) {
		this.channel = channel;
		this.topic = topic;
	}

	@Override
	public boolean send(Message<?> message) {
		try {
			byte[] body = JSONObject.toJSONString(message).getBytes(StandardCharsets.UTF_8);
			// The routing key is the literal "fanout" and the properties are null; any exception
			// is printed and send returns false.
			channel.basicPublish(RabbitManager.getExchangeName(topic), "fanout", null, body);
			return true;
		} catch (Exception ex) {
			ex.printStackTrace();
			return false;
		}
	}
}
