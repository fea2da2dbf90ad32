/*
 * RabbitMQ backend: each topic maps to a fanout exchange and each subscriber to a durable queue
 * bound to it, consumed with automatic acknowledgement. checkExchange declares an exchange only
 * when it is not yet recorded in the Redis set RABBIT_EXCHANGES or, without Redis, in a local set,
 * and both subscribe and createPublisher call it first.
 */
package cn.js.icode.common.queue.rabbit;

import cn.js.icode.common.queue.IManager;
import cn.js.icode.common.queue.Publisher;
import cn.js.icode.common.queue.Subscriber;
import cn.js.icode.common.queue.rabbit.pool.RabbitPool;
import cn.js.icode.common.redis.RedisUtil;

import com.alibaba.fastjson.JSONObject;
import com.rabbitmq.client.AMQP;
import com.rabbitmq.client.Channel;
import com.rabbitmq.client.Consumer;
import com.rabbitmq.client.DefaultConsumer;
import com.rabbitmq.client.Envelope;

import java.io.IOException;
import java.util.HashSet;
import java.util.Set;

/**
 * 基于 RabbitMQ 的消息队列管理器
 */
public class RabbitManager implements IManager {
	private static Set<String> exchanges = new HashSet<String>();
	private static final String KEY = "RABBIT_EXCHANGES";
	
	/**
	 * Topic order gives the exchange order_Exchange.
	 */
	public static String getExchangeName(String topic) {
		return topic + "_Exchange";
	}
	
	/**
	 * Topic order and id 7 give the queue order7.
	 */
	private static String getQueueName(Subscriber subscriber) {
		return subscriber.getTopic()+subscriber.getId();
	}

	public static void checkExchange(String topic) {
		String exchangeName = getExchangeName(topic);
		if (RedisUtil.HAS_REDIS) {
			Set<String> s = RedisUtil.getSet(KEY);
			if (s != null && s.contains(exchangeName)) {
				return;
			}
		} else {
			if (exchanges.contains(exchangeName)) {
				return;
			}
		}

		RabbitPool rp = new RabbitPool();
		try (Channel channel = rp.getChannel()) {
			channel.exchangeDeclare(exchangeName, "fanout");
			if (RedisUtil.HAS_REDIS) {
				RedisUtil.addIntoSet(KEY, exchangeName);
			} else {
				exchanges.add(exchangeName);
			}
		} catch (Exception e) {
			// A failed declaration is not recorded, so the next call tries again.
			e.printStackTrace();
		}
	}

	@Override
	public Publisher createPublisher(String topic) {
		checkExchange(topic);
		RabbitPool rp = new RabbitPool();
		// The channel stays open and is handed to the publisher.
		Channel channel = rp.getChannel();
		return new RabbitPublisher(channel, topic);
	}

	@Override
	public boolean subscribe(Subscriber subscriber) {
		String topic = subscriber.getTopic();
		checkExchange(topic);
		String queueName = getQueueName(subscriber);
		RabbitPool rp    = new RabbitPool();
		Channel channel  = null;
		try {
			channel = rp.getChannel();
			setExchangeProperty(channel, queueName, getExchangeName(topic), "fanout");
			Consumer consumer = new DefaultConsumer(channel) {
				@Override
				public void handleDelivery(String consumerTag, Envelope envelope, AMQP.BasicProperties properties,
						byte[] body) throws IOException {
					// Only deliveries with routing key fanout reach the subscriber; others are
					// still acknowledged, since auto-ack is on.
					if (envelope.getRoutingKey().equals("fanout")) {
						String message = new String(body, "UTF-8");
						JSONObject json = JSONObject.parseObject(message);
						boolean bl = subscriber.consume(json);
						System.out.println("消费结果是：" + bl);
					}
				}
			};
			// The channel is left open because the consumer receives its deliveries on it.
			channel.basicConsume(queueName, true, consumer);
			return true;
		} catch (Exception ex) {
			ex.printStackTrace();
			return false;
		}
	}

	
	private  void setExchangeProperty(Channel channel,String queueName, String exchangeName, String routingKey){
        try {
			// Durable, non-exclusive and not auto-deleted, so the queue outlives the connection;
			// errors are only printed, so subscribe still goes on to basicConsume.
			channel.queueDeclare(queueName,true,false,false,null);
			channel.queueBind(queueName, exchangeName,routingKey);
			channel.basicQos(1);
		} catch (Exception e) {
			e.printStackTrace();			
		}
    }

	@Override
	public boolean remove(Subscriber subscriber) {
		if(subscriber==null) {
			return false;
		}
		String queueName = getQueueName(subscriber);	
		RabbitPool rp    = new RabbitPool();
		Channel channel  = null;
		try {
			channel = rp.getChannel();
			// Deleting the queue ends its consumer on the subscribe channel.
			channel.queueDelete(queueName);
		} catch (IOException e) {
			e.printStackTrace();
			return false;
		}finally {
			if(channel!=null) {
				try {
					channel.close();
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		}
		return true;
	}
}
